/*
 * Fetches a short day forecast and keeps only the titles of its next three periods, plus an update
 * stamp. requestForecast() builds the request URL and passes it to load(); parse() then reads the
 * "weather/dayd" XML into root, extracts the titles and releases the parsed tree. write() and the
 * DataInputStream constructor store and restore the same fields, and the constructor sets loaded
 * only when every read succeeds. getDayNames() returns fixed period labels chosen only by
 * isTonight.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

// Titles of the next three forecast periods, read from this.root by the parse() method.

public final class DayForecast extends WeatherResponse{
	
	// titles of the 3 forecast periods, as returned by the parse() method.
	public String[] dayNames;
	public boolean isTonight = false;
	public String lastUpdated;
	
	public final byte getType()
	{
		return 16;
	}
		
	public DayForecast() {}


	public final void requestForecast(ResultListener l, LocationInfo info) 
	{
		// The URL takes the form base + locationCode + ":" + format + "?app=j2me40&dayd=2&ut=" +
		// the trimmed preference string 0.
		StringBuffer url = new StringBuffer(Endpoints.getText(4));
		url.append(info.locationCode);
		url.append(":");
		url.append(info.format);
		url.append("?");
		url.append("app=j2me40");
		url.append("&");
		url.append("dayd=2");
		url.append("&");
		url.append("ut=");
		url.append(Preferences.getString(0).trim());
		load(url.toString(), l);
	}
			
	public final Object parse(InputStream inputStream, long contentLength, ResultListener resultReceiver, HttpConnection connection, HttpRequest loader) 
		throws Exception
	{
		// After one successful parse, later calls return the cached result without reading the
		// stream.
		if (loaded)
		{
			return this;
		}
		
		parseBody(inputStream, contentLength, "weather/dayd", resultReceiver, loader);
		
		if (root != null)
		{
			dayNames = new String[3];
			
			// read the "lsup" value
			lastUpdated = root.getString("lsup");
			
			Vector days = (Vector) root.get("day");
			ElementWrapper dayEl1 = new ElementWrapper((XmlElement) days.firstElement());
			dayEl1.listMode = true;
			
			Vector dayParts1 = (Vector) dayEl1.get("part");
			
			ElementWrapper dayEl2 = new ElementWrapper((XmlElement) days.elementAt(1));
			dayEl2.listMode = true;
			
			Vector dayParts2 = (Vector) dayEl2.get("part");
			
			// if there is a single day part in day 0, only tonight is left of it.
			isTonight = dayParts1.size() == 1;
			
			ElementWrapper dayNightPart1 = new ElementWrapper((XmlElement) dayParts1.firstElement());
			dayNames[0] = dayNightPart1.getString("t");
			
			// With one part in day 0, the titles come from day 0 part 0, day 1 part 0 and day 1
			// part 1; otherwise from day 0 parts 0 and 1, then day 1 part 0.
			if (isTonight)
			{
				ElementWrapper dayNightPart2 = new ElementWrapper((XmlElement) dayParts2.firstElement());
				dayNames[1] = dayNightPart2.getString("t");
				
				ElementWrapper dayNightPart4 = new ElementWrapper((XmlElement) dayParts2.elementAt(1));
				dayNames[2] = dayNightPart4.getString("t");
			}
			else
			{
				ElementWrapper dayNightPart3 = new ElementWrapper((XmlElement) dayParts1.elementAt(1));
				dayNames[1] = dayNightPart3.getString("t");
				
				ElementWrapper dayNightPart2 = new ElementWrapper((XmlElement) dayParts2.firstElement());
				dayNames[2] = dayNightPart2.getString("t");
			}

			// If root stayed null, loaded stays false, so a later call parses again.
			loaded = true;
			
			root = null;
			this.parsed = null;
		}
		// always return this object
		return this;
	}
	
	/**
	 * The write order must match the read order in the DataInputStream constructor.
	 */
	public final void write(DataOutputStream dos) throws IOException
	{	
		dos.writeBoolean(isTonight);
		dos.writeUTF(lastUpdated);
		
		for (int i = 0; i < 3; i++)
		{	
			dos.writeUTF(dayNames[i]);
		}
	}
	
	public DayForecast(DataInputStream dis) 
	{
		
		try
		{
			// Any read failure is swallowed, so loaded stays false and the object counts as not
			// loaded.
			loaded = false;
			
			isTonight = dis.readBoolean();
			lastUpdated = dis.readUTF();
			
			dayNames = new String[3];
			
			for (int i = 0; i < 3; i++)
			{
				dayNames[i] = dis.readUTF();
			}
			
			loaded = true;
		}
		catch (Exception exception)
		{
		}
	}

	 
	public final String[] getDayNames()
	{
		if (isTonight)
			return new String[] {"Tonight", "Tom.", "Tom. Night"};
		else
			return new String[] {"Today", "Tonight", "Tom."};
	}
	
}
