/*
 * Fetches a storm map on first entry and shows it once loaded, with the span it covers as the
 * subtitle. While loading, or when no image has arrived, the base screen draws; afterwards the
 * image is drawn shifted by mapX and mapY, which the arrow keys move by 20 pixels, clamped to the
 * image's edges.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A storm's map with the latitude and longitude it spans; the arrows move a larger map.
public final class MapScreen extends LoadingScreen {
  public String url;
  public Image image;
  public int mapX = 0;
  public int mapY = 0;

  public MapScreen(String name, String url) {
    super(1);
    this.titleText = name;
    this.url = url;
  }

  public final void onEnter() {
    // Once the image exists, coming back to the screen through back does not fetch it again.
    if(this.image == null) {
      this.setVisible(true);
      new CoordinateResponse().loadFrom(this, this.url, false);
    }
  }

  public final synchronized void onResult(Object result) {
    CoordinateResponse map = (CoordinateResponse)result;
    this.image = map.data.toImage();
    this.subtitleText = "Span: " + map.latitude + " lat, " + map.longitude + " long";
    super.onResult(result);
  }

  public final void drawContent(Graphics graphics) {
    if(this.visible || this.image == null) {
      super.drawContent(graphics);
    } else {
      graphics.clipRect(0, 0, this.getScreenWidth(), this.getScreenHeight());
      // Negative offsets move the image up and left, so the visible part starts at (mapX, mapY).
      graphics.drawImage(this.image, -this.mapX, -this.mapY, Graphics.TOP | Graphics.LEFT);
    }
  }

  public final synchronized void onKeyPress(int keyCode) {
    if(this.image == null) {
      return;
    }

    switch(this.translateKey(keyCode)) {
    case Canvas.UP:
      this.mapY = Math.max(0, this.mapY - 20);
      break;
    case Canvas.DOWN:
      // The limit is the image height minus the visible height: with an image 300 high, a 200 high
      // screen, a logo of 13, a title of 20 and a subtitle of 15, 152 pixels show and mapY stops
      // at 148; Math.max keeps 0 when the image is shorter than the view.
      this.mapY = Math.max(0, Math.min(this.image.getHeight() - (this.getScreenHeight() - Settings.logoHeight - this.titleHeight - this.subtitleHeight), this.mapY + 20));
      break;
    case Canvas.LEFT:
      this.mapX = Math.max(0, this.mapX - 20);
      break;
    case Canvas.RIGHT:
      // The right limit uses the screen width less 3 pixels.
      this.mapX = Math.max(0, Math.min(this.image.getWidth() - (this.getScreenWidth() - 3), this.mapX + 20));
      break;
    default:
      break;
    }
  }
}
