/*
 * Base for network-loaded weather records: subclasses supply a type code, parse a reply and write
 * themselves to a binary stream. load sends a request with this object attached, and subclasses
 * call parseBody from parse to build an XML tree and select a subtree. The static helpers turn
 * text into numbers, using a MIN_VALUE sentinel for missing values. They also format values for
 * display, showing a dash for that sentinel or for N/A.
 */
package unnamed;

import TWC.Application;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public abstract class WeatherResponse {

    /**
     * Set by parseBody when the reply's root element is named error.
     */
    public boolean error = false;
    public boolean loaded = false;
    public XmlParser parsed;
    public ElementWrapper root;

    public abstract byte getType();

    public abstract Object parse(InputStream stream, long length, ResultListener listener, HttpConnection connection, HttpRequest request) throws Exception;

    public Object handleResponseCode(int responseCode) {
        return null;
    }

    public Object getItem(int i) {
        return null;
    }

    public abstract void write(DataOutputStream stream) throws IOException;

    /**
     * A SecurityException, raised when network access is refused, shows an alert and does not call
     * the listener; any other exception goes to listener.onError.
     */
    public void load(String url, ResultListener listener) {
        try {
            new HttpRequest().send(url, this, listener, true);
        } catch (SecurityException e) {
            new AlertDialog(Application.display, "You have selected to refuse network access.  This application will not work without network access.  Please change the network settings under phone\ufffds option menu to allow network access for application to run.", 4);
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    public final void parseBody(InputStream stream, long length, String rootPath, ResultListener listener, HttpRequest request) throws Exception {
        this.parsed = XmlParser.parse(stream, this, request);
        // error is taken from the document root, not from the rootPath subtree.
        this.error = this.parsed.root.name.equals("error");
        this.root = new ElementWrapper(this.parsed, rootPath);
    }

    // Returns Short.MIN_VALUE when the value is missing or not a number
    public static final short parseShort(String str) {
        try {
            return Short.parseShort(str);
        } catch (NumberFormatException e) {
            return Short.MIN_VALUE;
        } catch (NullPointerException e) {
            return Short.MIN_VALUE;
        }
    }

    /**
     * Same as parseShort, but with Integer.MIN_VALUE as the sentinel.
     */
    public static final int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        } catch (NullPointerException e) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * High 75, low 60 and unit F give \b75F\b/60F; a missing high still gets the unit, giving -F.
     */
    public static final String formatRange(short high, short low) {
        String unit = Preferences.getString(0);
        return "\b" + formatShort(null, high, null) +
                unit + "\b/" +
                formatShort(null, low, null) +
                unit;
    }

    public static final String formatShort(String prefix, short value, String suffix) {
        return value == Short.MIN_VALUE ? "-" : ((prefix == null ? "" : prefix) +
                String.valueOf(value) +
                (suffix == null ? "" : suffix));
    }

    /**
     * value must not be null; only the exact text N/A becomes a dash.
     */
    public static final String formatText(String prefix, String value, String suffix) {
        return value.equals("N/A") ? "-" : ((prefix == null ? "" : prefix) +
                value +
                (suffix == null ? "" : suffix));
    }

    // Moves the given number of lines forward (or backward if negative) from a position
    public static final int findLine(String text, int start, int lines) {
        // In a\nb\nc from start 0, one line forward stops at the newline at index 1 and two lines
        // at index 3. Three lines run out and return the length, 5.
        int pos = start;
        int count = lines;
        boolean backward = lines < 0;
        if (backward) {
            count = -count;
        }

        for (int i = 0; i < count && pos >= 0; i++) {
            if (backward) {
                // Searching from pos - 1 backward, or from pos + 1 forward, skips a newline
                // already at pos.
                pos = text.lastIndexOf(10, pos - 1);
            } else {
                pos = text.indexOf(10, pos + 1);
            }
        }

        // Running past either end clamps to 0 or to the text length.
        if (pos < 0) {
            if (backward) {
                pos = 0;
            } else {
                pos = text.length();
            }
        }

        return pos;
    }
}
