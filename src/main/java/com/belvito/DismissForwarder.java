/*
 * Relays each dismiss event to the owner's dismissListener, read afresh at every event, and does
 * nothing while that field is null.
 */
package com.belvito;

import android.content.DialogInterface;

class DismissForwarder implements DialogInterface.OnDismissListener {
    final ChangelogDialog owner;

    DismissForwarder(ChangelogDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(owner.dismissListener != null) {
            owner.dismissListener.onDismiss(dialog);
        }
    }
}
