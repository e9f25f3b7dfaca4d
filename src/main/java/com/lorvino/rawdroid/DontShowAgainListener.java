/*
 * Dialog button listener that stores "dontshowagain" as true through the given preferences editor
 * and commits it, then dismisses the dialog; a null editor skips the write.
 */
package com.lorvino.rawdroid;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DontShowAgainListener implements DialogInterface.OnClickListener
{
    final SharedPreferences.Editor editor;

    DontShowAgainListener(SharedPreferences.Editor editor)
    {
        super();
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (editor != null)
        {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        dialog.dismiss();
    }
}
