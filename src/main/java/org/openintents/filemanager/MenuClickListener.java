/*
 * Routes any click on a view it is attached to into FileManagerActivity.onMenuClick, whichever
 * view it was.
 */
package org.openintents.filemanager;

import android.view.View;

class MenuClickListener implements View.OnClickListener {

    final FileManagerActivity activity;

    MenuClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onMenuClick();
    }
}
