/*
 * Checks that LocalImage handles a generated DNG and a plain JPEG of the same black 48 by 40 image
 * alike. A plain thumbnail keeps that size, a white 10 by 8 mark appears at the bottom right, and
 * a mark pushed past the bottom edge makes writeThumbWatermark return false without creating a
 * file. brightness averages one pixel's three colour bytes.
 */
package com.lorvino.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvino.dcraw.TestImages;
import com.lorvino.dcraw.WatermarkMargins;

import java.awt.image.BufferedImage;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalImageTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesThumbnailsOfRawAndJpeg() throws IOException
	{
		BufferedImage black = TestImages.solid(48, 40, 0x000000);
		File raw = TestImages.dng(folder.newFile("a.dng"), black);
		File jpeg = folder.newFile("b.jpg");
		Files.write(jpeg.toPath(), TestImages.jpeg(black));
		byte[] white = new byte[10 * 8 * 4];
		Arrays.fill(white, (byte) 255);

		for (File file : new File[]{raw, jpeg})
		{
			LocalImage image = new LocalImage(RuntimeEnvironment.getApplication(), file);
			File plain = new File(folder.getRoot(), file.getName() + ".plain.jpg");
			assertTrue(image.writeThumb(plain));
			BufferedImage thumb = ImageIO.read(plain);
			assertTrue(thumb.getWidth() == 48 && thumb.getHeight() == 40);

			// bottom 4, right 6: the mark covers x 32..41, y 28..35
			File marked = new File(folder.getRoot(), file.getName() + ".marked.jpg");
			// Right 6 and bottom 4 with a 10 by 8 mark put its left edge at 48 − 6 − 10 = 32 and
			// its top at 40 − 4 − 8 = 28.
			assertTrue(image.writeThumbWatermark(marked, white, 10, 8, new WatermarkMargins(-1, -1, 4, 6)));
			thumb = ImageIO.read(marked);
			assertTrue(brightness(thumb, 37, 32) > 200);
			assertTrue(brightness(thumb, 8, 5) < 50);

			File none = new File(folder.getRoot(), file.getName() + ".none.jpg");
			// Top 35 plus the mark's 8 rows passes the 40-row height, so nothing may be written.
			assertFalse(image.writeThumbWatermark(none, white, 10, 8, new WatermarkMargins(35, 3, -1, -1)));
			assertFalse(none.exists());
		}
	}

	private static int brightness(BufferedImage image, int x, int y)
	{
		int rgb = image.getRGB(x, y);
		return ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3;
	}
}
