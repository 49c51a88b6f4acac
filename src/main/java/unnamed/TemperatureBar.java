/*
 * Draws a thin vertical bar, three pixels wide, made of a track and a filled segment whose
 * position and height come from static fields shared by every instance.
 */
package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Graphics;

public final class TemperatureBar extends ListItem {

    public static int fillTop = 0;
    public static int fillHeight = 0;

    public int topMargin = 0;

    /**
     * The top margin skips the logo height and a 20-pixel ticker when each is shown, and only when
     * the application display and instance exist.
     */
    public TemperatureBar(MenuScreen screen) {
        super(null, screen);

        if (Application.display != null && Application.instance != null) {
            if (screen.showTitle)
                this.topMargin += Settings.logoHeight;

            if (screen.showTicker)
                this.topMargin += 20;
        }

        this.bounds[2] = 3;
    }

    /**
     * Writes the static field, so the change affects every TemperatureBar.
     */
    public final void setFillTop(int fillTop) {
        this.fillTop = fillTop;
    }

    public final void setFillHeight(int fillHeight) {
        this.fillHeight = fillHeight;
    }

    public final void paint(Graphics g) {
        int screenHeight = this.screen.getScreenHeight();
        g.setColor(15857823);
        g.fillRect(0, this.topMargin, this.bounds[2], screenHeight - this.topMargin);
        g.setColor(2262202);
        // fillTop is measured from topMargin by this translate, which is undone afterwards.
        g.translate(0, this.topMargin);
        g.fillRect(0, fillTop, this.bounds[2], fillHeight);
        g.translate(0, -this.topMargin);
    }
}
