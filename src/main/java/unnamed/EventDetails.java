/*
 * Holds one event's details. They are filled either by parsing a downloaded response rooted at
 * "details/event" or by reading a previously written binary copy through the DataInputStream
 * constructor. write and that constructor use the same field order, so changing one means changing
 * the other.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class EventDetails extends WeatherResponse {
    public int eventId;
    public String date;
    public String time;
    public String address;
    public String city;
    public String state;
    public String venue;
    public int zip;
    public String phone;
    public String fax;
    public String description;
    public String feature;

    public String category;

    public final byte getType() {
        return 7;
    }

    public final void fetchDetails(ResultListener callback, String url) {
        load(url, callback);
    }

    /**
     * Returns at once if already loaded. When parseBody leaves a root, each field is copied out,
     * loaded is set, and root and parsed are cleared to drop the references to the parse tree.
     * When no root is left, the object stays unloaded and is still returned.
     */
    public final Object parse(InputStream stream, long contentLength, ResultListener callback, HttpConnection connection, HttpRequest request) throws Exception {
        if (super.loaded) {
            return this;
        }

        parseBody(stream, contentLength, "details/event", callback, request);

        if (super.root != null) {
            this.eventId = parseInt((String)super.root.get("id"));
            this.date = super.root.getString("eventdate");
            this.time = super.root.getString("eventtime");
            this.address = super.root.getString("address");
            this.city = super.root.getString("city");
            this.state = super.root.getString("state");
            this.venue = super.root.getString("venue");
            // zip is kept as an int, so its text goes through parseInt like the id.
            this.zip = parseInt(super.root.getString("zip"));
            this.phone = super.root.getString("phone");
            this.fax = super.root.getString("fax");
            this.description = super.root.getString("description");
            this.feature = super.root.getString("feature");
            this.category = super.root.getString("category");

            super.loaded = true;
            super.root = null;
            super.parsed = null;
        }

        return this;
    }

    /**
     * The order is id, six strings, zip, then five strings, and it must match the reading
     * constructor.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.eventId);
        stream.writeUTF(this.date);
        stream.writeUTF(this.time);
        stream.writeUTF(this.address);
        stream.writeUTF(this.city);
        stream.writeUTF(this.state);

        stream.writeUTF(this.venue);
        stream.writeInt(this.zip);
        stream.writeUTF(this.phone);
        stream.writeUTF(this.fax);
        stream.writeUTF(this.description);
        stream.writeUTF(this.feature);
        stream.writeUTF(this.category);
    }

    public EventDetails() {}

    /**
     * Any read failure is swallowed, leaving loaded false and the unread fields at their defaults,
     * so callers should check loaded.
     */
    public EventDetails(DataInputStream stream) {
        try {
            super.loaded = false;
            this.eventId = stream.readInt();
            this.date = stream.readUTF();
            this.time = stream.readUTF();
            this.address = stream.readUTF();
            this.city = stream.readUTF();
            this.state = stream.readUTF();
            this.venue = stream.readUTF();
            this.zip = stream.readInt();
            this.phone = stream.readUTF();
            this.fax = stream.readUTF();
            this.description = stream.readUTF();
            this.feature = stream.readUTF();
            this.category = stream.readUTF();
            super.loaded = true;
            return;
        } catch (Exception e) {}
    }
}
