package unnamed;

public final class Settings2 {
   public static int lineSpacing = 13;
   public static int timeoutMs = 500;
   public static int cacheLimit = Settings2.timeoutMs;
}
