/*
 * Dismisses the dialog on any button click; which is not consulted, so every button behaves alike.
 */
package com.belvito;

import android.content.DialogInterface;

class DismissOnClick implements DialogInterface.OnClickListener {
    final ChangelogDialog owner;

    DismissOnClick(ChangelogDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
