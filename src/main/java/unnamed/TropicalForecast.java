/*
 * Holds tropical storm data: fetch requests it, parse turns the XML tree into the names and URLs
 * of active hurricanes plus one story text. write and the DataInputStream constructor store and
 * restore those fields. Parsing runs once, then the tree is dropped.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class TropicalForecast extends WeatherResponse
{
	public String[] hurricaneNames;
	public String storyText;
	public String[] hurricaneUrls;
	public int activeCount;
	
	public TropicalForecast() { }
	
	public final byte getType()
	{
		return 17;
	}
	
	public final void fetch(ResultListener listener)
	{
		load(new StringBuffer(Endpoints.getText(3)).append(Endpoints.getText(9)).append("?app=j2me40").toString(), listener);
	}
	
	public final Object parse(InputStream is, long size, ResultListener listener, HttpConnection connection, HttpRequest request) throws Exception
	{
		if (!loaded)
		{
			// If root stays null, nothing is set and loaded stays false.
			parseBody(is, size, "tropical_info", listener, request);
			
			if (root != null)
			{
				root.listMode = true;
				Vector hurricanes = (Vector)root.get("hurricanes/hurricane");
				ElementWrapper node;
				int listSize = hurricanes.size();
				activeCount = 0;
				
				// The first pass counts hurricanes whose active value is "true" to size the
				// arrays; the second fills them in document order.
				for (int i = 0; i < listSize; i += 1)
				{
					node = new ElementWrapper((XmlElement)hurricanes.elementAt(i));
					
					if (node.getString("active").equals("true"))
						activeCount += 1;
				}
				
				hurricaneNames = new String[activeCount];
				hurricaneUrls = new String[activeCount];
				
				int index = 0;
				
				for (int i = 0; i < listSize; i += 1)
				{
					node = new ElementWrapper((XmlElement)hurricanes.elementAt(i));
					
					if (node.getString("active").equals("true"))
					{
						hurricaneNames[index] = node.getString("name");
						hurricaneUrls[index] = node.getString("url");
						index += 1;
					}
				}
				
				// Read while listMode is still on so the paragraphs come back as a Vector.
				Vector storyParas = (Vector)root.get("tropical/story/para");
				XmlElement para;
				StringBuffer buf;
				String current;
				
				root.listMode = false;
				// The story runs headline, synopsis, each paragraph, then the tail if present,
				// with a blank line after every block but the tail.
				buf = new StringBuffer(root.getString("tropical/headline").trim()).append("\n\n").append(root.getString("tropical/synopsis").trim()).append("\n\n");
				
				if (storyParas != null && storyParas.size() > 0)
				{
					listSize = storyParas.size();
					
					for (int i = 0; i < listSize; i += 1)
					{
						para = (XmlElement)storyParas.elementAt(i);
						current = (String)new ElementWrapper(para).get("");
						buf.append(current.trim()).append("\n\n");
					}
				}
				
				if ((current = root.getString("tropical/tail")) != null)
					buf.append(current.trim());
				
				storyText = buf.toString();
				loaded = true;
				// Frees the tree; loaded makes later calls return at once.
				root = null;
				parsed = null;
			}
		}
		
		return this;
	}
	
	/**
	 * The constructor reads in this exact order: count, story, then a name and URL per hurricane.
	 */
	public final void write(DataOutputStream os) throws IOException
	{
		os.writeInt(activeCount);
		os.writeUTF(storyText);
		
		for (int i = 0; i < activeCount; i += 1)
		{
			os.writeUTF(hurricaneNames[i]);
			os.writeUTF(hurricaneUrls[i]);
		}
	}
	
	public TropicalForecast(DataInputStream is)
	{
		// A failed read leaves loaded false, since it turns true only after the last read.
		try
		{
			loaded = false;
			activeCount = is.readInt();
			storyText = is.readUTF();
			hurricaneNames = new String[activeCount];
			hurricaneUrls = new String[activeCount];
			
			for (int i = 0; i < activeCount; i += 1)
			{
				hurricaneNames[i] = is.readUTF();
				hurricaneUrls[i] = is.readUTF();
			}
			
			loaded = true;
		}
		catch (Exception e) { }
	}
}
