package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

// One request on a worker thread: the answer is parsed by the response object and handed to the listener.
public final class HttpRequest implements Runnable {
  public static boolean requestActive = false;

  public String url;
  public WeatherResponse response;
  public ResultListener listener;
  public boolean cached;
  public long length;
  public long bytesRead;
  public int lastPercent;

  public HttpRequest() {
  }

  // AuthRequest's flag: nothing in the code gives it a meaning
  public HttpRequest(boolean flag) {
  }

  // cached: the answer is looked up in and stored to the cache under its URL
  public final void send(String url, WeatherResponse response, ResultListener listener, boolean cached) {
    this.url = url;
    this.response = response;
    this.listener = listener;
    this.cached = cached;
    requestActive = true;
    new Thread(this).start();
  }

  public final void run() {
    HttpConnection connection = null;
    InputStream stream = null;
    try {
      Object result = this.cached ? CacheManager.getCached(this.url) : null;
      if(result == null) {
        connection = (HttpConnection)Connector.open(this.url);
        int code = connection.getResponseCode();
        if(code == HttpConnection.HTTP_OK) {
          this.length = connection.getLength();
          stream = connection.openInputStream();
          result = this.response.parse(stream, this.length, this.listener, connection, this);
          if(this.cached) {
            CacheManager.putCached(this.url, (WeatherResponse)result);
          }
        } else if((result = this.response.handleResponseCode(code)) == null) {
          throw new IOException("HTTP " + code);
        }
      }

      requestActive = false;
      this.listener.onProgress(100);
      this.listener.onResult(result);
    } catch (Exception e) {
      requestActive = false;
      this.listener.onError(e);
    } finally {
      try {
        if(stream != null) {
          stream.close();
        }

        if(connection != null) {
          connection.close();
        }
      } catch (IOException e) {
      }
    }
  }

  // one more byte read: reports the percent of the content length
  public final void notifyProgress() {
    ++this.bytesRead;
    if(this.length > 0L) {
      int percent = (int)(this.bytesRead * 100L / this.length);
      if(percent != this.lastPercent && percent < 100) {
        this.lastPercent = percent;
        this.listener.onProgress(percent);
      }
    }
  }
}
