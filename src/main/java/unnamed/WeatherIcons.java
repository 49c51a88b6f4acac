/*
 * Lazily loads and caches one weather icon per condition index, through a shared instance.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class WeatherIcons
{
	public static WeatherIcons INSTANCE = new WeatherIcons();
	
	/**
	 * Each pair names a resource, e.g. index 5 loads /weather-icons/64-32.png; indices sharing a
	 * pair are cached separately.
	 */
	public int[][] iconCoords = {{64, 0}, {64, 0}, {64, 0}, {64, 0}, {64, 0}, {64, 32}, {0, 64}, {0, 64}, {160, 32}, {160, 32}, {0, 64}, {32, 64}, {32, 64}, {0, 96}, {128, 64}, {128, 96}, {32, 0}, {64, 0}, {96, 64}, {64, 128}, {0, 128}, {96, 128}, {128, 128}, {160, 96}, {160, 96}, {32, 128}, {160, 64}, {32, 32}, {160, 0}, {32, 32}, {160, 0}, {128, 32}, {0, 0}, {32, 32}, {128, 0}, {64, 0}, {64, 64}, {96, 0}, {96, 0}, {32, 96}, {64, 32}, {128, 64}, {32, 0}, {32, 0}, {96, 32}, {0, 32}, {96, 96}, {64, 96}, {96, 32}};
	
	private Icon[] iconCache = new Icon[iconCoords.length];
	
	public final Icon getIcon(int i)
	{
		// -1 maps to the last entry.
		if (i == -1)
			i = 48;
		
		if (i < iconCoords.length && i >= 0)
		{
			// A failed load leaves the slot null, so the next call retries; indices out of range
			// give null.
			if (iconCache[i] == null)
			{
				try
				{
					Image img = Image.createImage("/weather-icons/" + iconCoords[i][0] + "-" + iconCoords[i][1] + ".png");
					if (img != null)
						iconCache[i] = new Icon(img, 0, 0);
				}
				catch (IOException e) { }
			}
			
			return iconCache[i];
		}
		
		return null;
	}
}
