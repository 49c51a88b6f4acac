/*
 * Shows one page that is either built at once in the constructor from data another screen already
 * loaded (kinds 4 to 7) or, on first entry, fetched by a request whose answer reaches onResult
 * (kinds 0 to 3). onResult stores the answer as source and lays out items by its type. executeItem
 * then reads source: a tropical answer opens the chosen storm's map, and a region list opens a
 * kind 4 page for one region.
 */
package unnamed;

import TWC.Application;

// One page of text or details: an alert (kind 0), a story feed (1), the tropical update (2),
// the regions (3), one region (4), a day of the 10-day forecast (5), an airport (6), a given text (7).
public final class DetailScreen extends LoadingScreen {
  public static final String[] feeds = {"Storm Watch", "National Outlook", "Tropical Outlook"};
  public int kind;
  public int arg;
  public Object source;

  public DetailScreen(int kind, int arg, Object source) {
    super(1);
    this.kind = kind;
    this.arg = arg;
    this.source = source;
    this.showTitle = true;
    this.pageType = kind == 5 || kind == 6 || kind == 3 ? 0 : 2;
    switch(kind) {
    case 4:
      // Kinds 4, 5 and 6 need a source of the matching type, and arg must be a valid index into
      // its arrays.
      RegionList regions = (RegionList)source;
      this.titleText = regions.names[arg];
      this.showText(regions.descriptions[arg]);
      break;
    case 5:
      DailyWeather daily = (DailyWeather)source;
      this.titleText = daily.dayNames[arg];
      // getDetails(arg) must give its values in the order of the five labels, since labels and
      // values pair by position.
      this.setItems(new ListItem[] {new InfoItem(null, daily.getIcons()[arg], daily.getDaySummary(arg), this),
          new LabeledRowsItem(5, new String[] {"Precip", "Humidity", "Wind", "Sunrise", "Sunset"}, daily.getDetails(arg), this)}, -1);
      break;
    case 6:
      TerminalListing airports = (TerminalListing)source;
      String[] info = airports.getTerminalInfo(arg);
      this.titleText = airports.names[arg];
      // The six values from getTerminalInfo fill the rows from "Wi-Fi" to "Fax" in order.
      this.setItems(new ListItem[] {new LabeledRowsItem(9, new String[] {"Address", "Departure delay", "Arrival delay", "Wi-Fi", "Terminals", "Transfer", "Ground", "Phone", "Fax"},
          new String[] {airports.addresses[arg], airports.ddelays[arg], airports.adelays[arg], info[0], info[1], info[2], info[3], info[4], info[5]}, this)}, -1);
      break;
    case 7:
      this.showText((String)source);
      break;
    default:
      break;
    }
  }

  public final void showText(String text) {
    this.setItems(new ListItem[] {new TableItem(1, null, new String[][] {{text}}, this)}, -1);
  }

  public final void onEnter() {
    // onEnter runs again each time the page is shown through back; existing items or a load in
    // progress skip the fetch, so the kinds built in the constructor never fetch and a loaded page
    // is never fetched twice.
    if(this.items != null || this.visible) {
      return;
    }

    this.setVisible(true);
    switch(this.kind) {
    case 0:
      this.titleText = "Alert";
      new AlertTask().fetch(this, this.arg);
      break;
    case 1:
      // arg indexes feeds: the National Weather menu passes 0 to 2, so arg 1 gives "National
      // Outlook" and byte 1 goes to loadFeed.
      this.titleText = feeds[this.arg];
      new StoryFeed().loadFeed(this, (byte)this.arg);
      break;
    case 2:
      this.titleText = "Tropical Update";
      new TropicalForecast().fetch(this);
      break;
    default:
      // The default case covers kind 3, the regions list.
      this.titleText = "Regional Summaries";
      new RegionList().requestRegions(this);
      break;
    }
  }

  public final synchronized void onResult(Object result) {
    this.source = result;
    // The type of the answer picks the layout; an answer of none of the first three types is taken
    // as a RegionList.
    if(result instanceof AlertTask) {
      this.showText(((AlertTask)result).alertText);
    } else if(result instanceof StoryFeed) {
      this.showText(((StoryFeed)result).storyText);
    } else if(result instanceof TropicalForecast) {
      TropicalForecast tropical = (TropicalForecast)result;
      TableItem story = new TableItem(1, null, new String[][] {{tropical.storyText}}, this);
      // With active storms, their list comes first with the story below it; with none, only the
      // story is shown.
      if(tropical.activeCount > 0) {
        this.mode = 0;
        this.setItems(new ListItem[] {new HotkeyList("Active storms:", false, tropical.hurricaneNames, this), story}, 0);
      } else {
        this.setItems(new ListItem[] {story}, -1);
      }
    } else {
      this.mode = 0;
      this.setItems(new ListItem[] {new HotkeyList(null, false, ((RegionList)result).names, this)}, 0);
    }

    super.onResult(result);
  }

  public final void executeItem(int index) {
    if(this.source instanceof TropicalForecast) {
      TropicalForecast tropical = (TropicalForecast)this.source;
      // Storm names and map URLs pair by position, so index picks the same storm in both arrays.
      Application.pushScreen(new MapScreen(tropical.hurricaneNames[index], tropical.hurricaneUrls[index]));
    } else {
      // The region page reuses the loaded RegionList and reads the name and description at index.
      Application.pushScreen(new DetailScreen(4, index, this.source));
    }
  }
}
