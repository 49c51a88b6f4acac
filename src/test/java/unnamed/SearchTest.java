/*
 * These tests drive the search screen through Harness with phone keys and canvas actions, each
 * starting from the main menu. They check the typed entry, the list of matches, the location that
 * becomes current after a pick, a search with no match, and an empty entry that must send no
 * request.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import TWC.Application;
import TWC.Harness;

public class SearchTest {
  @Before
  public void start() throws Exception {
    Harness.atMainMenu();
  }

  private SearchScreen open(int stage) throws Exception {
    // Painting once after the push draws the screen before any key reaches it.
    SearchScreen screen = new SearchScreen(stage, -1);
    Application.pushScreen(screen);
    Harness.paint();
    return screen;
  }

  @Test
  public void aCityTypedWithThePhoneKeysIsFoundAndPicked() throws Exception {
    SearchScreen screen = this.open(0);
    // Three taps of 9, three of 6, three of 7 and two of 5 give the four letters checked below.
    Harness.keys("99966677755");
    assertEquals("york", ((TextField)screen.items[0]).value);
    Harness.action(Canvas.FIRE);
    // The page type and first item are read only after Harness.settled, because the search answer
    // arrives after FIRE.
    Harness.settled();
    assertEquals(4, screen.pageType);
    assertEquals("New York, NY", ((HotkeyList)screen.items[0]).labels[0]);
    // Key 1 picks the first entry, the label checked above, so that entry becomes the current
    // location.
    Harness.key('1');
    Harness.waitFor(() -> Application.currentScreen instanceof ResultScreen);
    assertEquals("New York, NY", Application.currentLocation.displayName);
    assertTrue(Application.currentLocation.searchOnly && Application.currentLocation.hasAlert);
  }

  @Test
  public void aSearchWithoutMatchesStaysOnTheEntry() throws Exception {
    SearchScreen screen = this.open(0);
    // Submitting the text directly skips typing and tests only the empty answer.
    screen.onTextSubmitted("atlantis");
    Harness.waitFor(() -> screen.found != null && !screen.visible);
    assertTrue(screen.found.error);
    assertEquals(0, screen.pageType);
    assertTrue(screen.items[0] instanceof TextField && Application.currentScreen == screen);
  }

  @Test
  public void anEmptyEntryIsNotSubmitted() throws Exception {
    SearchScreen screen = this.open(0);
    // The request count is taken first so that requestsSince sees only what this test sends.
    int before = Harness.requests.size();
    Harness.keys("2");
    // LEFT removes the letter just typed, which leaves the entry empty.
    Harness.action(Canvas.LEFT);
    assertEquals("", ((TextField)screen.items[0]).value);
    Harness.action(Canvas.FIRE);
    assertTrue(!screen.visible && Harness.requestsSince(before).isEmpty());
  }

  @Test
  public void locateShowsTheDefaultLocation() throws Exception {
    // Stage 6 needs no typing: it ends on a result screen without any key.
    this.open(6);
    Harness.waitFor(() -> Application.currentScreen instanceof ResultScreen);
    assertEquals("New York, NY", Application.currentLocation.displayName);
  }
}
