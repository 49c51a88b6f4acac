/*
 * Fetches the text of one weather alert by its id and keeps it so it can be saved and restored.
 * fetch builds the request URL and hands this object to an HttpRequest. parse then reads the
 * response body under the root "alert" and takes the "t" value. write and the stream constructor
 * store that text and read it back, so a restored instance starts out already loaded.
 */
package unnamed;

import TWC.Application;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class AlertTask extends WeatherResponse {
    public String alertText;

    public final byte getType() {
        return 21;
    }

    public final void fetch(ResultListener rl, int alertId) {
        String url = new StringBuffer().append(Endpoints.getText(3)).append(Endpoints.getText(7)).toString();
        // For alertId 42 this appends "?alertId=42&app=j2me40" to the URL built from the two
        // Endpoints texts.
        url = new StringBuffer().append(url).append("?alertId=").append(alertId).append("&app=j2me40").toString();
        try {
            (new HttpRequest()).send(url, this, rl, false);
        } 
        catch (SecurityException se) {
            // A refused network permission only shows a dialog; rl gets no onError call in this
            // case.
            new AlertDialog(Application.display,
            "You have selected to refuse network access.  " +
            "This application will not work without network access.  " +
            "Please change the network settings under phone\ufffds option menu to allow network access for application to run.",
            4);
        }
        catch (Exception ex) {
            rl.onError(ex);
        }
    }

    public final Object parse(InputStream is, long contentLength, ResultListener rl, HttpConnection con, HttpRequest req) throws Exception {
        // A loaded instance, such as one restored from a stream, is returned without reading the
        // body.
        if (this.loaded) {
            return this;
        }
        this.parseBody(is, contentLength, "alert", rl, req);
        // With no parsed root, alertText is unchanged and loaded stays false.
        if (this.root != null) {
            this.alertText = this.root.getString("t");
            this.loaded = true;
        }
        return this;
    }

    public final void write(DataOutputStream dos) throws IOException {
        dos.writeUTF(this.alertText);
    }

    public AlertTask() {
    }

    public AlertTask(DataInputStream dis) {
        // If reading fails, the error is swallowed and loaded stays false.
        try {
            this.alertText = dis.readUTF();
            this.loaded = true;
        } catch (Exception e) {
        }
    }
}
