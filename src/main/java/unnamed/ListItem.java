/*
 * Base class for items on a MenuScreen. It holds the label, the owning screen, a TextRenderer and
 * bounds as {x, y, width, height}, all starting at zero. Subclasses set width and height in their
 * own layout and provide paint. By default an item is not interactive: it ignores keys and focus.
 * isOnScreen decides visibility from the graphics translation, and isVisibleIn decides it from the
 * screen's scroll position.
 */
package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Graphics;

public abstract class ListItem {
    public String label;

    public MenuScreen screen;

    public boolean focused = false;

    public TextRenderer renderer;

    public int[] bounds;

    public boolean isInteractive() {
        return false;
    }

    public void setFocused(boolean focused_) {
    }

    /**
     * y adds the logo, ticker (plus 5 pixels), subtitle and title heights; originY adds only the
     * logo and ticker. Horizontal visibility is tested against scrollX and the screen width, and
     * vertical visibility against scrollY and the space left below the logo and ticker.
     */
    public boolean isVisibleIn(MenuScreen screen, int index) {
        int y = 0;
        int originY = 0;

        if (screen.showTitle) {
            y += Settings.logoHeight;
            originY += Settings.logoHeight;
        }
        if (screen.showTicker) {
            y += Application.ticker.getHeight() + 2 + 2 + 1;
            originY += Application.ticker.getHeight() + 2 + 2 + 1;
        }
        if (screen.subtitleText != null) {
            y += screen.subtitleHeight;
        }
        if (screen.titleText != null) {
            y += screen.titleHeight;
        }

        if (this.bounds[0] + this.bounds[2] + screen.getFooterHeight() < screen.scrollX) {
            return false;
        }
        if (this.bounds[0] + screen.getFooterHeight() > screen.scrollX + screen.getScreenWidth()) {
            return false;
        }
        if (this.bounds[1] + screen.getBodyHeight() + y < screen.scrollY + originY) {
            return false;
        }
        // The right side comes down to scrollY plus the screen height, because originY cancels
        // out.
        if (this.bounds[1] + this.bounds[3] + screen.getBodyHeight() + y > screen.scrollY + originY
            + (screen.getScreenHeight() - originY)) {
            return false;
        }

        return true;
    }

    public ListItem(String label, MenuScreen screen) {
        this.label = label;
        this.screen = screen;

        this.renderer = TextRenderer.getInstance();

        this.bounds = new int[4];
        this.bounds[0] = 0;
        this.bounds[1] = 0;
        this.bounds[2] = 0;
        this.bounds[3] = 0;
    }

    public final int getWidth() {
        return this.bounds[2];
    }

    public int getHeight() {
        return this.bounds[3];
    }

    public final int getX() {
        return this.bounds[0];
    }

    public final int getY() {
        return this.bounds[1];
    }

    /**
     * Uses the current translation as the item's top-left corner. It returns false only when the
     * item lies wholly beyond the screen's width or height, or wholly left of or above the origin.
     */
    public final boolean isOnScreen(Graphics g) {
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        if (tx > this.screen.getScreenWidth()) {
            return false;
        }
        if (ty > this.screen.getScreenHeight()) {
            return false;
        }
        if (tx + this.bounds[2] < 0) {
            return false;
        }
        if (ty + this.bounds[3] < 0) {
            return false;
        }
        return true;
    }

    public abstract void paint(Graphics g);

    /**
     * Null gives 0; otherwise the result is 1 plus the number of LINE_BREAK occurrences, so text
     * with one break counts as 2 lines.
     */
    public static final int countLines(String input) {
        if (input == null) {
            return 0;
        }
        int count = 1;
        int pos = 0;
        while ((pos = input.indexOf(TextRenderer.LINE_BREAK, pos)) >= 0) {
            ++count;
            ++pos;
        }
        return count;
    }

    /**
     * Asks for a repaint of the whole application, not only this item.
     */
    public final void flush() {
        Application.repaint();
    }

    public boolean handleKey(int keyCode) {
        return false;
    }
}
