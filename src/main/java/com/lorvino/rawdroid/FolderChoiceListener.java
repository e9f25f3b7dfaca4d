/*
 * Handles a tap in FolderSearchTask's folder list: the tapped index picks the path at that
 * position in the task's folders, the activity shows it, and the dialog closes.
 */
package com.lorvino.rawdroid;

import android.content.DialogInterface;

import java.io.File;

class FolderChoiceListener implements DialogInterface.OnClickListener
{
    final FolderSearchTask task;

    FolderChoiceListener(FolderSearchTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        task.activity.showImages(new File(task.folders.get(which)));
        dialog.dismiss();
    }
}
