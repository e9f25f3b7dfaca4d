/*
 * Searches under /mnt on a background thread for folders that hold files passing the activity's
 * imageFilter, then offers them in a pick list. onPreExecute puts a cancellable progress dialog on
 * activity.progressDialog. doInBackground walks the folder tree depth first into folders, and
 * onPostExecute dismisses that dialog and opens the list, whose taps go to FolderChoiceListener.
 */
package com.lorvino.rawdroid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderSearchTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener
{
    final RawDroid activity;
    /**
     * Paths in the order found, each folder before the folders beneath it; a FolderChoiceListener
     * index refers to this order.
     */
    List<String> folders = new ArrayList<String>();
    /**
     * Read at the start of every searchFolder call and set by onCancel or onCancelled.
     */
    boolean cancelled;

    protected FolderSearchTask(RawDroid activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        return searchStorage(params);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        showFolders(result);
    }

    @Override
    protected void onPreExecute()
    {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle(activity.getString(R.string.search)+" "
                +activity.getString(R.string.experimental)+"...");
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.show();
    }

    protected Void searchStorage(Void... params)
    {
        searchFolder(new File("/mnt"));
        return null;
    }

    /**
     * Adds root when at least one of its files passes imageFilter, then recurses into each
     * readable, non-hidden subfolder. A null or unlistable root is skipped, and a folder already
     * begun finishes its listing even after a cancel.
     */
    public void searchFolder(File root)
    {
        if (!cancelled
            && root != null
            && root.listFiles() != null)
        {
            File[] files = root.listFiles(activity.imageFilter);
            if (files != null
                && files.length > 0)
            {
                folders.add(root.getPath());
            }
            for (File f : root.listFiles())
            {
                if (f != null
                    && f.isDirectory()
                    && f.canRead()
                    && !f.isHidden())
                {
                    searchFolder(f);
                }
            }
        }
    }

    protected void showFolders(Void result)
    {
        activity.progressDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.imageFolders);
        builder.setSingleChoiceItems(
                folders.toArray(new String[folders.size()]),
                -1,
                new FolderChoiceListener(this));
        builder.show();
    }

    @Override
    protected void onCancelled()
    {
        cancelled = true;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Allows interruption of the running search: no further folders are entered.
        cancelled = true;
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no folder list is
        // shown.
        cancel(true);
    }
}
