/*
 * Loads release information from the application's version URL. parse takes the ".release" and
 * ".url" values. It then joins the trimmed text of each "para" in the first "text" element into
 * notes, following each one with a blank line. Not-found and bad-method responses also count as
 * loaded, with notFound set.
 */
package unnamed;

import TWC.Application;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class VersionTask extends WeatherResponse {
    public String release;
    public String url;
    public String notes;
    public boolean notFound = false;

    public final byte getType() {
        return 22;
    }

    public final void fetch(ResultListener rl) {
        this.load(Application.versionUrl, rl);
    }

    public final Object parse(InputStream is, long contentLength, ResultListener rl, HttpConnection con, HttpRequest req) throws Exception {
        if (this.loaded) {
            return this;
        }
        this.parseBody(is, contentLength, "ver", rl, req);
        if (this.root != null) {
            this.release = this.root.getString(".release");
            this.url = this.root.getString(".url");
            // listMode is set before each get whose result is cast to Vector.
            this.root.listMode = true;
            Vector list = (Vector)this.root.get("text");
            // Only the first "text" element is read.
            ElementWrapper sub = new ElementWrapper((XmlElement)list.firstElement());
            sub.listMode = true;
            Vector sublist = (Vector)sub.get("para");
            StringBuffer sb = new StringBuffer();
            if (sublist != null && sublist.size() > 0) {
                int size = sublist.size();
                for (int i = 0; i < size; ++i) {
                    sub = new ElementWrapper((XmlElement)sublist.elementAt(i));
                    String value = sub.getString("").trim();
                    // Paragraphs "A" and "B" give "A\n\nB\n\n".
                    sb.append(value).append("\n\n");
                }
            }
            this.notes = sb.toString();
            this.loaded = true;
        }
        // The parsed tree is always dropped after parsing, even when root was null.
        this.root = null;
        this.parsed = null;
        return this;
    }

    public final Object handleResponseCode(int responseCode) {
        // A 404 or 405 ends the request as loaded with notFound set; any other code returns null.
        if (responseCode == HttpConnection.HTTP_NOT_FOUND || responseCode == HttpConnection.HTTP_BAD_METHOD) {
            this.notFound = true;
            this.loaded = true;
            return this;
        }
        return null;
    }
    
    public final void write(DataOutputStream dos) throws IOException {
    }
}
