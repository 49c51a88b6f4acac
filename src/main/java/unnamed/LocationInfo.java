/*
 * Holds one location's codes, display name, coordinates and regional fields, filled from a server
 * reply, from three constructor values, or from a compact byte array. requestLocation sends a
 * request whose reply is handled by parse. toBytes and the byte-array constructor share one
 * layout: a version byte, the format in bytes 1 and 2, bytes 3 and 4 unused, then eleven
 * length-prefixed strings from offset 5 in fixed order.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class LocationInfo extends WeatherResponse{

/**
 * toBytes writes this as the first byte, and the byte-array constructor reads it back.
 */
public byte version = 1;

public byte format;

public String locationCode;

public String displayName;

public String zip;

public String latitude;
public String longitude;
public String metroId;
public String trafficName;
public String region4;
public String region9;
public String state;
public String country;

public boolean hasAlert = false;
public boolean searchOnly = false;
public String alertText;
public int alertId;

public final byte getType(){
	return 10;
}

/**
	send a request to load the default location or a given location.
	
	@param	location to look up, or null for the default value
*/
public final static void fetch(String query, ResultListener listener){
// Each call builds a fresh LocationList, so no request state is shared between fetches.
new LocationList().load(query, listener);
}

/**
	load the default location registered for the specified user
	
	@param	ResultListener to retrieve the parsed content
*/
public final static void fetchDefault(ResultListener listener){
new LocationList().load(null, listener);
}

/**
	requests the location data for the given format and location code
	and calls back with the new location data, or with an error.
	
	@param	short format code for which format to use
	@param	String locationCode
	@param	ResultListener will be alerted on completion
	
*/
public final void requestLocation(byte format, String locationCode, ResultListener listener){
	this.format = format;
	this.locationCode = locationCode;
	// Failures while building or sending the request reach the listener through onError instead of
	// being thrown.
	try{
		HttpRequest request = new HttpRequest();
		// Uses the same code:format path as the air quality request, with eloc=* added to the
		// query.
		request.send(new StringBuffer(Endpoints.getText(4)).append(locationCode)
		.append(":").append(format).append("?eloc=*&app=j2me40")
		.toString(), this, listener, false);
	}catch(Exception e){
		listener.onError(e);
	}
}

public final Object parse(InputStream is, long length, ResultListener ls, HttpConnection conn, HttpRequest hr) throws Exception{
parseBody(is,  length, "weather", ls, hr);
displayName = root.getString("loc/dnam");
latitude = root.getString("loc/lat");
longitude = root.getString("loc/lon");
locationCode = root.getString("loc.id");
metroId = root.getString("eloc/traffic.metroid");
trafficName = root.getString("eloc/traffic.name");
region4 = root.getString("eloc/rgn4");
region9 = root.getString("eloc/rgn9");
state = root.getString("eloc/st");
country = root.getString("eloc/ctry");
zip = root.getString("eloc/zip");
// In list mode get on swa/a yields a Vector, and only its first alert is read.
root.listMode = true;
Vector alerts;
if((alerts = (Vector)root.get("swa/a")) != null){
	ElementWrapper sw = new ElementWrapper((XmlElement)alerts.elementAt(0));
	alertText = (String)sw.get("t");
	// hasAlert and alertId are set only when the first alert has non-empty text; otherwise they
	// keep their previous values.
	if(alertText != null && alertText.length()> 0){
		hasAlert = true;
		alertId = parseInt((String)sw.get(".id"));
	}
}
root = null;
super.parsed = null;
return this;
}

public LocationInfo(){}

public LocationInfo(byte format, String locationCode, String displayName){
	this.format = format;
	this.locationCode = locationCode;
	this.displayName = displayName;
}

	/**
	 * Five header bytes plus one length byte for each of the eleven strings give the fixed 16, and
	 * each string adds its character count; a 5-character code and a 7-character name with all
	 * else null make 28.
	 */
	public final int getSerializedSize(){
		return 16+(locationCode==null ? 0:locationCode.length())+(displayName==null ? 0:displayName.length())				
				+(zip==null ? 0:zip.length())+(latitude==null ? 0:latitude.length())+(longitude==null ? 0:longitude.length())
				+(metroId==null ? 0:metroId.length())+(trafficName==null ? 0:trafficName.length())+(region4==null ? 0:region4.length())
				+(region9==null ? 0:region9.length())+(state==null ? 0:state.length())+(country==null ? 0:country.length());
	}

	public final void write(DataOutputStream dos) throws IOException{}

	public final byte[] toBytes() throws IOException{
		// The array size comes from getSerializedSize, so any string added here must also be
		// counted there.
		byte[] data = new byte[getSerializedSize()];
		data[0] = this.version;
		data[1] = (byte)(((this.format&0x00ff))>>8);
		data[2] = (byte)(this.format&0x00ff);
		
		/* strings: each is a length byte (0xff for null) followed by its characters */
		data[5] = locationCode==null ? (byte)0xff:(byte)locationCode.length();
		// Characters are encoded as ISO-8859-1, one byte each, so the length byte equals the
		// number of bytes copied.
		if(locationCode!=null)System.arraycopy(locationCode.getBytes("ISO-8859-1"), 0, data, 6, locationCode.length());
		// Each length byte sits just past the previous string; a null string takes only its 0xff
		// marker byte.
		data[6+(locationCode==null ? 0:data[5])] = displayName==null ? (byte)0xff:(byte)displayName.length();
		if(this.displayName!=null)System.arraycopy(displayName.getBytes("ISO-8859-1"), 0, data, 6+(locationCode==null ? 0:data[5])+1, displayName.length());
		data[6+(locationCode==null ? 0:data[5])+(displayName==null ? 0:data[6+(locationCode==null ? 0:data[5])])+1] = zip==null ? (byte)0xff:(byte)zip.length();
		if(this.zip!=null)System.arraycopy(zip.getBytes("ISO-8859-1"), 0, data, 6+(locationCode==null ? 0:data[5])+(displayName==null ? 0:data[6+(locationCode==null ? 0:data[5])])+2, zip.length());
		// From latitude on, a running offset replaces the nested expressions, moving past each
		// length byte and, for non-null strings, their characters.
		int offset = 6+(locationCode==null ? 0:data[5])+(displayName==null ? 0:data[6+(locationCode==null ? 0:data[5])])+1+(zip==null ? 0:data[6+(locationCode==null ? 0:data[5])+(displayName==null ? 0:data[6+(locationCode==null ? 0:data[5])])+1])+1;
		data[offset] = latitude==null ? (byte)0xff:(byte)latitude.length();
		if(latitude!=null)System.arraycopy(latitude.getBytes("ISO-8859-1"), 0, data, offset+1, latitude.length());
		offset += 1+(latitude==null ? 0:data[offset]);
		data[offset] = longitude==null ? (byte)0xff:(byte)longitude.length();
		if(this.longitude!=null)System.arraycopy(longitude.getBytes("ISO-8859-1"), 0, data, offset+1, longitude.length());
		offset += 1+(longitude==null ? 0:data[offset]);
		data[offset] = metroId==null ? (byte)0xff:(byte)metroId.length();
		if(metroId!=null)System.arraycopy(metroId.getBytes("ISO-8859-1"), 0, data, offset+1, metroId.length());
		offset += 1+(metroId==null ? 0:data[offset]);
		data[offset] = trafficName==null ? (byte)0xff:(byte)trafficName.length();
		if(trafficName!=null)System.arraycopy(trafficName.getBytes("ISO-8859-1"), 0, data, offset+1, trafficName.length());
		offset += 1+(trafficName==null ? 0:data[offset]);
		data[offset] = region4==null ? (byte)0xff:(byte)region4.length();
		if(region4!=null)System.arraycopy(region4.getBytes("ISO-8859-1"), 0, data, offset+1, region4.length());
		offset += 1+(region4==null ? 0:data[offset]);
		data[offset] = region9==null ? (byte)0xff:(byte)region9.length();
		if(region9!=null)System.arraycopy(region9.getBytes("ISO-8859-1"), 0, data, offset+1, region9.length());
		offset += 1+(region9==null ? 0:data[offset]);
		data[offset] = state==null ? (byte)0xff:(byte)state.length();
		if(state!=null)System.arraycopy(state.getBytes("ISO-8859-1"), 0, data, offset+1, state.length());
		offset += 1+(state==null ? 0:data[offset]);
		data[offset] = country==null ? (byte)0xff:(byte)country.length();
		if(country!=null)System.arraycopy(country.getBytes("ISO-8859-1"), 0, data, offset+1, country.length());
		return data;
	}

	/**
	 * Maps each byte back to a char from 0 to 255, the inverse of the ISO-8859-1 encoding used by
	 * toBytes.
	 */
	private String readString(byte[] data, int offset, int length){
		StringBuffer sb = new StringBuffer(length);
		for(int i = 0; i < length; i++){
			sb.append((char)(data[offset+i] & 0xff));
		}
		return sb.toString();
	}

	public LocationInfo(byte[] data){
		// Any error, such as a truncated array, is swallowed, leaving the remaining fields null.
		try{
		this.version = data[0];
		this.format = (byte)((data[1]<<8) | (data[2]));
		/*read strings*/
		int offset = 5;
		
		// A length byte of 0xff means null and consumes no characters; otherwise the offset skips
		// the string, so length 3 at offset 5 moves the next read to 9.
		locationCode=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		displayName=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		zip=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		latitude=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		longitude=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		metroId=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		trafficName=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		region4=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		region9=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		state=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		offset += 1+(data[offset] == (byte)0xff ? 0:data[offset]);
		country=(data[offset] == (byte)0xff ? null:readString(data, offset+1, data[offset]));
		}catch(Exception e){
		}
	}

	public final int hashCode(){
			// The display name alone decides the hash when present; otherwise the state, country
			// and code hashes are shifted and ORed, and -1 is returned when any of the three is
			// missing.
			if(this.displayName != null)return this.displayName.hashCode();
			if(this.locationCode != null && this.state != null && this.country != null){
				return (this.state.hashCode()<<24) | (this.country.hashCode()<<16) | (this.locationCode.hashCode());
			}
			return -1;
	}

}
