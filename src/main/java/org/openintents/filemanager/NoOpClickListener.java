package org.openintents.filemanager;

import android.content.DialogInterface;

/**
 * Dialog selections which should take no further action
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    final FileManagerActivity activity;

    NoOpClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * which is ignored, so every button of the dialog behaves the same here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //no-op
    }
}
