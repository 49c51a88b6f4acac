/*
 * Builds a single story string for display from a remote feed. loadFeed picks one of three paths
 * by feedType and starts the request. parse turns the XML reply into headline, synopsis and
 * paragraphs separated by blank lines, then turns the first pair of &quot; entities into quote
 * marks. write stores only that string, and the DataInputStream constructor reads it back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class StoryFeed extends WeatherResponse {
  public String storyText;
  /**
   * Picks the request path in loadFeed and the expected root element in parse, so both calls must
   * see the same value.
   */
  public byte feedType;

  public StoryFeed() {
  }

  public final byte getType() {
    return 0;
  }

  /**
   * A feedType outside 0 to 2 leaves the path empty, so the request goes to the base address with
   * only the query appended.
   */
  public final void loadFeed(ResultListener listener, byte feedType) {
    this.feedType = feedType;
    String path = "";
    switch(feedType) {
    case 0:
      path = Endpoints.getText(10);
      break;
    case 1:
      path = Endpoints.getText(11);
      break;
    case 2:
      path = Endpoints.getText(12);
      break;
    default:
      break;
    }

    path = new StringBuffer(Endpoints.getText(3)).append(path).append("?app=j2me40").toString();
    this.load(path, listener);
  }

  public final Object parse(InputStream stream, long length, ResultListener listener, HttpConnection connection, HttpRequest request) throws Exception {
    // Once loaded, later parse calls return immediately without reading the stream.
    if(this.loaded) {
      return this;
    } else {
      // Types 0 and 1 expect a "stormwatch" root element; type 2 expects "tropical".
      this.parseBody(stream, length, this.feedType < 2?"stormwatch":"tropical", listener, request);
      if(this.root != null) {
        // listMode is on only for this lookup, so every story/para element comes back as a Vector
        // before the flag is reset.
        this.root.listMode = true;
        Vector paragraphs = (Vector)this.root.get("story/para");
        this.root.listMode = false;
        StringBuffer buffer = new StringBuffer(this.root.getString("headline"));
        buffer.append("\n\n").append(this.root.getString("synopsis")).append("\n\n");
        if(paragraphs != null && paragraphs.size() > 0) {
          int size = paragraphs.size();

          for(int i = 0; i < size; ++i) {
            buffer.append(new ElementWrapper((XmlElement)paragraphs.elementAt(i)).getString("")).append("\n\n");
          }
        }

        this.storyText = buffer.toString();
        // only the first pair of &quot; entities is turned into quote characters
        int start = this.storyText.indexOf("&quot;");
        // Searching from start + 6 skips the opening entity; for example, a &quot;b&quot; c
        // becomes a "b" c.
        int end = this.storyText.indexOf("&quot;", start + 6);
        if(start != -1 && end != -1) {
          this.storyText = new StringBuffer().append(this.storyText.substring(0, start)).append('\"').append(this.storyText.substring(start + 6, end)).append('\"').append(this.storyText.substring(end + 6)).toString();
        }

        // Parse trees are released only after a successful parse; a null root leaves loaded
        // unchanged.
        this.loaded = true;
        this.root = null;
        this.parsed = null;
      }

      return this;
    }
  }

  public final void write(DataOutputStream stream) throws IOException {
    stream.writeUTF(this.storyText);
  }

  /**
   * loaded becomes true only if readUTF succeeds; a read failure is swallowed and leaves storyText
   * null.
   */
  public StoryFeed(DataInputStream stream) {
    try {
      this.loaded = false;
      this.storyText = stream.readUTF();
      this.loaded = true;
    } catch (Exception e) {
      ;
    }
  }
}
