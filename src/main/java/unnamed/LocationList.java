/*
 * Queries the search service by place name, or calls the locate endpoint when no name is given. It
 * parses the "search" response into three parallel arrays of name, type and id, with one slot per
 * returned location and count holding their length.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class LocationList extends WeatherResponse {
    public int count;
    public byte[] types;
    public String[] names;
    public String[] ids;

    public final byte getType() {
        return 14;
    }

    /**
     * Spaces in the query are encoded before it is appended, and the request is never sent cached.
     * Exceptions thrown while sending go to callback.onError instead of propagating.
     */
    public final void load(String param, ResultListener callback) {
        HttpRequest request = new HttpRequest();
        boolean cached = false;
        try {
            if (param != null) {
                param = TextUtils.encodeSpaces(param);

                request.send(new StringBuffer(Endpoints.getText(3)).append(
                        "search/search?where=").append(param).append("&app=j2me40").toString(), this,
                        callback, cached);
            } else {
                request
                        .send(new StringBuffer(Endpoints.getText(3)).append("search/locate?app=j2me40")
                                .toString(), this, callback, cached);
            }
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public final Object parse(InputStream stream, long contentLength, ResultListener callback, HttpConnection connection, HttpRequest request) throws Exception {

        if (super.loaded) {
            return this;
        }

        parseBody(stream, contentLength, "search", callback, request);

        if (super.root == null) {
            return this;
        }

        // listMode is switched on before reading "loc", whose value is then cast to a Vector of
        // elements.
        super.root.listMode = true;

        Vector locations;
        ElementWrapper location;
        // A missing or empty list sets error and returns without marking the object loaded.
        if ((locations = ((Vector) super.root.get("loc"))) == null || locations.isEmpty()) {
            super.error = true;
            return this;
        }

        this.count = locations.size();
        this.names = new String[this.count];
        this.types = new byte[this.count];
        this.ids = new String[this.count];

        for (int i = 0; i < this.count; i++) {
            location = new ElementWrapper((XmlElement)locations.elementAt(i));
            this.names[i] = location.getString("");
            // The type attribute must be decimal text that fits in a byte; otherwise
            // Byte.parseByte throws and the exception leaves parse.
            this.types[i] = Byte.parseByte((String)location.get(".type"));

            this.ids[i] = location.getString(".id");
        }

        super.loaded = true;
        super.root = null;
        super.parsed = null;

        return this;
    }

    public final void write(DataOutputStream stream) throws IOException {}
}
