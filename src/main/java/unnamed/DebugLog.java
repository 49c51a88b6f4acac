/*
 * Writes one debug message per call to standard output.
 */
package unnamed;

public final class DebugLog {
  public static final void log(String message) {
    System.out.println(message);
  }
}
