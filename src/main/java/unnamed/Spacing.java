/*
 * Adds a changeable static soft key bar height, 16 by default.
 */
package unnamed;

public final class Spacing extends SpacingBase {
    public static int softKeyBarHeight = 16;
}
