/*
 * Reads the response body through the parent parse, then derives two spans from connection
 * headers: latitude is the absolute difference of Lat2 minus Lat1, and longitude of Long2 minus
 * Long1, each parsed as a VersionNumber.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class CoordinateResponse extends BinaryRecord {

    public VersionNumber latitude;
    public VersionNumber longitude;

    public CoordinateResponse() {
    }

    public final byte getType() {
        return 6;
    }

    public final Object parse(InputStream stream, long length, ResultListener listener, HttpConnection connection, HttpRequest request) throws Exception {
        super.parse(stream, length, listener, connection, request);
        try {
            this.latitude = VersionNumber.parse(connection.getHeaderField("Lat2")).subtract(VersionNumber.parse(connection.getHeaderField("Lat1"))).abs();
            this.longitude = VersionNumber.parse(connection.getHeaderField("Long2")).subtract(VersionNumber.parse(connection.getHeaderField("Long1"))).abs();
        } catch (Exception e) {
            this.latitude = new VersionNumber(0, 0, 0);
            this.longitude = this.latitude;
        }

        return this;
    }
}
