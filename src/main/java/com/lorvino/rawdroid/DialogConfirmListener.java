package com.lorvino.rawdroid;

import android.content.DialogInterface;

/**
 * Calls onDialogConfirmed for whichever button it is attached to, whatever the id.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener
{
    // Reference to the main activity
    final RawDroid droid;

    DialogConfirmListener(RawDroid rd)
    {
        // Need to pass main activity to the listener
        droid = rd;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        // User clicked OK button
        droid.onDialogConfirmed();
    }
}
