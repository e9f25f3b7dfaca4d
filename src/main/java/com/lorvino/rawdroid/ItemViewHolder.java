/*
 * Keeps an item's image view and title view together in one object.
 */
package com.lorvino.rawdroid;

import android.widget.TextView;

import com.lorvino.widget.LoadingImageView;

class ItemViewHolder
{
    public LoadingImageView image;
    public TextView title;
}
