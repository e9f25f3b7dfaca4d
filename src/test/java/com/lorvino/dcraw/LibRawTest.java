package com.lorvino.dcraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks LibRaw and TiffDecoder against files built by TestImages: extracting the JPEG embedded in
 * a generated DNG, writing it out plain or with a mark placed by WatermarkMargins, rejecting a
 * file that is not raw, and reading TIFF pixels with their size. brightness averages a pixel's
 * red, green and blue bytes, so the assertions can tolerate JPEG loss through thresholds of 200
 * and 50.
 */
@RunWith(RobolectricTestRunner.class)
public class LibRawTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
	private static final Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;

	@Test
	public void readsAndWritesTheEmbeddedThumbnail() throws IOException
	{
		File raw = TestImages.dng(folder.newFile("a.dng"), TestImages.solid(48, 40, 0x2040c0));
		byte[] thumb = LibRaw.getThumbnail(raw, null);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(thumb));
		assertEquals(48, image.getWidth());
		assertEquals(40, image.getHeight());

		File out = new File(folder.getRoot(), "a.jpg");
		assertTrue(LibRaw.writeThumbFile(raw.getPath(), 90, CONFIG, JPEG, out.getPath()));
		// Without a watermark, writeThumbFile is expected to store the embedded JPEG byte for
		// byte, not a re-encoded copy.
		assertArrayEquals(thumb, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void watermarkHonoursMargins() throws IOException
	{
		File raw = TestImages.dng(folder.newFile("b.dng"), TestImages.solid(48, 40, 0x000000));
		// Ten by eight pixels at four bytes each, all 255, make a fully white mark.
		byte[] white = new byte[10 * 8 * 4];
		Arrays.fill(white, (byte) 255);
		File out = new File(folder.getRoot(), "b.jpg");

		// top 2, left 3: the mark covers x 3..12, y 2..9
		assertTrue(LibRaw.writeThumbFileWatermark(raw.getPath(), 95, CONFIG, JPEG, out.getPath(), white,
				new WatermarkMargins(2, 3, -1, -1).toArray(), 10, 8));
		BufferedImage image = ImageIO.read(out);
		assertTrue(brightness(image, 8, 5) > 200);
		assertTrue(brightness(image, 30, 30) < 50);

		// bottom 4, right 6 from the far edges: x 32..41, y 28..35
		assertTrue(LibRaw.writeThumbFileWatermark(raw.getPath(), 95, CONFIG, JPEG, out.getPath(), white,
				new WatermarkMargins(-1, -1, 4, 6).toArray(), 10, 8));
		// The far-edge margins place the mark at 48 − 6 − 10 = 32 across and 40 − 4 − 8 = 28 down.
		image = ImageIO.read(out);
		assertTrue(brightness(image, 37, 32) > 200);
		assertTrue(brightness(image, 8, 5) < 50);

		// unset margins centre the mark
		assertTrue(LibRaw.writeThumbFileWatermark(raw.getPath(), 95, CONFIG, JPEG, out.getPath(), white,
				WatermarkMargins.EMPTY.toArray(), 10, 8));
		// Centred, the mark starts at (48 − 10) / 2 = 19 and (40 − 8) / 2 = 16, so it covers (24,
		// 20).
		assertTrue(brightness(ImageIO.read(out), 24, 20) > 200);

		// a mark that does not fit writes nothing
		File none = new File(folder.getRoot(), "none.jpg");
		assertFalse(LibRaw.writeThumbFileWatermark(raw.getPath(), 95, CONFIG, JPEG, none.getPath(), white,
				new WatermarkMargins(35, 3, -1, -1).toArray(), 10, 8));
		// A top margin of 35 plus the mark's 8 rows runs past the 40-row thumbnail, so the call
		// returns false and no output file is created.
		assertFalse(none.exists());
	}

	@Test
	public void fileLibRawCannotOpenGivesNothing() throws IOException
	{
		File text = folder.newFile("notes.dng");
		Files.write(text.toPath(), "not a raw file".getBytes());
		// A file with a .dng name but text content yields null from getThumbnail and false from
		// writeThumbFile rather than an exception.
		assertNull(LibRaw.getThumbnail(text, null));
		assertFalse(LibRaw.writeThumbFile(text.getPath(), 90, CONFIG, JPEG, new File(folder.getRoot(), "x.jpg").getPath()));
	}

	@Test
	public void decodesTiffPixels() throws IOException
	{
		BufferedImage tiff = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		// The last colour has alpha 0x80, so the exact comparison also expects partial
		// transparency to come back as written.
		int[] colours = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xff123456, 0xffffffff, 0x80ff0000};
		tiff.setRGB(0, 0, 3, 2, colours, 0, 3);
		File file = folder.newFile("c.tif");
		assertTrue(ImageIO.write(tiff, "tiff", file));

		int[] size = new int[2];
		// getImage fills size with width then height and returns pixels row by row, the same order
		// setRGB used with a scan width of 3.
		int[] pixels = TiffDecoder.getImage(file.getPath(), size);
		assertArrayEquals(new int[]{3, 2}, size);
		for (int i = 0; i < colours.length; i++)
			assertEquals(colours[i], pixels[i]);
	}

	private static int brightness(BufferedImage image, int x, int y)
	{
		int rgb = image.getRGB(x, y);
		return ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3;
	}
}
