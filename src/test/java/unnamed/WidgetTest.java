package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;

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
    assertEquals(text.replace(' ', '_'), wrapped.replace(' ', '_').replace('\n', '_'));
    assertEquals(3, renderer.countLines(text, width));
    assertEquals(1, renderer.countLines("one two three", renderer.font.stringWidth("one two three")));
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
  public void hotkeysAreRenumberedAroundTheSpecialOnes() {
    HotkeyList list = new HotkeyList(null, false, new String[] {"a", "b", "c"}, this.screen);
    list.insertHotkey(1, "x", null, "*");
    assertEquals("[1, *, 2, 3]", list.hotkeys.toString());
    list.delete(0);
    assertEquals("[*, 1, 2]", list.hotkeys.toString());
    list.insert(0, "y", null);
    assertEquals("[1, *, 2, 3]", list.hotkeys.toString());
    list.delete(1);
    assertEquals("[1, 2, 3]", list.hotkeys.toString());
    try {
      list.insertHotkey(0, "z", null, "5");
      fail();
    } catch (IllegalArgumentException e) {
    }

    HotkeyList twelve = new HotkeyList(null, false, new String[12], this.screen);
    assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 0, *, #]", twelve.hotkeys.toString());
  }

  @Test
  public void multiTapCyclesThroughTheLettersOfAKey() {
    String[] presses = {"2", "22", "222", "2222", "23", "0", "#"};
    String[] values = {"a", "b", "c", "2", "ad", "+", " "};
    for(int i = 0; i < presses.length; ++i) {
      TextField field = new TextField(null, null, 30, 0, 0, this.screen);
      for(int k = 0; k < presses[i].length(); ++k) {
        field.handleKey(presses[i].charAt(k));
      }

      assertEquals(presses[i], values[i], field.value);
    }

    TextField field = new TextField(null, "ab", 30, 0, 0, this.screen);
    field.handleKey(((Canvas)TWC.Application.display).getKeyCode(Canvas.LEFT));
    assertEquals("a", field.value);
  }

  @Test
  public void aChoiceListKeepsItsSelectionThroughInsertsAndDeletes() {
    ChoiceList list = new ChoiceList(null, false, new String[] {"a", "b", "c"}, 0, this.screen);
    list.setSelectedIndex(1, true);
    list.insert(1, "x", null);
    assertArrayEquals(new String[] {"a", "x", "b", "c"}, list.labels);
    assertEquals(2, list.getSelectedIndex());
    list.delete(2);
    assertEquals(0, list.getSelectedIndex());
    assertArrayEquals(new String[] {"a", "x", "c"}, list.labels);
    list.setSelectedIndex(2, true);
    assertTrue(list.isSelected(2) && !list.isSelected(0));
  }

  @Test
  public void theSegmentBarStaysInItsRange() {
    SegmentBar bar = new SegmentBar(null, 0, 100, "Loading... ", true, null);
    bar.setValue(150);
    assertEquals(100, bar.value);
    bar.setValue(-5);
    assertEquals(0, bar.value);
    bar.setValue(42);
    assertEquals(42, bar.value);
  }
}
