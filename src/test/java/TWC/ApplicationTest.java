/*
 * Checks the application's start-up and main-menu behaviour against the shared harness. It covers
 * the verification request and the refusal alert, the release notes, the screens that digit keys
 * open from the main menu, the side-menu entries with and without a current location, a start-up
 * request that fails, and the idle monitor. Tests that change static application or config fields
 * put them back in finally blocks, because every test runs in the same emulated application.
 */
package TWC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.Test;

import unnamed.AlertDialog;
import unnamed.ConfigBase;
import unnamed.LocationInfo;
import unnamed.MemoryAwareItem;
import unnamed.MenuScreen;
import unnamed.ProgressScreen;
import unnamed.Settings;

public class ApplicationTest {
  @Before
  public void start() throws Exception {
    // Only the first call does any work, so the start-up values below were recorded once, before
    // any test changed screens.
    Harness.start();
  }

  @Test
  public void startUpShowsTheRefusalAndTheNewReleaseThenTheMainMenu() throws Exception {
    assertTrue(Harness.requests.contains("GET /auth?jad=twc-j2me40"));
    assertEquals("This copy of The Weather Channel could not be verified.\nhttp://localhost:8765/buy", ((Alert)Harness.startAlert).getString());
    assertTrue(Harness.startNotes.startsWith("Version 4.1 is available at") && Harness.startNotes.indexOf("Faster start-up.") > 0);
    assertEquals(0, ((Settings)Harness.startScreen).kind);
  }

  @Test
  public void theMainMenuOpensItsEntriesByTheirNumbers() throws Exception {
    // Key '1' + i should open entry i. Each string is the class name followed by kind for Settings
    // and by pageType for any other screen.
    String[] opened = {"SearchScreen 0", "ResultScreen 0", "Settings 3", "Settings 6", "Settings 4"};
    for(int i = 0; i < opened.length; ++i) {
      // Going back to the main menu before each press keeps every digit relative to the same menu.
      Harness.atMainMenu();
      Harness.key('1' + i);
      MenuScreen screen = Harness.settled();
      assertEquals(opened[i], screen.getClass().getSimpleName() + " " + (screen instanceof Settings ? ((Settings)screen).kind : screen.pageType));
    }
  }

  @Test
  public void aNetworkErrorAtStartUpReturnsToTheMenu() throws Exception {
    String authUrl = Application.authUrl;
    // The start-up URL is swapped only for this test and restored in finally, so later tests see
    // the original.
    Application.authUrl = "http://localhost:1/auth";
    try {
      Application.showScreen(new ProgressScreen());
      Harness.waitFor(() -> Application.menuVisible);
    } finally {
      Application.authUrl = authUrl;
    }
  }

  @Test
  public void theSideMenuOffersLocationEntriesOnlyWithALocation() throws Exception {
    MenuScreen screen = new Settings(6);
    LocationInfo location = Application.currentLocation;
    try {
      // Rows follow i: the first two have no location and even rows are on the main menu. Exit
      // appears only on the main menu, and the five location entries appear only when a location
      // is set.
      String[][] expected = {{"Exit", "Search", "My Locations"}, {"Search", "My Locations"},
          {"Exit", "Search", "My Locations", "Weather Home", "Hourly", "10-Day", "Averages", "Main Menu"},
          {"Search", "My Locations", "Weather Home", "Hourly", "10-Day", "Averages", "Main Menu"}};
      for(int i = 0; i < 4; ++i) {
        Application.currentLocation = i < 2 ? null : new LocationInfo((byte)1, "USNY0996", "New York, NY");
        Application.isMainMenu = i % 2 == 0;
        // Cleared so the assertion sees only the labels from this draw.
        AlertDialog.menuLabels = null;
        screen.drawSideMenu(Harness.paint().getGraphics());
        assertArrayEquals(expected[i], AlertDialog.menuLabels);
      }
    } finally {
      Application.currentLocation = location;
    }
  }

  @Test
  public void theSideMenuOpensItsEntryAndBackReturnsToThePreviousScreen() throws Exception {
    Application.showMenu();
    MemoryAwareItem menu = Application.currentScreen;
    Harness.key(-6);
    // The paint runs between the key press and the two DOWN moves; FIRE must then close the side
    // menu and open a Settings screen of kind 3, and key -7 must bring back the same menu object.
    Harness.paint();
    Harness.action(javax.microedition.lcdui.Canvas.DOWN);
    Harness.action(javax.microedition.lcdui.Canvas.DOWN);
    Harness.action(javax.microedition.lcdui.Canvas.FIRE);
    assertTrue(!Application.isSideMenuOpen && ((Settings)Application.currentScreen).kind == 3);
    Harness.key(-7);
    assertSame(menu, Application.currentScreen);
  }

  @Test
  public void theIdleMonitorMarksAPauseLongerThanTheTimeout() throws Exception {
    // A 100 ms timeout lets the up-to-15-second wait see idle set; afterwards the timeout goes
    // back to 5000 and idle is cleared.
    ConfigBase.idleTimeout = 100L;
    try {
      Harness.waitFor(() -> Application.idle);
    } finally {
      ConfigBase.idleTimeout = 5000L;
      Application.idle = false;
    }
  }
}
