/*
 * Drives the national menu, a Settings screen of kind 6, by pushing it and pressing digit keys,
 * then checks the pages it opens: the tropical update and a storm map, a story feed, regional
 * summaries, and the severe-mode ticker on the main menu. It also checks that a map response
 * without coordinate headers spans zero in both directions. Every test starts from the main menu
 * through Harness.atMainMenu.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import TWC.Application;
import TWC.Harness;

public class NationalTest {
  @Before
  public void start() throws Exception {
    Harness.atMainMenu();
  }

  // a page of the national menu, by its number key
  static DetailScreen open(char key) throws Exception {
    // A new menu is pushed on each call, so every page opens from the same starting state.
    Application.pushScreen(new Settings(6));
    Harness.key(key);
    return (DetailScreen)Harness.settled();
  }

  @Test
  public void theTropicalUpdateListsActiveStormsAndOpensTheirMap() throws Exception {
    DetailScreen tropical = open('1');
    assertArrayEquals(new String[] {"Alpha", "Beta"}, ((HotkeyList)tropical.items[0]).labels);
    assertTrue(ResultScreenTest.text(tropical.items[1]).startsWith("Two storms are active in the Atlantic.  Storm Alpha"));
    // Key '1' on the tropical page opens the first storm's map, whose span is printed with three
    // decimals per axis.
    Harness.key('1');
    MapScreen map = (MapScreen)Harness.settled();
    assertEquals(320, map.image.getWidth());
    assertEquals("Span: 6.750 lat, 9.500 long", map.subtitleText);
  }

  @Test
  public void aMapAnswerWithoutCoordinateHeadersSpansNothing() throws Exception {
    Harness.Listener listener = new Harness.Listener();
    // The version URL is used for a response without coordinate headers, so both spans stay at
    // zero.
    new CoordinateResponse().loadFrom(listener, "http://localhost:8765/version", false);
    CoordinateResponse map = (CoordinateResponse)listener.await();
    assertEquals("0.000", map.latitude.toString());
    assertEquals("0.000", map.longitude.toString());
  }

  @Test
  public void theStoryFeedsShowTheirStories() throws Exception {
    assertTrue(ResultScreenTest.text(open('3').items[0]).startsWith("Quiet weather"));
  }

  @Test
  public void theRegionsOpenTheirSummaries() throws Exception {
    DetailScreen regions = open('5');
    assertEquals("Southeast", ((HotkeyList)regions.items[0]).labels[1]);
    Harness.key('2');
    // Read straight after the key, with no settled call.
    DetailScreen region = (DetailScreen)Application.currentScreen;
    assertEquals("Southeast", region.titleText);
    assertTrue(((TableItem)region.items[0]).cells[0][0].startsWith("Sunny and mild.\n\nShowers"));
  }

  @Test
  public void theSevereModeShowsOnTheMainMenuTickerAndOpensTheStormWatch() throws Exception {
    assertEquals("Nor'easter Watch", Application.ticker.text);
    assertTrue(Application.ticker.highlighted);
    // UP then FIRE select the main-menu ticker and open the watch story.
    Harness.action(Canvas.UP);
    Harness.action(Canvas.FIRE);
    String story = ResultScreenTest.text(Harness.settled().items[0]);
    assertTrue(story.startsWith("Nor'easter takes aim") && story.indexOf("said \"stay home\" if") > 0);
  }
}
