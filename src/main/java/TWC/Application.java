/*
 * Runs the whole application on one full-screen Canvas: its paint and key events go to whichever
 * MemoryAwareItem is current, and the public static fields act as state that every screen and
 * widget reads and writes. A background thread stamps currentTime, scrolls the ticker and repaints
 * four times a second. Navigation keeps a Vector of earlier screens: pushScreen saves the current
 * screen before showScreen switches to the new one, back pops the last saved screen, and showMenu
 * clears the stack and shows the main menu (Settings kind 0). Key -6 toggles the side menu, key -7
 * goes back, and other keys go to the current screen.
 */
package TWC;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.AlertDialog;
import unnamed.CacheManager;
import unnamed.LocationInfo;
import unnamed.MemoryAwareItem;
import unnamed.MenuScreen;
import unnamed.ProgressScreen;
import unnamed.ResultScreen;
import unnamed.ScrollBubble;
import unnamed.SearchScreen;
import unnamed.Settings;

// The MIDlet: one Canvas that paints the current screen and hands it the keys.
public final class Application extends MIDlet implements Runnable {
  public static Application instance;
  public static Canvas display;
  public static ScrollBubble ticker;
  public static MemoryAwareItem currentScreen;
  public static MenuScreen activeMenu;
  public static LocationInfo currentLocation;
  public static long currentTime = System.currentTimeMillis();
  public static Runtime runtime = Runtime.getRuntime();
  public static boolean idle = false;
  public static String authUrl;
  public static String jadId;
  public static String versionUrl;
  public static String leftLabel = "Menu";
  public static String rightLabel = "Back";
  public static boolean leftHighlighted = false;
  public static boolean rightHighlighted = false;
  public static boolean searchActive = false;
  public static boolean menuVisible = false;
  // flags that the screens and widgets share with the application
  public static boolean isMainMenu = false;
  public static boolean isSideMenuOpen = false;
  public static boolean keyTimerDisabled = false;
  public static boolean animationEnabled = true;
  public static Vector history = new Vector();

  public Application() {
    instance = this;
  }

  public final void startApp() {
    // startApp can run again after a pause; a non-null Canvas means set-up is done, so the threads
    // and the first screen are created only once.
    if(display != null) {
      return;
    }

    // These JAD properties are read before any request starts; each is null when the descriptor
    // lacks it.
    authUrl = this.getAppProperty("TWC-Auth-URL");
    jadId = this.getAppProperty("TWC-Jad-Id");
    versionUrl = this.getAppProperty("TWC-Version-URL");
    display = new Canvas() {
      public final void paint(Graphics g) {
        if(currentScreen != null) {
          currentScreen.paintItem(g);
        }
      }

      public final void keyPressed(int keyCode) {
        Application.keyPressed(keyCode);
      }
    };
    display.setFullScreenMode(true);
    Display.getDisplay(this).setCurrent(display);
    ticker = new ScrollBubble();
    // The clock thread starts before the first screen, so ticker scrolling and repaints run from
    // the start.
    new CacheManager().start();
    new IdleMonitor(this).start();
    new Thread(this).start();
    showScreen(new ProgressScreen());
  }

  public final void pauseApp() {
  }

  public final void destroyApp(boolean unconditional) {
  }

  // The clock: the time the widgets read, the ticker's scrolling and the repaint.
  public final void run() {
    // The loop ends only when the thread is interrupted.
    while(true) {
      currentTime = System.currentTimeMillis();
      ticker.tickScroll();
      repaint();
      try {
        Thread.sleep(250L);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  public static final synchronized void keyPressed(int keyCode) {
    // Key -6 is tested first, so it toggles the side menu even while the menu is open; while the
    // menu is open, only UP, DOWN and FIRE act, and every other key, -7 included, is swallowed.
    if(keyCode == -6) {
      leftHighlighted = true;
      isSideMenuOpen = !isSideMenuOpen;
      AlertDialog.menuLabels = null;
      // Each toggle clears the menu labels and puts the cursor back on the first entry.
      MenuScreen.cursorIndex = 0;
    } else if(isSideMenuOpen) {
      int action = display.getGameAction(keyCode);
      if(action == Canvas.UP && MenuScreen.cursorIndex > 0) {
        --MenuScreen.cursorIndex;
      } else if(action == Canvas.DOWN && MenuScreen.cursorIndex < AlertDialog.menuLabels.length - 1) {
        ++MenuScreen.cursorIndex;
      } else if(action == Canvas.FIRE) {
        // The menu closes before the entry opens, so the screen it opens gets the keys that
        // follow.
        isSideMenuOpen = false;
        openMenuEntry(AlertDialog.menuLabels[MenuScreen.cursorIndex]);
      }
    } else if(keyCode == -7) {
      rightHighlighted = true;
      back();
    } else if(currentScreen != null) {
      currentScreen.onKeyPress(keyCode);
    }

    // Repaints after every key, whether or not anything handled it.
    repaint();
  }

  // Opens the side menu entry of the given label (AlertDialog.allLabels).
  public static final void openMenuEntry(String label) {
    // The label must be one of allLabels; its position there picks the action.
    int entry = 0;
    while(!AlertDialog.allLabels[entry].equals(label)) {
      ++entry;
    }

    switch(entry) {
    case 0:
      instance.notifyDestroyed();
      break;
    case 1:
      pushScreen(new SearchScreen(0, -1));
      break;
    case 2:
      pushScreen(new Settings(3));
      break;
    case 7:
      showMenu();
      break;
    default:
      // Entries 3 to 6 map to ResultScreen indexes 0 to 3: "Hourly" at position 4 gives index 1,
      // the hourly page, and "Averages" at 6 gives index 3, the monthly page.
      ResultScreen screen = new ResultScreen(0, entry - 3);
      pushScreen(screen);
      // refresh runs after pushScreen so the screen is already current while its requests start; a
      // ResultScreen's onEnter loads nothing by itself.
      screen.refresh();
      break;
    }
  }

  public static final void repaint() {
    if(display != null) {
      display.repaint();
    }
  }

  public static final void showScreen(Alert alert) {
    // The alert appears over the Canvas, and the display returns to the Canvas when the alert is
    // dismissed or times out.
    Display.getDisplay(instance).setCurrent(alert, display);
  }

  public static final void showAlert(Alert alert, String nextPage) {
    showScreen(alert);
  }

  public static final void showScreen(MemoryAwareItem screen) {
    // The screen being left gets onExit before the new screen becomes current and gets onEnter.
    if(currentScreen != null) {
      currentScreen.onExit();
    }

    currentScreen = screen;
    // menuVisible and isMainMenu are true only for the main menu, Settings of kind 0.
    menuVisible = isMainMenu = screen instanceof Settings && ((Settings)screen).kind == 0;
    screen.onEnter();
    repaint();
  }

  public static final void pushScreen(MemoryAwareItem screen) {
    // The screen being left goes on the stack so back can return to it; showScreen alone replaces
    // the screen with no way back.
    history.addElement(currentScreen);
    showScreen(screen);
  }

  public static final void back() {
    // With nothing saved, back falls to a new main menu.
    if(history.isEmpty()) {
      showMenu();
      return;
    }

    MemoryAwareItem previous = (MemoryAwareItem)history.lastElement();
    history.removeElementAt(history.size() - 1);
    showScreen(previous);
  }

  public static final void showMenu() {
    // The stack is emptied, so back from the main menu shows a fresh main menu again.
    history.removeAllElements();
    showScreen(new Settings(0));
  }
}
