/*
 * Drives the gallery's contextual action bar for the main activity. Creating the mode sets the
 * static RawDroid.inActionMode flag, inflates the contextual menu and hooks up the share item.
 * Every item click goes through the activity's own options handler. Destroying the mode clears the
 * flag, ends multi-select and drops the activity's contextMode reference.
 */
package com.lorvino.rawdroid;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

final class ContextActionModeCallback implements ActionMode.Callback
{
    final RawDroid droid;

    ContextActionModeCallback(RawDroid rd)
    {
        // Need to pass main activity to the actions
        droid = rd;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        RawDroid.inActionMode = true;
        MenuInflater inflater = droid.getMenuInflater();
        inflater.inflate(R.menu.gallery_contextual, menu);

        // The share item may be missing from the inflated menu, so the provider is set up only
        // when findItem finds it; the activity becomes its target listener and gets the current
        // share intent.
        MenuItem menuItem = menu.findItem(R.id.contextShare);
        if (menuItem != null)
        {
            droid.shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
            droid.shareProvider.setOnShareTargetSelectedListener(droid);
            droid.shareProvider.setShareIntent(droid.shareIntent);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // Here you can perform updates to the CAB due to
        // an invalidate() request
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        // Only a handled item finishes the mode, and finishing is what triggers the cleanup in
        // onDestroyActionMode.
        boolean handled = droid.onOptionsItemSelected(item);

        if(handled)
            mode.finish();

        return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        RawDroid.inActionMode = false;
        droid.endMultiSelectMode();

        droid.contextMode = null;
    }
}
