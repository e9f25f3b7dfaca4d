/*
 * Uses Handler's default constructor, so it binds to the creating thread's Looper and runs
 * onMessage on that thread.
 */
package org.openintents.filemanager;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards handled messages to the activity.
 */
class FileManagerHandler extends Handler {

    final FileManagerActivity activity;

    FileManagerHandler(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.onMessage(msg);
    }

}
