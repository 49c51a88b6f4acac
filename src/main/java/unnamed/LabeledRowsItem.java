/*
 * Shows "label: value" rows, each wrapped to the screen's inner width, with every second visible
 * row shaded. setValues builds and wraps the row strings, then updateSize recomputes the height.
 * updateSize uses the same per-line and per-row spacing that paint uses, so the two must change
 * together. Each label is enclosed in "\b" markers that pass through the renderer's wrap and
 * drawText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LabeledRowsItem extends ListItem {
    public String[] values;
    public String[] rowLabels;

    /**
     * count is not used; the number of rows comes from rowLabels, which must be non-null.
     */
    public LabeledRowsItem(int count, String[] rowLabels, String[] initialValues, MenuScreen parentScreen) {
        super(null, parentScreen);
        this.rowLabels = rowLabels;
        this.values = new String[this.rowLabels.length];
        this.setValues(initialValues);
    }

    /**
     * With null newValues the existing strings are kept and only re-wrapped to the current width.
     * Otherwise newValues needs at least as many entries as rowLabels. Null or empty values show
     * "N/A".
     */
    public final void setValues(String[] newValues) {
        if (newValues != null) {
            for (int index = 0; index < this.rowLabels.length; ++index) {
                // For example, label "Wind" with value "5 mph" gives "\bWind:\b 5 mph".
                StringBuffer line = (new StringBuffer("\b")).append(this.rowLabels[index]).append(":").append("\b").append(" ");
                if (newValues[index] != null && newValues[index].length() != 0) {
                    line.append(newValues[index]);
                } else {
                    line.append("N/A");
                }

                this.values[index] = line.toString();
            }
        }

        // The width is taken from the screen on every call, so rows re-wrap to the current inner
        // width.
        super.bounds[2] = super.screen.innerWidth;

        for (int index = 0; index < this.values.length; ++index) {
            this.values[index] = super.renderer.wrap(this.values[index], super.bounds[2]);
        }

        this.updateSize();
    }

    public final void paint(Graphics g) {
        if (this.isOnScreen(g)) {
            if (this.values == null) {
                return;
            }

            super.bounds[0] = g.getTranslateX();
            super.bounds[1] = g.getTranslateY();
            // Toggles per row to shade every second row.
            int shaded = 0;
            int lineHeight = super.renderer.fontHeight;

            for (int index = 0; index < this.values.length; ++index) {
                // Row height is lines × (fontHeight + 4) + 2. For example, 2 lines at font height
                // 12 give 2×16+2 = 34 pixels, the same figure updateSize adds.
                int rowHeight = super.renderer.countLines(this.values[index], super.bounds[2]);
                rowHeight *= lineHeight + 4;
                rowHeight += 2;
                int translateY = g.getTranslateY();
                if (translateY > super.screen.getScreenHeight()) {
                    g.translate(0, rowHeight);
                } else if (translateY + rowHeight < 0) {
                    shaded = shaded == 0 ? 1 : 0;
                    g.translate(0, rowHeight);
                } else {
                    if (shaded != 0) {
                        g.setColor(16252157);
                        g.fillRect(0, 0, super.bounds[2], rowHeight);
                    }

                    super.renderer.drawText(g, this.values[index], 3, 4, super.bounds[2], 0, true);
                    shaded = shaded == 0 ? 1 : 0;
                    g.translate(0, rowHeight);
                }
            }

            // Cancels every row translation, returning the origin to the position recorded in
            // bounds[0] and bounds[1].
            g.translate(-(g.getTranslateX() - super.bounds[0]), -(g.getTranslateY() - super.bounds[1]));
        }
    }

    public final void updateSize() {
        if (this.values == null) {
            return;
        }

        int lines = 0;

        for (int index = 0; index < this.values.length; ++index) {
            lines += super.renderer.countLines(this.values[index], super.bounds[2]);
        }

        // Each line adds fontHeight + 4 and each row adds another 2, matching the heights paint
        // steps through.
        super.bounds[3] = lines * (super.renderer.fontHeight + 4);
        super.bounds[3] += this.values.length * 2;
    }
}
