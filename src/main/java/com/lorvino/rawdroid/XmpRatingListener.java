/*
 * Marks the fragment's rating as set on every rating bar change, whether from the user or from
 * code, so writeXmp uses the bar's value rather than treating it as absent.
 */
package com.lorvino.rawdroid;

import android.widget.RatingBar;

class XmpRatingListener implements RatingBar.OnRatingBarChangeListener
{
    final XmpFragment fragment;

    XmpRatingListener(XmpFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
            boolean fromUser)
    {
        fragment.ratingUnset = false;
    }
}
