/*
 * On any button click, starts a launch intent for one fixed package through the owner's context.
 */
package com.belvito;

import android.content.DialogInterface;
import android.content.Intent;

class LaunchAppClickListener implements DialogInterface.OnClickListener {

    final ChangelogDialog owner;

    LaunchAppClickListener(ChangelogDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        Intent launchIntent = ChangelogDialog.getLaunchIntent(owner.context, "com.example.photoapp");
        // Skipped when getLaunchIntent returns null, so the click then does nothing.
        if (launchIntent != null) {
            owner.context.startActivity(launchIntent);
        }
    }
}
