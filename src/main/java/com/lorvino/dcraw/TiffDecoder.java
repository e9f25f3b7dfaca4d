/*
 * Loads two native libraries at class initialization; a failed load surfaces as an error when the
 * class is first used.
 */
package com.lorvino.dcraw;

@SuppressWarnings("unused")
public class TiffDecoder
{
    static
    {
        System.loadLibrary("tiff");
        System.loadLibrary("tiffdecoder");
    }

    public native static int[] getImage(String filename, int[] buff);
}
