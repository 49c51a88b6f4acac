/*
 * Fetches, parses and stores the current conditions of a location. request builds the URL from a
 * text.res address, the location code and format, and the unit preference, then hands it to load.
 * parse reads the weather/cc element through root, copies five fields and drops the parse tree.
 * write and the DataInputStream constructor store and restore the same fields in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

// The current conditions of a location.
public final class ForecastRequest extends WeatherResponse {
    public int icon;
    public short temperature;
    public short feelsLike;
    public String conditions;
    public String observed;

    public final byte getType() {
        return 8;
    }

    public ForecastRequest() {
    }

    public final void request(ResultListener listener, LocationInfo locationInfo) {
        this.load(new StringBuffer(Endpoints.getText(4)).append(locationInfo.locationCode).append(":").append(locationInfo.format)
                .append("?app=j2me40&cc=*&ut=").append(Preferences.getString(0).trim()).toString(), listener);
    }

    public final Object parse(InputStream stream, long length, ResultListener listener, HttpConnection connection, HttpRequest request) throws Exception {
        // A response already filled, by parse or from its stored form, is returned as is and the
        // stream is not read.
        if (this.loaded) {
            return this;
        }
        this.parseBody(stream, length, "weather/cc", listener, request);
        // A missing or non-numeric icon makes parseInt throw NumberFormatException, which fails
        // the whole parse.
        this.icon = Integer.parseInt(this.root.getString("icon"));
        this.temperature = parseShort(this.root.getString("tmp"));
        this.feelsLike = parseShort(this.root.getString("flik"));
        this.conditions = this.root.getString("t");
        this.observed = this.root.getString("lsup");
        this.loaded = true;
        // Clearing root and parsed frees the parse tree once the fields are copied.
        this.root = null;
        this.parsed = null;
        return this;
    }

    // the lines of the current conditions: temperature, condition text, feels-like and time
    public final String[] getRows() {
        // The unit is the degree sign plus the untrimmed unit preference, the same preference sent
        // trimmed as ut in the request.
        String unit = TextRenderer.degreeSign + Preferences.getString(0);
        return new String[] {formatShort("\b", this.temperature, unit + "\b"), this.conditions,
                formatShort("Feels like ", this.feelsLike, unit) + "\n" + this.observed};
    }

    /**
     * The order must match the DataInputStream constructor, which reads these five values in turn.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.icon);
        stream.writeShort(this.temperature);
        stream.writeShort(this.feelsLike);
        stream.writeUTF(this.conditions);
        stream.writeUTF(this.observed);
    }

    public ForecastRequest(DataInputStream stream) {
        // A failed read leaves loaded false but keeps the fields already read, so a truncated
        // record gives an unloaded object.
        try {
            this.icon = stream.readInt();
            this.temperature = stream.readShort();
            this.feelsLike = stream.readShort();
            this.conditions = stream.readUTF();
            this.observed = stream.readUTF();
            this.loaded = true;
        } catch (Exception e) {
        }
    }
}
