/*
 * Finds a location in two steps: the entered text fetches a list of matches, shown as a list, and
 * choosing one requests the full location. On the Locate page (pageType 6), entry fetches the
 * default list and the first match is taken at once. When the full location arrives it becomes the
 * current location and its weather replaces this screen; if a slot was given, the location is also
 * saved into that My Locations slot.
 */
package unnamed;

import TWC.Application;

// Finds a location by name or zip (pageType 0: entry, 4: results) or the default one (pageType 6).
public final class SearchScreen extends LoadingScreen {
  public int slot;
  public LocationList found;

  // slot: the My Locations slot the location goes into, or -1
  public SearchScreen(int stage, int slot) {
    super(0);
    this.pageType = stage;
    this.slot = slot;
    this.showTitle = true;
    this.titleText = stage == 6 ? "Locate" : "Search";
    this.setItems(new ListItem[] {new TextField("Enter a city or US zip code:", null, 30, 0, 0, this)}, 0);
  }

  public final void onEnter() {
    // found is null only before the first answer, so coming back to the page does not locate
    // again.
    if(this.pageType == 6 && this.found == null) {
      this.setVisible(true);
      LocationInfo.fetchDefault(this);
    }
  }

  public final void onTextSubmitted(String text) {
    this.setVisible(true);
    this.reset();
    LocationInfo.fetch(text, this);
  }

  public final void executeItem(int index) {
    this.setVisible(true);
    this.reset();
    new LocationInfo().requestLocation(this.found.types[index], this.found.ids[index], this);
  }

  public final synchronized void onResult(Object result) {
    if(result instanceof LocationList) {
      this.found = (LocationList)result;
      // With no match, the loading view is hidden and an alert shows for three seconds while the
      // entry page stays.
      if(this.found.error) {
        this.setVisible(false);
        new AlertDialog(Application.instance, "No locations were found.  Please try another search.", 3);
        return;
      }

      if(this.pageType == 6) {
        // Locate skips the list and takes the first match.
        this.executeItem(0);
        return;
      }

      this.pageType = 4;
      this.setItems(new ListItem[] {new HotkeyList("Select a location:", false, this.found.names, this)}, 0);
      super.onResult(result);
      return;
    }

    LocationInfo location = (LocationInfo)result;
    // A location saved to a slot is not marked searchOnly.
    location.searchOnly = this.slot < 0;
    if(this.slot >= 0) {
      Settings.pages[this.slot] = location;
      Settings.pageIndex = this.slot;
      Settings.save();
      // My Locations, shown again on Back, lists the slot's new location
      Application.history.setElementAt(new Settings(3), Application.history.size() - 1);
    }

    Application.currentLocation = location;
    // The weather replaces the search page instead of being pushed on it, so back skips the
    // search; the new ResultScreen loads on first paint.
    Application.showScreen(new ResultScreen(0, 0));
  }
}
