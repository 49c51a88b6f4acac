/*
 * Starts, once per JVM, a child Java process that answers the weather requests on a local port,
 * and the application in a headless emulator, then gives tests helpers to drive them. A reader
 * thread appends each output line of the child to requests, which tests use to wait for readiness
 * and to count logged requests. start records the alert, release-notes text and screen seen at
 * start-up. key, keys and action post presses onto the display's serial queue and wait for them,
 * waitFor polls a condition, and settled waits for the current screen.
 */
package TWC;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.DetailScreen;
import unnamed.MenuScreen;
import unnamed.ResultListener;
import unnamed.TableItem;

// Runs the stand-in (a child process) and the MIDlet (MicroEmulator headless, in this JVM) once for all tests.
public final class Harness {
  /**
   * Vector methods are synchronized, so each append from the reader thread and each read by a test
   * is atomic.
   */
  public static final Vector requests = new Vector();
  public static Displayable startAlert;
  public static String startNotes;
  public static MenuScreen startScreen;
  /**
   * Read and set only inside the synchronized start, so concurrent callers launch things once.
   */
  private static boolean started = false;

  public static synchronized void start() throws Exception {
    if(started) {
      return;
    }

    // Set before any work, so a failure later in start is not retried by later tests.
    started = true;
    final Process stub = new ProcessBuilder("java", "stubs/WeatherService.java").redirectErrorStream(true).start();
    // The hook ends the child process when the JVM exits.
    Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
    final BufferedReader log = new BufferedReader(new InputStreamReader(stub.getInputStream()));
    Thread reader = new Thread(() -> {
      try {
        for(String line = log.readLine(); line != null; line = log.readLine()) {
          requests.addElement(line);
        }
      } catch (Exception e) {
      }
    });
    reader.setDaemon(true);
    reader.start();
    // The application is launched only after the child prints this exact line.
    waitFor(() -> requests.contains("Weather stand-in listening on port 8765"));
    Headless.main(new String[] {"--usesystemclassloader", "TWC.Application", "--propertiesjad", "target/twc.jad"});
    // the stand-in's release is newer than the app's: its notes are shown over the main menu
    waitFor(() -> Application.currentScreen instanceof DetailScreen);
    // At this point the Display shows the alert, while currentScreen is already the notes page.
    startAlert = Display.getDisplay(Application.instance).getCurrent();
    startNotes = ((TableItem)settled().items[0]).cells[0][0];
    // Key -7 leaves the notes, and the screen that settles next is kept as startScreen.
    key(-7);
    startScreen = settled();
  }

  public static void atMainMenu() throws Exception {
    start();
    Application.showMenu();
    settled();
  }

  public interface Condition {
    boolean holds() throws Exception;
  }

  public static void waitFor(Condition condition) throws Exception {
    // 150 polls 100 ms apart allow about 15 seconds; the failure message names the current screen.
    for(int i = 0; i < 150; ++i) {
      if(condition.holds()) {
        return;
      }

      Thread.sleep(100);
    }

    throw new AssertionError("timed out on " + Application.currentScreen);
  }

  // waits until the current screen has finished loading
  public static MenuScreen settled() throws Exception {
    // Pauses 200 ms, then polls until visible is false; the cast throws ClassCastException if the
    // current screen is not a MenuScreen.
    Thread.sleep(200);
    waitFor(() -> !Application.currentScreen.visible);
    return (MenuScreen)Application.currentScreen;
  }

  // the requests the stand-in has seen since the given count
  public static Vector requestsSince(int count) throws Exception {
    // The pause gives the reader thread time to append lines logged just before.
    Thread.sleep(200);
    Vector since = new Vector();
    for(int i = count; i < requests.size(); ++i) {
      since.addElement(requests.elementAt(i));
    }

    return since;
  }

  // a key press, delivered like the device's: serially with the painting
  public static void key(final int keyCode) {
    // One-element arrays carry the outcome out of the lambda; an exception from keyPressed on the
    // serial thread is rethrown here wrapped in RuntimeException.
    final Throwable[] thrown = {null};
    final boolean[] done = {false};
    Display.getDisplay(Application.instance).callSerially(() -> {
      try {
        Application.keyPressed(keyCode);
      } catch (Throwable e) {
        thrown[0] = e;
      } finally {
        done[0] = true;
      }
    });
    try {
      // Waits up to about 5000 one-millisecond sleeps; an interrupt ends the wait early and falls
      // through to the not-handled check.
      for(int i = 0; i < 5000 && !done[0]; ++i) {
        Thread.sleep(1);
      }
    } catch (InterruptedException e) {
    }

    if(thrown[0] != null) {
      throw new RuntimeException(thrown[0]);
    } else if(!done[0]) {
      throw new AssertionError("key " + keyCode + " not handled");
    }
  }

  public static void keys(String digits) {
    for(int i = 0; i < digits.length(); ++i) {
      // Each character is passed as its own key code, so '1' sends the code of the digit
      // character.
      key(digits.charAt(i));
    }
  }

  public static void action(int gameAction) {
    // Turns the game action into this display's key code before sending it.
    key(Application.display.getKeyCode(gameAction));
  }

  public static Image paint() {
    Image image = Image.createImage(Application.display.getWidth(), Application.display.getHeight());
    // Paints the current screen offscreen at the display's size; tests reuse the image's Graphics
    // or read its pixels.
    Application.currentScreen.paintItem(image.getGraphics());
    return image;
  }

  // a listener that keeps what it is handed
  public static final class Listener implements ResultListener {
    public Object result;
    public Exception error;

    public void onProgress(int percent) {
    }

    public void onResult(Object result) {
      this.result = result;
    }

    public void onError(Exception error) {
      this.error = error;
    }

    /**
     * An error is rethrown as it is, even when a result has also arrived.
     */
    public Object await() throws Exception {
      waitFor(() -> this.result != null || this.error != null);
      if(this.error != null) {
        throw this.error;
      }

      return this.result;
    }
  }
}
