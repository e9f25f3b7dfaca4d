package com.lorvino.rawdroid;

import android.content.DialogInterface;

/**
 * Click listener with no action, for buttons that should only close the dialog.
 */
class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
    // Reference to the main activity
    final RawDroid droid;

    EmptyDialogClickListener(RawDroid rd)
    {
        // Need to pass main activity to the listener
        droid = rd;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
    }
}
