package TWC;

// Flags that the screens and widgets share with the application.
public final class Application$2 {
  public static boolean isMainMenu = false;
  public static boolean isSideMenuOpen = false;
  public static boolean keyTimerDisabled = false;
  public static boolean animationEnabled = true;
}
