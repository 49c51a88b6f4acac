/*
 * These tests check the widgets with no screen on show. A Settings screen serves only as the owner
 * of each widget: text wrapping, width and truncation by the renderer, hotkey labels, how a choice
 * list keeps its selection through edits, and multi-tap entry in a text field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import TWC.Harness;

public class WidgetTest {
  MenuScreen screen;

  @Before
  public void start() throws Exception {
    Harness.start();
    this.screen = new Settings(6);
  }

  @Test
  public void textWrapsAtTheWidthAndKeepsBoldAcrossLines() {
    TextRenderer renderer = TextRenderer.getInstance();
    String text = "\bRecord high:\b 72F in 1950, the warmest";
    int width = renderer.stringWidth("Record high: 72F");
    String wrapped = renderer.wrap(text, width);
    // Both strings match once spaces and newlines become underscores, so wrapping only turns
    // spaces into line breaks and keeps the bold markers.
    assertEquals(text.replace(' ', '_'), wrapped.replace(' ', '_').replace('\n', '_'));
    assertEquals(3, renderer.countLines(text, width));
    // Text exactly as wide as the regular font needs fits one line.
    assertEquals(1, renderer.countLines("one two three", renderer.font.stringWidth("one two three")));
    // The same words in bold no longer fit that width, because width is measured with the bold
    // font, as the next line shows.
    assertEquals(2, renderer.countLines("\bone two three\b", renderer.font.stringWidth("one two three")));
    assertEquals(renderer.boldFont.stringWidth("ab"), renderer.stringWidth("\bab\b"));
    assertEquals(2, renderer.countLines("a\nb", 100));
  }

  @Test
  public void longTextIsTruncatedToTheWidth() {
    TextRenderer renderer = TextRenderer.getInstance();
    String cut = renderer.truncate("Hartsfield-Jackson Atlanta International", 80);
    assertTrue(cut.endsWith("...") && renderer.stringWidth(cut) <= 80);
    assertEquals("Atlanta", renderer.truncate("Atlanta", 80));
  }

  @Test
  public void hotkeysNumberTheEntriesThenUseTheSpecialKeys() {
    HotkeyList twelve = new HotkeyList(null, false, new String[12], this.screen);
    // Twelve entries are numbered 1 to 9, then 0, then star and hash.
    assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 0, *, #]", twelve.hotkeys.toString());
  }

  @Test
  public void aChoiceListKeepsItsSelectionAcrossEdits() {
    ChoiceList list = new RadioListItem(null, false, null, this.screen);
    list.append("a", null);
    list.append("b", null);
    // Selecting b at index 1: the insert at 0 moves it to 2, and the delete moves it back to 1.
    list.setSelectedIndex(1, true);
    list.insert(0, "z", null);
    assertEquals(2, list.getSelectedIndex());
    list.delete(0);
    assertEquals(1, list.getSelectedIndex());
    boolean[] flags = new boolean[2];
    // One entry is selected, and only its flag is set.
    assertEquals(1, list.getSelectedFlags(flags));
    assertTrue(flags[1] && !flags[0]);
  }

  @Test
  public void multiTapCyclesThroughTheLettersOfAKey() {
    String[] presses = {"2", "22", "222", "2222", "23", "0", "#", "999999999"};
    String[] values = {"a", "b", "c", "2", "ad", "+", " ", "Z"};
    for(int i = 0; i < presses.length; ++i) {
      // A new field for each case keeps earlier taps from carrying over.
      TextField field = new TextField(null, null, 30, 0, 0, this.screen);
      for(int k = 0; k < presses[i].length(); ++k) {
        field.handleKey(presses[i].charAt(k));
      }

      // The key string is the failure message, so a failure names its case. Repeated taps of one
      // key cycle its characters and wrap to the digit, as 2222 gives 2, while a different key
      // starts a new character.
      assertEquals(presses[i], values[i], field.value);
    }
  }
}
