/*
 * Base for scrolling menu-style screens: it paints each frame in layers and sends key presses
 * either to the shared ticker or to the screen's items. The layers are background, a header (logo,
 * ticker, title box, subtitle), the subclass's drawContent, the scroll bar, the soft-key bar and
 * an optional side menu. Each header step moves the Graphics origin down and adds to yOffset, so
 * later drawing starts below it. The measured title and subtitle heights feed getTotalHeight, and
 * that total limits scrollY in scrollBy and sizes the scroll-bar thumb. The mode field picks the
 * key scheme: modes 0 and 3 move focus between the ticker (selectState 0) and the items
 * (selectState 1), mode 1 only scrolls, and mode 2 mainly toggles ticker focus.
 */
package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuScreen extends BaseScreen {
  /**
   * Set by the constructor; screenHeight is rewritten on every getScreenHeight call, so it always
   * holds the last view height measured.
   */
  public static int screenWidth;
  public static int screenHeight;
  /**
   * Shared by every instance and loaded only by the first constructor that finds it null.
   */
  public static ImageData titleLogo = null;
  /**
   * Pixels of header drawn so far in the current paint pass; it is reset to 0 at the start of each
   * header pass.
   */
  public int yOffset = 0;
  public Graphics currentGraphics;
  public boolean showTitle = true;
  public boolean showTicker = false;
  /**
   * When set, the next paintItem skips both header passes; paintItem clears it at the end, so it
   * lasts exactly one frame.
   */
  public static boolean skipLayout = false;
  /**
   * Cleared on every handleSelectKey call and set only when the ticker reports action 3 for a
   * search-only location.
   */
  public static boolean pendingSearch = false;
  public String titleText = null;
  public String subtitleText = null;
  public int width = -1;
  public int height = -1;
  public int contentWidth = -1;
  public int totalHeight = -1;
  public int innerWidth = -1;
  public int innerHeight = -1;
  public int measuredHeight = -1;
  /**
   * Key scheme, 0 to 3; other values make onKeyPress, activate and setSelectState do nothing.
   */
  public int mode;
  /**
   * 0 means the ticker has focus and 1 means an item has focus; it starts at -1 until something is
   * focused.
   */
  public int selectState = -1;
  /**
   * Index into items of the focused item, or -1 when none is focused.
   */
  public int selectedIndex = -1;
  public ListItem[] items;
  public TemperatureBar scrollBar = null;
  /**
   * Set only by refreshScroll once the content is taller than the view; while false, scrollBy
   * refuses to move.
   */
  public boolean scrollable = false;
  public int scrollX;
  public int scrollY;
  /**
   * Pixels moved per up/down key; paintItem sets it to 15 on the Settings screen and on
   * DetailScreen page type 2, and to 25 on all others.
   */
  public static int scrollStep = 25;
  public Image bufferImage;
  /**
   * Row of the side menu drawn highlighted.
   */
  public static int cursorIndex = 0;
  /**
   * Header height measured during the last drawTitleText; getTotalHeight and getHeaderHeight reuse
   * it.
   */
  public int titleHeight;
  public static boolean showText = true;
  public int subtitleHeight;
  /**
   * Change in scrollY made by the last scrollBy, positive when scrolling down.
   */
  public int scrollDelta = 0;

  public MenuScreen(int mode) {
    if(titleLogo == null) {
      titleLogo = ImageResources.getImage(9);
    }

    this.mode = mode;
    screenWidth = this.width = this.getScreenWidth();
    this.height = this.getScreenHeight();
    // Reserves 9 px of width and 5 px of height; for example, a 176 × 200 view gives innerWidth
    // 167 and innerHeight 195. contentWidth and totalHeight hold these values until updateLayout
    // replaces them.
    this.innerWidth = this.width - 6 - 3;
    this.innerHeight = this.height - 5;
    this.contentWidth = this.innerWidth;
    this.totalHeight = this.innerHeight;
    this.scrollBar = new TemperatureBar(this);
    Settings.load();
  }

  /**
   * Hook for subclasses; the base returns 0, so by default only the header and items add to the
   * content height.
   */
  public int getBodyHeight() {
    return 0;
  }

  public int getFooterHeight() {
    return 0;
  }

  /**
   * Header height is summed the same way as in getHeaderHeight, then each item's bottom edge is
   * tested. For example, a 40-px header, body 0 and an item at y 100 with height 20 give 160, plus
   * the 5-px margin, for 165.
   */
  public int getTotalHeight() {
    int maxHeight = this.getBodyHeight();
    int headerHeight = 0;
    if(this.showTitle) {
      headerHeight = Settings.logoHeight;
    }

    if(this.showTicker) {
      headerHeight += Application.ticker.getHeight() + 5;
    }

    if(this.subtitleText != null) {
      headerHeight += this.subtitleHeight;
    }

    if(this.titleText != null) {
      headerHeight += this.titleHeight;
    }

    if(this.items != null) {
      for(int i = 0; i < this.items.length; ++i) {
        if(headerHeight + this.getBodyHeight() + this.items[i].getY() + this.items[i].getHeight() > maxHeight) {
          maxHeight = headerHeight + this.getBodyHeight() + this.items[i].getY() + this.items[i].getHeight();
        }
      }
    }

    return maxHeight + 5;
  }

  public int getViewWidth() {
    return this.getScreenWidth();
  }

  public final void updateLayout() {
    // totalHeight drives the clamping in scrollBy and the thumb in drawScrollBar, so both go stale
    // until this runs again.
    this.contentWidth = this.getViewWidth();
    this.totalHeight = this.getTotalHeight();
  }

  public final int getScreenWidth() {
    return Application.display.getWidth();
  }

  /**
   * Excludes the soft-key bar, which drawBottomBar paints just below this height.
   */
  public final int getScreenHeight() {
    screenHeight = Application.display.getHeight() - Spacing.softKeyBarHeight;
    return screenHeight;
  }

  /**
   * Recomputes the layout and turns scrolling on when the content overflows. Nothing here sets
   * scrollable back to false, so a screen that has been scrollable stays scrollable.
   */
  public final void refreshScroll() {
    this.updateLayout();
    this.measuredHeight = this.totalHeight;
    if(this.measuredHeight > this.getScreenHeight()) {
      this.scrollable = true;
      this.scrollBar = new TemperatureBar(this);
    }

  }

  public final void drawScrollBar(Graphics graphics) {
    // Prevents a division by zero in the thumb maths below.
    if(this.totalHeight == 0) {
      return;
    }

    // Thumb length is the view's share of the content, scaled to the track. For example, view 200,
    // topMargin 10 and total 400 give 190 * 200 / 400 = 95, drawn 96 tall; scrollY 100 places its
    // top at 100 * 190 / 400 = 47.
    int thumbHeight = (this.getScreenHeight() - this.scrollBar.topMargin) * this.getScreenHeight() / this.totalHeight;
    this.scrollBar.setFillHeight(thumbHeight + 1);
    this.scrollBar.setFillTop(this.scrollY * (this.getScreenHeight() - this.scrollBar.topMargin) / this.totalHeight);
    this.scrollBar.paint(graphics);
  }

  public final boolean scrollByKey(int action) {
    return this.scrollBy(action);
  }

  /**
   * Gives focus its starting place for the mode. Modes 0 and 3 index into items, so items must be
   * set for them. Mode 3 starts on the second item unless only one exists.
   */
  public final void activate() {
    switch(this.mode) {
    case 0:
      this.selectState = 1;
      this.selectedIndex = 0;
      this.items[this.selectedIndex].setFocused(true);
      break;
    case 1:
      return;
    case 2:
      this.selectState = 0;
      Application.ticker.setFocused(true);
      return;
    case 3:
      this.selectState = 1;
      this.selectedIndex = this.items.length == 1?0:1;
      this.items[this.selectedIndex].setFocused(true);
      return;
    default:
      break;
    }

  }

  public final int getHeaderHeight() {
    int headerHeight = 0;
    if(this.showTitle) {
      headerHeight = Settings.logoHeight;
    }

    if(this.showTicker) {
      headerHeight += Application.ticker.getHeight() + 5;
    }

    if(this.subtitleText != null) {
      headerHeight += this.subtitleHeight;
    }

    if(this.titleText != null) {
      headerHeight += this.titleHeight;
    }

    return headerHeight;
  }

  /**
   * Modes 1 and 2 ignore the request. In mode 0, any state other than 1 unfocuses the current item
   * and clears selectedIndex. In mode 3, only state 1 moves focus.
   */
  public final void setSelectState(int selectState) {
    switch(this.mode) {
    case 0:
      this.selectState = selectState;
      if(this.selectState == 1) {
        this.selectedIndex = 0;
        this.items[this.selectedIndex].setFocused(true);
        return;
      }

      this.items[this.selectedIndex].setFocused(false);
      this.selectedIndex = -1;
      break;
    case 1:
    case 2:
      return;
    case 3:
      this.selectState = selectState;
      if(this.selectState == 1) {
        this.selectedIndex = this.items.length == 1?0:1;
        this.items[this.selectedIndex].setFocused(true);
        return;
      }
      break;
    default:
      break;
    }

  }

  public final void drawSideMenu(Graphics graphics) {
    // Labels are built only while menuLabels is null and then reused on later paints. With a
    // current location the list has 8 entries on the main menu or 7 elsewhere; without one it has
    // 3 or 2.
    if(AlertDialog.menuLabels == null) {
      if(Application.isMainMenu) {
        if(Application.currentLocation != null) {
          AlertDialog.menuLabels = new String[8];
        } else {
          AlertDialog.menuLabels = new String[3];
        }

        for(int i = 0; i < AlertDialog.menuLabels.length; ++i) {
          AlertDialog.menuLabels[i] = AlertDialog.allLabels[i];
        }
      } else {
        if(Application.currentLocation != null) {
          AlertDialog.menuLabels = new String[7];
        } else {
          AlertDialog.menuLabels = new String[2];
        }

        // the first label is skipped outside the main menu
        for(int i = 0; i < AlertDialog.menuLabels.length - 1; ++i) {
          AlertDialog.menuLabels[i] = AlertDialog.allLabels[i + 1];
        }

        // Fills the last slot, so outside the main menu the list holds allLabels[1..n]; for
        // example, n = 2 gives labels 1 and 2.
        AlertDialog.menuLabels[AlertDialog.menuLabels.length - 1] = AlertDialog.allLabels[AlertDialog.menuLabels.length];
      }
    }

    graphics.setClip(0, 0, this.getScreenWidth(), this.getScreenHeight());
    graphics.setColor(2697626);
    // The panel rises 10 px per label plus 25 px from the bottom of the view; for example, 3
    // labels on a 200-px view put its top at 145.
    int top = this.getScreenHeight() - AlertDialog.menuLabels.length * 10 - 25;
    graphics.fillRect(0, top, 100, this.getScreenHeight());

    for(int i = 0; i < AlertDialog.menuLabels.length; ++i) {
      // Adding 2 on every row on top of i * 10 gives a 12-px row pitch, which matches the 12-px
      // highlight bar: row 0 sits at top + 2 and row 1 at top + 14.
      top += 2;
      if(cursorIndex == i) {
        System.out.println(i + " " + AlertDialog.menuLabels[i] + " : " + AlertDialog.menuLabels.length);
        graphics.setColor(529223);
        graphics.fillRect(0, top + i * 10, 100, 12);
      }

      graphics.setColor(16777215);
      graphics.drawString(AlertDialog.menuLabels[i], 2, top + i * 10, 20);
      Application.repaint();
    }
  }

  /**
   * Draws the soft-key bar in the strip below the view height, with both labels at anchor 20
   * (top-left).
   */
  public final void drawBottomBar(Graphics graphics) {
    int labelOffset = 0;
    int barTop = this.getScreenHeight();
    graphics.setClip(0, barTop, this.getScreenWidth(), Spacing.softKeyBarHeight);
    graphics.setColor(2697626);
    graphics.drawRect(0, barTop, this.getScreenWidth(), Spacing.softKeyBarHeight);
    graphics.fillRect(0, barTop, this.getScreenWidth(), Spacing.softKeyBarHeight);
    if(Application.leftHighlighted) {
      graphics.setColor(16641924);
    } else {
      graphics.setColor(16777215);
    }

    graphics.drawString(Application.leftLabel, 2, barTop + 2, 20);
    if(Application.rightHighlighted) {
      graphics.setColor(16641924);
    } else {
      graphics.setColor(16777215);
    }

    // Labels longer than 4 characters move left by 2 px per character; for example, "Back" sits at
    // width - 22 and "Options" at width - 36.
    if(Application.rightLabel.length() > 4) {
      labelOffset = Application.rightLabel.length() * 2;
    }

    graphics.drawString(Application.rightLabel, this.getScreenWidth() - (22 + labelOffset), barTop + 2, 20);
    // Highlight flags are cleared after drawing, so a highlighted label shows for one frame only.
    Application.leftHighlighted = false;
    Application.rightHighlighted = false;
  }

  /**
   * Paints one full frame. Content is drawn in scrolled coordinates, then the scroll bar, the
   * header, the soft-key bar and the side menu are drawn after resetting the origin, so they stay
   * fixed on screen.
   */
  public final void paintItem(Graphics graphics) {
    int fullWidth = this.getScreenWidth();
    int fullHeight = Application.display.getHeight();
    // The buffer is created once, at full display size.
    if(this.bufferImage == null) {
      this.bufferImage = Image.createImage(fullWidth, fullHeight);
    }

    if((Application.currentScreen instanceof DetailScreen && Application.currentScreen.pageType == 2) || Application.currentScreen instanceof Settings) {
      scrollStep = 15;
    } else {
      scrollStep = 25;
    }

    // Header steps read Application.activeMenu for the focus index, so it must point here before
    // they run.
    Application.activeMenu = this;
    this.currentGraphics = graphics;
    // Shifts the origin up by the scroll offset so content is drawn in document coordinates.
    this.currentGraphics.translate(-this.scrollX, -this.scrollY);
    this.clearBackground();
    this.yOffset = 0;
    if(!skipLayout) {
      this.paintContent();
    }

    this.drawContent(this.currentGraphics);
    if(!this.visible) {
      if(this.scrollable) {
        // Translating by minus the current translation puts the origin back at 0,0; the same step
        // is repeated below before each fixed-position layer.
        this.currentGraphics.translate(-this.currentGraphics.getTranslateX(), -this.currentGraphics.getTranslateY());
        this.currentGraphics.setClip(0, 0, this.getScreenWidth(), this.getScreenHeight());
        // Moves the origin to the scroll bar's column at the right edge.
        this.currentGraphics.translate(this.getScreenWidth() - this.scrollBar.getWidth(), 0);
        this.drawScrollBar(this.currentGraphics);
      }

      this.currentGraphics.translate(-this.currentGraphics.getTranslateX(), -this.currentGraphics.getTranslateY());
      if(!skipLayout) {
        // Redraws the header at the unscrolled origin, on top of the scrolled content.
        this.paintBody();
      }
    }

    // Cleared here so a single skipLayout request affects one frame only.
    skipLayout = false;
    this.currentGraphics.translate(-this.currentGraphics.getTranslateX(), -this.currentGraphics.getTranslateY());
    this.drawBottomBar(this.currentGraphics);
    if(Application.isSideMenuOpen) {
      this.drawSideMenu(this.currentGraphics);
    }

    this.currentGraphics.translate(-this.currentGraphics.getTranslateX(), -this.currentGraphics.getTranslateY());
    this.currentGraphics.drawImage(this.bufferImage, fullWidth, fullHeight, 20);
    this.currentGraphics.translate(-this.currentGraphics.getTranslateX(), -this.currentGraphics.getTranslateY());
  }

  /**
   * Fills from minus the current translation, so the visible screen is covered whatever scroll
   * offset is in effect.
   */
  public final void clearBackground() {
    this.currentGraphics.setColor(12311286);
    this.currentGraphics.fillRect(-this.currentGraphics.getTranslateX(), -this.currentGraphics.getTranslateY(), this.getScreenWidth(), Application.display.getHeight());
  }

  /**
   * Header pass without the subtitle; the title box is drawn only while the focus index is 1.
   */
  public final void paintBody() {
    this.yOffset = 0;
    if(this.showTitle) {
      this.drawTitle();
    }

    this.drawTicker();
    if(this.titleText != null && Application.activeMenu.getFocusIndex() == 1) {
      this.drawTitleText();
    }

  }

  /**
   * Full header pass: the title box is drawn for any focus index other than 0, and the subtitle is
   * included.
   */
  public final void paintContent() {
    this.yOffset = 0;
    if(this.showTitle) {
      this.drawTitle();
    }

    this.drawTicker();
    if(this.titleText != null && Application.activeMenu.getFocusIndex() != 0) {
      this.drawTitleText();
    }

    if(this.subtitleText != null) {
      this.drawSubtitleText();
    }

    // Indents all later drawing by 3 px only when some header part was drawn.
    if(this.yOffset > 0) {
      this.currentGraphics.translate(3, 0);
    }

  }

  public final void drawTitle() {
    if(titleLogo != null) {
      // Anchor 3 combines horizontal and vertical centring, so the logo is centred in a band
      // logoHeight tall. yOffset is assigned rather than added because the logo is always the
      // first header part.
      titleLogo.drawImage(this.currentGraphics, Application.display.getWidth() / 2, Settings.logoHeight / 2, 3);
      this.currentGraphics.translate(0, Settings.logoHeight);
      this.yOffset = Settings.logoHeight;
    }

  }

  public final void drawTicker() {
    // Any Throwable from the ticker is swallowed; if painting fails before the translate, the
    // origin and yOffset stay where they were.
    try {
      if(this.showTicker) {
        Application.ticker.paint(this.currentGraphics);
        int barHeight = Application.ticker.getHeight();
        this.currentGraphics.translate(0, barHeight);
        this.yOffset += barHeight;
      }
    } catch (Throwable e) {
      ;
    }
  }

  public final void drawTitleText() {
    // Records the absolute y (translation plus scroll) before drawing; the end of the method
    // subtracts it from the absolute y afterwards, which gives the height consumed.
    this.titleHeight = this.currentGraphics.getTranslateY() + this.scrollY;
    TextRenderer renderer = TextRenderer.create(11, Font.SIZE_SMALL, Font.STYLE_BOLD);
    int boxWidth = this.getScreenWidth();
    // Leaves room for the scroll bar on a scrollable MapScreen.
    if(this.scrollable && Application.currentScreen instanceof MapScreen) {
      boxWidth -= 3;
    }

    // The height is 12 px per wrapped line plus 2. For example, 2 lines give 26, a box of 30, and
    // an advance of 32 after the extra 2 px below.
    int textHeight = renderer.countLines(this.titleText, boxWidth - 4) * 12 + 2;
    int boxHeight = textHeight + 4;
    this.currentGraphics.setColor(3185366);
    this.currentGraphics.fillRect(0, 0, boxWidth, boxHeight);
    this.currentGraphics.setColor(16777215);
    // The white inner fill leaves a 2-px coloured band at the top and bottom and a 4-px band on
    // the right.
    this.currentGraphics.fillRect(0, 2, boxWidth - 4, boxHeight - 4);
    if(showText) {
      renderer.drawText(this.currentGraphics, this.titleText, 1, 4, boxWidth - 4, 1);
    }

    boxHeight += 2;
    this.currentGraphics.translate(0, boxHeight);
    this.yOffset += boxHeight;
    this.titleHeight = this.currentGraphics.getTranslateY() + this.scrollY - this.titleHeight;
  }

  public final void drawSubtitleText() {
    // Measured the same way as titleHeight. For example, one line gives textHeight 15 with the
    // rule at y 15 and an advance of 17.
    this.subtitleHeight = this.currentGraphics.getTranslateY() + this.scrollY;
    TextRenderer renderer = TextRenderer.create(11, Font.SIZE_SMALL, Font.STYLE_BOLD);
    int lineWidth = this.innerWidth + 6;
    int textHeight = renderer.countLines(this.subtitleText, lineWidth - 4) * 12 + 3;
    renderer.drawText(this.currentGraphics, this.subtitleText, 0, 0, lineWidth - 4, 1);
    this.currentGraphics.setColor(1996460);
    this.currentGraphics.drawLine(3, textHeight, lineWidth - 3, textHeight);
    textHeight += 2;
    this.currentGraphics.translate(0, textHeight);
    this.yOffset += textHeight;
    this.subtitleHeight = this.currentGraphics.getTranslateY() + this.scrollY - this.subtitleHeight;
  }

  public abstract void drawContent(Graphics graphics);

  /**
   * Maps a key code to a game action. Code 8 is returned unchanged, and any exception yields 0,
   * which matches no direction used here.
   */
  public final int translateKey(int keyCode) {
    try {
      DebugLog.log("pressed:" + keyCode + "/" + Application.display.getGameAction(keyCode));
      if(keyCode == 8) {
        return keyCode;
      }

      return Application.display.getGameAction(keyCode);
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * In mode 0, state 0 treats keys as ticker keys and any other state as item navigation. Mode 1
   * only scrolls. Modes 2 and 3 move focus between the ticker and the items.
   */
  public synchronized void onKeyPress(int keyCode) {
    int action = this.translateKey(keyCode);
    switch(this.mode) {
    case 0:
      switch(this.selectState) {
      case 0:
        this.handleSelectKey(keyCode);
        return;
      default:
        this.handleNavKey(keyCode);
        return;
      }
    case 1:
      this.scrollBy(action);
      return;
    case 2:
      if(action != Canvas.RIGHT && action != Canvas.LEFT) {
        // Near the top (scrollY under 10), UP scrolls and hands focus to the ticker.
        if(action == Canvas.UP && this.scrollY < 10) {
          this.scrollBy(action);
          this.selectState = 0;
          Application.ticker.setFocused(true);
          Application.repaint();
          return;
        }

        if(action == Canvas.DOWN && this.selectState == 0) {
          this.selectState = 1;
          Application.ticker.setFocused(false);
          Application.repaint();
          return;
        }

        this.handleSelectKey(keyCode);
        return;
      }

      // LEFT and RIGHT reach the ticker only while it has focus; with content focused they are
      // dropped.
      if(this.selectState == 0) {
        this.handleSelectKey(keyCode);
        return;
      }
      break;
    case 3:
      switch(this.selectState) {
      case 0:
        // digit, '*' or '#' keys move the focus into the items
        if((keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) || keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND) {
          this.selectState = 1;
          if(this.items.length > 1) {
            this.selectedIndex = 1;
          } else {
            this.selectedIndex = 0;
          }

          this.items[this.selectedIndex].setFocused(true);
          Application.ticker.setFocused(false);
          // The key that moved focus is also passed to handleCustomKey, so that press still takes
          // effect.
          this.handleCustomKey(keyCode);
          break;
        }

        this.handleSelectKey(keyCode);
        break;
      case 1:
        // Only keys that handleCustomKey does not consume reach the UP/DOWN handling below.
        if(!this.handleCustomKey(keyCode)) {
          switch(action) {
          case Canvas.UP:
            try {
              // UP hands focus back to the ticker unless the ticker already has it.
              if(!Application.ticker.focused) {
                this.selectState = 0;
                Application.ticker.setFocused(true);
                this.items[this.selectedIndex].setFocused(false);
                this.selectedIndex = -1;
              }
            } catch (Exception e) {
              ;
            }
            break;
          case Canvas.DOWN:
            this.scrollByKey(action);
            break;
          default:
            break;
          }
        }
        break;
      default:
        break;
      }
      return;
    default:
      break;
    }

  }

  /**
   * The default consumes every key, so in mode 3 UP and DOWN act only when a subclass returns
   * false.
   */
  public boolean handleCustomKey(int keyCode) {
    return true;
  }

  /**
   * Handles keys while the ticker has focus. LEFT, RIGHT and FIRE go to the ticker, and its result
   * code picks the action. DOWN always continues into handleNavKey. UP continues there only on a
   * SearchScreen with page type 0, 4 or 6; otherwise it is ignored.
   */
  public final void handleSelectKey(int keyCode) {
    pendingSearch = false;
    int action = this.translateKey(keyCode);
    switch(action) {
    case Canvas.UP:
      if(Application.currentScreen instanceof SearchScreen && (Application.currentScreen.pageType == 0 || Application.currentScreen.pageType == 4 || Application.currentScreen.pageType == 6)) {
        break;
      }

      return;
    case Canvas.LEFT:
    case Canvas.RIGHT:
    case Canvas.FIRE:
      switch(Application.ticker.handleAction(action)) {
      case 0:
        // If the current screen's focus index is not 0, a fresh ResultScreen is opened; otherwise
        // the current screen is treated as a ResultScreen and refreshed on the new page.
        if(Application.currentScreen.getFocusIndex() != 0) {
          ResultScreen resultScreen = new ResultScreen(1, 0);
          resultScreen.setIndex(0);
          Application.showScreen(resultScreen);
          Application.ticker.setFocused(true);
          Settings.setPage(Canvas.RIGHT);
          Application.repaint();
          break;
        }

        if(action == Canvas.RIGHT) {
          Settings.setPage(Canvas.RIGHT);
        } else {
          Settings.setPage(Canvas.LEFT);
        }

        ((ResultScreen)Application.currentScreen).refresh();
        Application.repaint();
        break;
      case 1:
      case 2:
        Application.repaint();
        break;
      case 3:
        Application.ticker.setFocused(false);
        // A search-only location opens Settings page 8 with pendingSearch set. Otherwise an
        // informational alert, shown for 4.5 seconds, replies according to whether the country
        // code starts with "US".
        if(Application.currentLocation.searchOnly) {
          pendingSearch = true;
          Application.currentLocation = Settings.pages[Settings.pageIndex];
          Application.showScreen(new Settings(8));
          break;
        }

        String message;
        if(!Application.currentLocation.country.substring(0, 2).equals("US")) {
          Application.searchActive = false;
          message = "This information is available for US locations only.  Please try another search.";
        } else {
          message = "No severe weather warnings for this location.";
        }

        Alert alert = new Alert(null, message, null, AlertType.INFO);
        alert.setTimeout(4500);
        Application.showScreen(alert);
        break;
      case 4:
        // Result 4 pushes Settings page 3, and result 5 turns the page left.
        Application.pushScreen(new Settings(3));
        break;
      case 5:
        Settings.setPage(Canvas.LEFT);
        Application.repaint();
        break;
      default:
        break;
      }

      return;
    case Canvas.DOWN:
      break;
    default:
      return;
    }

    this.handleNavKey(keyCode);
  }

  /**
   * Moves scrollY by scrollStep and clamps it to the range 0 to totalHeight minus view height. For
   * example, total 300, view 200, scrollY 90 and DOWN give 115, clamped to 100, so scrollDelta is
   * 10. It returns false when nothing moved.
   */
  public final boolean scrollBy(int action) {
    this.scrollDelta = this.scrollY;
    boolean moved = true;
    int oldScrollX = this.scrollX;
    int oldScrollY = this.scrollY;
    if(!this.scrollable) {
      return false;
    } else {
      switch(action) {
      case Canvas.UP:
        this.scrollY -= scrollStep;
        break;
      case Canvas.DOWN:
        this.scrollY += scrollStep;
        break;
      default:
        break;
      }

      if(this.scrollY < 0) {
        this.scrollY = 0;
      }

      if(this.getScreenHeight() + this.scrollY > this.totalHeight) {
        this.scrollY = this.totalHeight - this.getScreenHeight();
      }

      // A second clamp covers content shorter than the view, where the bound above goes negative.
      if(this.scrollY < 0) {
        this.scrollY = 0;
      }

      if(this.scrollX == oldScrollX && this.scrollY == oldScrollY) {
        moved = false;
      }

      this.scrollDelta = this.scrollY - this.scrollDelta;
      return moved;
    }
  }

  /**
   * Moves focus between items in reaction to a key, scrolling when focus cannot move.
   */
  public final void handleNavKey(int keyCode) {
    int action = this.translateKey(keyCode);
    if(this.items == null) {
      this.scrollBy(action);
      return;
    }

    // When no item has focus, the key only places focus: on the first item, or on the second if
    // the first is not interactive.
    if(this.selectedIndex == -1) {
      this.selectState = 1;
      if(this.items.length > 1 && !this.items[0].isInteractive()) {
        this.selectedIndex = 1;
      } else {
        this.selectedIndex = 0;
      }

      this.items[this.selectedIndex].setFocused(true);
      Application.ticker.setFocused(false);
      return;
    }

    // If the focused item is not in view for this key, vertical keys scroll instead of moving
    // focus. The exception is UP at the very top, which returns focus to the ticker when there is
    // one item, or jumps to the first item when there are several.
    if(!this.items[this.selectedIndex].isVisibleIn(this, keyCode) && action != Canvas.LEFT && action != Canvas.RIGHT) {
      if(this.items.length == 1 && this.scrollY == 0 && action == Canvas.UP && this.showTicker) {
        this.selectState = 0;
        this.selectedIndex = -1;
        Application.ticker.setFocused(true);
        Application.repaint();
        return;
      }

      if(this.items.length > 1 && this.scrollY == 0 && action == Canvas.UP) {
        this.items[this.selectedIndex].setFocused(false);
        this.selectedIndex = 0;
        this.items[this.selectedIndex].setFocused(true);
        return;
      }

      this.scrollBy(action);
      return;
    }

    // The focused item gets the key first; if it consumes the key, nothing else happens.
    if(this.items[this.selectedIndex].handleKey(keyCode)) {
      return;
    }

    boolean shouldScroll = true;
    switch(action) {
    case Canvas.UP:
    case Canvas.DOWN:
      boolean found = false;
      int count = this.items.length;
      // With two items, DOWN from the second is ignored.
      if(this.items.length == 2 && this.selectedIndex == 1 && action == Canvas.DOWN) {
        return;
      }

      int index;
      // Scans from the first item for one that accepts the key. If it differs from the focused
      // item, focus moves there without scrolling.
      for(index = 0; index < count && !(found = this.items[index].handleKey(keyCode)); ++index) {
      }

      if(found) {
        if(this.selectState == 0) {
          this.selectState = 1;
          this.selectedIndex = index;
          Application.ticker.setFocused(false);
        } else if(index != this.selectedIndex) {
          this.items[this.selectedIndex].setFocused(false);
          this.selectedIndex = index;
          this.items[this.selectedIndex].setFocused(true);
          shouldScroll = false;
        }
      } else if(this.selectedIndex == 0 && action == Canvas.UP && this.showTicker) {
        this.selectState = 0;
        this.scrollY = 0;
        if(this.items != null && count >= 1) {
          this.items[this.selectedIndex].setFocused(false);
        }

        this.selectedIndex = -1;
        Application.ticker.setFocused(true);
        Application.repaint();
      } else if(this.selectedIndex > 0 && action == Canvas.UP) {
        this.items[this.selectedIndex].setFocused(false);
        --this.selectedIndex;
        this.items[this.selectedIndex].setFocused(true);
      } else if(this.selectedIndex < this.items.length - 1 && action == Canvas.DOWN) {
        this.items[this.selectedIndex].setFocused(false);
        ++this.selectedIndex;
        this.items[this.selectedIndex].setFocused(true);
      }

      // Scrolling still follows the fallbacks, so the view keeps up with the focused item.
      if(shouldScroll) {
        this.scrollBy(action);
      }
      break;
    default:
      break;
    }
  }
}
