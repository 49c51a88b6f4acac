/*
 * Fetches entries for a location and keeps up to 12 of them, each field in its own array, with all
 * arrays indexed alike. request builds the URL from the location code and format. parse fills the
 * arrays from the reply's fd elements, while write and the stream constructor save and restore
 * them in one fixed field order. getTerminalInfo gathers six of the per-entry fields for one
 * index.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class TerminalListing extends WeatherResponse
{
	public String[] ddelays;
	public String[] adelays;
	private String[] wifis;
	private String[] noTerminals;
	private String[] transferTerminals;
	private String[] grounds;
	private String[] phones;
	private String[] faxes;
	public String[] names;
	public String[] addresses;
	/**
	 * Length of each array, capped at 12.
	 */
	public int count = 0;
	public String[] ids;

	public final byte getType()
	{
		return 1;
	}

	public final void request(ResultListener listener, LocationInfo locationInfo)
	{
		StringBuffer requestUrl = new StringBuffer(Endpoints.getText(4));
		load(requestUrl.append(locationInfo.locationCode).append(":").append(locationInfo.format).append("?").append("fds").append("=*").append("&app=j2me40").toString(), listener);
	}

	public final Object parse(InputStream responseStream, long contentLength, ResultListener resultListener, HttpConnection connection, HttpRequest requestState)
		throws Exception
	{
		if(super.loaded)
		{
			return this;
		}
		parseBody(responseStream, contentLength, "weather/fds", resultListener, requestState);
		if(super.root != null)
		{
			// Set before get, whose result is cast to a Vector of fd elements.
			super.root.listMode = true;
			Vector items = (Vector)super.root.get("fd");
			count = items.size();
			// Entries past the twelfth are dropped; e.g. 15 fd elements give count 12.
			if(count > 12)
			{
				count = 12;
			}
			names = new String[count];
			addresses = new String[count];
			adelays = new String[count];
			ddelays = new String[count];
			wifis = new String[count];
			noTerminals = new String[count];
			transferTerminals = new String[count];
			grounds = new String[count];
			phones = new String[count];
			faxes = new String[count];
			ids = new String[count];
			for(int i = 0; i < count; ++i)
			{
				ElementWrapper wrapper = new ElementWrapper((XmlElement)items.elementAt(i));
				names[i] = wrapper.getString("name");
				addresses[i] = wrapper.getString("address");
				ddelays[i] = wrapper.getString("ddelay");
				adelays[i] = wrapper.getString("adelay");
				wifis[i] = wrapper.getString("wifi");
				noTerminals[i] = wrapper.getString("noterminals");
				transferTerminals[i] = wrapper.getString("transferbtterminals");
				grounds[i] = wrapper.getString("ground");
				phones[i] = wrapper.getString("phone");
				faxes[i] = wrapper.getString("fax");
				ids[i] = wrapper.getString("id");
			}
			super.loaded = true;
			// The tree is released only after a successful parse.
			super.root = null;
			super.parsed = null;
		}
		return this;
	}

	/**
	 * terminalIndex must be below count; the result order is wifis, noTerminals,
	 * transferTerminals, grounds, phones, faxes.
	 */
	public final String[] getTerminalInfo(int terminalIndex)
	{
		return new String[] {wifis[terminalIndex], noTerminals[terminalIndex], transferTerminals[terminalIndex], grounds[terminalIndex], phones[terminalIndex], faxes[terminalIndex]};
	}

	public final void write(DataOutputStream outputStream) throws IOException
	{
		outputStream.writeInt(count);
		if(count > 12)
		{
			count = 12;
		}
		// Each record is 11 UTF strings in the order the stream constructor reads them.
		for(int i = 0; i < count; i++)
		{
			outputStream.writeUTF(names[i]);
			outputStream.writeUTF(addresses[i]);
			outputStream.writeUTF(ddelays[i]);
			outputStream.writeUTF(adelays[i]);
			outputStream.writeUTF(wifis[i]);
			outputStream.writeUTF(noTerminals[i]);
			outputStream.writeUTF(transferTerminals[i]);
			outputStream.writeUTF(grounds[i]);
			outputStream.writeUTF(phones[i]);
			outputStream.writeUTF(faxes[i]);
			outputStream.writeUTF(ids[i]);
		}
	}

	public TerminalListing(DataInputStream inputStream)
	{
		try
		{
			super.loaded = false;
			// A negative count makes the array allocation throw, which the catch swallows, leaving
			// loaded false.
			this.count = inputStream.readInt();
			if(count > 12)
			{
				count = 12;
			}
			names = new String[count];
			addresses = new String[count];
			adelays = new String[count];
			ddelays = new String[count];
			wifis = new String[count];
			noTerminals = new String[count];
			transferTerminals = new String[count];
			grounds = new String[count];
			phones = new String[count];
			faxes = new String[count];
			ids = new String[count];
			for(int i = 0; i < count; i++)
			{
				names[i] = inputStream.readUTF();
				addresses[i] = inputStream.readUTF();
				ddelays[i] = inputStream.readUTF();
				adelays[i] = inputStream.readUTF();
				wifis[i] = inputStream.readUTF();
				noTerminals[i] = inputStream.readUTF();
				transferTerminals[i] = inputStream.readUTF();
				grounds[i] = inputStream.readUTF();
				phones[i] = inputStream.readUTF();
				faxes[i] = inputStream.readUTF();
				ids[i] = inputStream.readUTF();
			}
			// Reached only if every record was read; any failure leaves loaded false and the
			// arrays partly filled.
			super.loaded = true;
		}
		catch(Exception exception)
		{
		}
	}

	public TerminalListing()
	{
	}
}
