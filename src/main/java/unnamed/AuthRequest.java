/*
 * Sends an authentication request for this build and parses the reply into a success flag, a URL
 * and a message. authenticate starts the HTTP request with this object as its parser, so the reply
 * comes back through parse. On a success result, parse also sets a static flag that
 * isAuthenticated reports to the rest of the program.
 */
package unnamed;

import TWC.Application;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class AuthRequest extends WeatherResponse
{
	/**
	 * Shared by all instances; it is set only in parse on a success result and never cleared here.
	 */
	private static boolean authenticated = false;

	public boolean success;
	public String message;
	public String url;

	public final byte getType()
	{
		return 20;
	}

	public final void authenticate(ResultListener listener)
	{
		String baseUrl = Application.authUrl;
		String requestUrl = baseUrl + "?jad=" + Application.jadId;
		try
		{
			HttpRequest http = new HttpRequest(true);
			http.send(requestUrl, this, listener, false);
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
		// A repeated call on an already loaded object returns it unchanged, without reading the
		// stream.
		if(loaded)
		{
			return this;
		}
		parseBody(responseStream, contentLength, "auth", resultListener, requestState);
		if(super.root != null)
		{
			if(super.root.getString(".result").equals("success"))
			{
				success = true;
				authenticated = true;
			}
			url = super.root.getString(".url");
			message = super.root.getString(".message");
			super.loaded = true;
		}
		return this;
	}

	public final void write(DataOutputStream outputStream) throws IOException
	{
		outputStream.writeBoolean(success);
		outputStream.writeUTF(url);
		outputStream.writeUTF(message);
	}

	public static final boolean isAuthenticated()
	{
		return authenticated;
	}
}
