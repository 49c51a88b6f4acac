/*
 * Holds a multi-day forecast parsed from the weather/dayf subtree of an XML reply, and stores it
 * to and reads it from a binary stream. load requests a URL through HttpRequest and passes this
 * object along. parse then fills parallel arrays, indexed by day and each of length count. The
 * write method and the DataInputStream constructor use one field order, so a written record can be
 * read back without the network. The getters turn the arrays into display strings, showing a dash
 * where a number was missing or a text was N/A.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class DailyWeather extends WeatherResponse {
    /**
     * Number of days held after a successful parse or read; each array field below has this
     * length.
     */
    public int count;
    public int[] icons;
    /**
     * Each date is expected as a month abbreviation, then TextRenderer.separator, then the rest,
     * because getDateLabels splits it that way.
     */
    public String[] dates;
    public String[] dayNames;
    public String[] conditions;
    /**
     * The numeric arrays hold Short.MIN_VALUE where the source value was missing or not a number,
     * because they are filled through parseShort.
     */
    public short[] lows;
    public short[] highs;
    public short[] precipChances;
    public short[] humidities;
    public short[] windSpeeds;
    public String[] windDirections;
    public String[] sunrises;
    public String[] sunsets;
    public String lastUpdated;

    public DailyWeather() {
    }

    public final byte getType() {
        return 15;
    }

    /**
     * The URL is base text 4, then the location code, ':' and format, with dayf=7 and the trimmed
     * unit preference sent as ut.
     */
    public final void load(ResultListener listener, LocationInfo location) {
        String baseUrl = Endpoints.getText(4);
        String units = Preferences.getString(0).trim();
        super.load(baseUrl + location.locationCode + ":" + location.format + "?app=j2me40&dayf=7&ut=" + units, listener);
    }

    public final Object parse(InputStream stream, long length, ResultListener listener, HttpConnection connection, HttpRequest request) throws Exception {
        // Once loaded, a repeated call returns at once without reading the stream.
        if (super.loaded) {
            return this;
        } else {
            super.parseBody(stream, length, "weather/dayf", listener, request);
            // With a null root nothing is filled and loaded keeps its value.
            if (super.root != null) {
                this.lastUpdated = super.root.getString("lsup");
                // The cast below relies on get returning a Vector once listMode is on.
                super.root.listMode = true;
                Vector days = (Vector) super.root.get("day");
                count = days.size();
                icons = new int[count];
                dates = new String[count];
                dayNames = new String[count];
                conditions = new String[count];
                lows = new short[count];
                highs = new short[count];
                precipChances = new short[count];
                humidities = new short[count];
                windSpeeds = new short[count];
                windDirections = new String[count];
                sunrises = new String[count];
                sunsets = new String[count];

                for (int i = 0; i < count; ++i) {
                    ElementWrapper dayWrapper = new ElementWrapper((XmlElement) days.elementAt(i));
                    dates[i] = dayWrapper.getString(".dt");
                    dayNames[i] = dayWrapper.getString(".t");
                    highs[i] = parseShort((String) dayWrapper.get("hi"));
                    lows[i] = parseShort((String) dayWrapper.get("low"));
                    // Only the first part element of each day supplies the icon, condition,
                    // precipitation, humidity and wind.
                    ElementWrapper partWrapper = new ElementWrapper((XmlElement) ((Vector) dayWrapper.get("part")).firstElement());
                    // Unlike the short fields, the icon goes through Integer.parseInt directly, so
                    // a missing or non-numeric icon throws out of parse instead of becoming a
                    // sentinel.
                    icons[i] = Integer.parseInt((String) partWrapper.get("icon"));
                    conditions[i] = partWrapper.getString("t");
                    precipChances[i] = parseShort((String) partWrapper.get("ppcp"));
                    humidities[i] = parseShort((String) partWrapper.get("hmid"));
                    windSpeeds[i] = parseShort((String) partWrapper.get("wind/s"));
                    windDirections[i] = partWrapper.getString("wind/t");
                    sunrises[i] = dayWrapper.getString("sunr");
                    sunsets[i] = dayWrapper.getString("suns");
                }

                // Dropping root and parsed releases the parse tree; from here on the arrays alone
                // carry the data.
                loaded = true;
                super.root = null;
                super.parsed = null;
            }

            return this;
        }
    }

    /**
     * Returns exactly seven labels of the form MM/rest: for a date of Mar, separator, 5, the month
     * maps to 03 and the label is 03/5. Slots at or past count read ?/?, and days past the seventh
     * are left out. An unknown month text yields the string null before the slash.
     */
    public final String[] getDateLabels() {
        Hashtable monthMap = new Hashtable(12);
        monthMap.put("Jan", "01");
        monthMap.put("Feb", "02");
        monthMap.put("Mar", "03");
        monthMap.put("Apr", "04");
        monthMap.put("May", "05");
        monthMap.put("Jun", "06");
        monthMap.put("Jul", "07");
        monthMap.put("Aug", "08");
        monthMap.put("Sep", "09");
        monthMap.put("Oct", "10");
        monthMap.put("Nov", "11");
        monthMap.put("Dec", "12");

        String[] labels = new String[7];

        for (int i = 0; i < 7; ++i) {
            if (i < count) {
                // Each date must contain the separator, because indexOf is used to split the month
                // text from the rest.
                String monthStr = dates[i].substring(0, dates[i].indexOf(TextRenderer.separator)).trim();
                labels[i] = (String) monthMap.get(monthStr) + "/" + dates[i].substring(dates[i].indexOf(TextRenderer.separator)).trim();
            } else {
                labels[i] = "?/?";
            }
        }

        return labels;
    }

    /**
     * Returns three parallel columns. The first is a label built from the day name's first three
     * letters and the date, with \b markers. The second is the conditions array itself, and the
     * third is the high/low range. Day names need at least three characters.
     */
    public final String[][] getSummaryRows() {
        String[] listItems = new String[count];
        String[] summary = new String[count];

        for (int i = 0; i < count; ++i) {
            listItems[i] = "\b" + dayNames[i].substring(0, 3) +
                    " - \b" + dates[i];
            summary[i] = formatRange(highs[i], lows[i]);
        }

        return new String[][]{listItems, conditions, summary};
    }

    /**
     * index must be below count; an N/A condition is shown as a dash.
     */
    public final String[] getDaySummary(int index) {
        return new String[]{
                dayNames[index].substring(0, 3) + ", " + dates[index],
                formatRange(highs[index], lows[index]),
                conditions[index].equals("N/A") ? "-" : conditions[index]
        };
    }

    /**
     * Missing numbers and N/A texts become dashes. With direction NW and speed 10, the wind text
     * reads text 61, separator, NW, separator, 10, separator, text 60.
     */
    public final String[] getDetails(int index) {
        String precipChance = formatShort(null, precipChances[index], "" + TextRenderer.percentSign);
        String humidity = formatShort(null, humidities[index], "" + TextRenderer.percentSign);
        String windInfo = formatShort(Endpoints.getText(61) + TextRenderer.separator +
                windDirections[index] + TextRenderer.separator, windSpeeds[index], TextRenderer.separator +
                Endpoints.getText(60));
        String sunriseTime = formatText(null, sunrises[index], null);
        String sunsetTime = formatText(null, sunsets[index], null);
        return new String[]{precipChance, humidity, windInfo, sunriseTime, sunsetTime};
    }

    /**
     * Each stored icon code is looked up through the shared WeatherIcons instance.
     */
    public final Icon[] getIcons() {
        Icon[] iconArray = new Icon[count];
        for (int i = 0; i < count; ++i) {
            iconArray[i] = WeatherIcons.INSTANCE.getIcon(icons[i]);
        }
        return iconArray;
    }

    /**
     * Writes count and lastUpdated, then each day's fields in one fixed order. The DataInputStream
     * constructor reads them back in that same order, so the two must change together.
     */
    public final void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(count);
        dataOutputStream.writeUTF(lastUpdated);
        for (int i = 0; i < count; ++i) {
            dataOutputStream.writeInt(icons[i]);
            dataOutputStream.writeUTF(dates[i]);
            dataOutputStream.writeUTF(dayNames[i]);
            dataOutputStream.writeUTF(conditions[i]);
            dataOutputStream.writeShort(lows[i]);
            dataOutputStream.writeShort(highs[i]);
            dataOutputStream.writeShort(precipChances[i]);
            dataOutputStream.writeShort(humidities[i]);
            dataOutputStream.writeShort(windSpeeds[i]);
            dataOutputStream.writeUTF(windDirections[i]);
            dataOutputStream.writeUTF(sunrises[i]);
            dataOutputStream.writeUTF(sunsets[i]);
        }
    }

    /**
     * Any read failure is swallowed. That leaves loaded false and the arrays possibly only partly
     * filled, so callers can use loaded to tell whether a record is complete.
     */
    public DailyWeather(DataInputStream dataInputStream) {
        try {
            loaded = false;
            count = dataInputStream.readInt();
            lastUpdated = dataInputStream.readUTF();
            icons = new int[count];
            dates = new String[count];
            dayNames = new String[count];
            conditions = new String[count];
            lows = new short[count];
            highs = new short[count];
            precipChances = new short[count];
            humidities = new short[count];
            windSpeeds = new short[count];
            windDirections = new String[count];
            sunrises = new String[count];
            sunsets = new String[count];

            for (int i = 0; i < count; ++i) {
                icons[i] = dataInputStream.readInt();
                dates[i] = dataInputStream.readUTF();
                dayNames[i] = dataInputStream.readUTF();
                conditions[i] = dataInputStream.readUTF();
                lows[i] = dataInputStream.readShort();
                highs[i] = dataInputStream.readShort();
                precipChances[i] = dataInputStream.readShort();
                humidities[i] = dataInputStream.readShort();
                windSpeeds[i] = dataInputStream.readShort();
                windDirections[i] = dataInputStream.readUTF();
                sunrises[i] = dataInputStream.readUTF();
                sunsets[i] = dataInputStream.readUTF();
            }

            loaded = true;
        } catch (Exception e) {
        }
    }
}
