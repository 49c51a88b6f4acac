/*
 * Shows a progress bar while one or more network requests run, then hides itself and lists items
 * one below another. As a ResultListener it takes progress, results and errors from requests:
 * onProgress advances the bar, onResult hides it once pendingCount is zero, and onError reports
 * the failure and returns to the menu. animating, pendingCount, stepSize and lastProgress track a
 * batch of requests, and reset clears them.
 */
package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;

public abstract class LoadingScreen extends MenuScreen implements ResultListener
{
	public SegmentBar progressBar;
	public String messageText;
	public boolean animating;
	public int topMargin;
	public int barLeft;
	public int barTop;
	public int pendingCount = 0;
	public int stepSize = 0;
	public int lastProgress = 0;

	public LoadingScreen(int screenType)
	{
		super(screenType);
		animating = false;
		super.showTitle = false;
		progressBar = new SegmentBar(null, 0, 100, Endpoints.getText(20), true, null);
		// The bar sits 30% down a tall screen (height 200 gives 60), or at a fixed 17 px on
		// screens 150 or less high.
		topMargin = height > 150 ? 30 * height / 100 : 17;
		barLeft = getScreenWidth() / 2 - progressBar.getWidth() / 2;
		int contentTop = topMargin + getHeaderHeight();
		// Centres the bar in the space below the header, then lifts it by its own height; e.g.
		// height 200, topMargin 60 and header 20 give 80 + 60 = 140, minus the bar height.
		barTop = contentTop + (height - contentTop) / 2 - progressBar.getHeight();
	}

	public void onProgress(int percentage)
	{
		if(animating)
		{
			if(stepSize == 0)
			{
				// Fixed at the first update of a batch, so each request fills an equal share of
				// the bar.
				stepSize = pendingCount + 1;
			}
			// Adds this request's progress since the last call, scaled down; with pendingCount 1,
			// stepSize is 2, so a request going 0, 50, 100 adds 25 and 25, and the next request
			// adds 50 more.
			int newValue = progressBar.value + (percentage - lastProgress) / stepSize;
			if(newValue >= progressBar.value)
			{
				progressBar.setValue(newValue);
			}
			if(percentage == 100)
			{
				if(pendingCount > 0)
				{
					--pendingCount;
					lastProgress = 0;
				}
			}
			else
			{
				lastProgress = percentage;
			}
		}
		else if(percentage == -1)
		{
			progressBar.setValue(0);
			lastProgress = 0;
		}
		else
		{
			progressBar.setValue(percentage);
		}
	}

	public void onResult(Object result)
	{
		if(pendingCount == 0)
		{
			setVisible(false);
			super.showTitle = true;
		}
	}

	public void onError(Exception exception)
	{
		if(exception instanceof IllegalArgumentException)
		{
			// Treated as a completed request, so no alert is shown.
			onResult(null);
		}
		else
		{
			System.gc();
			Thread.yield();
			if(exception instanceof SecurityException)
			{
				new AlertDialog(Application.instance, "You have selected to refuse network access.  This application will not work without network access.  Please change the network settings under phone\ufffds option menu to allow network access for application to run.", 4);
			}
			else
			{
				Alert errorAlert = new Alert(null, "A network error has occured.  Please check your connection and try again.", null, AlertType.ERROR);
				errorAlert.setTimeout(4500);
				Application.showAlert(errorAlert, "menuPage");
			}
			setVisible(false);
			HttpRequest.requestActive = false;
			if(!Application.menuVisible)
			{
				Application.showMenu();
			}
		}
	}

	public final void setTitle(String title)
	{
		progressBar.label = title;
	}

	public final void paintContent(Graphics graphics)
	{
		clearBackground();
		MenuScreen.skipLayout = true;
		super.scrollable = false;
		if(messageText != null)
		{
			TextRenderer.getInstance().drawText(graphics, messageText, 0, 0, innerWidth - 20, 0);
			setVisible(false);
		}
		else
		{
			int originalTx = graphics.getTranslateX();
			int originalTy = graphics.getTranslateY();
			graphics.translate(-originalTx, -originalTy);
			graphics.setClip(0, 0, getScreenWidth(), getScreenHeight());
			graphics.setColor(6859992);
			graphics.fillRect(0, 0, getScreenWidth(), getScreenHeight());
			graphics.setColor(10472166);
			graphics.fillRect(3, 3, getScreenWidth() - 6, getScreenHeight() - 6);
			graphics.setColor(12311286);
			graphics.fillRect(6, 6, getScreenWidth() - 12, getScreenHeight() - 12);
			graphics.setClip(6, 6, getScreenWidth() - 12, getScreenHeight() - 12);
			// Checked at (6, 6) before translating to the bar position; a false result reloads the
			// background after painting.
			boolean isInsideClip = isClipVisible(graphics, 6, 6);
			graphics.translate(barLeft, barTop);
			progressBar.paint(graphics);
			graphics.translate(originalTx, originalTy);
			if(!isInsideClip)
			{
				MemoryAwareItem.loadBackground();
			}
		}
	}

	public void onKeyPress(int keyCode)
	{
		// Keys are ignored while the progress bar is showing.
		if(!visible)
		{
			super.onKeyPress(keyCode);
		}
	}

	// while loading the progress, else the items one below the other
	public void drawContent(Graphics graphics)
	{
		if(visible)
		{
			paintContent(graphics);
			return;
		}
		for(int i = 0; items != null && i < items.length; i++)
		{
			int tx = graphics.getTranslateX();
			int ty = graphics.getTranslateY();
			// Translation and clip are saved so that whatever an item's paint changes is undone
			// before the next item; the 3 px step below matches setItems.
			int[] clip = {graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight()};
			items[i].paint(graphics);
			graphics.translate(tx - graphics.getTranslateX(), ty - graphics.getTranslateY());
			graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			graphics.translate(0, items[i].getHeight() + 3);
		}
	}

	// shows the given items, each below the one before, and focuses the one at focus (-1 or a focused ticker: none)
	public final void setItems(ListItem[] newItems, int focus)
	{
		if(selectState == 0)
		{
			// With selectState 0, nothing takes focus, whatever index is passed.
			focus = -1;
		}
		int y = 0;
		for(int i = 0; i < newItems.length; i++)
		{
			// Stacks items with a 3 px gap, e.g. heights 20 and 30 give offsets 0 and 23.
			newItems[i].bounds[1] = y;
			y += newItems[i].getHeight() + 3;
		}
		items = newItems;
		selectedIndex = focus;
		selectState = focus < 0 ? 0 : 1;
		if(focus >= 0)
		{
			items[focus].setFocused(true);
		}
		refreshScroll();
	}

	public final void reset()
	{
		// Clearing stepSize lets the next batch recompute it from its own pendingCount.
		animating = false;
		pendingCount = 0;
		stepSize = 0;
		lastProgress = 0;
		progressBar.setValue(0);
	}
}
