/*
 * Routing activity that opens the preferred image viewer for the incoming data URI and passes the
 * viewer's result back to its own caller. The legacy-viewer preference gets its default only when
 * it is missing, so a choice the user has made is kept.
 */
package com.lorvino.rawdroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lorvino.framework.Util;

/*
 * Open activity corresponding to the correct preferred viewer.
 */
public class ViewerChooser extends Activity
{
    private static int viewerRequest = 1;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent viewerIntent = new Intent();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // On first run the legacy viewer is stored as the default when Util.supportsNewViewer is
        // false.
        if(!sharedPrefs.contains("prefKeyUseLegacyViewer"))
        {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("prefKeyUseLegacyViewer", !Util.supportsNewViewer());
            editor.apply();
        }

        // Choose legacy imageviewer if prefKey is set
        if (sharedPrefs.getBoolean("prefKeyUseLegacyViewer", false))
        {
            viewerIntent.setClass(this, LegacyViewerActivity.class);
        }
        else
        {
            viewerIntent.setClass(this, ImageViewActivity.class);
        }

        viewerIntent.setData(getIntent().getData());
        // The viewer is started for a result, and onActivityResult copies its result code and data
        // to this activity and then finishes, whatever the request code.
        startActivityForResult(viewerIntent, viewerRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Replace the result from the viewer subclass with this activity
        setResult(resultCode, data);
        finish();
    }
}
