/*
 * Wraps an encoded image byte buffer, reads width and height from fixed header offsets, and
 * decodes the buffer into an LCDUI Image on every call that draws or converts it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageData
{
	public byte[] data;
	
	public ImageData(byte[] buf)
	{
		data = buf;
	}
	
	/**
	 * Estimates memory at two bytes per pixel, e.g. 32 by 32 gives 2048.
	 */
	public final int memorySize()
	{
		return getHeight() * getWidth() * 2;
	}
	
	public final int getWidth()
	{
		return CacheManager.readInt(data, 16);
	}
	
	public final int getHeight()
	{
		return CacheManager.readInt(data, 20);
	}
	
	public final Image toImage()
	{
		return Image.createImage(data, 0, data.length);
	}
	
	public final void drawImage(Graphics g, int x, int y, int anchor)
	{
		g.drawImage(Image.createImage(data, 0, data.length), x, y, anchor);
	}
	
	public final void drawClipped(Graphics g, int x, int y, int clip, int anchor)
	{
		Image image = Image.createImage(data, 0, data.length);
		int temp;
		
		if ((temp = getWidth()) >= clip)
		{
			// Centres the crop, e.g. width 100 and clip 40 start at column 30.
			temp = temp / 2 - clip / 2;
			g.drawImage(Image.createImage(image, temp, 0, clip, getHeight(), 0), x, y, anchor);
		}
		else if (clip > temp)
		{
			g.drawImage(Image.createImage(image, 0, 0, temp - 2, getHeight(), 0), x - 2, y, anchor);
		}
	}
}
