/*
 * Adds left/right cursor movement with a scroll window to a choice list. The parent screen turns
 * key codes into actions, and LEFT and RIGHT move the shared focus and selection indices.
 * scrollOffset is adjusted so the focused item lies among the visibleCount items starting at it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class CursorList extends ChoiceList {
    public int scrollOffset = 0;
    public int visibleCount;
    public int columnWidth;
    public int rowHeight;
    public int itemWidth;
    public int itemHeight;
    public int padding;
    public int spacing;

    public CursorList(String title, boolean fullRow, String[] items, MenuScreen parent) {
        super(title, fullRow, items, 0, parent);
    }

    /**
     * Returns false for any action other than LEFT or RIGHT, so the caller can route other keys
     * elsewhere.
     */
    public final boolean handleKey(int key) {

        int action = super.screen.translateKey(key);
        boolean handled = false;

        switch (action) {
        case Canvas.LEFT:
            handled = movePrevious();
            break;
        case Canvas.RIGHT:
            handled = moveNext();
            break;
        }

        return handled;
    }

    /**
     * Wraps with modulo: with count 5, focus 4 becomes 0 and scrollOffset snaps back to 0.
     * Otherwise the window slides by one once focus passes its last slot. The key is always
     * reported as handled.
     */
    public boolean moveNext() {    
        super.focusIndex = (super.focusIndex + 1) % super.count;
        super.selectedIndex = super.focusIndex;

        if (super.focusIndex < this.scrollOffset) {
            this.scrollOffset = super.focusIndex;
        } else if (super.focusIndex > this.scrollOffset + this.visibleCount - 1) {
            this.scrollOffset++;
        }

        return true;
    }

    public final void setCursor(int selectedIndex) {
        super.focusIndex = selectedIndex;
        super.selectedIndex = selectedIndex;
    }

    /**
     * A negative focus means there is no cursor yet, so nothing moves and false is returned.
     * Wrapping from 0 to the last item sets scrollOffset so the last page fills the window; for
     * example, count 10 and visibleCount 4 give offset 6.
     */
    public boolean movePrevious() {
        if (super.focusIndex >= 0) {
            if (super.focusIndex == 0) {
                super.focusIndex = super.count - 1;
                this.scrollOffset = super.count - this.visibleCount;
            } else {
                super.focusIndex--;
            }
            super.selectedIndex = super.focusIndex;
            if (super.selectedIndex < this.scrollOffset) {
                this.scrollOffset = super.selectedIndex;
            }
            super.flush();

            return true;
        } else {
            return false;
        }
    }

}
