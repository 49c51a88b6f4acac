/*
 * Shows the weather for the application's current location: the home page (index 0) or one of its
 * products. refresh starts the requests that the index needs; the home page waits for three
 * answers (the location, current conditions and the day forecast), every other page for one.
 * onResult keeps each answer, counts awaiting down and builds the page's items only when the count
 * reaches zero. From the home page executeItem opens a new ResultScreen for a product; from a
 * product page it opens a DetailScreen. On the hourly page, a one-line cursor list picks the hour
 * that the icon and rows below it show.
 */
package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The weather of the current location: home (index 0) and its products (1 to 6).
public final class ResultScreen extends LoadingScreen {
  public static final String[] products = {"Hourly", "10-Day", "Monthly Averages", "Pollen", "Air Quality", "Airport Delays"};
  public int index;
  public LocationInfo location;
  public int awaiting;
  public ForecastRequest current;
  public DayForecast outlook;
  public WeatherResponse product;
  public CursorList hours;
  public InfoItem hourInfo;
  public LabeledRowsItem hourRows;

  public ResultScreen(int mode, int index) {
    super(mode);
    this.index = index;
    this.showTicker = true;
  }

  public final int getFocusIndex() {
    return this.index;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  public final void onEnter() {
    // Coming back through back only refreshes the ticker; loading starts in refresh, which callers
    // run after pushing, or in drawContent on first paint.
    if(this.location != null) {
      this.setTicker();
    }
  }

  public final void setTicker() {
    // The ticker shows the alert text, highlighted, when the location has an alert, and otherwise
    // its name.
    Application.ticker.setText(this.location.hasAlert ? this.location.alertText : this.location.displayName, this.location.hasAlert);
  }

  // loads the page of the current index for the current location
  public final void refresh() {
    this.location = Application.currentLocation;
    if(this.location == null) {
      // With no location, a search screen replaces this one rather than being pushed on top of it.
      Application.showScreen(new SearchScreen(0, -1));
      return;
    }

    // Clears the last page's items, hour list, scroll and subtitle so nothing stale shows while
    // the new page loads.
    this.items = null;
    this.hours = null;
    this.scrollY = 0;
    this.scrollable = false;
    this.subtitleText = null;
    // For index 2 the title is "10-Day: " followed by the location name.
    this.titleText = this.index == 0 ? this.location.displayName : products[this.index - 1] + ": " + this.location.displayName;
    this.setTicker();
    this.setVisible(true);
    this.reset();
    // awaiting is set before any request starts, so answers arriving on request threads count down
    // from the right number.
    this.awaiting = 1;
    switch(this.index) {
    case 0:
      this.awaiting = 3;
      // The answer to this request, a LocationInfo, only counts toward awaiting, and the ticker is
      // set again once all three answers are in.
      this.location.requestLocation(this.location.format, this.location.locationCode, this);
      new ForecastRequest().request(this, this.location);
      new DayForecast().requestForecast(this, this.location);
      break;
    case 1:
      new HourlyForecast().request(this.location, this);
      break;
    case 2:
      new DailyWeather().load(this, this.location);
      break;
    case 3:
      new MonthlyWeather().load(this.location, this);
      break;
    case 4:
      new PollenForecast().fetch(this, this.location);
      break;
    case 5:
      new AirQuality().requestAirQuality(this, this.location);
      break;
    default:
      // Index 6, and anything above it, loads airport delays.
      new TerminalListing().request(this, this.location);
      break;
    }
  }

  public final void drawContent(Graphics graphics) {
    if(this.location == null) {
      // A screen shown without refresh, as from start-up or a search, has no location yet and
      // loads on its first paint.
      this.refresh();
    }

    super.drawContent(graphics);
  }

  /**
   * Answers come from request threads, and synchronized keeps the counting and the layout to one
   * answer at a time.
   */
  public final synchronized void onResult(Object result) {
    if(result instanceof ForecastRequest) {
      this.current = (ForecastRequest)result;
    } else if(result instanceof DayForecast) {
      this.outlook = (DayForecast)result;
    } else if(!(result instanceof LocationInfo)) {
      this.product = (WeatherResponse)result;
    }

    // On the home page awaiting goes 3, 2, 1, 0, and only the third answer builds the page.
    if(--this.awaiting > 0) {
      return;
    }

    this.setTicker();
    this.mode = 0;
    switch(this.index) {
    case 0:
      this.setItems(new ListItem[] {new InfoItem(null, WeatherIcons.INSTANCE.getIcon(this.current.icon), this.current.getRows(), this),
          new LabeledRowsItem(3, this.outlook.getDayNames(), this.outlook.dayNames, this), new HotkeyList(null, false, products, this)}, 2);
      break;
    case 1:
      final HourlyForecast hourly = (HourlyForecast)this.product;
      this.hours = new CursorList(null, false, hourly.getHourLabels(), this) {
        // The hour list draws as a single line: the selected hour between arrows over a white
        // fill.
        public final void paint(Graphics g) {
          g.setColor(16777215);
          g.fillRect(0, 0, this.bounds[2], this.bounds[3]);
          g.setColor(0);
          this.renderer.drawText(g, "<  " + this.labels[this.selectedIndex] + "  >", 0, 2, this.bounds[2], 1);
        }
      };
      // The hour line is one line of text plus 4 pixels high.
      this.hours.bounds[3] = this.hours.renderer.fontHeight + 4;
      this.hours.visibleCount = hourly.count;
      this.hours.setCursor(0);
      this.hourInfo = new InfoItem(null, hourly.getIcons()[0], hourly.getSecondaryValues(0), this);
      this.hourRows = new LabeledRowsItem(5, hourly.getColumnTitles(), hourly.getPrimaryValues(0), this);
      this.setItems(new ListItem[] {this.hours, this.hourInfo, this.hourRows}, 0);
      break;
    case 2:
      DailyWeather daily = (DailyWeather)this.product;
      this.setItems(new ListItem[] {new HotkeyList("Details for:", false, daily.getDateLabels(), this), new TableItem(3, null, daily.getSummaryRows(), this)}, 0);
      break;
    case 3:
      this.mode = 2;
      this.setItems(new ListItem[] {new TableItem(5, new String[] {null, "Average", "Precip", "Record high", "Record low"}, ((MonthlyWeather)this.product).getRows(), this)}, -1);
      break;
    case 4:
      PollenForecast pollen = (PollenForecast)this.product;
      this.mode = 2;
      this.subtitleText = pollen.dateRange;
      this.setItems(new ListItem[] {new TableItem(3, new String[] {null, "Today", "Tomorrow"}, new String[][] {pollen.typeNames, pollen.day0Descs, pollen.day1Descs}, this)}, -1);
      break;
    case 5:
      AirQuality air = (AirQuality)this.product;
      String[] today = new String[air.cityCount];
      String[] tomorrow = new String[air.cityCount];
      // Each city's cell joins pollutant and condition, giving for example "Ozone, Good".
      for(int i = 0; i < air.cityCount; ++i) {
        today[i] = air.todayPollutants[i] + ", " + air.todayConditions[i];
        tomorrow[i] = air.tomorrowPollutants[i] + ", " + air.tomorrowConditions[i];
      }

      this.mode = 2;
      this.subtitleText = air.region;
      this.setItems(new ListItem[] {new TableItem(3, new String[] {null, "Today", "Tomorrow"}, new String[][] {air.cityNames, today, tomorrow}, this)}, -1);
      break;
    default:
      this.setItems(new ListItem[] {new HotkeyList("Airports:", false, ((TerminalListing)this.product).names, this)}, 0);
      break;
    }

    super.onResult(result);
  }

  public final void executeItem(int item) {
    if(this.index == 0) {
      ResultScreen screen = new ResultScreen(0, 0);
      // Item i on the home page opens product i + 1: "Hourly", item 0, gives index 1, and "Airport
      // Delays", item 5, gives index 6.
      screen.setIndex(item + 1);
      Application.pushScreen(screen);
      screen.refresh();
    } else {
      // Index 2 opens a day of the 10-day forecast (kind 5); any other index opens an airport page
      // (kind 6); both use the loaded product as their source.
      Application.pushScreen(new DetailScreen(this.index == 2 ? 5 : 6, item, this.product));
    }
  }

  public final synchronized void onKeyPress(int keyCode) {
    // FIRE, when nothing is selected and loading has finished, opens the location's alert page if
    // the location has an alert; otherwise the key goes to the base screen.
    if(this.selectState == 0 && !this.visible && this.translateKey(keyCode) == Canvas.FIRE && this.location.hasAlert) {
      Application.ticker.setFocused(false);
      Application.pushScreen(new DetailScreen(0, this.location.alertId, null));
      return;
    }

    super.onKeyPress(keyCode);
    // After the base screen moves the selection, if the hour list is focused, the info item and
    // rows are redrawn for the chosen hour.
    if(this.hours != null && this.selectedIndex == 0) {
      HourlyForecast hourly = (HourlyForecast)this.product;
      int hour = this.hours.selectedIndex;
      this.hours.setCursor(hour);
      this.hourInfo.update(null, hourly.getIcons()[hour], hourly.getSecondaryValues(hour));
      this.hourRows.setValues(hourly.getPrimaryValues(hour));
    }
  }
}
