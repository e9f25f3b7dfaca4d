package com.lorvino.rawdroid;

/**
 * Runnable so the adapter refresh can be posted to the UI thread, where adapter changes must
 * happen.
 */
class NotifyDataSetChangedRunnable implements Runnable
{
    // Reference to the main activity
    final RawDroid droid;

    NotifyDataSetChangedRunnable(RawDroid rd)
    {
        // Need to pass main activity to the runnable
        droid = rd;
    }

    @Override
    public void run()
    {
        droid.imageAdapter.notifyDataSetChanged();
    }
}
