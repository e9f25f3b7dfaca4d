/*
 * Holds four watermark margins, where -1 marks a margin as unset. Instances come from explicit
 * values, from string preferences, or from two shared constants, and toArray flattens them top,
 * left, bottom, right.
 */
package com.lorvino.dcraw;

import android.content.SharedPreferences;

/**
 * Margin values for watermarks
 */
public class WatermarkMargins {
    /**
     * The private constructor leaves all four fields at -1.
     */
    public static WatermarkMargins EMPTY = new WatermarkMargins();
    /**
     * Arguments run top, left, bottom, right, so this gives top and left -1, bottom 100, right
     * 100.
     */
    public static WatermarkMargins DEFAULT_MARGINS = new WatermarkMargins(-1, -1, 100, 100);
    int left = -1;
    int right = -1;
    int top = -1;
    int bottom = -1;

    private WatermarkMargins(){}

    public WatermarkMargins(int top, int left, int bottom, int right)
    {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public WatermarkMargins(SharedPreferences prefs)
    {
        // Missing keys yield "-1"; a stored string that is not an integer makes parseInt throw
        // NumberFormatException.
        this.top = Integer.parseInt(prefs.getString("prefKeyWatermarkTopMargin", "-1"));
        this.bottom = Integer.parseInt(prefs.getString("prefKeyWatermarkBottomMargin", "-1"));
        this.right = Integer.parseInt(prefs.getString("prefKeyWatermarkRightMargin", "-1"));
        this.left = Integer.parseInt(prefs.getString("prefKeyWatermarkLeftMargin", "-1"));
    }

    /**
     * Retrieve the margins in the array format needed for processing.
     * @return the margins ordered top, left, bottom, right.
     */
    public int[] toArray()
    {
        return new int[]{top, left, bottom, right};
    }
}
