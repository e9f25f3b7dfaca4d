package com.lorvino.rawdroid;

/**
 * Acceptance rereads the current directory's files. Cancel leaves everything unchanged.
 */
class RawDroidCallback implements FormatNameDialogListener
{
    // Reference to the main activity
    final RawDroid droid;

    RawDroidCallback(RawDroid rd)
    {
        // Need to pass main activity to the callback
        droid = rd;
    }

    @Override
    public void onAccept()
    {
        droid.updateLocalFiles(droid.currentDirectory);
    }

    @Override
    public void onCancel()
    {
    }
}
