/*
 * Downloads a binary HTTP body and keeps it as image data, or builds the same record from a slice
 * of an existing byte array. parse reads the whole stream into one byte array and wraps it in an
 * ImageData. When the length is known it fills an array of that size; otherwise it collects
 * 4096-byte chunks through a scratch buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class BinaryRecord extends WeatherResponse {
   private byte[] readBuffer = null;
   public ImageData data;

   public byte getType() {
      return 5;
   }

   /**
    * Calls controller.notifyProgress after every read and returns this. The streams and any chunk
    * buffer are closed in the finally block, whether or not parsing succeeds.
    */
   public Object parse(InputStream input, long totalBytes, ResultListener listener, HttpConnection conn, HttpRequest controller) throws Exception {
      DataInputStream dataInput = new DataInputStream(input);
      ByteArrayOutputStream buffer = null;

      try {
         byte[] data;
         int bytesRead;
         int totalRead;
         // A length of -1 means the size is unknown, so the else branch reads until end of stream
         // instead.
         if (totalBytes != -1L) {
            data = new byte[(int)totalBytes];
            bytesRead = totalRead = input.read(data, 0, (int)totalBytes);
            controller.notifyProgress();

            // Loops because one read may return fewer bytes than asked. For example, with 10000
            // expected and 4096 read first, the next read asks for the remaining 5904.
            while(bytesRead != -1 && totalRead < totalBytes) {
               bytesRead = input.read(data, totalRead, (int)totalBytes - totalRead);
               totalRead += bytesRead;
               controller.notifyProgress();
            }
         } else {
            buffer = new ByteArrayOutputStream(4096);
            if (this.readBuffer == null) {
               this.readBuffer = new byte[4096];
            }

            bytesRead = dataInput.read(this.readBuffer, 0, 4096);
            controller.notifyProgress();

            while(bytesRead != -1) {
               buffer.write(this.readBuffer, 0, bytesRead);
               bytesRead = dataInput.read(this.readBuffer, 0, 4096);
               controller.notifyProgress();
            }

            data = buffer.toByteArray();
            this.readBuffer = null;
         }

         this.data = new ImageData(data);
      } finally {
         // The scratch buffer is released here as well, so it is never kept between calls, even
         // after an exception.
         this.readBuffer = null;
         dataInput.close();
         if (input != null) {
            input.close();
         }

         if (buffer != null) {
            buffer.close();
         }
      }

      return this;
   }

   /**
    * Any exception from building or sending the request goes to the listener's onError instead of
    * the caller.
    */
   public final void loadFrom(ResultListener resultListener, String url, boolean cached) {
      try {
         HttpRequest requester = new HttpRequest();
         requester.send(url, this, resultListener, cached);
      } catch (Exception error) {
         resultListener.onError(error);
      }

   }

   public BinaryRecord() {
   }

   /**
    * Copies length bytes from offset so the record owns its own array; loaded is false only while
    * the copy is made.
    */
   public BinaryRecord(byte[] source, int offset, int length) {
      this.loaded = false;
      byte[] fragment = new byte[length];
      System.arraycopy(source, offset, fragment, 0, length);
      this.data = new ImageData(fragment);
      this.loaded = true;
   }

   /**
    * Writes only the raw bytes, with no length prefix.
    */
   public final void write(DataOutputStream stream) throws IOException {
      stream.write(this.data.data, 0, this.data.data.length);
   }
}
