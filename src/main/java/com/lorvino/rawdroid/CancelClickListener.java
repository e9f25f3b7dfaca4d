/*
 * Handles the cancel button of FormatNameDialog: it tells the dialog's listener, if one is set,
 * then dismisses the dialog.
 */
package com.lorvino.rawdroid;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final FormatNameDialog dialog;

	CancelClickListener(FormatNameDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		if (dialog.listener != null)
			dialog.listener.onCancel();
		dialog.dismiss();
	}
}
