/*
 * Java entry points to native raw-image thumbnail routines. The static initializer loads two
 * native libraries and only logs if loading fails, so the class still initializes and each native
 * method then throws UnsatisfiedLinkError when called. getThumbnail is the one Java-side wrapper,
 * passing fixed quality and format settings to the private native call.
 */
package com.lorvino.dcraw;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings("unused")
public class LibRaw
{

    /**
     * Fixed pool of four threads shared by callers; tasks beyond four wait in the pool's unbounded
     * queue.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool(4);

    static
    {
        try {
            Log.i("JNI", "Trying to load libraw.so");
            // Both loads share one try, so if this one fails the second is not attempted.
            System.loadLibrary("raw_r");
            System.loadLibrary("raw");
        }
        catch (UnsatisfiedLinkError ule) {
            Log.e("JNI", "WARNING: Could not load libraw.so");
        }
    }

    private static int loadCount = 0;
    private static int failCount = 0;

    public static byte[] getThumbnail(File image, String[] args)
    {
        // Fixes quality at 100, ARGB_8888 pixels and JPEG output; only the file's path string
        // reaches native code.
        return getThumbFile(image.getPath(), args, 100, Bitmap.Config.ARGB_8888, Bitmap.CompressFormat.JPEG);
    }

    private static native byte[] getThumbFile(String path, String[] args, int quality, Bitmap.Config config,
                                      Bitmap.CompressFormat format);

    public static native boolean writeThumbFile(String path, int quality, Bitmap.Config config, Bitmap.CompressFormat format, String output);

    public static native boolean writeThumbFileWatermark(String path,
                                                         int quality,
                                                         Bitmap.Config config,
                                                         Bitmap.CompressFormat format,
                                                         String output,
                                                         byte[] watermark,
                                                         int[] margins,
                                                         int wmWidth,
                                                         int wmHeight);
}
