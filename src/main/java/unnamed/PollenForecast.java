/*
 * Fetches a pollen forecast for a location and turns the "weather/pollen_fcst" response into a
 * date-range label. For up to 12 pollen types it also keeps a name, a short description and an RGB
 * colour for each of two days. The data sit in parallel arrays indexed by type, and a colour
 * channel of -1 means the response gave no image colour for that day. write and the
 * DataInputStream constructor share one binary layout, so a parsed forecast can be stored and read
 * back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class PollenForecast extends WeatherResponse {
    public String dateRange;
    public int typeCount;
    public String[] typeNames;
    public String[] day0Descs;
    public String[] day1Descs;
    public int[] day0Red;
    public int[] day0Green;
    public int[] day0Blue;
    public int[] day1Red;
    public int[] day1Green;
    public int[] day1Blue;

    public PollenForecast() {
    }

    public final byte getType() {
        return 13;
    }

    /**
     * The URL is the endpoint text, then the location code, a colon, the format, and the pollen=*
     * query with the app parameter.
     */
    public final void fetch(ResultListener callback, LocationInfo locationInfo) {

        load(new StringBuffer(Endpoints.getText(4)).append(locationInfo.locationCode)
                .append(":").append(locationInfo.format).append("?").append("pollen")
                .append("=" + "*").append("&app=j2me40").toString(),
                callback);
    }

    /**
     * Only two labels change: "Moderate" becomes "Mod", and "Very High" is passed to
     * TextUtils.replace with a space and a newline. Any other text is returned trimmed.
     */
    private String shortenDescription(String desc) {
        String result = desc.trim();

        if (result.equals("Moderate")) {
            result = result.substring(0, 3);
        } else if (result.equals("Very High")) {
            result = TextUtils.replace(result, " ", "\n");
        }
        return result;
    }

    public final Object parse(InputStream stream, long contentLength, ResultListener callback, HttpConnection connection, HttpRequest request) throws Exception {
        if (super.loaded) {
            return this;
        }

        parseBody(stream, contentLength, "weather/pollen_fcst", callback, request);

        if (super.root == null) {
            return this;
        }

        // The same month gives one month name, as in "Apr 3-4"; different months give both, as in
        // "Apr 30 - May 1".
        String month0 = super.root.getString("date0.m");
        String month1 = super.root.getString("date1.m");
        StringBuffer sb = new StringBuffer(month0).append(" ").append(super.root.getString("date0.d"));

        if (month0.equals(month1)) {
            sb.append("-").append(super.root.getString("date1.d"));
        } else {
            sb.append(" - ").append(month1).append(" ").append((String) super.root.get("date1.d"));
        }

        this.dateRange = sb.toString();
        // listMode is set before reading "type", whose value is cast to a Vector of elements.
        super.root.listMode = true;

        Vector types = (Vector) super.root.get("type");
        this.typeCount = types.size();

        // Capped at 12 so the arrays and the stored copy never hold more than twelve types.
        if (this.typeCount > 12) {
            this.typeCount = 12;
        }

        this.typeNames = new String[this.typeCount];
        this.day0Descs = new String[this.typeCount];
        this.day0Red = new int[this.typeCount];
        this.day0Green = new int[this.typeCount];
        this.day0Blue = new int[this.typeCount];
        this.day1Descs = new String[this.typeCount];
        this.day1Red = new int[this.typeCount];
        this.day1Green = new int[this.typeCount];
        this.day1Blue = new int[this.typeCount];



        for (int i = 0; i < this.typeCount; i++) {
            ElementWrapper entry = new ElementWrapper((XmlElement)types.elementAt(i));
            this.typeNames[i] = entry.getString(".name");
            this.day0Descs[i] = shortenDescription(entry.getString("day0/desc"));
            this.day1Descs[i] = shortenDescription(entry.getString("day1/desc"));

            String value;
            // Only red is checked for presence, so when it exists green and blue must also be
            // present or Integer.parseInt throws. Channels are hex text, so "ff" parses to 255. A
            // missing red marks all three channels -1.
            if ((value = entry.getString("day0/image.r")) == null) {
                this.day0Red[i] = -1;
                this.day0Green[i] = -1;
                this.day0Blue[i] = -1;
            } else {
                this.day0Red[i] = Integer.parseInt(value, 16);
                this.day0Green[i] = Integer.parseInt(entry.getString("day0/image.g"), 16);
                this.day0Blue[i] = Integer.parseInt(entry.getString("day0/image.b"), 16);
            }

            if ((value = entry.getString("day1/image.r")) == null) {
                this.day1Red[i] = -1;
                this.day1Green[i] = -1;
                this.day1Blue[i] = -1;
            } else {
                this.day1Red[i] = Integer.parseInt(value, 16);
                this.day1Green[i] = Integer.parseInt(entry.getString("day1/image.g"), 16);
                this.day1Blue[i] = Integer.parseInt(entry.getString("day1/image.b"), 16);
            }
        }


        // Marks the forecast loaded and clears root and parsed to drop the references to the parse
        // tree.
        super.loaded = true;
        super.root = null;
        super.parsed = null;
        return this;
    }

    /**
     * Layout: dateRange, the count, then for each type its name, the day-0 description and three
     * channels, and the same five values for day 1.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeUTF(this.dateRange);
        stream.writeInt(this.typeCount);

        if (this.typeCount > 12) {
            this.typeCount = 12;
        }

        for (int i = 0; i < this.typeCount; i++) {
            stream.writeUTF(this.typeNames[i]);
            stream.writeUTF(this.day0Descs[i]);
            stream.writeInt(this.day0Red[i]);
            stream.writeInt(this.day0Green[i]);
            stream.writeInt(this.day0Blue[i]);
            stream.writeUTF(this.day1Descs[i]);
            stream.writeInt(this.day1Red[i]);
            stream.writeInt(this.day1Green[i]);
            stream.writeInt(this.day1Blue[i]);
        }
    }

    /**
     * A stored count above 12 is clamped before the arrays are sized. Any read error is swallowed
     * and leaves loaded false.
     */
    public PollenForecast(DataInputStream stream) {
        try {
            super.loaded = false;
            this.dateRange = stream.readUTF();
            this.typeCount = stream.readInt();

            if (this.typeCount > 12) {
                this.typeCount = 12;
            }

            this.typeNames = new String[this.typeCount];
            this.day0Descs = new String[this.typeCount];
            this.day0Red = new int[this.typeCount];
            this.day0Green = new int[this.typeCount];
            this.day0Blue = new int[this.typeCount];
            this.day1Descs = new String[this.typeCount];
            this.day1Red = new int[this.typeCount];
            this.day1Green = new int[this.typeCount];
            this.day1Blue = new int[this.typeCount];

            for (int i = 0; i < this.typeCount; i++) {
                this.typeNames[i] = stream.readUTF();
                this.day0Descs[i] = stream.readUTF();
                this.day0Red[i] = stream.readInt();
                this.day0Green[i] = stream.readInt();
                this.day0Blue[i] = stream.readInt();
                this.day1Descs[i] = stream.readUTF();
                this.day1Red[i] = stream.readInt();
                this.day1Green[i] = stream.readInt();
                this.day1Blue[i] = stream.readInt();
            }

            super.loaded = true;
            return;
        } catch (Exception e) {
        }
    }
}
