/*
 * Builds the menu screens by kind and keeps, in static fields, the five saved locations, the index
 * of the one in use and the graphics level. load reads records 1 to 5 of TWC_Locations once; save
 * writes every slot back, an empty record for an empty slot; the start page lives in record 2 of
 * TWC_StartPage. executeItem dispatches on kind to open the next screen, and notifySelected
 * applies a preference as soon as it is chosen.
 */
package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

// The menu screens: main menu (0), My Locations (3), preferences (4), national (6),
// saving a searched location (8) and editing a saved one (9).
public final class Settings extends LoadingScreen {
  public static LocationInfo[] pages = null;
  public static int pageIndex = 0;
  public static int graphicsLevel = 2;
  public static int logoHeight = 13;
  public static int timeoutMs = 500;
  /**
   * scrollInterval takes timeoutMs's value when the class loads; a later change to timeoutMs does
   * not change it.
   */
  public static int scrollInterval = timeoutMs;
  public int kind;
  public int slot;
  public LocationInfo pending;
  public SevereWeatherAlert severe;

  public Settings(int kind) {
    this(kind, -1);
  }

  public Settings(int kind, int slot) {
    super(0);
    this.kind = kind;
    this.slot = slot;
    this.showTitle = true;
    switch(kind) {
    case 0:
      this.showTicker = true;
      this.setItems(new ListItem[] {new HotkeyList(null, false, new String[] {"Search", "Locate Me", "My Locations", "National Weather", "Preferences"}, this)}, 0);
      break;
    case 3:
    case 8:
      if(kind == 8) {
        // Kind 8 must be created while a ResultScreen is current; the location to save is taken
        // from it.
        this.pending = ((ResultScreen)Application.currentScreen).location;
        this.titleText = "Save " + this.pending.displayName + " to:";
      }

      // pages must already be loaded; an empty slot gives a null name.
      String[] names = new String[pages.length];
      for(int i = 0; i < pages.length; ++i) {
        names[i] = pages[i] == null ? null : pages[i].displayName;
      }

      this.setItems(new ListItem[] {new SavedLocationList("My Locations", names, this)}, 0);
      break;
    case 4:
      RadioListItem units = new RadioListItem("Units", false, new String[] {"Fahrenheit", "Celsius"}, this);
      // Units show Fahrenheit unless the stored unit is "C".
      units.setSelectedIndex(Preferences.getString(0).equals("C") ? 1 : 0, true);
      RadioListItem graphics = new RadioListItem("Graphics", false, new String[] {"Full", "Reduced"}, this);
      graphics.setSelectedIndex(graphicsLevel > 1 ? 0 : 1, true);
      RadioListItem start = new RadioListItem("Start with", false, new String[] {"Main menu", "My start page"}, this);
      start.setSelectedIndex(Preferences.getFlag(3) ? 1 : 0, true);
      graphics.focusIndex = start.focusIndex = -1;
      this.setItems(new ListItem[] {units, graphics, start}, 0);
      break;
    case 6:
      this.setItems(new ListItem[] {new HotkeyList("National Weather", false, new String[] {"Tropical Update", "Storm Watch", "National Outlook", "Tropical Outlook", "Regional Summaries"}, this)}, 0);
      break;
    case 9:
      this.titleText = pages[slot].displayName;
      this.setItems(new ListItem[] {new HotkeyList(null, false, new String[] {"Replace", "Remove", "Make start page"}, this)}, 0);
      break;
    default:
      break;
    }
  }

  public final void onEnter() {
    // Only the main menu resets the ticker and fetches severe weather, which it does each time it
    // is shown.
    if(this.kind == 0) {
      Application.ticker.setText("The Weather Channel", false);
      this.setVisible(true);
      this.reset();
      this.severe = new SevereWeatherAlert();
      this.severe.request(this);
    }
  }

  public final void onResult(Object result) {
    this.severe = (SevereWeatherAlert)result;
    if(this.severe.isSevere) {
      Application.ticker.setText(this.severe.alertName, true);
    }

    super.onResult(result);
  }

  public final void onKeyPress(int keyCode) {
    // On the main menu, FIRE with nothing selected opens the Storm Watch feed (kind 1, arg 0) when
    // the weather is severe and is swallowed otherwise.
    if(this.kind == 0 && this.selectState == 0 && this.translateKey(keyCode) == Canvas.FIRE) {
      if(this.severe != null && this.severe.isSevere) {
        Application.pushScreen(new DetailScreen(1, 0, null));
      }

      return;
    }

    super.onKeyPress(keyCode);
  }

  public final void executeItem(int index) {
    switch(this.kind) {
    case 0:
      switch(index) {
      case 0:
        Application.pushScreen(new SearchScreen(0, -1));
        break;
      case 1:
        Application.pushScreen(new SearchScreen(6, -1));
        break;
      case 2:
        Application.pushScreen(new Settings(3));
        break;
      case 3:
        Application.pushScreen(new Settings(6));
        break;
      default:
        Application.pushScreen(new Settings(4));
        break;
      }

      return;
    case 3:
      pageIndex = index;
      Application.currentLocation = pages[index];
      Application.pushScreen(new ResultScreen(0, 0));
      return;
    case 6:
      // National index 0 gives the tropical update, 1 to 3 give feeds 0 to 2, and 4 gives the
      // regions: "National Outlook", index 2, opens feed 1.
      Application.pushScreen(index == 4 ? new DetailScreen(3, 0, null) : new DetailScreen(index == 0 ? 2 : 1, index - 1, null));
      return;
    case 8:
      this.editItem(index);
      return;
    case 9:
      if(index == 0) {
        // The search replaces this edit menu and fills the same slot; on saving, it swaps the My
        // Locations screen below it on the stack for a new one.
        Application.showScreen(new SearchScreen(0, this.slot));
        return;
      }

      if(index == 1) {
        pages[this.slot] = null;
        save();
      } else {
        setStartPage(pages[this.slot]);
      }

      // back returns to the My Locations screen below, and showScreen replaces it with a new one
      // so the list shows the change.
      Application.back();
      Application.showScreen(new Settings(3));
      return;
    default:
      break;
    }
  }

  public final void editItem(int index) {
    // Kind 8 saves the location into the chosen slot and shows its weather without pushing; for
    // other kinds, an empty slot opens a search for it and a filled slot opens its edit menu.
    if(this.kind == 8) {
      this.pending.searchOnly = false;
      pages[index] = this.pending;
      pageIndex = index;
      save();
      Application.currentLocation = this.pending;
      Application.showScreen(new ResultScreen(0, 0));
    } else if(pages[index] == null) {
      Application.pushScreen(new SearchScreen(0, index));
    } else {
      Application.pushScreen(new Settings(9, index));
    }
  }

  public final void notifySelected(int index) {
    // selectedIndex picks which radio list changed, and index is the option chosen in it.
    switch(this.selectedIndex) {
    case 0:
      Preferences.putString(0, index == 0 ? "F" : "C");
      break;
    case 1:
      // "Full" gives level 2 with animation, "Reduced" level 1 without it.
      graphicsLevel = index == 0 ? 2 : 1;
      Application.animationEnabled = index == 0;
      Preferences.putString(2, String.valueOf(graphicsLevel));
      break;
    default:
      Preferences.setFlag(3, index == 1);
      break;
    }
  }

  public static final void load() {
    // A non-null pages means loading is done, so it runs only once.
    if(pages != null) {
      return;
    }

    pages = new LocationInfo[5];
    graphicsLevel = Preferences.getString(2).equals("1") ? 1 : 2;
    Application.animationEnabled = graphicsLevel > 1;
    try {
      RecordStore store = RecordStore.openRecordStore("TWC_Locations", false);
      // Slot i is record i + 1; a store with fewer records leaves the remaining slots empty, and
      // an empty record means an empty slot.
      for(int i = 0; i < pages.length && i < store.getNumRecords(); ++i) {
        byte[] data = store.getRecord(i + 1);
        if(data != null && data.length > 0) {
          pages[i] = new LocationInfo(data);
        }
      }

      store.closeRecordStore();
    } catch (Exception e) {
    }
  }

  public static final void save() {
    try {
      RecordStore store = RecordStore.openRecordStore("TWC_Locations", true);
      try {
        for(int i = 0; i < pages.length; ++i) {
          // An empty record keeps every slot on its own record number.
          byte[] data = pages[i] == null ? new byte[0] : pages[i].toBytes();
          DataStore.writeRecord(store, i + 1, data);
        }
      } finally {
        store.closeRecordStore();
      }
    } catch (Exception e) {
    }
  }

  public static final void setStartPage(LocationInfo location) {
    try {
      RecordStore store = RecordStore.openRecordStore("TWC_StartPage", true);
      try {
        DataStore.writeRecord(store, 2, location.toBytes());
      } finally {
        store.closeRecordStore();
      }
      // The flag is set only after the record was written.
      Preferences.setFlag(3, true);
    } catch (Exception e) {
    }
  }

  // moves to the previous (LEFT) or next (RIGHT) saved location
  public static final void setPage(int action) {
    for(int step = 1; step <= pages.length; ++step) {
      // Adding pages.length - step keeps the sum positive: with 5 slots and pageIndex 1, LEFT
      // tries slot 0 first and RIGHT slot 2; the fifth step comes back to the current slot, and if
      // every slot is empty nothing changes.
      int index = (pageIndex + (action == Canvas.LEFT ? pages.length - step : step)) % pages.length;
      if(pages[index] != null) {
        pageIndex = index;
        Application.currentLocation = pages[index];
        return;
      }
    }
  }

  public static final int indexOfLocation(LocationInfo location) {
    for(int i = 0; i < pages.length; ++i) {
      // Locations match by hashCode.
      if(pages[i] != null && pages[i].hashCode() == location.hashCode()) {
        return i;
      }
    }

    return -1;
  }
}
