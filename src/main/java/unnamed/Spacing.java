package unnamed;

public final class Spacing extends SpacingBase {
    public static int gap = 16;
}
