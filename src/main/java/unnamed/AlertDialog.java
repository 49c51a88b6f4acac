package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

// A message shown over the current screen for the given number of seconds.
public final class AlertDialog {
  public static String[] menuLabels = null;
  public static final String[] allLabels = {"Exit", "Search", "My Locations", "Weather Home", "Hourly", "10-Day", "Averages", "Main Menu"};

  public AlertDialog(Object owner, String message, int seconds) {
    Alert alert = new Alert(null, message, null, AlertType.INFO);
    alert.setTimeout(seconds * 1000);
    Application.showScreen(alert);
  }
}
