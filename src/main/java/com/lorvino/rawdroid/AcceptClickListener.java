/*
 * Handles the accept button of FormatNameDialog. It reads the base name and the chosen spinner
 * pattern, gives each rename item a numbered new name, notifies the dialog's listener if one is
 * set, then dismisses the dialog.
 */
package com.lorvino.rawdroid;

import android.view.View;
import android.widget.EditText;

import com.lorvino.framework.RenameItem;

class AcceptClickListener implements View.OnClickListener
{
	final FormatNameDialog dialog;

	AcceptClickListener(FormatNameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		EditText name = (EditText)dialog.findViewById(R.id.editTextFormat);
		
		String base = name.getText().toString();
		
		int type = dialog.spinner.getSelectedItemPosition();

		int count = dialog.formats.size();
		// The zero padding follows the item count: 12 items give "%02d", so names run base-01 to
		// base-12, or "base (01 of 12)" for the second pattern.
		String f = "%0" + dialog.digitsFor(count) + "d";
		switch (type)
		{
			// A position of -1 means nothing is selected, so the names stay unchanged.
			case -1:
				break;
			case 0:
			{
				int serial = 0;
				for (RenameItem format : dialog.formats)
				{
					serial++;
					format.setNewName(base + "-" + String.format(f, serial));
				}
				break;
			}
			case 1:
			{
				int serial = 0;
				for (RenameItem format : dialog.formats)
				{
					serial++;
					format.setNewName(base + " (" + String.format(f, serial) + " of " + count + ")");
				}
				break;
			}
			default:
				break;
		}

		if (dialog.listener != null)
			dialog.listener.onAccept();
		dialog.dismiss();
	}
}
