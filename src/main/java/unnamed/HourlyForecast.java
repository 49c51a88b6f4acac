package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class HourlyForecast extends WeatherResponse
{
	public int[] icons;
	public short[] hours;
	public short[] temperatures;
	public short[] feelsLike;
	public short[] humidities;
	public short[] dewPoints;
	public short[] precipitations;
	public short[] windSpeeds;
	public String[] windDirections;
	public String[] dayOfWeek;
	public String[] times;
	public String updateStamp;
	public int count;

	public final byte getType()
	{
		return 9;
	}

	public final void request(LocationInfo locationInfo, ResultListener listener)
	{
		// The URL is text 4, then locationCode:format, then the query. The ut= value is preference
		// 0, trimmed.
		StringBuffer endpoint = new StringBuffer(Endpoints.getText(4));
		load(endpoint.append(locationInfo.locationCode).append(":").append(locationInfo.format).append("?app=j2me40&hbhf=12&ut=").append(Preferences.getString(0).trim()).toString(), listener);
	}

	/**
	 * Turns 24-hour values into 12-hour labels. Hours 0 to 11 get text 168 and the rest get text
	 * 169. Examples: 0 becomes 12 with text 168, 12 becomes 12 with text 169, 13 becomes 1 with
	 * text 169.
	 */
	public final String[] getHourLabels()
	{
		String[] hourLabels = new String[count];
		for(int i = 0; i < count; i++)
		{
			int hour = hours[i];
			String suffix;
			if(hour >= 0 && hour <= 11)
			{
				suffix = Endpoints.getText(168);
			}
			else
			{
				suffix = Endpoints.getText(169);
				hour -= 12;
			}
			if(hour == 0)
			{
				hour = 12;
			}
			hourLabels[i] = new StringBuffer(Integer.toString(hour)).append(suffix).toString();
		}
		return hourLabels;
	}

	public final Object parse(InputStream responseStream, long contentLength, ResultListener resultListener, HttpConnection connection, HttpRequest requestState)
		throws Exception
	{
		if(super.loaded)
		{
			return this;
		}
		parseBody(responseStream, contentLength, "weather/hbhf", resultListener, requestState);
		if(super.root != null)
		{
			updateStamp = super.root.getString("lsup");
			// The "hour" result is cast to a Vector of elements once list mode is set.
			super.root.listMode = true;
			Vector items = (Vector)super.root.get("hour");
			count = items.size();
			icons = new int[count];
			hours = new short[count];
			feelsLike = new short[count];
			humidities = new short[count];
			dewPoints = new short[count];
			precipitations = new short[count];
			windSpeeds = new short[count];
			windDirections = new String[count];
			temperatures = new short[count];
			dayOfWeek = new String[count];
			times = new String[count];
			for(int i = 0; i < count; ++i)
			{
				ElementWrapper wrapper = new ElementWrapper((XmlElement)items.elementAt(i));
				// Integer.parseInt and Short.parseShort throw NumberFormatException on a missing
				// or non-numeric value, and that aborts the whole parse.
				icons[i] = Integer.parseInt((String)wrapper.get("icon"));
				hours[i] = Short.parseShort((String)wrapper.get(".c"));
				feelsLike[i] = WeatherResponse.parseShort((String)wrapper.get("flik"));
				temperatures[i] = WeatherResponse.parseShort((String)wrapper.get("tmp"));
				humidities[i] = WeatherResponse.parseShort((String)wrapper.get("hmid"));
				dewPoints[i] = WeatherResponse.parseShort((String)wrapper.get("dewp"));
				precipitations[i] = WeatherResponse.parseShort((String)wrapper.get("ppcp"));
				windSpeeds[i] = WeatherResponse.parseShort((String)wrapper.get("wind/s"));
				windDirections[i] = wrapper.getString("wind/t");
				dayOfWeek[i] = wrapper.getString(".dow");
				times[i] = wrapper.getString("t");
			}
			super.loaded = true;
			// Tree references are dropped once the arrays hold the data.
			super.root = null;
			super.parsed = null;
		}
		return this;
	}

	public final String[] getColumnTitles()
	{
		// Five titles, one per entry that getPrimaryValues returns at the same index.
		String[] titles = {Endpoints.getText(170), Endpoints.getText(173), Endpoints.getText(172), Endpoints.getText(178), Endpoints.getText(176)};
		return titles;
	}

	/**
	 * hourIndex must be in 0 to count-1. Temperatures carry the degree sign plus unit preference
	 * 0, and percentages carry the percent sign. Wind is written as text 61, direction, speed,
	 * text 60.
	 */
	public final String[] getPrimaryValues(int hourIndex)
	{
		return new String[] {WeatherResponse.formatShort(null, feelsLike[hourIndex], new StringBuffer().append(TextRenderer.degreeSign).append(Preferences.getString(0)).toString()), WeatherResponse.formatShort(null, humidities[hourIndex], new StringBuffer().append(TextRenderer.percentSign).append("").toString()), WeatherResponse.formatShort(null, dewPoints[hourIndex], new StringBuffer().append(TextRenderer.degreeSign).append(Preferences.getString(0)).toString()), WeatherResponse.formatShort(null, precipitations[hourIndex], new StringBuffer().append(TextRenderer.percentSign).append("").toString()), WeatherResponse.formatShort(new StringBuffer().append(Endpoints.getText(61)).append(TextRenderer.separator).append(windDirections[hourIndex]).append(TextRenderer.separator).toString(), windSpeeds[hourIndex], new StringBuffer().append(TextRenderer.separator).append(Endpoints.getText(60)).toString())};
	}

	public final String[] getSecondaryValues(int hourIndex)
	{
		// The temperature is wrapped in bold toggles; day of week and time follow it.
		return new String[] {WeatherResponse.formatShort(new StringBuffer().append("").append(TextRenderer.boldToggle).toString(), temperatures[hourIndex], new StringBuffer().append(TextRenderer.degreeSign).append(Preferences.getString(0)).append(TextRenderer.boldToggle).toString()), dayOfWeek[hourIndex], WeatherResponse.formatText(null, times[hourIndex], null)};
	}

	public final Icon[] getIcons()
	{
		Icon[] iconList = new Icon[count];
		for(int i = 0; i < count; i++)
		{
			iconList[i] = WeatherIcons.INSTANCE.getIcon(icons[i]);
		}
		return iconList;
	}

	/**
	 * Field order must match the DataInputStream constructor exactly. Wind direction comes before
	 * temperature in both.
	 */
	public final void write(DataOutputStream outputStream) throws IOException
	{
		outputStream.writeUTF(updateStamp);
		outputStream.writeInt(count);
		for(int i = 0; i < count; i++)
		{
			outputStream.writeInt(icons[i]);
			outputStream.writeShort(hours[i]);
			outputStream.writeShort(feelsLike[i]);
			outputStream.writeShort(humidities[i]);
			outputStream.writeShort(dewPoints[i]);
			outputStream.writeShort(precipitations[i]);
			outputStream.writeShort(windSpeeds[i]);
			outputStream.writeUTF(windDirections[i]);
			outputStream.writeShort(temperatures[i]);
			outputStream.writeUTF(dayOfWeek[i]);
			outputStream.writeUTF(times[i]);
		}
	}

	public HourlyForecast()
	{
	}

	public HourlyForecast(DataInputStream inputStream)
	{
		// On any read error, loaded stays false and the arrays may be only partly filled.
		try
		{
			super.loaded = false;
			updateStamp = inputStream.readUTF();
			count = inputStream.readInt();
			icons = new int[count];
			hours = new short[count];
			feelsLike = new short[count];
			humidities = new short[count];
			dewPoints = new short[count];
			precipitations = new short[count];
			windSpeeds = new short[count];
			windDirections = new String[count];
			temperatures = new short[count];
			dayOfWeek = new String[count];
			times = new String[count];
			for(int i = 0; i < count; i++)
			{
				icons[i] = inputStream.readInt();
				hours[i] = inputStream.readShort();
				feelsLike[i] = inputStream.readShort();
				humidities[i] = inputStream.readShort();
				dewPoints[i] = inputStream.readShort();
				precipitations[i] = inputStream.readShort();
				windSpeeds[i] = inputStream.readShort();
				windDirections[i] = inputStream.readUTF();
				temperatures[i] = inputStream.readShort();
				dayOfWeek[i] = inputStream.readUTF();
				times[i] = inputStream.readUTF();
			}
			super.loaded = true;
		}
		catch(Exception exception)
		{
		}
	}
}
