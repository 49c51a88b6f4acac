/*
 * Fetches an air quality forecast for a location, parses the XML reply into parallel per-city
 * arrays, and round-trips those arrays through a data stream. requestAirQuality starts a load
 * whose reply reaches parse, which fills at most 12 cities and marks the object loaded. Index i of
 * every array describes the same city, and write and the DataInputStream constructor share one
 * field order, so changing either means changing both.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class AirQuality extends
		WeatherResponse {

	public AirQuality() {
	}

	public final byte getType() {
		return 2;
	}

	/** request the air quality forecast for the selected location */
	public final void requestAirQuality(ResultListener listener, LocationInfo location) {

		// The request path is the endpoint text plus the location code and format joined by a
		// colon, then the app and airquality query parameters; load hands the reply to parse and
		// the result to the listener.
		this.load(new StringBuffer(Endpoints
				.getText(4)).append(location.locationCode)
				.append(":").append(location.format).append(
						"?app=j2me40&").append("airquality").append(
						"=*").toString(), listener);

	}

	/**
	 * Keeps the first character and lowercases the rest, so "OZONE" becomes "Ozone"; an empty
	 * string makes substring throw.
	 */
	private String capitalize(String a) {
		return new StringBuffer(a.substring(0,1)).append(a.substring(1).toLowerCase()).toString();
	}

	public String region;

	public String[] cityNames;

	public String[] todayPollutants;

	public String[] todayConditions;

	public int[] todayRed;

	public int[] todayGreen;

	public int[] todayBlue;

	public String[] tomorrowPollutants;

	public String[] tomorrowConditions;

	public int[] tomorrowRed;

	public int[] tomorrowGreen;

	public int[] tomorrowBlue;

	public int cityCount;

	public final Object parse(InputStream is, long length, ResultListener ls, HttpConnection conn, HttpRequest hr) throws Exception {
		// A second call on an already loaded object returns it unchanged without reading the
		// stream.
		if(super.loaded)return this;
		ElementWrapper city;
		parseBody(is, length, "weather/airquality", ls, hr);
		// If the body produced no root element, the arrays stay unset and loaded stays false.
		if (root == null)
			return this;

		region = root.getString(".region");

		// The cast below expects get to return a Vector of city elements in list mode.
		root.listMode = true;

		Vector cities = (Vector) root.get("city");
		cityCount = cities.size();
		
		// Only the first 12 cities are kept, and every array is sized from this clamped count.
		if(cityCount > 12)cityCount = 12;
		cityNames = new String[cityCount];
		todayPollutants = new String[cityCount];
		todayConditions = new String[cityCount];
		todayRed = new int[cityCount];
		todayGreen = new int[cityCount];
		todayBlue = new int[cityCount];
		tomorrowPollutants = new String[cityCount];
		tomorrowConditions = new String[cityCount];
		tomorrowRed = new int[cityCount];
		tomorrowGreen = new int[cityCount];
		tomorrowBlue = new int[cityCount];
		
		String red;
		for (int i = 0; i < cityCount; i++) {

			 city = new ElementWrapper((XmlElement)cities.elementAt(i));

	
			cityNames[i] = city.getString(".name");

			todayPollutants[i] = capitalize(city
					.getString("today/pollutant"));
			todayConditions[i] = city
					.getString("today/conditions");
			
			red = city.getString("today/image.r");
			// A missing red value marks that day as having no colour, with all three channels set
			// to -1; green and blue are read only when red is present.
			if(red == null){
				todayRed[i] = -1;
				todayGreen[i] = -1;
				todayBlue[i] = -1;				
				
			}else{
			// Channels arrive as hexadecimal text, so "ff" gives 255 and "3c" gives 60.
			todayRed[i] = Integer.parseInt(red,16);
			
			todayGreen[i] = Integer.parseInt((String) city
					.get("today/image.g"),16);

			todayBlue[i] = Integer.parseInt((String) city
					.get("today/image.b"),16);
			}
			tomorrowPollutants[i] = capitalize(city
					.getString("tomorrow/pollutant"));
			tomorrowConditions[i] = city
					.getString("tomorrow/conditions");
			
			red = city.getString("tomorrow/image.r");
			if(red == null){
				tomorrowRed[i] = -1;
				tomorrowGreen[i] = -1;
				tomorrowBlue[i] = -1;				
				
			}else{
			tomorrowRed[i] = Integer.parseInt(red,16);
			
			tomorrowGreen[i] = Integer.parseInt((String) city
					.get("tomorrow/image.g"),16);

			tomorrowBlue[i] = Integer.parseInt((String) city
					.get("tomorrow/image.b"),16);
			}
			
		}
		// The parse tree is dropped once its values are copied into the arrays.
		super.loaded = true;	
		root = null;
		super.parsed = null;
		return this;
	}

	/**
	 * Writes the region, the count, then per city the name, today's pollutant, conditions and red,
	 * green, blue, then the same for tomorrow.
	 */
	public final void write(DataOutputStream dos) throws IOException{
		dos.writeUTF(region);
		dos.writeInt(cityCount);
		if(this.cityCount > 12)cityCount = 12;
		for(int i = 0; i< cityCount; i++){
			dos.writeUTF(cityNames[i]);
			dos.writeUTF(todayPollutants[i]);
			dos.writeUTF(todayConditions[i]);
			dos.writeInt(todayRed[i]);
			dos.writeInt(todayGreen[i]);
			dos.writeInt(todayBlue[i]);
			dos.writeUTF(tomorrowPollutants[i]);
			dos.writeUTF(tomorrowConditions[i]);
			dos.writeInt(tomorrowRed[i]);
			dos.writeInt(tomorrowGreen[i]);
			dos.writeInt(tomorrowBlue[i]);	
		}
		
	}

	public AirQuality (DataInputStream dis){
		try{

		// loaded becomes true only after every city is read; any read failure is swallowed,
		// leaving it false with the arrays partly filled.
		super.loaded = false;
		region = dis.readUTF();
		cityCount = dis.readInt();
		if(this.cityCount > 12)cityCount = 12;
		cityNames = new String[cityCount];
		todayPollutants = new String[cityCount];
		todayConditions = new String[cityCount];
		todayRed = new int[cityCount];
		todayGreen = new int[cityCount];
		todayBlue = new int[cityCount];
		tomorrowPollutants = new String[cityCount];
		this.tomorrowConditions = new String[cityCount];
		this.tomorrowRed = new int[cityCount];
		this.tomorrowGreen = new int[cityCount];
		this.tomorrowBlue = new int[cityCount];
		for(int i =0;i<cityCount;i++){
			cityNames[i] = dis.readUTF();
			todayPollutants[i] = dis.readUTF();
			todayConditions[i] = dis.readUTF();
			todayRed[i] = dis.readInt();
			todayGreen[i] = dis.readInt();
			todayBlue[i] = dis.readInt();
			tomorrowPollutants[i] = dis.readUTF();
			tomorrowConditions[i] = dis.readUTF();
			tomorrowRed[i] = dis.readInt();
			tomorrowGreen[i] = dis.readInt();
			tomorrowBlue[i] = dis.readInt();
		}super.loaded = true;
		}catch(Exception e){
		}
	}

}
