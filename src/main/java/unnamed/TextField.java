/*
 * Single-line keypad text entry using multi-tap: repeated presses of one digit key cycle a
 * candidate character, which sits at the end of value until another key, RIGHT, or a paint after
 * the repeat delay commits it. handleKey is the entry point and calls processKey, which edits
 * value and the cycle state. paint draws the box and also commits timed-out candidates, so those
 * commits happen only while paint runs. The constructor fixes the entry mode, row width and item
 * size that paint relies on, and FIRE passes the text to the owning screen.
 */
package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextField extends ListItem
{
	/**
	 * Drawn below the box; the constructor reserves ten pixels per line it wraps to at the
	 * screen's inner width.
	 */
	public static String deleteHint = "(Press <- to delete)";
	
	/**
	 * 0 mixes letters, digits and symbols, 1 types digits only, 2 types letters only.
	 */
	public byte mode = 0;
	/**
	 * True while the last char of value is a candidate that another press of the same key may
	 * still replace.
	 */
	public boolean charPending = false;
	public String value = "";
	/**
	 * In mode 1 this is the Canvas key code itself, since KEY_NUM0 to KEY_NUM9 equal the codes of
	 * '0' to '9'.
	 */
	public int pendingChar;
	/**
	 * Set to -1 after a delete, so the next key starts a fresh character.
	 */
	public int lastKey;
	public long lastKeyTime;
	/**
	 * Position in the current key's cycle; setting it to -1 before a recursive call lands on the
	 * cycle's wrap-around character.
	 */
	public int repeatCount = 0;
	public int repeatDelay = 2000;
	/**
	 * Copied from Application.currentTime on each paint, so lastKeyTime is stamped with the latest
	 * paint time, not the press time.
	 */
	public long currentTime;
	public boolean caretOn;
	public int fieldWidth;
	public int fieldHeight;
	public int charsPerLine;
	public boolean hasMaxLength = false;
	public boolean numericMode = false;
	public int blinkTicks = 0;
	public int maxLength;
	/**
	 * Extra deleting key code; its default equals Canvas.LEFT.
	 */
	public static int clearKey = 2;
	public int cursorWidth;
	public int cursorHeight;
	/**
	 * Tracks the committed length under a limit; a pending candidate makes value one char longer,
	 * which is how processKey knows to replace it.
	 */
	public int cursorPos;
	
	public TextField(String title, String defaultValue, int maxChars, int h, int mode, MenuScreen parent)
	{
		super(title, parent);
		
		// Newlines become spaces because the box shows at most two fixed rows.
		if (defaultValue != null)
			value = defaultValue.trim().replace('\n', ' ');
		
		int w = screen.getScreenWidth();
		
		if (w > 176)
			charsPerLine = 20;
		else if (w > 128)
			charsPerLine = 20;
		else
			charsPerLine = 18;
		
		cursorPos = 0;
		
		// A maxChars of zero or less means no limit.
		if (maxChars > 0)
			hasMaxLength = true;
		
		maxLength = maxChars;
		
		// Caller mode 2 means digits only, 3 letters only, 6 letters only with pound ignored; any
		// other value mixes everything.
		switch (mode)
		{
		case 2:
			this.mode = 1;
			break;
			
		case 3:
			this.mode = 2;
			break;
			
		case 6:
			this.mode = 2;
			numericMode = true;
			break;
			
		default:
			this.mode = 0;
			break;
		}
		
		TextRenderer font = TextRenderer.getInstance();
		cursorWidth = font.charWidth('|');
		cursorHeight = font.fontHeight;
		
		// Above one row the box is charsPerLine*8-22 wide, e.g. 138 for 20; otherwise 8 per
		// allowed char plus 6, e.g. 86 for 10.
		fieldWidth = (maxLength > charsPerLine) ? (charsPerLine * 8) - 22 : maxLength *  8 + 6;
		bounds[2] = Math.max(fieldWidth + 6, (label == null) ? 0 : font.stringWidth(label));
		fieldHeight = 16;
		
		if (maxLength > charsPerLine)
			fieldHeight += 12;
		
		// Height covers the box and the wrapped hint, plus 13 for a label row.
		bounds[3] += fieldHeight + (font.countLines(deleteHint, screen.innerWidth) * 10);
		
		if (label != null)
			bounds[3] += 13;
	}
	
	public final boolean isVisibleIn(MenuScreen menu, int index)
	{
		return true;
	}
	
	public final void paint(Graphics g)
	{
		// Off-screen items return early, so the caret blinks and candidates commit only while
		// visible.
		if (!isOnScreen(g))
			return;
		
		currentTime = Application.currentTime;
		blinkTicks += 1;
		
		if (blinkTicks % 3 == 0)
		{
			caretOn = !caretOn;
			blinkTicks = 0;
		}
		
		// Mode 1 has no cycles, so its candidate commits on the next paint without waiting for the
		// delay.
		if ((lastKeyTime + repeatDelay < currentTime || mode == 1) && charPending)
			appendChar((char)pendingChar);
		
		TextRenderer font = TextRenderer.getInstance();
		// Saved before any translate so the clip can be restored in the same coordinates for
		// whatever paints next.
		int[] saveClip = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
		int oldTrans = g.getTranslateY();
		
		g.clipRect(0, 0, bounds[2], bounds[3]);
		g.setColor(0xBBDAF6);
		g.fillRect(0, 0, bounds[2], bounds[3]);
		
		if (label != null)
		{
			font.drawText(g, label, 0, 3, bounds[2], 0);
			g.translate(0, 13);
		}
		
		if (focused)
		{
			g.setColor(0x004085);
			g.drawRect(0, 0, fieldWidth - 2, fieldHeight - 2);
			g.setColor(0xC6C8CA);
			g.drawLine(1, 1, fieldWidth - 3, 1);
			g.drawLine(1, 1, 1, fieldHeight - 3);
			g.setColor(0xFDEF84);
			g.fillRect(2, 2, fieldWidth - 4, fieldHeight - 4);
			
			if (value != null && value.length() > 0)
			{
				// Text past charsPerLine continues on a second row 12 pixels lower; with 20 per
				// row, a 25-char value draws chars 0-19, then 20-24.
				if (value.length() > charsPerLine)
				{
					font.drawText(g, value.substring(0, charsPerLine), 3, 3, fieldWidth, 0);
					font.drawText(g, value.substring(charsPerLine, value.length()), 3, 15, fieldWidth, 0);
				}
				else
				{
					font.drawText(g, value, 3, 3, fieldWidth, 0);
				}
			}
			// The caret follows the last row's text: a filled bar when caretOn, otherwise a '|'
			// glyph.
			if (caretOn)
			{
				if (value.length() > charsPerLine)
					g.fillRect(2 + font.stringWidth(value.substring(charsPerLine, value.length())), 15, cursorWidth, cursorHeight);
				else
					g.fillRect(2 + font.stringWidth(value), 3, cursorWidth, cursorHeight);
			}
			else
			{
				if (value.length() > charsPerLine)
					font.drawChar(g, '|', font.stringWidth(value.substring(charsPerLine, value.length())), 15, 0);
				else
					font.drawChar(g, '|', font.stringWidth(value), 3, 0);
			}
			
			// Flipped again here, so while focused the caret form changes on every paint as well
			// as through the tick counter.
			caretOn = !caretOn;
		}
		else
		{
			g.setColor(0);
			g.drawRect(0, 0, fieldWidth - 2, fieldHeight - 2);
			g.setColor(0xC6C8CA);
			g.drawLine(1, 1, fieldWidth - 3, 1);
			g.drawLine(1, 1, 1, fieldHeight - 3);
			g.setColor(16777215);
			g.fillRect(2, 2, fieldWidth - 4, fieldHeight - 4);
			
			if (value != null && value.length() > 0)
			{
				if (value.length() > charsPerLine)
				{
					font.drawText(g, value.substring(0, charsPerLine), 3, 3, fieldWidth, 0);
					font.drawText(g, value.substring(charsPerLine, value.length()), 3, 15, fieldWidth, 0);
				}
				else
				{
					font.drawText(g, value, 3, 3, fieldWidth, 0);
				}
			}
		}
		
		if (maxLength > charsPerLine)
			g.translate(0, 13);
		
		g.translate(0, 19);
		font.drawText(g, deleteHint, 3, 0, screen.innerWidth, 0);
		// Undoes every translate made above, measured against the saved offset.
		g.translate(0, -(g.getTranslateY() - oldTrans));
		g.setClip(saveClip[0], saveClip[1], saveClip[2], saveClip[3]);
	}
	
	public final void setFocused(boolean focused)
	{
		this.focused = focused;
	}
	
	public final boolean handleKey(int keyCode)
	{
		// The raw code goes first, so digit keys type even when the device also maps them to game
		// actions.
		boolean ret = processKey(keyCode);
		
		// Retries unrecognised keys as game actions: LEFT and RIGHT become the Canvas constants
		// the delete and commit branches test, FIRE submits, and others return false.
		if (!ret)
		{
			int translatedKey = screen.translateKey(keyCode);
			switch (translatedKey)
			{
			case Canvas.LEFT:
			case Canvas.RIGHT:
				ret = processKey(translatedKey);
				break;
				
			case Canvas.FIRE:
				ret = submitText();
				break;
			}
		}
		
		return ret;
	}
	
	// Multi-tap text entry: repeated presses of the same key cycle through its characters
	public final boolean processKey(int keyCode)
	{
		boolean consumed = false;
		int translatedKey = screen.translateKey(keyCode);
		int keyType = classifyKey(keyCode);
		
		// keyType 2 makes the method return false so that handleKey can retry the key as a game
		// action.
		if (translatedKey != Canvas.LEFT && translatedKey != Canvas.RIGHT && keyCode < 0)
			keyType = 2;
		// Once the text is over the limit, every key is swallowed without editing.
		if (hasMaxLength && value.length() > maxLength)
			keyType = 1;
		
		if (keyType > 0)
		{
			if (keyType == 1)
				consumed = true;
			
			return consumed;
		}
		// Deletes the last char, pending or committed, and clears the cycle state; KEY_NUM4 is
		// excluded so a device reporting 4 as LEFT still types with it.
		if ((keyCode == Canvas.LEFT || keyCode == clearKey || keyCode == Application.display.getKeyCode(Canvas.LEFT)) && keyCode != Canvas.KEY_NUM4)
		{
			if (value.length() > 0)
			{
				value = value.substring(0, value.length() - 1);
				
				if (value.length() <= maxLength)
					cursorPos = value.length();
				else
					cursorPos -= 1;
			}
			else
			{
				value = "";
				cursorPos = 0;
			}
			
			charPending = false;
			repeatCount = 0;
			lastKey = -1;
			consumed = true;
			return consumed;
		}
		else if ((keyCode == Canvas.RIGHT || keyCode == Application.display.getKeyCode(Canvas.RIGHT)) && keyCode != Canvas.KEY_NUM6)
		{
			// Commit the character being composed
			if (lastKey > 0 && value.length() > 0)
				appendChar((char)pendingChar);
			
			// Always consumed, even with nothing to commit; KEY_NUM6 is excluded as KEY_NUM4 is
			// above.
			return true;
		}
		else if (keyCode == Canvas.KEY_NUM0 && lastKey == Canvas.KEY_NUM0)
		{
			// Mode 0 cycles '+', '0', '='; the third press sets the count to -1 and recurses into
			// the final else. Mode 2 ignores the key.
			switch (mode)
			{
			case 0:
				if (repeatCount == 0)
					pendingChar = 0x2B;
				else if (repeatCount == 1)
					pendingChar = Canvas.KEY_NUM0;
				else if (repeatCount >= 2)
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
					pendingChar = 0x3D;
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				lastKey = keyCode;
				pendingChar = Canvas.KEY_NUM0;
				break;
				
			case 2:
				consumed = true;
				return consumed;
			}
		}
		else if (keyCode == Canvas.KEY_POUND && lastKey == Canvas.KEY_POUND)
		{
			// Modes 0 and 2 type a space; later presses recurse with -1 and give a space again.
			// Mode 1 ignores pound, and so does mode 2 with numericMode.
			switch (mode)
			{
			case 0:
				if (repeatCount > 0)
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
				{
					pendingChar = 0x20;
					repeatCount += 1;
					lastKey = keyCode;
				}
				
				break;
				
			case 1:
				consumed = true;
				return consumed;
				
			case 2:
				if (numericMode)
				{
					consumed = true;
					return consumed;
				}
				
				if (repeatCount > 0)
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
				{
					pendingChar = 0x20;
					repeatCount += 1;
					lastKey = keyCode;
				}
				
				break;
			}
		}
		else if (keyCode == Canvas.KEY_NUM1 && lastKey == Canvas.KEY_NUM1)
		{
			// Mode 0 cycles 1 @ . _ + - \ /; the ninth press resets the count to 0 and recurses
			// back to '1'. Letter-only mode ignores the key.
			switch (mode)
			{
			case 0:
				if (repeatCount == 0)
					pendingChar = 0x31;
				else if (repeatCount == 1)
					pendingChar = 0x40;
				else if (repeatCount == 2)
					pendingChar = 0x2E;
				else if (repeatCount == 3)
					pendingChar = 0x5F;
				else if (repeatCount == 4)
					pendingChar = 0x2B;
				else if (repeatCount == 5)
					pendingChar = 0x2D;
				else if (repeatCount == 6)
					pendingChar = 0x5C;
				else if (repeatCount == 7)
					pendingChar = 0x2F;
				else
				{
					repeatCount = 0;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				pendingChar = Canvas.KEY_NUM1;
				lastKey = keyCode;
				break;
				
			case 2:
				consumed = true;
				return consumed;
			}
		}
		else if (keyCode == Canvas.KEY_NUM2 && lastKey == Canvas.KEY_NUM2)
		{
			// Pattern shared by keys 2 to 6 and 8: counts 0-2 give the key's three letters. At
			// count 3, mode 0 gives the digit while mode 2 gives the capital and skips a count.
			// Count 7 wraps with a reset, so mode 0 cycles a b c 2 A B C and mode 2 cycles a b c A
			// B C. Later letters come from pendingChar += 1.
			switch (mode)
			{
			case 0:
			case 2:
				if (repeatCount == 0)
					pendingChar = 0x61;
				else if (repeatCount == 3)
				{
					if (mode == 2)
					{
						pendingChar = 0x41;
						repeatCount += 1;
					}
					else
						pendingChar = 0x32;
				}
				else if (repeatCount == 4)
					pendingChar = 0x41;
				else if (repeatCount == 7)
				{
					pendingChar = 0x61;
					repeatCount = 0;
				}
				else if (repeatCount >= 3 && (repeatCount <= 4 || repeatCount >= 7))
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
					pendingChar += 1;
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				pendingChar = Canvas.KEY_NUM2;
				lastKey = keyCode;
				break;
			}
		}
		else if (keyCode == Canvas.KEY_NUM3 && lastKey == Canvas.KEY_NUM3)
		{
			switch (mode)
			{
			case 0:
			case 2:
				if (repeatCount == 0)
					pendingChar = 0x64;
				else if (repeatCount == 3)
				{
					if (mode == 2)
					{
						pendingChar = 0x44;
						repeatCount += 1;
					}
					else
						pendingChar = 0x33;
				}
				else if (repeatCount == 4)
					pendingChar = 0x44;
				else if (repeatCount == 7)
				{
					pendingChar = 0x64;
					repeatCount = 0;
				}
				else if (repeatCount >= 3 && (repeatCount <= 4 || repeatCount >= 7))
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
					pendingChar += 1;
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				pendingChar = Canvas.KEY_NUM3;
				lastKey = keyCode;
				break;
			}
		}
		else if (keyCode == Canvas.KEY_NUM4 && lastKey == Canvas.KEY_NUM4)
		{
			switch (mode)
			{
			case 0:
			case 2:
				if (repeatCount == 0)
					pendingChar = 0x67;
				else if (repeatCount == 3)
				{
					if (mode == 2)
					{
						pendingChar = 0x47;
						repeatCount += 1;
					}
					else
						pendingChar = 0x34;
				}
				else if (repeatCount == 4)
					pendingChar = 0x47;
				else if (repeatCount == 7)
				{
					pendingChar = 0x67;
					repeatCount = 0;
				}
				else if (repeatCount >= 3 && (repeatCount <= 4 || repeatCount >= 7))
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
					pendingChar += 1;
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				pendingChar = Canvas.KEY_NUM4;
				lastKey = keyCode;
				break;
			}
		}
		else if (keyCode == Canvas.KEY_NUM5 && lastKey == Canvas.KEY_NUM5)
		{
			switch (mode)
			{
			case 0:
			case 2:
				if (repeatCount == 0)
					pendingChar = 0x6A;
				else if (repeatCount == 3)
				{
					if (mode == 2)
					{
						pendingChar = 0x4A;
						repeatCount += 1;
					}
					else
						pendingChar = 0x35;
				}
				else if (repeatCount == 4)
					pendingChar = 0x4A;
				else if (repeatCount == 7)
				{
					pendingChar = 0x6A;
					repeatCount = 0;
				}
				else if (repeatCount >= 3 && (repeatCount <= 4 || repeatCount >= 7))
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
					pendingChar += 1;
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				pendingChar = Canvas.KEY_NUM5;
				lastKey = keyCode;
				break;
			}
		}
		else if (keyCode == Canvas.KEY_NUM6 && lastKey == Canvas.KEY_NUM6)
		{
			switch (mode)
			{
			case 0:
			case 2:
				if (repeatCount == 0)
					pendingChar = 0x6D;
				else if (repeatCount == 3)
				{
					if (mode == 2)
					{
						pendingChar = 0x4D;
						repeatCount += 1;
					}
					else
						pendingChar = 0x36;
				}
				else if (repeatCount == 4)
					pendingChar = 0x4D;
				else if (repeatCount == 7)
				{
					pendingChar = 0x6D;
					repeatCount = 0;
				}
				else if (repeatCount >= 3 && (repeatCount <= 4 || repeatCount >= 7))
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
					pendingChar += 1;
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				pendingChar = Canvas.KEY_NUM6;
				lastKey = keyCode;
				break;
			}
		}
		else if (keyCode == Canvas.KEY_NUM7 && lastKey == Canvas.KEY_NUM7)
		{
			// In mode 0 this cycles p q r s 7 P Q R S; at count 8 the recursion with -1 increments
			// 'R' to 'S' and leaves the count at 0, so the next press gives 'p'.
			switch (mode)
			{
			case 0:
			case 2:
				if (repeatCount == 0)
					pendingChar = 0x70;
				else if (repeatCount == 4)
				{
					if (mode == 2)
					{
						pendingChar = 0x50;
						repeatCount += 1;
					}
					else
						pendingChar = 0x37;
				}
				else if (repeatCount == 5)
					pendingChar = 0x50;
				else if (repeatCount == 9)
				{
					pendingChar = 0x70;
					repeatCount = 0;
				}
				else if (repeatCount >= 4 && (repeatCount <= 5 || repeatCount >= 8))
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
					pendingChar += 1;
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				pendingChar = Canvas.KEY_NUM7;
				lastKey = keyCode;
				break;
			}
		}
		else if (keyCode == Canvas.KEY_NUM8 && lastKey == Canvas.KEY_NUM8)
		{
			switch (mode)
			{
			case 0:
			case 2:
				if (repeatCount == 0)
					pendingChar = 0x74;
				else if (repeatCount == 3)
				{
					if (mode == 2)
					{
						pendingChar = 0x54;
						repeatCount += 1;
					}
					else
						pendingChar = 0x38;
				}
				else if (repeatCount == 4)
					pendingChar = 0x54;
				else if (repeatCount == 7)
				{
					pendingChar = 0x74;
					repeatCount = 0;
				}
				else if (repeatCount >= 3 && (repeatCount <= 4 || repeatCount >= 7))
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
					pendingChar += 1;
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				pendingChar = Canvas.KEY_NUM8;
				lastKey = keyCode;
				break;
			}
		}
		else if (keyCode == Canvas.KEY_NUM9 && lastKey == Canvas.KEY_NUM9)
		{
			// Same four-letter cycle as key 7, over w x y z.
			switch (mode)
			{
			case 0:
			case 2:
				if (repeatCount == 0)
					pendingChar = 0x77;
				else if (repeatCount == 4)
				{
					if (mode == 2)
					{
						pendingChar = 0x57;
						repeatCount += 1;
					}
					else
						pendingChar = 0x39;
				}
				else if (repeatCount == 5)
					pendingChar = 0x57;
				else if (repeatCount == 9)
				{
					pendingChar = 0x77;
					repeatCount = 0;
				}
				else if (repeatCount >= 4 && (repeatCount <= 5 || repeatCount >= 8))
				{
					repeatCount = -1;
					processKey(keyCode);
					consumed = true;
					return consumed;
				}
				else
					pendingChar += 1;
				
				repeatCount += 1;
				lastKey = keyCode;
				break;
				
			case 1:
				pendingChar = Canvas.KEY_NUM9;
				lastKey = keyCode;
				break;
			}
		}
		else
		{
			// A different key arrived: the old candidate is committed, unless the text is full
			// just after a delete, and the recursive call enters the new key's branch.
			if (charPending)
			{
				if (hasMaxLength && ((value.length() + 1) > maxLength) && lastKey == -1)
					return true;
				
				appendChar((char)pendingChar);
			}
			
			lastKey = keyCode;
			processKey(keyCode);
			consumed = true;
			return consumed;
		}
		
		// Replaces the shown candidate; with limit 10 and committed "hi", a second press of 2
		// turns "hia" into "hib".
		if (cursorPos < value.length() && cursorPos <= maxLength)
		{
			if (value.length() > 0)
				value = value.substring(0, value.length() - 1);
		}
		
		if (!hasMaxLength)
		{
			if (value.length() > maxLength && charPending)
				value = value.substring(0, value.length() - 1);
		}
		else if (hasMaxLength)
		{
			// Drops a char that would pass the limit; the removal above already freed the
			// candidate's slot, so cycling at the last position still works.
			if ((value.length() + 1) > maxLength)
				return true;
		}
		
		value += (char)pendingChar;
		
		// With Application.keyTimerDisabled set, the commit timeout counts from an older stamp.
		if (!Application.keyTimerDisabled)
			lastKeyTime = currentTime;
		
		charPending = true;
		
		return true;
	}
	
	/**
	 * The candidate is already the last char of value, so that char is swapped for ch and the
	 * cycle state resets.
	 */
	public final void appendChar(char ch)
	{
		if (value.length() > 0)
			value = value.substring(0, value.length() - 1);
		
		value += ch;
		
		if (cursorPos <= maxLength)
			cursorPos = value.length();
		
		repeatCount = 0;
		charPending = false;
	}
	
	/**
	 * Returns 0 for keys the field handles and 2 for the rest; processKey sets 1 itself.
	 */
	public static final int classifyKey(int key)
	{
		int action = 0;
		
		if ((key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) || key == Canvas.LEFT || key == Canvas.RIGHT || key == clearKey || key == Canvas.KEY_POUND)
		{
			;
		}
		else
			action = 2;
		
		return action;
	}
	
	/**
	 * Always true, so FIRE counts as handled even when the text is empty and nothing is sent.
	 */
	public final boolean submitText()
	{
		if (value.length() > 0)
			screen.onTextSubmitted(value.trim());
		
		return true;
	}
}
