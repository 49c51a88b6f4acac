/*
 * These tests cover the saved location slots, the start page and the preferences screens of
 * Settings. Each test starts from the main menu with five empty slots saved, so every slot it
 * reads back was set by that test. ResultScreenTest helpers show forecasts and focus the ticker,
 * and the @After method puts back the unit and start page preferences that the tests change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import TWC.Application;
import TWC.Harness;

public class SettingsTest {
  @Before
  public void start() throws Exception {
    Harness.atMainMenu();
    Settings.pages = new LocationInfo[5];
    Settings.save();
  }

  @After
  public void defaults() {
    Preferences.putString(0, "F");
    Preferences.setFlag(3, false);
  }

  @Test
  public void aSearchedLocationIsSavedIntoASlotAndSurvivesARestart() throws Exception {
    LocationInfo atlanta = ResultScreenTest.show("USGA0028", 0).location;
    // Marking the location search-only lets the test check that saving clears the mark.
    atlanta.searchOnly = true;
    ResultScreenTest.focusTicker();
    Harness.action(Canvas.FIRE);
    assertEquals(8, ((Settings)Application.currentScreen).kind);
    // Key 2 stores into index 1, one below the key.
    Harness.key('2');
    assertSame(atlanta, Settings.pages[1]);
    assertTrue(!atlanta.searchOnly && Application.currentScreen instanceof ResultScreen);
    // Dropping the slots before load makes the next checks read stored data, not the objects still
    // in memory.
    Settings.pages = null;
    Settings.load();
    assertEquals("Atlanta, GA", Settings.pages[1].displayName);
    assertEquals("USGA0028", Settings.pages[1].locationCode);
  }

  @Test
  public void myLocationsOpensAddsEditsAndRemoves() throws Exception {
    Application.pushScreen(new Settings(3));
    Harness.key('1');
    Harness.keys("99966677755");
    Harness.action(Canvas.FIRE);
    Harness.settled();
    Harness.key('1');
    Harness.waitFor(() -> Application.currentScreen instanceof ResultScreen);
    // After this key the current screen is Settings again, as the cast below needs, and its list
    // shows the new entry in slot 0.
    Harness.key(-7);
    assertEquals("New York, NY", ((SavedLocationList)((Settings)Application.currentScreen).items[0]).locations[0]);
    Harness.key('1');
    // Key 1 opens slot 0 itself, the same object and not a copy.
    assertSame(Settings.pages[0], Application.currentLocation);
    assertTrue(Application.currentScreen instanceof ResultScreen);
    Application.showScreen(new Settings(3));
    // RIGHT then FIRE on the first entry opens the Settings kind 9 screen, where key 2 empties the
    // slot.
    Harness.action(Canvas.RIGHT);
    Harness.action(Canvas.FIRE);
    assertEquals(9, ((Settings)Application.currentScreen).kind);
    Harness.key('2');
    assertNull(Settings.pages[0]);
  }

  @Test
  public void theStartPageIsMarkedAndOpensAtStart() throws Exception {
    Settings.pages[2] = ResultScreenTest.location("UKXX0085");
    // Saving before the screen opens puts London in the third slot, which DOWN twice reaches.
    Settings.save();
    Application.pushScreen(new Settings(3));
    Harness.action(Canvas.DOWN);
    Harness.action(Canvas.DOWN);
    Harness.action(Canvas.RIGHT);
    Harness.action(Canvas.FIRE);
    Harness.key('3');
    // Key 3 sets flag 3 and adds the start page suffix to that entry's label.
    assertTrue(Preferences.getFlag(3));
    SavedLocationList list = (SavedLocationList)((Settings)Application.currentScreen).items[0];
    assertEquals("London, United Kingdom" + TextRenderer.startPageSuffix, list.locations[2]);
    // With no current location, showFirstScreen has to open the marked slot.
    Application.currentLocation = null;
    ProgressScreen.showFirstScreen();
    assertTrue(Application.currentScreen instanceof ResultScreen);
    assertEquals("UKXX0085", Application.currentLocation.locationCode);
  }

  @Test
  public void preferencesSetTheUnitsAndTheGraphicsLevel() throws Exception {
    Settings screen = new Settings(4);
    Application.pushScreen(screen);
    // The finally block puts back the graphics level, the animation flag and preference 2, since
    // these are static and would carry into later tests.
    try {
      // DOWN then FIRE picks the second unit, C.
      Harness.action(Canvas.DOWN);
      Harness.action(Canvas.FIRE);
      assertEquals("C", Preferences.getString(0));
      Harness.action(Canvas.DOWN);
      Harness.action(Canvas.DOWN);
      Harness.action(Canvas.FIRE);
      // Level 1 also turns animation off.
      assertTrue(Settings.graphicsLevel == 1 && !Application.animationEnabled);
      // Moving back up shows that both lists keep index 1 selected.
      Harness.action(Canvas.UP);
      Harness.action(Canvas.UP);
      assertEquals(1, ((ChoiceList)screen.items[0]).getSelectedIndex());
      assertEquals(1, ((ChoiceList)screen.items[1]).getSelectedIndex());
      int before = Harness.requests.size();
      ResultScreenTest.show("USNY0996", 3);
      // The forecast request must carry ut=C, so the unit choice reaches the server.
      assertTrue(Harness.requestsSince(before).contains("GET /weather/local/USNY0996:1?app=j2me40&mavg=*&ut=C"));
    } finally {
      Settings.graphicsLevel = 2;
      Application.animationEnabled = true;
      Preferences.putString(2, "2");
    }
  }
}
