/*
 * Base for screen items, with input, lifecycle and layout hooks for subclasses, plus one
 * background image shared by all instances. The background is decoded only while free heap exceeds
 * fixed thresholds. Hiding an item can release the decoded image and its source data when memory
 * is low. drawBackground returns false while no image is loaded.
 */
package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MemoryAwareItem {
   public static Image backgroundImage = null;
   public static ImageData backgroundData = null;
   public int pageType = 0;
   public int offsetY = 0;
   public boolean dirty = false;
   public boolean visible = false;
   public abstract void paintItem(Graphics g);

   // Loads the shared background image only while enough memory is free.
   public static final synchronized void loadBackground() {
      // Collecting garbage first makes the freeMemory checks that follow count reclaimable space.
      System.gc();
      if (backgroundImage == null && Application.runtime.freeMemory() > 100000L) {
         if (backgroundData == null) {
            backgroundData = ImageResources.getImage(2);
         }

         // Decodes only if the image size plus 150000 bytes fits. If under 100000 bytes remain
         // afterwards, the source data is dropped and fetched again on the next load.
         if (Application.runtime.freeMemory() > backgroundData.memorySize() + 150000) {
            backgroundImage = backgroundData.toImage();
            if (Application.runtime.freeMemory() < 100000L) {
               backgroundData = null;
            }
         }
      }
   }

   public final synchronized boolean drawBackground(Graphics g, int x, int y) {
      if (backgroundImage != null) {
         g.drawImage(backgroundImage, x, y, 0);
         return true;
      } else {
         return false;
      }
   }

   public abstract void onKeyPress(int keyCode);
   public void onKeyRelease(int keyCode) {
   }

   public void onCommand(String command) {
   }

   public void onPointerDown(int value) {
   }

   public void onPointerUp(int value) {
   }

   public abstract void onEnter();

   public void onResize() {
   }

   public abstract void onExit();

   public void onFocusLost() {
   }

   public final int getDefaultHeight() {
      return 50;
   }

   /**
    * Hiding drops the image when under 200000 bytes are free, and the source data when under
    * 100000 remain after a collection. The class lock is taken because the static loadBackground
    * also uses these fields under it.
    */
   public final synchronized void setVisible(boolean visible) {
      if (!visible) {
         synchronized (MemoryAwareItem.class) {
            if (Application.runtime.freeMemory() < 200000L) {
               backgroundImage = null;
            }

            System.gc();
            if (Application.runtime.freeMemory() < 100000L) {
               backgroundData = null;
            }
         }
      }

      this.visible = visible;
   }

   public int getFocusIndex() {
      return -1;
   }

   public void onShow() {
   }

   public void onHide() {
   }

   public boolean isSelectable() {
      return true;
   }

   public void onLayout() {
   }
}
