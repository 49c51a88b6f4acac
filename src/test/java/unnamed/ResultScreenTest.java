/*
 * Shows the result pages for a location fetched from the local weather service and checks their
 * items: home conditions, outlook and product list, hourly, ten-day, monthly, pollen, air quality
 * and airport delays. It also checks the ticker's alert text, its messages when there is no alert,
 * and moving across saved locations with LEFT and RIGHT. show sets currentLocation, builds a
 * ResultScreen at a page index, refreshes and pushes it, then waits for it to settle. text
 * flattens a TableItem so tests can match prefixes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import TWC.Application;
import TWC.Harness;

public class ResultScreenTest {
  @Before
  public void start() throws Exception {
    Harness.atMainMenu();
  }

  static LocationInfo location(String id) throws Exception {
    Harness.Listener listener = new Harness.Listener();
    // The listener receives the LocationInfo, and await blocks until it arrives.
    new LocationInfo().requestLocation((byte)1, id, listener);
    return (LocationInfo)listener.await();
  }

  static ResultScreen show(String id, int index) throws Exception {
    Application.currentLocation = location(id);
    ResultScreen screen = new ResultScreen(0, 0);
    screen.setIndex(index);
    screen.refresh();
    Application.pushScreen(screen);
    Harness.settled();
    return screen;
  }

  static String text(ListItem item) {
    TableItem table = (TableItem)item;
    StringBuffer text = new StringBuffer();
    // Goes column by column with '|' after each cell and turns line breaks into spaces; e.g. one
    // column with rows "a" and "b" gives "a|b|".
    for(int column = 0; column < table.cells[0].length; ++column) {
      for(int row = 0; row < table.rowCount; ++row) {
        text.append(table.cells[row][column]).append('|');
      }
    }

    return text.toString().replace('\n', ' ');
  }

  static void focusTicker() {
    // Presses UP at most eight times until selectState is 0, the state these tests treat as the
    // ticker being focused.
    for(int i = 0; i < 8 && ((MenuScreen)Application.currentScreen).selectState != 0; ++i) {
      Harness.action(Canvas.UP);
    }
  }

  @Test
  public void homeShowsTheConditionsTheOutlookAndTheProducts() throws Exception {
    ResultScreen screen = show("USNY0996", 0);
    assertEquals("Winter Storm Watch from Friday evening through Saturday afternoon", Application.ticker.text);
    assertTrue(Application.ticker.highlighted);
    InfoItem current = (InfoItem)screen.items[0];
    // The temperature is wrapped in a '\b' pair, so TextRenderer draws it bold.
    assertEquals("\b45\u00b0F\b", current.rows[0]);
    assertEquals("Partly Cloudy", current.rows[1]);
    assertTrue(current.icon != null);
    String row = "Partly cloudy with snow showers late in the evening and overnight";
    // An InfoItem with two long rows is painted to check that wrapped text stays inside its
    // bounds: every pixel from 6 pixels left of bounds[2] to the screen's right edge must be
    // opaque white, 0xffffffff.
    InfoItem wide = new InfoItem(null, current.icon, new String[] {row, row, "Updated"}, screen);
    Image image = Image.createImage(screen.width, wide.getHeight());
    wide.paint(image.getGraphics());
    int right = wide.bounds[2] - 6;
    int[] margin = new int[(screen.width - right) * wide.getHeight()];
    image.getRGB(margin, 0, screen.width - right, right, 0, screen.width - right, wide.getHeight());
    for(int i = 0; i < margin.length; ++i) {
      assertEquals(0xffffffff, margin[i]);
    }
    assertEquals(3, ((LabeledRowsItem)screen.items[1]).values.length);
    HotkeyList products = (HotkeyList)screen.items[2];
    assertEquals("Hourly", products.labels[0]);
    // Key '3' on the product list opens a new ResultScreen whose focus index must be 3.
    Harness.key('3');
    ResultScreen monthly = (ResultScreen)Application.currentScreen;
    Harness.settled();
    assertEquals(3, monthly.getFocusIndex());
  }

  @Test
  public void hourlyFollowsTheChosenHour() throws Exception {
    ResultScreen screen = show("USNY0996", 1);
    assertEquals(12, screen.hours.count);
    String first = screen.hourInfo.rows[0];
    // RIGHT moves the hour focus to 1 and replaces the hour details; after the ticker is focused,
    // DOWN must select hour 1 and leave both focus and details unchanged.
    Harness.action(Canvas.RIGHT);
    assertEquals(1, screen.hours.focusIndex);
    assertTrue(!first.equals(screen.hourInfo.rows[0]));
    assertTrue(((LabeledRowsItem)screen.items[2]).values[4].indexOf("From NW ") > 0);
    String second = screen.hourInfo.rows[0];
    focusTicker();
    Harness.paint();
    Harness.action(Canvas.DOWN);
    assertEquals(1, screen.hours.selectedIndex);
    assertEquals(1, screen.hours.focusIndex);
    assertEquals(second, screen.hourInfo.rows[0]);
  }

  @Test
  public void tenDayListsTheDaysAndOpensOne() throws Exception {
    ResultScreen screen = show("USNY0996", 2);
    assertEquals(7, ((TableItem)screen.items[1]).cells[0].length);
    // Opens the second item's day detail directly, without a key press.
    screen.executeItem(1);
    DetailScreen day = (DetailScreen)Application.currentScreen;
    assertTrue(((InfoItem)day.items[0]).rows[1].startsWith("\b55F\b/"));
    assertTrue(((LabeledRowsItem)day.items[1]).values[2].indexOf("From NW 15 mph") > 0);
  }

  @Test
  public void monthlyPollenAndAirQualityAreTables() throws Exception {
    // Cells keep their '\b' markers, so the expected prefixes contain them, a bold temperature
    // pair nested after a bold label.
    assertTrue(text(show("USNY0996", 3).items[0]).startsWith("\bJan\b|\bAverage: \b\b39F\b/26F|\bPrecip: \b3.5 in|"));
    ResultScreen pollen = show("USNY0996", 4);
    assertTrue(text(pollen.items[0]).startsWith("Trees|\bToday: \bLow|\bTomorrow: \bMod|Grass|\bToday: \bVery"));
    ResultScreen air = show("USNY0996", 5);
    assertEquals("New York City", air.subtitleText);
    assertTrue(text(air.items[0]).startsWith("Manhattan|\bToday: \bOzone, Good|"));
  }

  @Test
  public void airportDelaysOpenAnAirport() throws Exception {
    ResultScreen screen = show("USNY0996", 6);
    assertEquals("LaGuardia", ((HotkeyList)screen.items[0]).labels[1]);
    Harness.key('2');
    DetailScreen airport = (DetailScreen)Application.currentScreen;
    String[] rows = ((LabeledRowsItem)airport.items[0]).values;
    assertTrue(rows[0].endsWith("Flushing, NY 11371") && rows[1].endsWith("45 minutes") && rows[4].endsWith(" 4"));
  }

  @Test
  public void fireOnTheAlertTickerShowsTheAlertText() throws Exception {
    show("USNY0996", 0);
    focusTicker();
    Harness.action(Canvas.FIRE);
    MenuScreen alert = Harness.settled();
    assertTrue(text(alert.items[0]).startsWith("The National Weather Service has issued a Winter Storm Watch"));
  }

  @Test
  public void fireOnATickerWithoutAlertGivesTheMenuMessages() throws Exception {
    // Each case pairs a location with the alert message expected when its ticker has no alert;
    // after each check the application's canvas is made current again so the next page is shown.
    String[][] cases = {{"UKXX0085", "This information is available for US locations only.  Please try another search."},
        {"USGA0028", "No severe weather warnings for this location."}};
    for(int i = 0; i < cases.length; ++i) {
      show(cases[i][0], 0);
      focusTicker();
      Harness.action(Canvas.FIRE);
      assertEquals(cases[i][1], ((Alert)Display.getDisplay(Application.instance).getCurrent()).getString());
      Display.getDisplay(Application.instance).setCurrent(Application.display);
    }
  }

  @Test
  public void leftAndRightOnTheTickerMoveOverTheSavedLocations() throws Exception {
    LocationInfo[] saved = Settings.pages;
    // Null gaps among the saved pages: RIGHT from New York skips to London, LEFT goes back to New
    // York, and the next LEFT wraps from the first page to Atlanta at the end.
    Settings.pages = new LocationInfo[] {location("USNY0996"), null, location("UKXX0085"), null, location("USGA0028")};
    Settings.pageIndex = 0;
    try {
      show("USNY0996", 0);
      focusTicker();
      String[] expected = {"London, United Kingdom", "New York, NY", "Atlanta, GA"};
      int[] keys = {Canvas.RIGHT, Canvas.LEFT, Canvas.LEFT};
      for(int i = 0; i < keys.length; ++i) {
        Harness.action(keys[i]);
        Harness.settled();
        assertEquals(expected[i], Application.currentLocation.displayName);
      }
    } finally {
      Settings.pages = saved;
    }
  }
}
