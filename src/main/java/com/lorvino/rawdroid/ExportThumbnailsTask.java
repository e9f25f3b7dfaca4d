/*
 * Exports JPEG thumbnails of a list of images into one destination folder on a background thread,
 * with a horizontal progress dialog on the UI thread. Before the loop it reads the watermark
 * preferences and builds at most one watermark bitmap, which is then used for every image. Each
 * image publishes its name and then an empty update, and updateProgress turns these into a message
 * change and a progress step. Images that fail to write are collected in failedFiles. showResult
 * reports them both after a normal finish and after a cancel.
 */
package com.lorvino.rawdroid;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.dcraw.WatermarkMargins;
import com.lorvino.framework.LicenseStatus;
import com.lorvino.framework.LocalImage;
import com.lorvino.framework.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The task takes a single list, which arrives as the first varargs element, and publishes progress
 * as strings.
 */
class ExportThumbnailsTask extends AsyncTask<List<LocalImage>, String, Boolean>
        implements DialogInterface.OnCancelListener
{
    // Reference to the main activity
    final RawDroid droid;

    /**
     * Every thumbnail is written into this folder, and showResult refreshes the file list for it.
     */
    private File destination;
    /**
     * The progress dialog while copying
     */
    private ProgressDialog progressDialog;
    /**
     * Maintain list of failed files
     */
    List<String> failedFiles = new ArrayList<>();

    public ExportThumbnailsTask(RawDroid droid, File destination)
    {
        // Need to pass main activity to the task
        this.droid = droid;

        this.destination = destination;
    }

    @Override
    protected void onPreExecute()
    {
        progressDialog = new ProgressDialog(droid);
        progressDialog.setTitle(R.string.exportingThumb);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Touching outside the dialog cancels it, and onCancel turns that into cancel(true) on the
        // task.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(List<LocalImage>... args)
    {
        return exportThumbnails(args);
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

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancel the operation
        cancel(true);
    }

    /**
     * Runs on the worker thread. Only files[0] is read. The watermark choice is made once, before
     * the loop, so a preference change during the export has no effect until the next run.
     */
    protected Boolean exportThumbnails(List<LocalImage>... files)
    {
        boolean result = true;
        List<LocalImage> images = files[0];
        progressDialog.setMax(images.size());

        byte[] watermark = null;
        boolean doWatermark = false;
        int width = 0;
        int height = 0;
        WatermarkMargins margins = null;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(droid);
        boolean enableWatermark = sharedPrefs.getBoolean("prefKeyEnableWatermark", false);
        String watermarkText = sharedPrefs.getString("prefKeyWatermarkText", "");
        int alpha = sharedPrefs.getInt("prefKeyWatermarkAlpha", 75);
        int size = sharedPrefs.getInt("prefKeyWatermarkSize", 150);
        String location = sharedPrefs.getString("prefKeyWatermarkLocation", "Center");

        // Margins come from the user's preferences here; the demo branch below replaces them with
        // the defaults.
        margins = new WatermarkMargins(sharedPrefs);

        // prepare watermark if necessary
        if (DeviceInfo.apiLevel >= Build.VERSION_CODES.HONEYCOMB &&
                LicenseCheckHelper.getCurrentLicense() == LicenseStatus.pro)
        {
            // Pro users on Honeycomb or later get a watermark only when they enable it. Blank text
            // shows a warning, and the export then goes ahead with no watermark.
            if (enableWatermark)
            {
                if (watermarkText.isEmpty())
                {
                    // Toasts must be shown from the UI thread
                    droid.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(droid, R.string.warningBlankWatermark, Toast.LENGTH_LONG).show();
                        }
                    });
                } else
                {
                    // The bitmap is rendered once, and its bytes and size are passed to every
                    // writeThumbWatermark call.
                    doWatermark = true;
                    Bitmap bmpWatermark = Util.createWatermark(watermarkText, alpha, size, location);
                    watermark = Util.getBitmapBytes(bmpWatermark);
                    width = bmpWatermark.getWidth();
                    height = bmpWatermark.getHeight();
                }
            }
        } else
        {
            // Watermark for demo users
            doWatermark = true;
            // Any other case, including a pro license below Honeycomb, gets the demo watermark. It
            // is sized from the width of the first image in the list.
            Bitmap sampleWatermark = Util.getDemoWatermark(droid, ((MediaItem) images.get(0)).getWidth());
            watermark = Util.getBitmapBytes(sampleWatermark);
            width = sampleWatermark.getWidth();
            height = sampleWatermark.getHeight();
            margins = WatermarkMargins.DEFAULT_MARGINS; //force default for demo
        }

        for (LocalImage image : images)
        {
            // A cancel stops before the next image, never in the middle of one.
            if (isCancelled())
                break;

            // A non-empty update sets the dialog message to this image's name; the empty update
            // after the write moves the bar one step.
            publishProgress(image.getName());

            // The output file name comes from the image name through Util.swapExtension with
            // ".jpg".
            String filename = Util.swapExtension(image.getName(), ".jpg");

            File outFile = new File(destination, filename);

            if(doWatermark)
            {
                if(!image.writeThumbWatermark(outFile, watermark, width, height, margins))
                    failedFiles.add(image.getName());
            }
            else
            {
                if(!image.writeThumb(outFile))
                    failedFiles.add(image.getName());
            }

            publishProgress(new String[0]);
        }

        return result;
    }

    /**
     * Runs on the UI thread, after a cancel too. Folders refresh while the dialog is still up. The
     * failure toast adds a hint, since watermarked writes can fail on settings or sizes.
     */
    protected void showResult(Boolean result)
    {
        // Update folders while dialog is showing
        droid.updateLocalFiles(destination);

        // If failed, alert
        if (failedFiles.size() > 0)
        {
            // For example, failures "a.nef" and "b.cr2" give "Failed files: a.nef, b.cr2, "
            // followed by the watermark hint on a new line.
            String message = "Failed files: ";
            Iterator<String> iterator = failedFiles.iterator();
            while (iterator.hasNext())
            {
                message += iterator.next() + ", ";
            }
            message += "\nIf you are watermarking, check settings/sizes!";
            Toast.makeText(droid, message, Toast.LENGTH_LONG).show();
        }

        // The dialog is dismissed only after the refresh and the toast.
        progressDialog.dismiss();
    }

    protected void updateProgress(String... progress)
    {
        // A zero-length array is the marker for one finished image; any other array carries the
        // name to show.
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
