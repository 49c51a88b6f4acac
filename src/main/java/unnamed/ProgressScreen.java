/*
 * Runs start-up as two requests in sequence: authentication first, then the version check, each
 * answer reaching onResult. A failed authentication shows an alert for four seconds but does not
 * stop start-up. When the version answer arrives, the progress bar is set to full and the first
 * screen is shown; if the release is newer than the running MIDlet, a text page announcing it is
 * pushed on top.
 */
package unnamed;

import TWC.Application;

import javax.microedition.rms.RecordStore;

// The start-up: progress while the authentication and the version check run, then the first screen.
public final class ProgressScreen extends LoadingScreen {
  public boolean pending = true;

  public ProgressScreen() {
    super(1);
  }

  public final void onEnter() {
    this.setVisible(true);
    this.animating = true;
    this.pendingCount = 1;
    new AuthRequest().authenticate(this);
  }

  public final void onResult(Object result) {
    if(result instanceof AuthRequest) {
      AuthRequest auth = (AuthRequest)result;
      if(!auth.success) {
        new AlertDialog(Application.instance, auth.message + "\n" + auth.url, 4);
      }

      // The version check starts only after authentication has answered, and this return keeps the
      // authentication answer from reaching the version handling below.
      new VersionTask().fetch(this);
      return;
    }

    this.pending = false;
    this.progressBar.setValue(100);
    VersionTask version = (VersionTask)result;
    // The first screen is shown before the notice is pushed, so back from the notice returns to
    // it.
    showFirstScreen();
    if(!version.notFound && isNewer(version.release, Application.instance.getAppProperty("MIDlet-Version"))) {
      Application.pushScreen(new DetailScreen(7, 0, "Version " + version.release + " is available at " + version.url + "\n\n" + version.notes));
    }
  }

  public static final boolean isNewer(String release, String current) {
    VersionNumber difference = VersionNumber.parse(release).subtract(VersionNumber.parse(current));
    // Equal versions give a zero difference and an older release a negative one; both count as not
    // newer.
    return !difference.negative && (difference.whole != 0 || difference.thousandths != 0);
  }

  // the main menu, or the start page's weather when that is set
  public static final void showFirstScreen() {
    // Flag 3 is the "My start page" choice that Settings stores.
    if(Preferences.getFlag(3)) {
      try {
        RecordStore store = RecordStore.openRecordStore("TWC_StartPage", false);
        try {
          // Record 2 holds the location that Settings.setStartPage writes.
          Application.currentLocation = new LocationInfo(store.getRecord(2));
        } finally {
          store.closeRecordStore();
        }
        Application.showScreen(new ResultScreen(0, 0));
        return;
      } catch (Exception e) {
      }
    }

    Application.showMenu();
  }
}
