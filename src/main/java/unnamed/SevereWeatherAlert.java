/*
 * Fetches the current severe-weather state and parses it into a severe flag plus a type and a
 * name. It also stores and restores these three values through data streams. request sends the
 * HTTP call with this object as parser, and parse fills the fields from the reply. write and the
 * stream constructor use the same field order: boolean, type, name.
 */
package unnamed;

import TWC.Application;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class SevereWeatherAlert extends WeatherResponse
{
	public boolean isSevere;
	public String alertType;
	public String alertName;

	public final byte getType()
	{
		return 11;
	}

	public final void request(ResultListener listener)
	{
		StringBuffer host = new StringBuffer().append(Endpoints.getText(3));
		String alertEndpoint = host.append(Endpoints.getText(6)).toString();
		String url = alertEndpoint + "/LRS.xml?app=j2me40";
		try
		{
			HttpRequest request = new HttpRequest();
			request.send(url, this, listener, false);
		}
		catch(SecurityException exception)
		{
			new AlertDialog(Application.instance, "You have selected to refuse network access.  This application will not work without network access.  Please change the network settings under phone\ufffds option menu to allow network access for application to run.", 4);
		}
		catch(Exception exception)
		{
			listener.onError(exception);
		}
	}

	public final Object parse(InputStream responseStream, long contentLength, ResultListener resultListener, HttpConnection connection, HttpRequest requestState)
		throws Exception
	{
		if(super.loaded)
		{
			return this;
		}
		parseBody(responseStream, contentLength, "lrs", resultListener, requestState);
		if(super.root != null)
		{
			String mode = super.root.getString("severe-weather/mode");
			// Only the modes alert and severe set the flag; any other mode leaves it false.
			if(mode.equals("alert") || mode.equals("severe"))
			{
				isSevere = true;
			}
			alertType = super.root.getString("severe-weather/type");
			alertName = super.root.getString("severe-weather/name");
			super.loaded = true;
		}
		// Drops the parsed tree whether or not parsing produced a root.
		super.root = null;
		super.parsed = null;
		return this;
	}

	public final void write(DataOutputStream outputStream) throws IOException
	{
		outputStream.writeBoolean(isSevere);
		outputStream.writeUTF(alertType);
		outputStream.writeUTF(alertName);
	}

	public SevereWeatherAlert()
	{
	}

	public SevereWeatherAlert(DataInputStream inputStream)
	{
		try
		{
			// loaded becomes true only after all three values are read; a read failure is
			// swallowed and leaves it false, so callers must check it.
			super.loaded = false;
			isSevere = inputStream.readBoolean();
			alertType = inputStream.readUTF();
			alertName = inputStream.readUTF();
			super.loaded = true;
		}
		catch(Exception exception)
		{
		}
	}
}
