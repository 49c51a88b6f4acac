package unnamed;

import TWC.Application;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single-selection ChoiceList which supports keyboard shortcuts. 
 * A hotkey label is displayed next to each item of the list: items are numbered from 1 to 9,
 * followed by 0, * and #. Items inserted through insertHotkey() keep one of the special
 * hotkeys (0, * or #), and the numeric hotkeys of the other items are renumbered around them.
 */

public final class HotkeyList extends ChoiceList {	
	// hotkey label of each item, in list order
	public Vector hotkeys;	
	/**
	 * Set once a special hotkey is inserted; cleared in updateHotkeys() when hotkeyCount, the
	 * number of such inserted hotkeys, drops back to zero.
	 */
	public boolean hotkeysEnabled = false;
	public int hotkeyCount = 0;
	
	public HotkeyList(String label, boolean fullRow, String[] labels, MenuScreen screen)
	{
		super(label, fullRow, labels, 14, screen);
		
		// if there are already items in the list right from the start, initialize the hotkeys
		if (labels != null)
			initHotkeys();
	}
	
	public final int append(String label, Image image)
	{
		// call to ChoiceList.append()
		super.append(label, image);
		
		// without special hotkeys, simply rebuild the default hotkeys
		if (!hotkeysEnabled)
			initHotkeys();
		// else, update it accordingly and insert the new item in its proper position.

		else {
			// The new item sits at count-1, after the super call has increased count.
			updateHotkeys(true, count-1, null);
		}
		
		return count-1;
	}
	
	public final void insert(int p, String label, Image image)
	{
		super.insert(p, label, image);
		
		if (hotkeysEnabled)
			updateHotkeys(true, p, null);
		else
			initHotkeys();
	}
	
	public final void insertHotkey(int p, String label, Image image, String hotkey)
	{
		if (hotkey == null || (!hotkey.equals("0") && !hotkey.equals("*") && !hotkey.equals("#"))) {
			throw new IllegalArgumentException("Incorrect use of insert() method: only standard hotkeys (0, * or #) should be provided.");
		} else {
			
			// From here on, append/insert/delete renumber around the specials instead of
			// rebuilding the defaults.
			if (!hotkeysEnabled)
				hotkeysEnabled = true;
			super.insert(p, label, image);
			updateHotkeys(true, p, hotkey);
		}
	}
	
	public final void delete(int p)
	{
		if (this.labels == null || count == 0)
			return;
		
		super.delete(p);
		
		// super.delete() has already run, but hotkeys still holds the old entries, so elementAt(p)
		// is the removed item's hotkey.
		if (hotkeysEnabled) {
			// a special hotkey is removed as such, numeric hotkeys are renumbered
			if (hotkeys.elementAt(p).equals("0") || hotkeys.elementAt(p).equals("*") || hotkeys.elementAt(p).equals("#"))
				updateHotkeys(false, p, (String)hotkeys.elementAt(p));
			else
				updateHotkeys(false, p, null);
		}
		else
			initHotkeys();
	}
	
	/**
	 * Passing false does nothing; no item is ever deselected here.
	 */
	public final void setSelectedIndex(int index, boolean selected)
	{
		if (selected)
		{
			// mark the corresponding item as selected
			this.selected[index] = true;
			// this also implies focus is effectively granted to that item
			focusIndex = index;
			
			// store the current selected item (item that has the focus)
			selectedIndex = index;
		}
	}
	
	/**
	 * Only 1-9, * and # skip the check; 0 goes through the geometry test like other keys.
	 */
	public final boolean isVisibleIn(MenuScreen menu, int key) 
	{
		// hotkey presses (1 to 9, * or #) are always treated as visible
		if (((key <= Canvas.KEY_NUM9) && (key >= Canvas.KEY_NUM1)) || key == Canvas.KEY_STAR || key == Canvas.KEY_POUND)
			return true;
		else {
			int extraHeight = 0;
			int initHeight = 0;
	
			if (menu.showTitle) {
				extraHeight += Settings.logoHeight;
				initHeight += Settings.logoHeight;
			}
			if (menu.showTicker) {
				extraHeight += Application.ticker.getHeight() + 5;
				initHeight += Application.ticker.getHeight() + 5;
			}
			if (menu.subtitleText != null)
				extraHeight += menu.subtitleHeight;
			if (menu.titleText != null)
				extraHeight += menu.titleHeight;
		
			// horizontal check
			if (this.bounds[0] + this.bounds[2] + menu.getFooterHeight() < menu.scrollX)
				return false; 
			if (this.bounds[0] + menu.getFooterHeight() > menu.scrollX + menu.getScreenWidth())
				return false; 
			
			// vertical check
			int thisY = 0;
			
			// determine which index to use
			int index = focusIndex;
			// UP/DOWN test the row focus is about to move to, kept within 0..count-1.
			int action = menu.translateKey(key); 
			
			if (action == Canvas.UP) 
			{
				if (index > 0) index--;
			}
			else if (action == Canvas.DOWN) 
			{
				if (index < count - 1) index++;
			}
			
			thisY = getItemOffset(index); 
			int itemHeight = lineHeights[index];
			
			//finally calculate a real metric for comparison
			int trueHeight = 0;
			int menuPosition = 0;
			
			// retrieve the Y position of the current item in menu
			for (int i=0; i < menu.selectedIndex; i++)
			{
				// add the height of each item above it
				menuPosition += menu.items[i].getHeight();
			}
			
			// compute the real top position of the item in the whole screen
			trueHeight = menuPosition + thisY + menu.getBodyHeight();

			// and compare to the top of the screen
			if (trueHeight + extraHeight < menu.scrollY + initHeight)
				return false;
			
			
			// now add the item's height
			trueHeight += itemHeight;
			
			// and add the remaining menu items height
			trueHeight += extraHeight;
			
			// and compare to the bottom of the screen
			if (trueHeight  >  (menu.scrollY + initHeight)  + (menu.getScreenHeight() - initHeight))
				return false;
			else
				return true;
		}
	}
	
	/**
	 * Each row adds its height plus 4 pixels, the same step paint() uses. Example: label present,
	 * titleHeight 12, rows of 14: index 2 gives 20 + 18 + 18 = 56.
	 */
	public final int getItemOffset(int index)
	{
		int offset = 0;
		
		// add the header's few pixels
		if (label != null)
			offset += titleHeight + 3 + 5;
		
		for (int i=0; i < index; i++) {
			offset = offset + lineHeights[i] + 3 + 1;
		}
			
		return offset;
	}
	
	public final void paint(Graphics g) {
		
		// let ChoiceList paint list items before we highlight the hotkeys for each visible item.
		super.paint(g);
		
		int y = 0;
		TextRenderer f = TextRenderer.getInstance();
		
        
        // remember clip region (in absolute coordinates)
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        
        // for each item in the list (from top to bottom), draw the corresponding hotkey icon.
		for (int i = 0; i < count; i++) {
			try {
				g.setColor(0x00000000);
				
				int w = 14;
				int h = 14;
				
				// the * and # hotkeys of the first nine items are drawn with the secondary renderer
				if ((hotkeys.elementAt(i).equals("*") || hotkeys.elementAt(i).equals("#")) && i < 9)
					f = TextRenderer.getSecondary();
				
				// the icons don't have to be painted if they don't intersect with the clip area...
				g.setClip(clipX, clipY, clipWidth, clipHeight); // to be sure we work relative to the screen and not the component
				
				// The translate is undone right after, so later drawing uses the unshifted origin.
				int xh = 1 + textInset;
				
				g.translate(xh, y);
				boolean visible = isRowVisible(g, i, xh);
				g.translate(-xh, -y);
				
				if (visible) {
					// draw the hotkey for the currently focused item...
					if (i == focusIndex && focused)
					{
						g.setColor(0x004085);
						g.setClip(0, y, w, h);
						g.drawRect(0, y, w, h);
						
		                g.setColor(0xFDEF84);
		                g.setClip(1, y + 1, w, h);
						g.fillRect(1, y + 1, w - 2, h - 2);
						g.setColor(0x004085);
						g.drawLine(-1, y + h - 1, w - 1, y + h - 1);
						g.drawLine(w - 1, y + 1, w - 1, y + h - 2);
		            	g.setColor(0);
		            	
		            	g.setClip(clipX, clipY, clipWidth, clipHeight); // to be sure we work relative to the screen and not the component
						
			    		f.drawText(g, ((String) hotkeys.elementAt(i)), 6 - f.stringWidth(((String) hotkeys.elementAt(i)))/2 + 1, 
			    				6 - f.fontHeight/2 + y + 1, w, 0);
			    	
						//draw label
						drawRowAt(g, f, i, 1 + textInset, y, true);
					}
					else {
						g.setColor(0xFFFFFF);
						g.setClip(0, y, w, h);
						g.fillRect(0, y, w, h);
		            	g.setColor(0);
		            	
		            	g.setClip(clipX, clipY, clipWidth, clipHeight); // to be sure we work relative to the screen and not the component
						
			    		f.drawText(g, ((String) hotkeys.elementAt(i)), 6 - f.stringWidth(((String) hotkeys.elementAt(i)))/2 + 1, 
			    				6 - f.fontHeight/2 + y + 1, w, 0);
			    		
			    		//draw label
						drawRowAt(g, f, i, 1 + textInset, y, false);
					}
				}
			}
			
			// Catch exceptions inside the loop so a single faulty item does not stop painting the others.
			catch (Throwable e) 
			{
				e.printStackTrace();
			}
			
			// revert to the default renderer and move to the next row
			f = TextRenderer.getInstance();
			y = y + lineHeights[i] + 3 + 1;
		}
	}
	
	/**
	 * Initialize the default hotkeys: 1 to 9 for the first nine items,
	 * then 0, * and # for the 10th, 11th and 12th items; the later items have none.
	 */
	public final void initHotkeys() 
	{
		// Items past the 12th get an empty label, which no key can match.
		hotkeys = new Vector(this.count);
		for (int i = 0; i < this.count; i++) 
		{
			if (i < 9) hotkeys.addElement(Integer.toString(i+1));
			else if (i == 9) hotkeys.addElement("0");
			else if (i == 10) hotkeys.addElement("*");
			else if (i == 11) hotkeys.addElement("#");
			else hotkeys.addElement("");
		}
	}
	
	/**
	 * Update the hotkeys after an item was inserted or deleted at index p.
	 * 
	 * @param insert Set to true for an insertion, false for a deletion.
	 * @param p Index of the inserted or deleted item.
	 * @param hotkey If not null, only this special hotkey is inserted or removed;
	 *        if null, the numeric hotkeys of the whole list are renumbered.
	 */
	public final void updateHotkeys(boolean insert, int p, String hotkey)
	{
		// Sized to the new count; hotkeys.size() is still the old size in the loops below.
		String[] hotkeysTemp = new String[count];
		
		if (hotkey != null) {
			if (insert) {
				hotkeys.insertElementAt(hotkey, p);
				hotkeyCount++;
			}
			else {
				hotkeys.removeElementAt(p);
				hotkeyCount--;
				// Once no specials remain, the next append/insert/delete rebuilds the defaults
				// with initHotkeys().
				if (hotkeyCount == 0)
					hotkeysEnabled = false;
			}
			return;
		}
		else 
		{
			int i;
			// Specials stay at their items and numbers fill the rest. Example insert at 1 into
			// [1,*,2] gives [1,2,*,3]; delete at 0 from [1,*,2,3] gives [*,1,2].
			int hotkeyIndex = 1;
			
			// copy hotkeys until current index is reached, but also count numeric hotkeys so the first free available numeric hotkey can be used
			for (i = 0; i < p; i++) {
				if (!hotkeys.elementAt(i).equals("0") && !hotkeys.elementAt(i).equals("*") && !hotkeys.elementAt(i).equals("#"))
					hotkeyIndex++;
				hotkeysTemp[i] = (String) hotkeys.elementAt(i);
			}
			
			// an inserted item gets the next numeric hotkey
			if (insert) {
				hotkeysTemp[i] = Integer.toString(hotkeyIndex);
				hotkeyIndex++;
			}
			else
				// a deleted item is skipped
				i++;
			
			// renumber the remaining hotkeys
			for ( ; i < hotkeys.size(); i++) {
				// Numbers past 9 become "10", "11"…, which handleKey() can never match because it
				// looks up a single character.
				if (!hotkeys.elementAt(i).equals("0") && !hotkeys.elementAt(i).equals("*") && !hotkeys.elementAt(i).equals("#")) {
					if (insert)
						hotkeysTemp[i+1] = Integer.toString(hotkeyIndex);
					else
						hotkeysTemp[i-1] = Integer.toString(hotkeyIndex);
					hotkeyIndex++;
				}
				else
					// special hotkeys are kept as they are
					if (insert)
						hotkeysTemp[i+1] = (String) hotkeys.elementAt(i);
					else
						hotkeysTemp[i-1] = (String) hotkeys.elementAt(i);
					
			}

			hotkeys = new Vector(this.count);
			for (int j = 0; j < count; j++) 
			{
				hotkeys.addElement(hotkeysTemp[j]);
			}
		}
	}
	
	public final boolean commitFocus()
	{
		if (focusIndex < 0) return false;

		// selectedIndex keeps the executed item, because focusIndex is reset to 0 before
		// executeItem() is called.
		selectedIndex = focusIndex;

		//Tell this Listbox to release focus.
		flush();
		
		//revert to default 
		focusIndex = 0;
		
		// notify the screen of the executed item
		screen.executeItem(selectedIndex);
		
		return true;
	}
	
	public final boolean handleKey(int key) 
	{	
		boolean consumed = false;
		
		// if a hotkey is pressed (0 to 9, * or #)
		if ((((key <= Canvas.KEY_NUM9) && (key >= Canvas.KEY_NUM0)) || key == Canvas.KEY_STAR 
				|| key == Canvas.KEY_POUND)) {
			// find the item whose hotkey is the key's character and, from there, grant it the focus
			int index = hotkeys.indexOf(String.valueOf((char) key));
			// KEY_NUM0-KEY_NUM9, KEY_STAR and KEY_POUND equal the character codes of '0'-'9', '*'
			// and '#'. A hotkey press with no matching item returns false without reaching
			// ChoiceList.
			if (index != -1) {
				focusIndex = index;
				// the currently focused item is selected afterwards.
				consumed = commitFocus();
			}
			return consumed;
		}
		else
			consumed = super.handleKey(key);
		return consumed;
	}
	
}
