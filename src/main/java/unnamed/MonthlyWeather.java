/*
 * Holds monthly climate averages and records parsed from the weather/mavg subtree of an XML reply,
 * and stores them in a binary stream. It follows the same flow as the daily forecast. load builds
 * the URL, and parse fills parallel arrays of length count. write and the DataInputStream
 * constructor share one field order, and getRows formats the arrays for display. Missing numbers
 * are kept as Short.MIN_VALUE and shown as a dash.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class MonthlyWeather extends WeatherResponse {

    public String[] monthNames;
    public int count = 0;
    public short[] highs;
    public short[] lows;
    public String[] precipitation;
    public short[] recordHighs;
    public short[] recordHighYears;
    public short[] recordLows;
    public short[] recordLowYears;

    public MonthlyWeather() {
    }

    /**
     * Same URL shape as the daily forecast, but it asks for mavg=* and trims the unit preference
     * before sending it as ut.
     */
    public final void load(LocationInfo locationBean, ResultListener listener) {
        String baseUrl = Endpoints.getText(4);
        String units = Preferences.getString(0);
        super.load(baseUrl + locationBean.locationCode + ":" + locationBean.format + "?app=j2me40&" + "mavg" + "=*&ut=" + units.trim(), listener);
    }

    public final byte getType() {
        return 3;
    }

    public final Object parse(InputStream stream, long length, ResultListener listener, HttpConnection connection, HttpRequest request) throws Exception {
        // A second call after a successful parse or read returns at once without reading the
        // stream.
        if (this.loaded) {
            return this;
        } else {
            super.parseBody(stream, length, "weather/mavg", listener, request);
            if (super.root != null) {
                super.root.listMode = true;
                Vector months = (Vector) super.root.get("mnth");
                this.count = months.size();
                this.monthNames = new String[this.count];
                this.highs = new short[this.count];
                this.lows = new short[this.count];
                this.precipitation = new String[this.count];
                this.recordHighs = new short[this.count];
                this.recordHighYears = new short[this.count];
                this.recordLows = new short[this.count];
                this.recordLowYears = new short[this.count];

                // Each mnth element becomes one index. hi and lo give the averages, pcp stays as
                // text, and rech and recl supply the record values and their years.
                for (int i = 0; i < this.count; ++i) {
                    ElementWrapper month = new ElementWrapper((XmlElement) months.elementAt(i));
                    this.monthNames[i] = month.getString(".name");
                    this.highs[i] = parseShort((String) month.get("hi"));
                    this.lows[i] = parseShort((String) month.get("lo"));
                    this.precipitation[i] = month.getString("pcp");
                    this.recordHighs[i] = parseShort((String) month.get("rech/hi"));
                    this.recordHighYears[i] = parseShort((String) month.get("rech/year"));
                    this.recordLows[i] = parseShort((String) month.get("recl/low"));
                    this.recordLowYears[i] = parseShort((String) month.get("recl/year"));
                }

                // loaded is set only after every month is stored; the parse tree is then dropped.
                super.loaded = true;
                super.root = null;
                super.parsed = null;
            }

            return this;
        }
    }

    /**
     * The field order here must match the DataInputStream constructor exactly.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.count);

        for (int i = 0; i < this.count; ++i) {
            stream.writeUTF(this.monthNames[i]);
            stream.writeShort(this.highs[i]);
            stream.writeShort(this.lows[i]);
            stream.writeUTF(this.precipitation[i]);
            stream.writeShort(this.recordHighs[i]);
            stream.writeShort(this.recordHighYears[i]);
            stream.writeShort(this.recordLows[i]);
            stream.writeShort(this.recordLowYears[i]);
        }

    }

    /**
     * Reads the layout produced by write. Any exception is swallowed, which leaves loaded false
     * and the arrays possibly only partly filled.
     */
    public MonthlyWeather(DataInputStream stream) {
        try {
            super.loaded = false;
            this.count = stream.readInt();
            this.monthNames = new String[this.count];
            this.highs = new short[this.count];
            this.lows = new short[this.count];
            this.precipitation = new String[this.count];
            this.recordHighs = new short[this.count];
            this.recordHighYears = new short[this.count];
            this.recordLows = new short[this.count];
            this.recordLowYears = new short[this.count];

            for (int i = 0; i < this.count; ++i) {
                this.monthNames[i] = stream.readUTF();
                this.highs[i] = stream.readShort();
                this.lows[i] = stream.readShort();
                this.precipitation[i] = stream.readUTF();
                this.recordHighs[i] = stream.readShort();
                this.recordHighYears[i] = stream.readShort();
                this.recordLows[i] = stream.readShort();
                this.recordLowYears[i] = stream.readShort();
            }

            super.loaded = true;
        } catch (Exception e) {
        }

    }

    /**
     * Builds five parallel columns: the month name in \b markers, the high/low range,
     * precipitation, the record high and the record low. A record of 104 set in 1936, with unit F,
     * reads 104F in 1936.
     */
    public final String[][] getRows() {
        String[] names = new String[this.count];
        String[] ranges = new String[this.count];
        String[] precip = new String[this.count];
        String[] recordHighTexts = new String[this.count];
        String[] recordLowTexts = new String[this.count];
        // The unit preference is used untrimmed here, while load trims it.
        String unit = Preferences.getString(0);

        for (int i = 0; i < this.count; ++i) {
            names[i] = "\b" + this.monthNames[i] + "\b";
            ranges[i] = formatRange(this.highs[i], this.lows[i]);
            // N/A precipitation becomes a dash; otherwise the value gets the separator and text 59
            // appended.
            precip[i] = this.precipitation[i].equals("N/A") ? "-" : this.precipitation[i] + TextRenderer.separator + Endpoints.getText(59);
            // Only the record value is checked for the sentinel, so a missing year alone would
            // print as -32768.
            recordHighTexts[i] = this.recordHighs[i] == Short.MIN_VALUE ? "-" : String.valueOf(this.recordHighs[i]) + unit + " in " + String.valueOf(this.recordHighYears[i]);
            recordLowTexts[i] = this.recordLows[i] == Short.MIN_VALUE ? "-" : String.valueOf(this.recordLows[i]) + unit + " in " + String.valueOf(this.recordLowYears[i]);
        }

        return new String[][]{names, ranges, precip, recordHighTexts, recordLowTexts};
    }
}
