/*
 * Draws one full-width, 20-pixel row holding a line of text and two icon slices, either in a
 * highlighted style with an inset bubble or in a plain style. setText must run before painting,
 * because it computes every layout field and picks the font. tickScroll advances a marquee offset
 * for text too wide to fit, and paint draws from that offset. paint also records the row's
 * on-screen position in bounds, which isVisibleIn later compares with the screen's scroll window.
 * handleAction turns the focus outline on at the first left or right press.
 */
package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBubble extends ListItem {
    public String text;

    /**
     * Shared by all instances and loaded by the first constructor call.
     */
    public static Image icon;

    public int scrollOffset;
    public TextRenderer font;

    public int leftMargin;
    public boolean highlighted;
    public int textX;
    public int textY;
    public int textWidth;
    public int bubbleLeft;
    public int bubbleTop;
    public int bubbleWidth;
    public int bubbleBottom;
    public int indicatorX;

    /**
     * True when the whole text fits within textWidth; when false, paint scrolls it starting at
     * scrollOffset.
     */
    public boolean textFits;
    public int textLength;
    public long lastScrollTime;
    public boolean showFocus;
    public int rightEdge;
    public int iconY;

    public final int getHeight() {
        return super.bounds[3];
    }

    public ScrollBubble() {

        super(null, null);
        this.highlighted = false;
        this.scrollOffset = 0;
        this.textFits = true;
        this.lastScrollTime = 0L;
        this.showFocus = false;
        this.lastScrollTime = Application.currentTime;
        if (icon == null) {

            icon = ImageResources.getImage(10).toImage();
        }
    }

    /**
     * Layout for a 176-pixel screen: indicatorX is 161 and rightEdge is 176 - 7 - 15 + 4 = 158.
     * The highlighted style then gives bubbleWidth 149 and textWidth 137, and the plain style
     * gives textWidth 147. A null text keeps the previous text and length.
     */
    public final void setText(String text, boolean highlight) {
        super.bounds[2] = MenuScreen.screenWidth;
        super.bounds[3] = 20;
        // Places the icon 3 pixels above the row's midpoint less half its height, so a 14-pixel
        // icon gives 0.
        this.iconY = 10 - icon.getHeight() / 2 - 3;
        this.leftMargin = 7;
        this.indicatorX = super.bounds[2] - 15;
        this.rightEdge = super.bounds[2] - this.leftMargin - (super.bounds[2] - this.indicatorX) + 4;

        if (text != null) {
            this.text = text;
            this.textLength = this.text.length();
        }

        this.highlighted = highlight;

        if (this.highlighted) {

            this.font = TextRenderer.create(21, Font.SIZE_SMALL, Font.STYLE_BOLD);
            this.bubbleLeft = 13;
            this.textX = this.bubbleLeft + 2;
            this.bubbleWidth = this.rightEdge - 9;
            this.textWidth = this.bubbleWidth - 12;
            this.bubbleTop = 3;
            // With the row height of 20, the bubble bottom sits at 11.
            this.bubbleBottom = super.bounds[3] - 3 - 6;
            this.textY = super.bounds[3] / 2 - this.font.fontHeight / 2 - 1;
        } else {

            this.font = TextRenderer.create(11, Font.SIZE_SMALL, Font.STYLE_BOLD);
            this.textWidth = this.rightEdge - 12 + 1;
            this.textX = this.leftMargin;
            this.textY = super.bounds[3] / 2 - this.font.fontHeight / 2 - 2;
        }

        this.textFits = this.font.stringWidth(this.text) <= this.textWidth;
        if (!this.textFits) {
            // Text that does not fit restarts its marquee from the first character.
            this.scrollOffset = 0;
        }
    }

    public final void setFocused(boolean focused) {
        super.focused = focused;
        if (focused) {
            this.showFocus = true;
        }
    }

    // Advances the scrolling text by one character once the interval has passed.
    public final void tickScroll() {
        // Reads the app-wide clock, so nothing moves while animation is disabled. The offset wraps
        // to 0 at textLength so the marquee loops.
        if (Application.currentTime - this.lastScrollTime > Settings.scrollInterval
                && Application.animationEnabled) {
            this.lastScrollTime = Application.currentTime;
            this.scrollOffset++;

            if (this.scrollOffset >= this.textLength) {
                this.scrollOffset = 0;
            }
        }
    }

    /**
     * Leaves the Graphics translation as it found it. The entry translation is saved in bounds[0]
     * and bounds[1] and cancelled so drawing starts at the origin, and every later shift is
     * reversed at the end.
     */
    public final void paint(Graphics graphics) {
        int[] clip = {
            graphics.getClipX(),
            graphics.getClipY(),
            graphics.getClipWidth(),
            graphics.getClipHeight()
        };

        super.bounds[0] = graphics.getTranslateX();
        super.bounds[1] = graphics.getTranslateY();
        graphics.translate(-super.bounds[0], -super.bounds[1]);

        // The row is drawn below the logo area and 2 pixels further down; both shifts are undone
        // before returning.
        graphics.translate(0, Settings.logoHeight);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, super.bounds[2], super.bounds[3]);
        int width = super.bounds[2];

        graphics.translate(0, 2);

        if (this.highlighted) {
            graphics.setColor(16711680);
            graphics.fillRect(0, 0, width, super.bounds[3] - 4);
            graphics.setColor(8355711);
            graphics.drawLine(this.bubbleLeft, this.bubbleTop, this.bubbleWidth + 13, this.bubbleTop);
            graphics.drawLine(this.bubbleLeft, this.bubbleTop, this.bubbleLeft, this.bubbleBottom + 1);
            graphics.setColor(super.focused ? 16641924 : 16777215);
            graphics.fillRect(this.bubbleLeft + 1, this.bubbleTop + 1, this.bubbleWidth, this.bubbleBottom- 2);

            if (Settings.graphicsLevel > 1) {
                clip[0] = graphics.getClipX();
                clip[1] = graphics.getClipY();
                clip[2] = graphics.getClipWidth();
                clip[3] = graphics.getClipHeight();

                // Clips to an 8 by 15 window and draws the shared icon 65 pixels to the left, so
                // only that slice of it shows. The previous clip is then restored.
                graphics.setClip(0, 0, 8, 15);
                graphics.drawImage(icon, -65, this.iconY, 0);

                graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
                // Moves the text right by leftMargin; the indicator translation below subtracts it
                // again.
                graphics.translate(this.leftMargin, 0);
            }

            if (this.textFits) {
                this.font.drawText(graphics, this.text, this.textX, this.textY, this.textWidth - 3, 1, false);
            } else {
                // The marquee is the text from scrollOffset on. While fewer than textLength - 4
                // characters remain, four spaces and the full text follow so the strip never runs
                // blank. With length 20, offset 10 leaves 10 characters and appends; offset 2
                // leaves 18 and does not.
                StringBuffer sb = new StringBuffer(this.text.substring(this.scrollOffset));
                if (sb.length() < this.textLength - 4) {
                    sb.append("    ").append(this.text);
                }

                this.font.drawText(graphics, sb.toString(), this.textX, this.textY, this.textWidth - 3, 0, false);
            }
            graphics.setColor(16711680);
        } else {
            graphics.setColor(16184934);
            graphics.fillRect(0, 0, width, super.bounds[3] - 4);

            if (Settings.graphicsLevel > 1) {
                clip[0] = graphics.getClipX();
                clip[1] = graphics.getClipY();
                clip[2] = graphics.getClipWidth();
                clip[3] = graphics.getClipHeight();

                graphics.setClip(0, 0, 8, 15);
                graphics.drawImage(icon, -65, this.iconY, 0);

                graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
                graphics.translate(this.leftMargin, 0);
            }

            if (this.textFits) {
                this.font.drawText(graphics, this.text, this.textX, this.textY, this.textWidth - 3, 1, false);
            } else {
                StringBuffer sb = new StringBuffer(this.text.substring(this.scrollOffset));
                if (sb.length() < this.textLength - 4) {
                    sb.append("    ").append(this.text);
                }

                this.font.drawText(graphics, sb.toString(), this.textX, this.textY, this.textWidth - 3, 0, false);
            }
        }

        if (Settings.graphicsLevel > 1) {
            // Subtracts leftMargin because the text branch already moved right by it, so the
            // indicator slice lands at indicatorX.
            graphics.translate(this.indicatorX - this.leftMargin, 0);

            clip[0] = graphics.getClipX();
            clip[1] = graphics.getClipY();
            clip[2] = graphics.getClipWidth();
            clip[3] = graphics.getClipHeight();

            graphics.setClip(5, 0, 15, 15);
            graphics.drawImage(icon, -70, this.iconY, 0);

            graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        }

        // Resets the x translation to zero after all the shifts above, so the outline starts at
        // the row's left edge.
        graphics.translate(-graphics.getTranslateX(), 0);

        if (super.focused) {
            graphics.setColor(this.highlighted ? 0 : 1384556);

            // The outline appears only after setFocused(true) or a first LEFT or RIGHT press has
            // turned showFocus on.
            if (this.showFocus) {
                graphics.drawRect(0, 0, super.bounds[2] - 1, super.bounds[3] - 5);
            }
        }

        graphics.translate(0, -(Settings.logoHeight + 2));
        graphics.translate(super.bounds[0], super.bounds[1]);
    }

    /**
     * Uses the position recorded by the last paint. Title, subtitle and logo heights shift the
     * vertical offsets. The row is rejected when it lies wholly left or right of the scrolled
     * view, starts above it or ends below it. In the last check, scrollY + offsetBottom +
     * (screenHeight - offsetBottom) reduces to scrollY + screenHeight.
     */
    public final boolean isVisibleIn(MenuScreen screen, int flags) {

        int offsetTop = 0;
        int offsetBottom = 0;

        if (screen.showTitle) {
            offsetTop += Settings.logoHeight;
            offsetBottom += Settings.logoHeight;
        }

        if (screen.subtitleText != null) {
            offsetTop += screen.subtitleHeight;
        }

        if (screen.titleText != null) {
            offsetTop += screen.titleHeight;
        }

        if (super.bounds[0] + super.bounds[2] + screen.getFooterHeight() < screen.scrollX) {
            return false;
        }

        if (super.bounds[0] + screen.getFooterHeight() > screen.scrollX + screen.getScreenWidth()) {
            return false;
        }

        if (super.bounds[1] + screen.getBodyHeight() + offsetTop < screen.scrollY + offsetBottom) {
            return false;
        }

        if (super.bounds[1] + super.bounds[3] + screen.getBodyHeight() + offsetTop > screen.scrollY + offsetBottom + (screen.getScreenHeight() - offsetBottom)) {
            return false;
        }

        return true;
    }

    /**
     * The first LEFT or RIGHT only reveals the focus outline and returns 1; later ones return 0.
     * FIRE returns 3 and any other action returns 0.
     */
    public final int handleAction(int action) {
        int result = 0;
        switch (action) {
            case Canvas.LEFT:
            case Canvas.RIGHT:
                if (!this.showFocus) {
                    result = 1;
                    this.showFocus = true;
                }
                break;
            case Canvas.FIRE:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * True when the current text has at least one character.
     */
    public final boolean hasText() {
        if(this.text.length() > 0)
            return true;
        else
            return false;
    }
}
