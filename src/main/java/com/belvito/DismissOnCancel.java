/*
 * Answers a cancel by dismissing the very dialog that was cancelled, as passed in.
 */
package com.belvito;

import android.content.DialogInterface;

class DismissOnCancel implements DialogInterface.OnCancelListener {
    final ChangelogDialog owner;

    DismissOnCancel(ChangelogDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
