/*
 * Callbacks that FormatNameDialog uses to report an accept or a cancel.
 */
package com.lorvino.rawdroid;

interface FormatNameDialogListener 
{
	public void onAccept();
	public void onCancel();
}
