package com.lorvino.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import com.lorvino.rawdroid.DeviceInfo;
import com.lorvino.rawdroid.R;

/**
 * Bitmap, watermark and file name helpers.
 */
public class Util
{
	/**
	 * Opacity of the demo watermark, 0 to 255.
	 */
	private static final int DEMO_ALPHA = 150;

	/**
	 * Decodes bytes at the smallest power-of-two sample that still covers width x height, then
	 * scales the result: with keepRatio to fit inside width x height (never enlarging), else to
	 * exactly that size. Null when the bytes don't decode.
	 */
	public static Bitmap decodeScaledBitmap(byte[] bytes, int width, int height, boolean keepRatio)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;

		int sample = 1;
		while (options.outWidth / (sample * 2) >= Math.max(width, 1)
				&& options.outHeight / (sample * 2) >= Math.max(height, 1))
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (bitmap == null)
			return null;

		int w = width;
		int h = height;
		if (keepRatio)
		{
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			if (scale >= 1)
				return bitmap;
			w = Math.max(1, Math.round(bitmap.getWidth() * scale));
			h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		}
		if (w == bitmap.getWidth() && h == bitmap.getHeight())
			return bitmap;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}

	/**
	 * Draws text in white on a transparent bitmap just large enough for it. Lines are split at
	 * '\n' and aligned by location: one naming "Left" or "Right" aligns them to that side, any
	 * other is centred.
	 * @param alpha opacity, 0 to 255
	 * @param size text size in pixels
	 */
	public static Bitmap createWatermark(String text, int alpha, int size, String location)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		paint.setTextSize(size);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);

		String[] lines = text.split("\n");
		float widest = 0;
		for (String line : lines)
			widest = Math.max(widest, paint.measureText(line));
		int width = Math.max(1, (int) Math.ceil(widest));
		int height = Math.max(1, lineHeight * lines.length);

		float x;
		if (location != null && location.contains("Left"))
		{
			paint.setTextAlign(Paint.Align.LEFT);
			x = 0;
		}
		else if (location != null && location.contains("Right"))
		{
			paint.setTextAlign(Paint.Align.RIGHT);
			x = width;
		}
		else
		{
			paint.setTextAlign(Paint.Align.CENTER);
			x = width / 2f;
		}

		Bitmap watermark = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(watermark);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], x, i * lineHeight - metrics.ascent, paint);
		return watermark;
	}

	/**
	 * The bitmap's pixels row by row, four bytes each in the order A, R, G, B, as the native
	 * watermark writer takes them.
	 */
	public static byte[] getBitmapBytes(Bitmap bmp)
	{
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] bytes = new byte[pixels.length * 4];
		for (int i = 0; i < pixels.length; i++)
		{
			int pixel = pixels[i];
			bytes[i * 4] = (byte) (pixel >>> 24);
			bytes[i * 4 + 1] = (byte) (pixel >> 16);
			bytes[i * 4 + 2] = (byte) (pixel >> 8);
			bytes[i * 4 + 3] = (byte) pixel;
		}
		return bytes;
	}

	/**
	 * The watermark of demo exports, a quarter of the image's width wide.
	 */
	public static Bitmap getDemoWatermark(Context ctx, int imageWidth)
	{
		String text = ctx.getString(R.string.demoWatermark);
		Paint paint = new Paint();
		paint.setTextSize(100);
		int size = Math.max(1, Math.round(100 * imageWidth / 4f / paint.measureText(text)));
		return createWatermark(text, DEMO_ALPHA, size, "Center");
	}

	/**
	 * Replaces the extension of name (the part from its last '.') with ext, which includes its
	 * dot; a name without one gets ext appended.
	 */
	public static String swapExtension(String name, String ext)
	{
		int dot = name.lastIndexOf('.');
		return (dot < 0 ? name : name.substring(0, dot)) + ext;
	}

	/**
	 * The new viewer draws through the hardware-accelerated view system, on by default from
	 * Ice Cream Sandwich.
	 */
	public static boolean supportsNewViewer()
	{
		return DeviceInfo.apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
