package com.lorvino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.gallery3d.data.MediaItem;

/**
 * An ImageView that remembers which item's thumbnail it is waiting for or showing, so that a
 * thumbnail loaded in the background is set only while the view still shows that item.
 */
public class LoadingImageView extends ImageView
{
	private MediaItem item;

	public LoadingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MediaItem getItem()
	{
		return item;
	}

	public void setItem(MediaItem item)
	{
		this.item = item;
	}

	/**
	 * An icon in place of a thumbnail: the view no longer shows an item.
	 */
	@Override
	public void setImageResource(int resId)
	{
		item = null;
		super.setImageResource(resId);
	}
}
