/*
 * Gives screens empty default hooks for text entry, selection, running, editing, entering and
 * leaving, plus a clip test for drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// What the items ask of the screen that holds them.
public abstract class BaseScreen extends MemoryAwareItem {
  public void onTextSubmitted(String text) {
  }

  public void notifySelected(int index) {
  }

  public void executeItem(int index) {
  }

  public void editItem(int index) {
  }

  public void onEnter() {
  }

  public void onExit() {
  }

  /**
   * True only when the point lies inside the clip: the left and top edges count, the right and
   * bottom edges do not.
   */
  public final boolean isClipVisible(Graphics g, int x, int y) {
    return x >= g.getClipX() && y >= g.getClipY() && x < g.getClipX() + g.getClipWidth() && y < g.getClipY() + g.getClipHeight();
  }
}
