/*
 * Lays out a grid of text as stacked blocks, one block per column, each listing every row's cell
 * with an optional label prefix. The constructor wraps each cell to the screen's inner width and
 * sums the heights into bounds[3]. paint walks the cells in the same order with the same gaps. It
 * gives the first row of each block a white band and draws a divider above every block after the
 * first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TableItem extends ListItem {
   public int rowCount;
   public String[][] cells;
   public int[][] cellHeights;

   /**
    * data needs at least rows entries, each as long as data[0]. With null data the cells stay null
    * and paint draws nothing.
    */
   public TableItem(int rows, String[] rowLabels, String[][] data, MenuScreen parentScreen) {
      super(null, parentScreen);
      this.rowCount = rows;
      super.bounds[2] = super.screen.innerWidth;
      if (data != null) {
         this.cells = new String[rows][data[0].length];
         this.cellHeights = new int[rows][data[0].length];
         super.bounds[3] = 0;

         for(int column = 0; column < data[0].length; ++column) {
            for(int row = 0; row < rows; ++row) {
               StringBuffer text = new StringBuffer();
               if (rowLabels != null && rowLabels[row] != null) {
                  text.append("\b").append(rowLabels[row]).append(": ").append("\b");
               }

               if (data[row][column] != null) {
                  text.append(data[row][column]);
               }

               this.cells[row][column] = super.renderer.wrap(text.toString(), super.bounds[2]);
               // Cell height is lines × (fontHeight + 2) + 2; for example, 3 lines at font height
               // 12 give 44.
               this.cellHeights[row][column] = ListItem.countLines(this.cells[row][column]) * (super.renderer.fontHeight + 2) + 2;
               super.bounds[3] += this.cellHeights[row][column];
            }

            // Adds a 2-pixel gap after each column block; 5 more pixels are added once all blocks
            // are done.
            super.bounds[3] += 2;
         }

         super.bounds[3] += 5;
      }

   }

   public final void paint(Graphics g) {
      if (this.isOnScreen(g)) {
         if (this.rowCount > 0 && this.cells != null) {
            int offset = 0;

            for(int column = 0; column < this.cells[0].length; ++column) {
               for(int row = 0; row < this.rowCount; ++row) {
                  // The first row of each block gets a white band, and the line at y=1 separates
                  // it from the block above.
                  if (row == 0) {
                     if (column > 0) {
                        g.setColor(10860996);
                        g.drawLine(0, 1, super.bounds[2], 1);
                     }

                     g.setColor(16777215);
                     g.fillRect(0, 2, super.bounds[2], this.cellHeights[row][column]);
                     super.renderer.drawText(g, this.cells[row][column], 1, 5, super.bounds[2], 0);
                  } else {
                     super.renderer.drawText(g, this.cells[row][column], 0, 5, super.bounds[2], 0);
                  }

                  offset += this.cellHeights[row][column];
                  g.translate(0, this.cellHeights[row][column]);
               }

               offset += 2;
               g.translate(0, 2);
            }

            // Undoes the accumulated translations so the caller's origin is restored.
            g.translate(0, -offset);
            return;
         }

      }
   }
}
