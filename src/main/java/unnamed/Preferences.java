/*
 * Reads and writes preference strings and t/f flags by numeric id in one DataStore file.
 */
package unnamed;

public final class Preferences {
	
	public static DataStore ds = new DataStore("preferences.res");

	public final static String getString(int id) {

		String data = (String) ds.load(id, 0);

		if (data == null) {

			return "";

		}

		return data;

	}

	public final static boolean putString(int id, String data) {

		return ds.saveString(id, data);

	}

	public final static boolean getFlag(int id) {

		try {

			// Only a stored "t" reads as true; a missing entry throws here and yields false.
			return ((String) ds.load(id, 0)).equals("t");

		} catch (Exception e) {

			return false;

		}

	}

	public final static boolean setFlag(int id, boolean val) {

		if (val)

			return ds.saveString(id, "t");

		else

			return ds.saveString(id, "f");

	}
}
