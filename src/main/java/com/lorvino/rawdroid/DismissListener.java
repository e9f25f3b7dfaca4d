/*
 * Dialog button listener that closes its dialog whichever button was pressed.
 */
package com.lorvino.rawdroid;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
