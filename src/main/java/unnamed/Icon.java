/*
 * Draws one 32x32 cell of a larger image. The image is shifted so the cell at (this.x, this.y)
 * lands on the given point. The clip is narrowed to that square while drawing and restored
 * afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A 32x32 cell of an image, drawn at a point.
public final class Icon {
  public Image image;
  public int x;
  public int y;

  public Icon(Image image, int x, int y) {
    this.image = image;
    this.x = x;
    this.y = y;
  }

  public final void draw(Graphics g, int x, int y) {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    g.clipRect(x, y, 32, 32);
    g.drawImage(this.image, x - this.x, y - this.y, Graphics.TOP | Graphics.LEFT);
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }
}
