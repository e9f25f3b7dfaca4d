/*
 * Builds test images in memory with javax.imageio and hand-written little-endian TIFF structures.
 * dng combines jpeg with the private entry helper, and solid supplies uniform images for both
 * thumbnails and plain JPEG files.
 */
package com.lorvino.dcraw;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Writes the small image files that the tests read: a DNG (a 32x32 16-bit CFA image, then a JPEG
 * thumbnail in the next IFD) and plain JPEGs.
 */
public final class TestImages
{
	public static BufferedImage solid(int width, int height, int rgb)
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, rgb);
		return image;
	}

	public static byte[] jpeg(BufferedImage image) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	public static File dng(File file, BufferedImage thumbnail) throws IOException
	{
		byte[] thumb = jpeg(thumbnail);
		int side = 32, raw = side * side * 2;
		// Each IFD takes a 2-byte entry count, 12 bytes per entry and a 4-byte next-IFD offset.
		// That gives ifd1 = 8 + 2 + 156 + 4 = 170 and extra = 170 + 2 + 120 + 4 = 296, so the raw
		// samples start at 304 and the thumbnail at 304 + 2048 = 2352.
		int ifd0 = 8, ifd1 = ifd0 + 2 + 13 * 12 + 4, extra = ifd1 + 2 + 10 * 12 + 4;
		int rawAt = extra + 8, thumbAt = rawAt + raw;
		// The buffer holds exactly what is written below, so changing an entry count without
		// changing these offsets overflows a put or shifts every later offset.
		ByteBuffer b = ByteBuffer.allocate(thumbAt + thumb.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(ifd0);
		b.putShort((short) 13);
		entry(b, 254, 4, 1, 0);
		entry(b, 256, 4, 1, side);
		entry(b, 257, 4, 1, side);
		entry(b, 258, 3, 1, 16);
		entry(b, 259, 3, 1, 1);
		entry(b, 262, 3, 1, 32803);
		entry(b, 273, 4, 1, rawAt);
		entry(b, 277, 3, 1, 1);
		entry(b, 278, 4, 1, side);
		entry(b, 279, 4, 1, raw);
		entry(b, 33421, 3, 2, 2 | 2 << 16);
		entry(b, 33422, 1, 4, 0x02010100);
		entry(b, 50706, 1, 4, 0x00000401);
		b.putInt(ifd1);
		b.putShort((short) 10);
		entry(b, 254, 4, 1, 1);
		entry(b, 256, 4, 1, thumbnail.getWidth());
		entry(b, 257, 4, 1, thumbnail.getHeight());
		// Three shorts do not fit in an entry's value field, so this entry holds the offset of the
		// eight bytes written after the second IFD.
		entry(b, 258, 3, 3, extra);
		entry(b, 259, 3, 1, 7);
		entry(b, 262, 3, 1, 6);
		entry(b, 273, 4, 1, thumbAt);
		entry(b, 277, 3, 1, 3);
		entry(b, 278, 4, 1, thumbnail.getHeight());
		entry(b, 279, 4, 1, thumb.length);
		b.putInt(0);
		b.putShort((short) 8).putShort((short) 8).putShort((short) 8).putShort((short) 0);
		for (int i = 0; i < side * side; i++)
			b.putShort((short) (1000 + i % 3000));
		b.put(thumb);
		Files.write(file.toPath(), b.array());
		return file;
	}

	private static void entry(ByteBuffer b, int tag, int type, int count, int value)
	{
		b.putShort((short) tag).putShort((short) type).putInt(count);
		// A single short fills the first two bytes of the four-byte value field, followed by two
		// zero bytes; any other value is written as a whole int.
		if (type == 3 && count == 1)
			b.putShort((short) value).putShort((short) 0);
		else
			b.putInt(value);
	}
}
