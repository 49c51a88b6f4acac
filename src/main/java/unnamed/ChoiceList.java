/*
 * Implements a single-selection list as a Choice on a MenuScreen. It keeps parallel arrays of
 * labels and selected flags, and two indices: focusIndex, the row under the cursor, and
 * selectedIndex, the committed row, where -1 means none. append, insert, delete and set build new
 * arrays and mark the list dirty. The next paint then reruns layout, which wraps each label and
 * adds up the row heights into bounds[3]. handleKey turns UP and DOWN into focus moves and FIRE
 * into commitFocus, which sets the selection and notifies the screen. setFocused gives the list a
 * starting focus when it gains focus and clears it when focus is lost.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceList extends ListItem implements Choice  {
    /**
     * Null until items are passed in or append or insert runs; several methods treat null as an
     * empty list.
     */
    public String[] labels;
    /**
     * Wrapped text of each label, filled in by layout at the same index as labels.
     */
    public String[] wrappedLines;
    /**
     * Pixel height of each row as worked out by layout, without the 3-pixel gap that follows the
     * row.
     */
    public int[] lineHeights;
    public int count;

    /**
     * Kept to at most one true entry by setSelectedIndex, setSelectedFlags and commitFocus, which
     * each clear the flag at the old selectedIndex first.
     */
    public boolean[] selected;
    public int selectedIndex;
    public int focusIndex;

    public boolean fullRow = false;

    public int titleHeight = 0;
    /**
     * Set by every edit; paint reruns layout while it is true.
     */
    public boolean dirty = false;
    public int textInset;


    public ChoiceList(String title, boolean full, String[] items, int insetx, MenuScreen screen) {
        super(title, screen);
        this.label = title;
        this.fullRow = full;
        // The inset is the caller's value plus 3, so insetx 10 gives 13 and labels wrap to
        // bounds[2] - 13 - 4.
        this.textInset = insetx + 3;
        if (items != null) {
            this.count = items.length;
            labels = new String[this.count];
            // The items are copied, so later changes to the caller's array do not reach the list.
            System.arraycopy(items, 0, this.labels, 0, this.count);
            selected = new boolean[this.count];
        }
        // Layout runs before the indices are reset; it reads only labels and count, so the order
        // does not matter here.
        layout(this.screen.innerWidth);
        focusIndex = -1;
        selectedIndex = -1;
    }

    /**
     * setFocused calls this when the list gains focus and nothing is selected yet.
     */
    public final void selectFirst() {
        this.focusIndex = 0;
        this.selectedIndex = 0;
    }

    /**
     * Changes only how the title is painted; both indices are reset, but no new layout runs.
     */
    public final void setFullRow(boolean full) {
        this.fullRow = full;
        this.focusIndex = -1;
        this.selectedIndex = -1;
    }

    /**
     * Total height is 3 plus, for each row, 2 + (fontHeight + 2) times its line count plus a
     * 3-pixel gap, plus one pixel per row, plus the title block if there is one. With fontHeight
     * 12, no title and two one-line labels: 3 + 19 + 19 + 2 = 43.
     */
    public void layout(int maxWidth) {
        // With no labels, bounds and wrappedLines keep their old values.
        if (this.labels == null) {
            return;
        }
        this.wrappedLines = new String[this.count];
        this.lineHeights = new int[this.count];

        this.bounds[2] = maxWidth;
        this.bounds[3] = 0;

        if (this.label != null) {
            // The title uses its own bold small renderer and wraps across the full width, without
            // the text inset.
            TextRenderer titleRenderer = TextRenderer.create(11, Font.SIZE_SMALL, Font.STYLE_BOLD);
            titleHeight = (titleRenderer.fontHeight + 2) * titleRenderer.countLines(this.label,
                this.bounds[2]);
            this.bounds[3] += titleHeight + 3;
        }

        this.bounds[3] += 3;
        for (int i = 0; i < this.count; ++i) {
            this.wrappedLines[i] = this.renderer.wrap(this.labels[i],
                this.bounds[2] - this.textInset - 4);
            this.lineHeights[i] = 2 + (this.renderer.fontHeight + 2) *
                ListItem.countLines(this.wrappedLines[i]);
            this.bounds[3] += this.lineHeights[i] + 3;
        }

        // Adds one extra pixel for each row.
        this.bounds[3] += this.count;
    }

    /**
     * Returns -1 when there are no labels as well as when nothing is selected.
     */
    public int getSelectedIndex() {
        if (this.labels == null) {
            return -1;
        }
        return this.selectedIndex;
    }

    public final int size() {
        return this.count;
    }

    /**
     * Only selecting a row that is not yet selected has an effect; a call with selected false is
     * ignored. It also moves focus to that row. An index out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setSelectedIndex(int index, boolean selected) {
        if (selected && !this.selected[index]) {
            if (this.selectedIndex != -1) {
                this.selected[this.selectedIndex] = false;
            }
            this.selected[index] = true;
            this.focusIndex = index;
            this.selectedIndex = index;
        }
    }

    /**
     * Grows both arrays by one by copying them, puts the new row at the end and returns its index,
     * which also becomes the focused row. imagePart is not stored.
     */
    public int append(String stringPart, Image imagePart) {
        String[] labels;
        boolean[] selected;
        if (this.labels == null) {
            this.labels = new String[0];
            this.selected = new boolean[0];
        }
        labels = new String[this.count + 1];
        System.arraycopy(this.labels, 0, labels, 0, this.count);
        this.labels = labels;
        this.labels[this.count] = stringPart;

        selected = new boolean[this.count + 1];
        System.arraycopy(this.selected, 0, selected, 0, this.count);
        this.selected = selected;
        this.selected[this.count] = false;

        this.count++;
        this.dirty = true;
        this.focusIndex = this.count - 1;
        return this.focusIndex;
    }

    /**
     * Row elementNum and all rows after it move down one place, and a selectedIndex at or after
     * elementNum moves with them.
     */
    public void insert(int elementNum, String stringPart, Image imagePart) {
        String[] labels;
        boolean[] selected;
        if (this.labels == null) {
            this.labels = new String[0];
            this.selected = new boolean[0];
        }
        if (this.selectedIndex >= elementNum) {
            this.selectedIndex++;
        }
        if (this.focusIndex > 0) {
            this.focusIndex = elementNum;
        }
        this.count++;

        labels = new String[this.count];
        System.arraycopy(this.labels, 0, labels, 0, elementNum);
        // With count now 4 and elementNum 1, old rows 1 and 2 are copied into slots 2 and 3 (4 - 1
        // - 1 = 2 items).
        System.arraycopy(this.labels, elementNum, labels, elementNum + 1, this.count - elementNum - 1);
        this.labels = labels;
        this.labels[elementNum] = stringPart;

        selected = new boolean[this.count];
        System.arraycopy(this.selected, 0, selected, 0, elementNum);
        System.arraycopy(this.selected, elementNum, selected, elementNum + 1, this.count - elementNum - 1);
        this.selected = selected;
        this.selected[elementNum] = false;
        this.dirty = true;
    }

    /**
     * If the focused or selected row is deleted, that index goes back to 0; an index after the
     * deleted row drops by one so it stays on the same row.
     */
    public void delete(int elementNum) {
        String[] labels;
        boolean[] selected;
        // Deleting from an empty or never-filled list does nothing.
        if (this.labels == null || this.count == 0) {
            return;
        }
        if (elementNum == this.focusIndex) {
            this.focusIndex = 0;
        } else if (elementNum < this.focusIndex) {
            this.focusIndex--;
        }
        if (elementNum == this.selectedIndex) {
            this.selectedIndex = 0;
        } else if (elementNum < this.selectedIndex) {
            this.selectedIndex--;
        }

        this.count--;
        labels = new String[this.count];
        System.arraycopy(this.labels, 0, labels, 0, elementNum);
        // With count now 3 after deleting row 1, old rows 2 and 3 move into slots 1 and 2 (3 - 1 =
        // 2 items).
        System.arraycopy(this.labels, elementNum + 1, labels, elementNum, this.count - elementNum);
        this.labels = labels;

        selected = new boolean[this.count];
        System.arraycopy(this.selected, 0, selected, 0, elementNum);
        System.arraycopy(this.selected, elementNum + 1, selected, elementNum,
            this.count - elementNum);
        this.selected = selected;

        this.dirty = true;
    }

    public final void deleteAll() {
    }

    /**
     * The new text is wrapped only at the next paint, through the dirty flag.
     */
    public final void set(int elementNum, String stringPart, Image imagePart) {
        this.labels[elementNum] = stringPart;
        this.dirty = true;
    }

    public final boolean isSelected(int elementNum) {
        return this.selected[elementNum];
    }

    /**
     * Copies count flags into the caller's array, which must hold at least count entries, and
     * returns how many are true. With no labels, it returns 0 and leaves the array alone.
     */
    public final int getSelectedFlags(boolean[] selectedArray_return) {
        if (this.labels == null) {
            return 0;
        }

        System.arraycopy(this.selected, 0, selectedArray_return, 0, this.count);
        int numSel = 0;
        for (int i = 0; i < this.count; ++i) {
            if (!this.selected[i]) {
                continue;
            }
            ++numSel;
        }
        return numSel;
    }

    /**
     * Only the first true entry counts: [false, true, true] selects row 1 alone. If no entry is
     * true and the list has rows, row 0 is selected.
     */
    public final void setSelectedFlags(boolean[] selectedArray) {
        if (selectedArray == null) {
            throw new NullPointerException(
                "Boolean array passed in is NULL.");
        }

        if (selectedArray.length < this.count) {
            throw new IllegalArgumentException(
                "Boolean array passed in is shorter than number of elements in the Choices.");
        }

        boolean hasSelected = false;

        for (int i = 0; i < this.count; ++i) {
            if (!selectedArray[i]) {
                continue;
            }
            // If the first true row is already selected, nothing changes, but the loop still stops
            // there.
            if (!this.selected[i]) { /* allow setting if previously unselected */
                if (this.selectedIndex != -1) {
                    this.selected[this.selectedIndex] = false; /* unselect the previously selected item */
                }
                this.selected[i] = true;
                this.selectedIndex = i;
            }
            hasSelected = true;
            break;
        }
        if (!hasSelected && this.count > 0) {
            if (this.selectedIndex != -1) {
                this.selected[this.selectedIndex] = false;
            }
            this.selected[0] = true;
            this.selectedIndex = 0;
        }
    }

    public final String getString(int elementNum) {
        return this.labels[elementNum];
    }

    /**
     * append, insert and set never store images, so there is never an image to return.
     */
    public final Image getImage(int elementNum) {
        return null;
    }

    public final Font getFont(int elementNum) {
        return null;
    }

    public final void setFont(int elementNum, Font font) {
    }

    public final void setFitPolicy(int fitPolicy) {
    }

    public final int getFitPolicy() {
        return Choice.TEXT_WRAP_DEFAULT;
    }

    public boolean isInteractive() {
        return true;
    }

    /**
     * Fills the item area and draws the title if there is one. It then leaves g translated down by
     * the title height, plus 5 more in fullRow style. The clip is the screen width minus 3 pixels
     * on each side.
     */
    public void paint(Graphics g) {
        if (!this.isOnScreen(g)) {
            return;
        }
        if (this.labels == null) {
            return;
        }

        if (this.dirty) {
            // Layout uses the screen's inner width, while the clip below uses the full screen
            // width.
            this.layout(this.screen.innerWidth);
        }

        int width = this.screen.width - 3 - 3;
        g.clipRect(0, 0, width, bounds[3]);
        g.setColor(12311286);
        g.fillRect(0, 0, this.bounds[2], this.bounds[3]);
        if (this.label != null) {
            int labelHeight = this.titleHeight + 3;
            TextRenderer titleRenderer = TextRenderer.create(11, Font.SIZE_SMALL, Font.STYLE_BOLD);
            if (this.fullRow) {
                g.setColor(16777215);
                g.fillRect(0, 0, width, labelHeight);
                titleRenderer.drawText(g, this.label, 0, 3, width, 1);
                labelHeight += 5;
            } else {
                titleRenderer.drawText(g, this.label, 0, 3, this.bounds[2], 0);
            }
            g.translate(0, labelHeight);
        }
    }

    public boolean handleKey(int key) {
        boolean handled = false;

        // digit, '#' and '*' keys are not handled by the list
        if ((key < Canvas.KEY_NUM0 || key > Canvas.KEY_NUM9)
            && key != Canvas.KEY_POUND && key != Canvas.KEY_STAR) {
            // Only UP, DOWN and FIRE are handled; any other action returns false so the caller can
            // handle the key.
            int action = this.screen.translateKey(key);
            switch (action) {
                case Canvas.UP: {
                    handled = this.moveUp();
                    break;
                }
                case Canvas.DOWN: {
                    handled = this.moveDown();
                    break;
                }
                case Canvas.FIRE: {
                    handled = this.commitFocus();
                    break;
                }
            }
        }

        return handled;
    }

    /**
     * From -1 this moves focus to row 0. At the last row it returns false and does not repaint.
     */
    public final boolean moveDown() {
        if (this.focusIndex < this.count - 1) {
            this.focusIndex++;
            this.flush();
            return true;
        }
        return false;
    }

    /**
     * At row 0, or with no focus, this returns false.
     */
    public final boolean moveUp() {
        if (this.focusIndex > 0) {
            this.focusIndex--;
            this.flush();
            return true;
        }
        return false;
    }


    /**
     * Does nothing when no row is focused or the focused row is already selected. Otherwise the
     * old flag is cleared before the new one is set, so only one row stays selected; then the
     * screen is told and a repaint is asked for.
     */
    public boolean commitFocus() {
        if (this.focusIndex >= 0 && this.selectedIndex != this.focusIndex) {
            if (this.selectedIndex != -1) {
                this.selected[this.selectedIndex] = false;
            }
            this.selected[this.focusIndex] = true;
            this.selectedIndex = this.focusIndex;
            this.screen.notifySelected(this.selectedIndex);
            this.flush();
            return true;
        }
        return false;
    }


    /**
     * Checks whether the row's box overlaps the current clip. The box runs from (0, 0) in
     * translated coordinates to bounds[2] - width across and lineHeights[v] down.
     */
    public final boolean isRowVisible(Graphics gr, int v, int width) {
        if (0 > gr.getClipX() + gr.getClipWidth()) {
            return false;
        }
        if (0 > gr.getClipY() + gr.getClipHeight()) {
            return false;
        }
        if (this.bounds[2] - width < gr.getClipX()) {
            return false;
        }
        if (this.lineHeights[v] < gr.getClipY()) {
            return false;
        }
        return true;
    }

    /**
     * Draws row v at the current origin; width is taken off the row's width. The selected style
     * adds an outline plus a line along the bottom and right edges. The label is drawn in black at
     * (3, 2).
     */
    public final void drawRow(Graphics gr, TextRenderer layout, int v, int width, boolean drawingSelected) {
        if (drawingSelected) {
            gr.setColor(16641924);
            gr.fillRect(1, 2, this.bounds[2] - width - 2, this.lineHeights[v] - 2);
            gr.setColor(16517);
            gr.drawRect(0, 1, this.bounds[2] - width - 1, this.lineHeights[v] - 1);
            gr.drawLine(1, this.lineHeights[v], this.bounds[2] - width, this.lineHeights[v]);
            gr.drawLine(this.bounds[2] - width, 1, this.bounds[2] - width, this.lineHeights[v]);
        } else {
            gr.setColor(16777215);
            gr.fillRect(0, 1, this.bounds[2] - width, this.lineHeights[v]);
        }
        gr.setColor(0);
        layout.drawText(gr, this.labels[v], 3, 2, this.bounds[2] - this.textInset - 4 + 1, 0);
    }

    /**
     * Like drawRow, but offset by (x, y). It sets the clip itself, replacing the caller's clip,
     * and does not restore it.
     */
    public final void drawRowAt(Graphics gr, TextRenderer layout, int v, int x, int y, boolean drawingSelected) {
        if (drawingSelected) {
            gr.setColor(16641924);
            gr.setClip(1 + x, 1 + y, this.bounds[2] - 2 - x, this.lineHeights[v] - 2);
            gr.fillRect(1 + x, 1 + y, this.bounds[2] - 2 - x, this.lineHeights[v] - 2);
            gr.setColor(16517);
            gr.setClip(x, y, this.bounds[2] - x, this.lineHeights[v]);
            gr.drawRect(x, y, this.bounds[2] - 1 - x, this.lineHeights[v] - 1);
            gr.drawLine(x, this.lineHeights[v] + y - 1, this.bounds[2] + x, this.lineHeights[v] + y - 1);
            gr.drawLine(this.bounds[2] + x - 1, 1 + y - 1, this.bounds[2] + x, this.lineHeights[v] + y);
        } else {
            gr.setColor(16777215);
            gr.setClip(x, y, this.bounds[2] - x, this.lineHeights[v]);
            gr.fillRect(x, y, this.bounds[2] - x, this.lineHeights[v]);
        }
        gr.setColor(0);
        layout.drawText(gr, this.labels[v], 3 + x, 2 + y, this.bounds[2] - this.textInset - 4, 0);
    }

    public final void setFocused(boolean focused_) {
        this.focused = focused_;
        // Gaining focus with no focused row puts focus on row 0, and also selects row 0 if nothing
        // was selected.
        if (this.focusIndex < 0 && this.focused) {
            if (this.selectedIndex < 0) {
                this.selectFirst();
            } else {
                this.focusIndex = 0;
            }
        }
        // Losing focus clears only the focus; the selection stays.
        if (!this.focused) {
            this.focusIndex = -1;
        }
    }
}
