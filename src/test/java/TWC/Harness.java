package TWC;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.DetailScreen;
import unnamed.MemoryAwareItem;

// Runs the stand-in and the MIDlet (MicroEmulator headless, in this JVM) once for all tests.
public final class Harness {
  public static final Vector requests = new Vector();
  private static boolean started = false;

  public static synchronized void start() throws Exception {
    if(started) {
      return;
    }

    started = true;
    final Process stub = new ProcessBuilder("java", "stubs/WeatherService.java").redirectErrorStream(true).start();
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
    for(int i = 0; i < 100 && !requests.contains("Weather stand-in listening on port 8765"); ++i) {
      Thread.sleep(100);
    }

    Headless.main(new String[] {"--usesystemclassloader", "TWC.Application", "--propertiesjad", "target/twc.jad"});
    // the stand-in's release is newer than the app's: its notes are shown over the main menu
    waitFor(() -> Application.currentScreen instanceof DetailScreen);
    Image image = paint();
    int w = image.getWidth(), h = image.getHeight();
    int[] rgb = new int[w * h];
    image.getRGB(rgb, 0, w, 0, 0, w, h);
    java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
    out.setRGB(0, 0, w, h, rgb, 0, w);
    javax.imageio.ImageIO.write(out, "png", new java.io.File("/tmp/shots/scratch.png"));
    Application.back();
    waitFor(() -> Application.menuVisible && !Application.currentScreen.visible);
  }

  public interface Condition {
    boolean holds();
  }

  public static void waitFor(Condition condition) throws Exception {
    for(int i = 0; i < 100; ++i) {
      if(condition.holds()) {
        return;
      }

      Thread.sleep(100);
    }

    throw new AssertionError("timed out on " + Application.currentScreen + " menu " + Application.menuVisible + " requests " + requests);
  }

  // waits until the current screen has finished loading
  public static MemoryAwareItem settled() throws Exception {
    Thread.sleep(150);
    waitFor(() -> !Application.currentScreen.visible);
    return Application.currentScreen;
  }

  public static void key(int keyCode) {
    Application.keyPressed(keyCode);
  }

  public static void action(int gameAction) {
    key(Application.display.getKeyCode(gameAction));
  }

  public static void fire() {
    action(Canvas.FIRE);
  }

  public static Image paint() {
    Image image = Image.createImage(Application.display.getWidth(), Application.display.getHeight());
    Application.currentScreen.paintItem(image.getGraphics());
    return image;
  }
}
