/*
 * Handles a dialog button that stores the "dontshowagain" flag, then starts the intent
 * ChangelogDialog returns for the given package name, if there is one, and dismisses the dialog.
 */
package com.lorvino.rawdroid;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belvito.ChangelogDialog;

final class DontShowAgainClickListener implements DialogInterface.OnClickListener
{
	final SharedPreferences.Editor editor;
	final Context context;

	DontShowAgainClickListener(SharedPreferences.Editor editor, Context context)
	{
		this.editor = editor;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		editor.putBoolean("dontshowagain", true);
		// commit writes synchronously, so the flag is stored before the next activity starts.
		editor.commit();
		Intent iCaller = ChangelogDialog.getLaunchIntent(context, "com.example.rawdroid");
		if (iCaller != null)
		    context.startActivity(iCaller);
		dialog.dismiss();
	}
}
