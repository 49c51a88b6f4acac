/*
 * Paints a choice list as radio buttons. After the base list paints, each option gets a circle,
 * with a dot when it is the selected index, then its row and its label text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RadioListItem extends ChoiceList {
   public RadioListItem(String title, boolean fullRow, String[] options, MenuScreen screen) {
      super(title, fullRow, options, 12, screen);
   }

   public final void paint(Graphics g) {
      super.paint(g);
      int rowY = 1;
      TextRenderer renderer = TextRenderer.getInstance();

      for(int index = 0; index < super.count; ++index) {
         int startX = 0;
         int offsetY = rowY;
         g.translate(0, offsetY);
         // Radio button: shadow, outline, white fill and a dot when selected.
         g.setColor(6513766);
         g.fillArc(2, 2, 10, 10, 0, 360);
         g.setColor(0);
         g.drawArc(0, 0, 10, 10, 0, 360);
         g.setColor(16777215);
         g.fillArc(1, 1, 9, 9, 0, 360);
         g.setColor(0);
         if (index == super.selectedIndex) {
            g.fillArc(2, 2, 6, 6, 0, 360);
         }

         // Shifts right past the button and up one pixel for the text. offsetY is lowered by one
         // so that translate(-textX, -offsetY) cancels both shifts exactly.
         g.translate(super.textInset, -1);
         int textX = startX + super.textInset;
         --offsetY;
         if (index == super.focusIndex) {
            if (super.isRowVisible(g, index, textX)) {
               super.drawRow(g, renderer, index, textX, true);
            }
         } else if (super.isRowVisible(g, index, textX)) {
            super.drawRow(g, renderer, index, textX, false);
         }

         g.setColor(0);
         renderer.drawText(g, super.labels[index], 3, 2, super.bounds[2] - super.textInset - 4, 0);
         g.translate(-textX, -offsetY);
         // For example, a line height of 14 moves the next row down 18 pixels.
         rowY += super.lineHeights[index] + 3 + 1;
      }

   }
}
