/*
 * Holds region names and descriptions, loaded either from an XML response or from a stream written
 * by write. parse reads the "fcstsummary/regions" body, takes each region's ".name" and joins its
 * "para" texts, then drops the parsed tree. write emits a count followed by name/description
 * pairs, the layout the stream constructor reads back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class RegionList extends WeatherResponse {
   public int count = 0;
   public String[] names;
   public String[] descriptions;

   public final byte getType() {
      return 18;
   }

   public RegionList() {
   }

   public final void requestRegions(ResultListener resultListener) {
      // The URL is built from endpoint texts 3 and 5 plus a fixed app query parameter.
      this.load((new StringBuffer(Endpoints.getText(3))).append(Endpoints.getText(5)).append("?app=j2me40").toString(), resultListener);
   }

   public final Object parse(InputStream input, long totalBytes, ResultListener listener, HttpConnection conn, HttpRequest controller) throws Exception {
      // An already loaded list is returned as is, without reading the stream.
      if (this.loaded) {
         return this;
      } else {
         this.parseBody(input, totalBytes, "fcstsummary/regions", listener, controller);
         if (this.root != null) {
            this.root.listMode = true;
            Vector regions = (Vector)this.root.get("region");
            this.count = regions.size();
            this.names = new String[this.count];
            this.descriptions = new String[this.count];

            for(int index = 0; index < this.count; ++index) {
               ElementWrapper region = new ElementWrapper((XmlElement)regions.elementAt(index));
               this.names[index] = region.getString(".name");
               region.listMode = true;
               Vector paragraphs = (Vector)region.get("para");
               StringBuffer text = new StringBuffer();
               if (paragraphs != null && paragraphs.size() > 0) {
                  int size = paragraphs.size();

                  for(int i = 0; i < size; ++i) {
                     // Each paragraph is trimmed and followed by a blank line.
                     text.append((new ElementWrapper((XmlElement)paragraphs.elementAt(i))).getString("").trim()).append("\n\n");
                  }
               }

               // Sentences separated by a period and two spaces become separate paragraphs, for
               // example "Sunny.  Windy." becomes "Sunny.\n\nWindy.".
               this.descriptions[index] = TextUtils.replace(text.toString(), ".  ", ".\n\n");
            }

            this.loaded = true;
            // Once the arrays hold the data, both references to the parsed tree are cleared so it
            // can be freed.
            this.root = null;
            super.parsed = null;
         }

         return this;
      }
   }

   /**
    * writeUTF throws on null, so every name and description must be set before writing.
    */
   public final void write(DataOutputStream output) throws IOException {
      output.writeInt(this.count);

      for(int index = 0; index < this.count; ++index) {
         output.writeUTF(this.names[index]);
         output.writeUTF(this.descriptions[index]);
      }

   }

   /**
    * Any read failure is swallowed, leaving loaded false and the arrays possibly only partly
    * filled.
    */
   public RegionList(DataInputStream input) {
      try {
         this.loaded = false;
         this.count = input.readInt();
         this.names = new String[this.count];
         this.descriptions = new String[this.count];

         for(int index = 0; index < this.count; ++index) {
            this.names[index] = input.readUTF();
            this.descriptions[index] = input.readUTF();
         }

         this.loaded = true;
      } catch (Exception e) {
      }
   }
}
