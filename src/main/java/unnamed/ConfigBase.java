package unnamed;

public class ConfigBase {
  // a pause between two ticks of the idle monitor longer than this (ms) marks the application idle
  public static long idleTimeout = 5000L;
}
