package unnamed;

// The strings of text.res: service addresses and labels.
public final class Endpoints {
  public static final DataStore store = new DataStore("text.res");

  public static final String getText(int index) {
    return (String)store.load(index, 0);
  }
}
