/*
 * Measures, wraps, truncates and draws black text in one system font and a bold variant of it,
 * where each '\b' switches between the two and takes no width. wrap breaks lines so that each fits
 * a width by stringWidth, and carries an open bold run onto the next line when measuring. drawText
 * walks the wrapped text line by line and keeps its bold flag across lines, and countLines counts
 * that same wrapped text through ListItem. getInstance lazily builds one shared small plain
 * renderer, while getSecondary and create return a new one on each call.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Draws (in black) and measures text in one font; "\b" toggles bold and takes no room.
public final class TextRenderer {
  public static final char LINE_BREAK = '\n';
  public static final char separator = ' ';
  public static final char percentSign = '%';
  public static final char degreeSign = '\u00b0';
  public static final char boldToggle = '\b';
  public static final String startPageSuffix = " (start)";
  /**
   * Set on the first getInstance call and reused after that.
   */
  private static TextRenderer instance = null;

  public Font font;
  public Font boldFont;
  public int fontHeight;

  public TextRenderer(int size, int style) {
    this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
    // When the base style already has STYLE_BOLD, both fonts are asked for with the same style.
    this.boldFont = Font.getFont(Font.FACE_SYSTEM, style | Font.STYLE_BOLD, size);
    // drawText advances each line by this plain-font height plus 2 pixels, bold lines included.
    this.fontHeight = this.font.getHeight();
  }

  public static final TextRenderer getInstance() {
    if(instance == null) {
      instance = new TextRenderer(Font.SIZE_SMALL, Font.STYLE_PLAIN);
    }

    return instance;
  }

  // the first argument (11 or 21) is not used
  public static final TextRenderer create(int kind, int size, int style) {
    return new TextRenderer(size, style);
  }

  public static final TextRenderer getSecondary() {
    return new TextRenderer(Font.SIZE_MEDIUM, Font.STYLE_BOLD);
  }

  public final int charWidth(char c) {
    return this.font.charWidth(c);
  }

  /**
   * Adds up character widths one by one instead of measuring the whole string, so that each '\b'
   * flips the font and adds nothing; e.g. "\bab\bc" is bold a plus bold b plus plain c.
   */
  public final int stringWidth(String text) {
    int width = 0;
    boolean bold = false;
    for(int i = 0; i < text.length(); ++i) {
      char c = text.charAt(i);
      if(c == boldToggle) {
        bold = !bold;
      } else {
        width += (bold ? this.boldFont : this.font).charWidth(c);
      }
    }

    return width;
  }

  // Breaks the text into lines of at most the given width, at spaces where it can.
  public final String wrap(String text, int width) {
    if(text == null) {
      return null;
    }

    StringBuffer result = new StringBuffer();
    int lineStart = 0;
    // The <= test makes text that ends in '\n' give a final empty line, and an empty string gives
    // one empty line, so every input '\n' stays a break in the output.
    while(lineStart <= text.length()) {
      int lineEnd = lineEnd(text, lineStart);
      String line = text.substring(lineStart, lineEnd);
      String bolds = "";
      // bolds holds one '\b' while the previous piece ended inside bold, so the rest is measured
      // in bold. A one-character line is never split, so a character wider than the width goes out
      // alone.
      while(this.stringWidth(bolds + line) > width && line.length() > 1) {
        int cut = line.length() - 1;
        // Steps down to the longest prefix that fits, stopping at 1 so each split moves at least
        // one character on.
        while(cut > 1 && this.stringWidth(bolds + line.substring(0, cut)) > width) {
          --cut;
        }

        // The search includes position cut, the first character past the fitting prefix, so a
        // space right after it counts; e.g. "the quick fox" where "the quick" fits breaks at that
        // space and leaves "fox".
        int space = line.lastIndexOf(separator, cut);
        if(space > 0) {
          cut = space;
        }

        String head = line.substring(0, cut);
        result.append(head).append(LINE_BREAK);
        // An odd '\b' count so far means bold is still open. The carried '\b' is only used for
        // measuring and counting and is never written out, since drawText carries its own bold
        // flag across lines.
        if(this.countBold(bolds + head) % 2 == 1) {
          bolds = String.valueOf(boldToggle);
        } else {
          bolds = "";
        }

        // After a space break the space is dropped; a forced break keeps every character.
        line = line.substring(space > 0 ? cut + 1 : cut);
      }

      result.append(line);
      lineStart = lineEnd + 1;
      if(lineStart <= text.length()) {
        result.append(LINE_BREAK);
      }
    }

    return result.toString();
  }

  // where the line that starts at the given index ends
  private static int lineEnd(String text, int start) {
    int end = text.indexOf(LINE_BREAK, start);
    return end < 0 ? text.length() : end;
  }

  private int countBold(String text) {
    int count = 0;
    for(int i = 0; i < text.length(); ++i) {
      if(text.charAt(i) == boldToggle) {
        ++count;
      }
    }

    return count;
  }

  /**
   * Wraps first, so the count matches what drawText lays out with wrapping on.
   */
  public final int countLines(String text, int width) {
    return ListItem.countLines(this.wrap(text, width));
  }

  /**
   * Drops characters from the end until the rest plus "..." fits; if even "..." alone is too wide,
   * the loop stops at zero and the result is just "...".
   */
  public final String truncate(String text, int width) {
    if(this.stringWidth(text) <= width) {
      return text;
    }

    int end = text.length();
    while(end > 0 && this.stringWidth(text.substring(0, end) + "...") > width) {
      --end;
    }

    return text.substring(0, end) + "...";
  }

  /**
   * Uses the plain font only, so no bold state applies here.
   */
  public final void drawChar(Graphics g, char c, int x, int y, int anchor) {
    g.setColor(0);
    g.setFont(this.font);
    g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public final void drawText(Graphics g, String text, int x, int y, int width, int alignment) {
    this.drawText(g, text, x, y, width, alignment, true);
  }

  // alignment: 0 left, 1 centred in the width; wrapped to the width when wrapLines is set
  public final void drawText(Graphics g, String text, int x, int y, int width, int alignment, boolean wrapLines) {
    if(text == null) {
      return;
    }

    if(wrapLines) {
      text = this.wrap(text, width);
    }

    g.setColor(0);
    boolean bold = false;
    int lineStart = 0;
    while(lineStart <= text.length()) {
      int lineEnd = lineEnd(text, lineStart);
      String line = text.substring(lineStart, lineEnd);
      // stringWidth leaves out '\b', so a 60-pixel line in a width of 100 starts at x + 20.
      int lineX = alignment == 1 ? x + (width - this.stringWidth(line)) / 2 : x;
      for(int i = 0; i < line.length(); ++i) {
        char c = line.charAt(i);
        if(c == boldToggle) {
          bold = !bold;
        } else {
          // The font is set for each character because bold may switch in the middle of a line.
          Font current = bold ? this.boldFont : this.font;
          g.setFont(current);
          g.drawChar(c, lineX, y, Graphics.TOP | Graphics.LEFT);
          lineX += current.charWidth(c);
        }
      }

      y += this.fontHeight + 2;
      lineStart = lineEnd + 1;
    }
  }
}
