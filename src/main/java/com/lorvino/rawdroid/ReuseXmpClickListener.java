package com.lorvino.rawdroid;

import android.view.View;

class ReuseXmpClickListener implements View.OnClickListener
{
    final XmpFragment fragment;

    ReuseXmpClickListener(XmpFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Does nothing until a write has stored values. It then applies the last written rating,
        // label and keywords to the current item, writes its sidecar and reloads the form.
        if (fragment.xmpWritten)
        {
            fragment.clearFields();
            fragment.applyToXmp();
            fragment.saveXmp();
            fragment.refreshView();
        }
    }
}
