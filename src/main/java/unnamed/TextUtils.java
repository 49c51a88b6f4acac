/*
 * String helpers: one trims and escapes a few characters in the style of URL query encoding, the
 * other replaces every literal occurrence of a substring.
 */
package unnamed;

public final class TextUtils
{
	/**
	 * Separators become '+' and the six listed chars become '%' plus uppercase hex, e.g. '=' gives
	 * %3D.
	 */
	public static final String encodeSpaces(String str)
	{
		String trimmed = str.trim();
		char[] chars = new char[trimmed.length()];
		trimmed.getChars(0, trimmed.length(), chars, 0);
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < chars.length; i += 1)
		{
			if (chars[i] == TextRenderer.separator)
				buffer.append('+');
			else if ("&#?%+=".indexOf(chars[i]) >= 0)
				buffer.append('%').append(Integer.toHexString(chars[i]).toUpperCase());
			else
				buffer.append(chars[i]);
		}
		
		return buffer.toString();
	}
	
	/**
	 * from must be non-empty, or start never advances past a match.
	 */
	public static final String replace(String source, String from, String to)
	{
		int start = 0;
		int idx = -1;
		int len = from.length();
		StringBuffer buf = new StringBuffer();
		
		while (true)
		{
			if ((idx = source.indexOf(from, start)) == -1)
			{
				buf.append(source.substring(start));
				break;
			}
			
			buf.append(source.substring(start, idx));
			buf.append(to);
			start = idx + len;
		}
		
		return buf.toString();
	}
}
