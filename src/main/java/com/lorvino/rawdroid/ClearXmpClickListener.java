/*
 * Click handler for the clear button: calls clearXmp on the fragment's current item, then resets
 * the fragment's rating, color and keyword controls.
 */
package com.lorvino.rawdroid;

import android.view.View;

class ClearXmpClickListener implements View.OnClickListener
{
    final XmpFragment fragment;

    ClearXmpClickListener(XmpFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.xmp.clearXmp();
        fragment.clearFields();
    }
}
