package com.lorvino.rawdroid;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.gallery3d.data.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Copies media items into the destination on a background thread behind a progress dialog.
 * Cancelling the dialog cancels the task.
 */
class ImportImagesTask extends AsyncTask<List<MediaItem>, String, Boolean> implements DialogInterface.OnCancelListener
{

    // Reference to the main activity
	final RawDroid droid;

	private File destination;
	/**The progress dialog while copying*/
	private ProgressDialog progressDialog;
	/**Maintain list of failed files*/
	List<String> failedFiles = new ArrayList<>();

	public ImportImagesTask(RawDroid droid, File destination)
	{
		// Need to pass main activity to the task
		this.droid = droid;

		this.destination = destination;
	}	

	@Override
    protected void onPreExecute()
	{
		progressDialog = new ProgressDialog(droid);
		progressDialog.setTitle(R.string.importingImages);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	// Touching outside cancels the dialog, which reaches onCancel below.
    	progressDialog.setCanceledOnTouchOutside(true);
    	progressDialog.setOnCancelListener(this);
		progressDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(List<MediaItem>... args)
	{
		return importFiles(args);
	}
    
	@Override
	protected void onPostExecute(Boolean result)
	{
        showResult(result);
	}

	@Override
	protected void onCancelled(Boolean result)
	{
        showResult(result);
	}
	
    @Override
    protected void onProgressUpdate(String... values)
    {
        updateProgress(values);
    }

	/**
	 * Runs on back press or outside touch. cancel(true) also allows interrupting the worker
	 * thread.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Cancel the operation
		cancel(true);
	}
	
	protected Boolean importFiles(List<MediaItem>... files)
	{
		boolean result = true;
		// Only the first list passed to execute is used.
		List<MediaItem> images = files[0];
        progressDialog.setMax(images.size());

        for (MediaItem image : images)
        {
            // A cancel stops before the next image, never in the middle of one.
            if (isCancelled())
                break;

            // Each image posts two updates: its name sets the dialog text, then an empty array
            // advances the bar by one.
            publishProgress(image.getName());

            // A failed copy does not stop the loop. The name is recorded and the overall result
            // becomes false.
            if(!image.copyTo(destination))
            {
                Log.e(RawDroid.TAG, "Error copying " + image.getName());
                result = false;
                failedFiles.add(image.getName());
            }

            publishProgress(new String[0]);
        }

        return result;
	}
	
	/**
	 * Runs on the UI thread, after a cancel too. The folder list is refreshed before the dialog
	 * is dismissed.
	 */
	protected void showResult(Boolean result)
	{
		// Update folders while dialog is showing
		droid.updateLocalFiles(destination);
		
		// If failed, alert
		if (failedFiles.size() > 0)
		{
			// With failures a and b this builds "Failed files: a, b, ", keeping the trailing
			// separator.
			String message = "Failed files: ";
			Iterator<String> iterator = failedFiles.iterator();
			while (iterator.hasNext()) {
				message += iterator.next() + ", ";
			}
			Toast.makeText(droid, message, Toast.LENGTH_LONG).show();
		}

		progressDialog.dismiss();
	}

	/**
	 * A non-empty array carries a file name; an empty one means one more item is done.
	 */
	protected void updateProgress(String... progress)
	{
        if(progress.length > 0)
        {
            progressDialog.setMessage(progress[0]);
        }
        else
        {
            progressDialog.incrementProgressBy(1);
        }
	}
}
