/*
 * Draws an information block inside a menu. rows[0] and rows[1] sit beside an optional 32-pixel
 * icon, rows[2] is a centered note below them, and an optional banner image comes last. update
 * replaces only the parts given as non-null and runs layout again. layout works out the horizontal
 * start and the section heights, and paint uses them. paint notes the item's origin from the
 * current translation and restores it after each section. Both layout and paint read rows[0] to
 * rows[2], so rows needs at least three entries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InfoItem extends ListItem {
    public String[] rows = null;
    public ImageData banner = null;
    public Icon icon = null;

    public int labelX;
    public int valueHeight;
    public int labelLines;
    public int valueLines;
    public int noteLines;

    public InfoItem(ImageData banner, Icon icon, String[] rows, MenuScreen screen) {
        super(null, screen);

        this.update(banner, icon, rows);
    }

    public final void update(ImageData banner, Icon icon, String[] rows) {
        if (banner != null) {
            this.banner = banner;
        }
        if (icon != null) {
            this.icon = icon;
        }
        // The rows are copied, and each "N/A" becomes "-".
        if (rows != null) {
            this.rows = new String[rows.length];
            System.arraycopy(rows, 0, this.rows, 0, this.rows.length);

            for (int i = 0; i < this.rows.length; ++i) {
                this.rows[i] = TextUtils.replace(this.rows[i], "N/A", "-");
            }
        }

        this.layout();
    }

    public final void paint(Graphics g) {
        if (!this.isOnScreen(g)) {
            return;
        }
        if (this.rows == null) {
            return;
        }

        // A height of -1 makes paint run layout first.
        if (this.bounds[3] == -1) {
            this.layout();
        }

        // The absolute origin is saved here so the translation can be set back at each reset
        // below.
        this.bounds[0] = g.getTranslateX();
        this.bounds[1] = g.getTranslateY();
        
        int maxWidth = this.bounds[2] - 6;
        // For bounds[2] 176: maxWidth is 170, and with an icon valueWidth is 170 - 32 - 3 = 135.
        int valueWidth = maxWidth - (this.icon == null ? 0 : 32) - 3;

        g.setColor(16777215);
        g.fillRect(0, 0, this.bounds[2], this.bounds[3]);

        // draw the icon and the first two rows
        g.translate(this.labelX, 2);

        if (this.icon != null) {
            this.icon.draw(g, 0, 0);
            g.translate(32 + 3, 0);
        }

        this.renderer.drawText(g, this.rows[0], 0, 0, valueWidth, 0);
        // The second row starts below the first row's wrapped lines, using 2 + fontHeight per
        // line.
        this.renderer.drawText(g, this.rows[1], 0, this.labelLines * (2 + this.renderer.fontHeight), valueWidth, 0);
        // Moves the translation back to the saved origin, whatever the icon step added.
        g.translate(-(g.getTranslateX() - this.bounds[0]), -(g.getTranslateY() - this.bounds[1]));

        // draw centered note
        g.translate(3, this.valueHeight);
        this.renderer.drawText(g, this.rows[2], 0, 0, maxWidth, 1);

        // draw banner image
        if (this.banner != null) {
            g.translate(0, 2 + this.noteLines * this.renderer.fontHeight);
            this.banner.drawClipped(g, maxWidth / 2, 0, this.bounds[2],17);
        }

        // Restores the translation so the caller's later drawing is not shifted.
        g.translate(-(g.getTranslateX() - this.bounds[0]), -(g.getTranslateY() - this.bounds[1]));
    }

    public final void layout() {
        if (this.rows == null) {
            return;
        }

        int y = 0;
        this.bounds[2] = this.screen.innerWidth;
        this.bounds[3] = 2 + y;

        int maxWidth = this.bounds[2] - 6;
        int valueWidth = maxWidth - (this.icon == null ? 0 : 32) - 3;
        // The widest of the first two rows decides whether the icon and text block can be
        // centered.
        int maxCellWidth = Math.max(this.renderer.stringWidth(this.rows[0]), this.renderer.stringWidth(this.rows[1]));
        if (maxCellWidth > valueWidth) {
            this.labelX = 0;
        } else {
            // Centers the icon and text together. Example: maxWidth 170, widest row 80, with icon:
            // 85 - (80 + 35) / 2 = 28. Text wider than valueWidth starts at 0 and wraps.
            this.labelX = maxWidth / 2 - (maxCellWidth + (this.icon == null ? 0 : 32 + 3)) / 2;
        }


        this.labelLines = ListItem.countLines(this.renderer.wrap(this.rows[0], valueWidth));
        this.valueLines = ListItem.countLines(this.renderer.wrap(this.rows[1], valueWidth));
        // The top section is as tall as the icon plus 2, or as the wrapped text of the two rows,
        // whichever is more.
        this.valueHeight = Math.max((this.icon == null ? 0 : 32) + 2, (this.labelLines + this.valueLines) * (2 + this.renderer.fontHeight));
        this.bounds[3] += this.valueHeight;

        this.noteLines = ListItem.countLines(this.renderer.wrap(this.rows[2], maxWidth));
        this.bounds[3] += this.noteLines * (2 + this.renderer.fontHeight);

        if (this.banner != null) {
            // The banner adds its own height plus 2 pixels above and 2 below.
            this.bounds[3] += 2 + this.banner.getHeight() + 2;
        }
    }
}
