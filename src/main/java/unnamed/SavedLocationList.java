package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

// a list of locations displayed vertically, each containing a number followed by its corresponding label and an optional location edit.
public final class SavedLocationList extends ListItem 
{	
	public String[] numberLabels; 	// array storing each number label
	public String[] locations;	// array storing each place label
	public int[] itemHeights; 	// array storing the row height for each item in the menu
	public String[] displayLabels; 	// array storing each place display label
	public int itemCount; 		// number of item in list
	public int numberWidth, editWidth;

	public int selectedIndex; 	// the index of the currently selected list item
	public int headerHeight = 0;

	public int editIndex = -1;
	
	/**
	 * With null locations, itemCount stays 0, no arrays are allocated and the bounds keep their
	 * initial size.
	 */
	public SavedLocationList(String title, String[] locations, MenuScreen screen) 
	{	
		super(title, screen);
		
		// copy locations
		if (locations == null) 
			return;

		itemCount = locations.length;
		this.locations = new String[itemCount];
		// Copied so the start page suffix added below never changes the caller's array.
		System.arraycopy(locations, 0, this.locations, 0, itemCount);
	
		// mark the location stored in the start page record store if the setting is enabled
		if ((this.locations.length != 0) && Preferences.getFlag(3)) {
			try
			{
				RecordStore defaultLocFile = RecordStore.openRecordStore( "TWC_StartPage", false);
				byte[] currentLocData = null;
				try {
					// getRecord(2) is only tried when the store holds records.
					if (defaultLocFile.getNumRecords() > 0)
						currentLocData =  defaultLocFile.getRecord(2);
				} finally {
					defaultLocFile.closeRecordStore();
				}
				if (currentLocData != null)
				{
					LocationInfo defaultLoc = new LocationInfo(currentLocData);
					
					// The start page location is looked up in Settings. If its slot is empty here,
					// the suffix goes on the first entry instead, when that entry is not empty.
					int currentIndex = Settings.indexOfLocation(defaultLoc);
					if (currentIndex >= 0)
					{
						if (this.locations[currentIndex] == null) 
						{
							if (this.locations[0] != null)
								this.locations[0] += TextRenderer.startPageSuffix;
						}
						else 
							this.locations[currentIndex] += TextRenderer.startPageSuffix;
					}
				}
			}
			catch (Exception e)
			{
			}
		}
		
		this.numberLabels = new String[itemCount];

		for (int i = 0; i < itemCount; i ++) 
		{
			// Numbers are 1-based, matching the digit keys handled in handleKey.
			numberLabels[i] = Integer.toString(i + 1);
		}
		
		displayLabels = new String[itemCount];

		itemHeights = new int[itemCount];

		// 17 fits the 14-pixel number box plus a 3-pixel gap.
		numberWidth = 17;
		
		// calculate total height
		this.bounds[2] = this.screen.innerWidth;
		this.bounds[3] = 0;

		if (this.label != null) 
		{
			TextRenderer headerRenderer = TextRenderer.create(11, Font.SIZE_SMALL, Font.STYLE_BOLD);
			// The header takes (fontHeight + 2) pixels per wrapped line.
			headerHeight = ((headerRenderer.fontHeight + 2) * headerRenderer.countLines(this.label, this.bounds[2]));

			this.bounds[3] += headerHeight + 3;
		}
		
		// Total height is header + 3, plus 3, plus each row's height + 3, plus one pixel between
		// rows. Three 15-pixel rows without a label give 3 + 54 + 2 = 59.
		this.bounds[3] += 3;
		
		// calculate width of the "Edit" button in pixels to display it after the location name if available 
		editWidth = renderer.stringWidth("Edit") + 6;
		
		for (int i = 0; i < itemCount; i++) 
		{
			if (this.locations[i] == null) 
				displayLabels[i] = renderer.truncate("<add a location>", this.bounds[2] - numberWidth - 4);
			else 
				displayLabels[i] = renderer.truncate(this.locations[i], this.bounds[2] - numberWidth - editWidth - 4);
			
			// Each row is (fontHeight + 2) per line plus 1 pixel.
			itemHeights[i] = (renderer.fontHeight + 2) * ListItem.countLines(displayLabels[i]) + 1;
			
			this.bounds[3] += itemHeights[i] + 3;
		}
	
		this.bounds[3] += itemCount - 1;
	}

	/**
	 * Checks the row the key would move to (one up or down), not the current row, against the
	 * visible area.
	 */
	public final boolean isVisibleIn(MenuScreen menu, int key)
	{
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
		if (menu.subtitleText != null) {
			extraHeight += menu.subtitleHeight; 
		}
		if (menu.titleText != null) {
			extraHeight += menu.titleHeight;
		}
		
		// horizontal check
		if (this.bounds[0] + this.bounds[2] + menu.getFooterHeight() < menu.scrollX)
			return false; 
		if (this.bounds[0] + menu.getFooterHeight() > menu.scrollX + menu.getScreenWidth())
			return false; 
		
		// vertical check
		int thisY = 0;
		
		// determine which index to use
		int index = selectedIndex;
		int action = menu.translateKey(key); 
		
		if (action == Canvas.UP) 
		{
			if (index > 0) index--;
		}
		else if (action == Canvas.DOWN) 
		{
			if (index < itemCount - 1) index++;
		}
		
		thisY = getItemY(index); 
		int itemHeight = itemHeights[index];
				
		// now compare to the top of the screen
		if (thisY + menu.getBodyHeight() + extraHeight < menu.scrollY + initHeight)
			return false;
		
		// now add the item's height
		thisY += itemHeight;
		
		// and add the remaining menu items height
		thisY += extraHeight;
		
		// and compare to the bottom of the screen
		if (thisY + menu.getBodyHeight()  >  (menu.scrollY + initHeight)  + (menu.getScreenHeight() - initHeight))
			return false;
		else
			return true;
	}

	public final int getItemY(int index)
	{
		// Rows start one font line plus 6 pixels down whether or not there is a label. Each row
		// adds its height plus 4, the same step paint uses.
		int result = renderer.fontHeight + 6;
		for (int i = 0; i < index; i++)
		{
			result = result + itemHeights[i] + 3 + 1;
		}
		
		return result;
	}
	
	public final void paint(Graphics g) {
		
		int y = 0;
		
		if (this.label != null) 
		{
			TextRenderer titleRenderer = TextRenderer.create(11, Font.SIZE_SMALL, Font.STYLE_BOLD);

			// draw label
			int headerUsedHeight = ((titleRenderer.fontHeight + 2) * titleRenderer.countLines(this.label, this.bounds[2]));
			titleRenderer.drawText(g, this.label, 0, 3, this.bounds[2], 0);
			
			// move to the labels zone we will be drawing on
			g.translate(0, headerUsedHeight);
		}
		
        // for each item in the list (from top to bottom), calculate vertical position and draw corresponding number icon.
		for (int i = 0; i < itemCount; i++) 
		{
			int w = 14;
			int h = 14;
			
			// move to the current row
			g.translate(0, y);

			// draw rectangle for number if the current item is active
			if (i == selectedIndex)
			{
				g.setColor(0x004085);
				g.drawRect(0, 0, w-1, h-1);
                g.drawLine(1, h, w, h);
                g.drawLine(w, 1, w, h);
            
                g.setColor(0xFDEF84);
                g.fillRect(1, 1, w - 2, h-2);
			}
			else
			{
				g.setColor(0xFFFFFF);
                g.fillRect(0, 0, w, h);
			}
			
			g.setColor(0);
		
			// allow a bit for centering the text in the number rectangle
			g.translate(1, 1);
		
			renderer.drawText(g, numberLabels[i], 
					-1 + w/2 - renderer.stringWidth(numberLabels[i])/2, 
					-1 + h/2 - renderer.fontHeight/2, w, 0);
			
			// The -1 undoes the vertical centering shift; the horizontal offset reaches clipX.
			g.translate(numberWidth, -1);
		
			int clipX = 1 + numberWidth;

			// paint current item
			if (i == selectedIndex) 
			{
				if (isClipVisible(g, i, clipX))
				{
					drawItem(g, renderer, i, clipX, true);
				}
			}
			
			else if (isClipVisible(g, i, clipX))
			{
				drawItem(g, renderer, i, clipX, false);
			}
			
			g.translate(-clipX, -y);
			y = y + itemHeights[i] + 3 + 1;
		}
	}

	public final boolean isClipVisible(Graphics g, int i, int clipX)
	{		
		// The row rectangle is tested against the clip in the translated coordinates; rows outside
		// it are not drawn.
		if (0 > g.getClipX() + g.getClipWidth()) return false;
		if (0 > g.getClipY() + g.getClipHeight()) return false;
		if (this.bounds[2] - clipX < g.getClipX()) return false;
		if (itemHeights[i] < g.getClipY()) return false;
		
		return true;
	}
	
	public final void drawItem(Graphics g, TextRenderer f, int i, int clipX, boolean selected)
	{
		if (selected)
		{
            g.setColor(0xFDEF84);
            g.fillRect(1, 1, bounds[2] - clipX - 2, itemHeights[i] - 2);
		
			g.setColor(0x004085);
            g.drawRect(0, 0, bounds[2] - clipX - 1, itemHeights[i] - 1);
            g.drawLine(1, itemHeights[i], bounds[2] - clipX, itemHeights[i]);
            g.drawLine(bounds[2] - clipX, 1, bounds[2] - clipX, itemHeights[i]);
		}
		else
		{
			g.setColor(0xFFFFFF);
            g.fillRect(0, 0, bounds[2] - clipX, itemHeights[i]);
		}
		
		g.setColor(0);
		
		// A label starting with "<" is the empty-slot placeholder and gets no Edit button or
		// separator.
		if (displayLabels[i].startsWith("<"))
		{
			f.drawText(g, displayLabels[i], 3, 2, bounds[2] - numberWidth - 4, 0, false);
		}
		else
		{
			f.drawText(g, displayLabels[i], 3, 2, bounds[2] - numberWidth - editWidth - 4, 0, false);
			// The separator sits editWidth + 2 pixels from the row's right edge, and the Edit text
			// starts 4 pixels after it.
			int x = bounds[2] - clipX - editWidth - 2;
			
			// vertical delimitation line
			g.drawLine(x, 0, x, itemHeights[i]);
			
			// <Edit> button
			if (i == editIndex)
			{
				TextRenderer textEdit = TextRenderer.create(11, Font.SIZE_SMALL, Font.STYLE_UNDERLINED);
				textEdit.drawText(g, "Edit", x + 4, 1, editWidth, 0, false);
			}
			else 
			{
				f.drawText(g, "Edit", x + 4, 1, editWidth, 0, false);

			}
		}		
	}
	
	
	// Activates the selected item
	public final boolean activateItem() {
		if (selectedIndex < 0) return false;

		//Tell this Listbox to release focus.
		flush();
		
		// execute either <add a location> command or no.x location
		if (editIndex == -1 && !displayLabels[selectedIndex].startsWith("<"))
			screen.executeItem(selectedIndex);
		else
			screen.editItem(selectedIndex);
		
		// reset focus on first index
		selectedIndex = 0;
		editIndex = -1;
		
		return true;
	}

	// Handles keys passed from the menu
	public final boolean handleKey(int key) {	
		
		// Digits 1 to 9 select and activate at once: key 3 gives index 2.
		if (key <= Canvas.KEY_NUM9 && key >= Canvas.KEY_NUM1) 
		{
			// select the item matching that key and activate it
			selectedIndex = key - Canvas.KEY_NUM1;
			return activateItem();
		}
		
		boolean consumed = false;
		int action = screen.translateKey(key);
	
		switch (action)
		{	
			case Canvas.FIRE:
				consumed = activateItem();
				break;
			case Canvas.UP:
				if (selectedIndex > 0) 
				{
					// Moving the selection always drops the Edit highlight.
					editIndex = -1;
					selectedIndex--;
					flush(); // tell Menu to repaint
					consumed = true;
				}
				break;
			case Canvas.DOWN:
				if (selectedIndex < itemCount - 1) 
				{
					editIndex = -1;
					selectedIndex++;
					flush(); // tell Menu to repaint
					consumed = true;
				}
				break;
			case Canvas.RIGHT:
				// Edit can be highlighted only on rows holding a real location; LEFT removes it
				// again.
				if (locations[selectedIndex] != null && !locations[selectedIndex].startsWith("<"))
				{
					// editIndex marks the item whose <Edit> button is highlighted;
					// activateItem() then executes the edit command for it
					if (editIndex == -1)
					{
						editIndex = selectedIndex;
						flush(); // tell Menu to repaint
						consumed = true;
					}
				}
				break;
			case Canvas.LEFT:
				if (locations[selectedIndex] != null && !locations[selectedIndex].startsWith("<"))
				{
					if (editIndex != -1)
					{
						editIndex = -1;
						flush(); // remove <Edit> highlight
						consumed = true;
					}
				}
				break;
		}
		return consumed;
	}
}
