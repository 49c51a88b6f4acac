package unnamed;

import TWC.Application;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// a bar representing a range between two values (0-100) which is divided into multiple segments 
public final class SegmentBar extends ListItem {
	public int minValue; // minimum value the user can select on the segment bar
	public int maxValue; // maximum value the user can select on the segment bar
	public int value; // current value displayed on the segment bar
	public static int segmentCount; 
	public String lowerLabel; // optional label to display below the segment bar
	public boolean showValue; // indicates if the numeric value of the slider is to be shown next to the segment bar
	public static Image segmentImage = null;
	
	public SegmentBar(String label, int defaultValue, int maximumValue, String lowerLabel, boolean showValue, MenuScreen screen) {
		super(label, screen);
		this.value = defaultValue;
		// The starting value is also the lower bound, so setValue() can never go below it.
		this.minValue = defaultValue;
		this.maxValue = maximumValue;
		this.lowerLabel = lowerLabel;
		this.showValue = showValue;
		this.bounds[2] = 114;
		this.bounds[3] = 10;
		// Static, so every new bar resets the count shared by all bars.
		segmentCount = 17;

		if (segmentImage == null)
			segmentImage = ImageResources.getImage(5).toImage();
	}
	
	// sets the value displayed on the segment bar, limited to the bar's range
	public final void setValue(int value) {
		// Values outside minValue..maxValue are clamped to the nearest bound.
		if (value == this.value)
			return;
		if (value > maxValue) this.value = maxValue;
		else if (value < minValue) this.value = minValue;
		else this.value = value; 
	}
	
	public final void paint(Graphics g) {
		int i;
		int percent = 0;
		
		// preserve current clip
		int[] clip = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};

		// define clip area
        g.clipRect(0, 0, 114, 10);

        // paint bar
        i = 0;
                                
		// End segment + 17 middle segments + end segment = 19 × 6 = 114 pixels, the clip width and
		// bounds[2].
		if (value == minValue) {
			i = drawSegment(g, i, 0);
			
			for (int j = 0; j < segmentCount; j++)
				i = drawSegment(g, i, 1);
			
			drawSegment(g, i, 2);
		}
		else if (value == maxValue) {
			i = drawSegment(g, i, 3);
				
			for (int j = 0; j< segmentCount; j++)
				i = drawSegment(g, i, 4);
				
			drawSegment(g, i, 5);
			
			percent = 100;
			// while the current progress screen is still pending, the value is shown as 99
			if (Application.currentScreen instanceof ProgressScreen && ((ProgressScreen) Application.currentScreen).pending)
				percent = 99;
		}
		else {
			// Example: min 0, max 200, value 50 gives 25 percent and 25*17/100 = 4 highlighted
			// segments.
			int nValue;
           
			// calculate percentage represented by current slider's value
			percent = ((value - minValue) * 100)/(maxValue - minValue);

            // calculate the number of segments to be painted highlighted
            nValue = (percent * segmentCount)/100;
            
            // if the percentage represented by the value is lower than the first segment,
            // no segments must be painted highlighted on the segment bar
            if (nValue < 0)
            	nValue = 0;
            
            i = 0;
            i = drawSegment(g, i, 3);
            
            for (int j = 0; j < nValue; j++) {
            	i = drawSegment(g, i, 4);
            }
            
            // The unhighlighted segments fill the rest, so the middle always has segmentCount
            // segments.
            nValue = segmentCount - nValue;
            
            for (int j = 0; j < nValue; j++) {
            	i = drawSegment(g, i, 1);
            }
            
            drawSegment(g, i, 2);
		}
		g.setClip(clip[0], clip[1], clip[2], clip[3]);

       
        // declare our graphical primitives
        TextRenderer renderer = TextRenderer.getInstance();

        int x = this.bounds[2]/2;
        
        int y = this.bounds[3] + 2;
        
        int valueX;
        int valueY;
        
		// By default the value ends at the bar's centre, measured as a two-digit percentage.
		valueX = x - renderer.stringWidth(new StringBuffer().append("00").append(TextRenderer.percentSign).toString());
		valueY = y;
        
        if (lowerLabel != null) {	// paint the lower label if there is one
			// the color is always black in this case
        	g.setColor(0);
        	
        	int labelX;
		
        	// check if we have to shift the value or the label to make both fit
			if (showValue) {// need to paint the value, too
				// "100%" is the widest value text, so the fit test uses it.
				int labelWidth = renderer.stringWidth(new StringBuffer().append(lowerLabel).append("100").append(TextRenderer.percentSign).toString());

				if (labelWidth > this.bounds[2]) {
					// label does not fit on one line, 
					//need to paint label and value on separate lines
					valueX = x - 10;
					labelX = 5;
					valueY = y + renderer.fontHeight + 2;
				} 
				else {		// label and value fit on one line
					labelX = x - labelWidth/2;
					valueX = labelX + renderer.stringWidth(lowerLabel);
				}
			} 
			else {
				// does not need to paint value, so center label
				labelX = x - renderer.stringWidth(lowerLabel)/2;	
			}
			
			// paint label
			renderer.drawText(g, lowerLabel, labelX, y, this.bounds[2], 0);
		}

		
		// paint value if necessary
		if (showValue) {
			String valueText = new StringBuffer().append(Integer.toString(percent)).append(TextRenderer.percentSign).toString();
			// Clipped to the bar width so the value text can't draw past the right edge; the clip
			// is restored below.
			g.clipRect(valueX, valueY, this.bounds[2] - valueX, renderer.fontHeight);
			g.setColor(0);
			renderer.drawText(g, valueText, valueX, valueY, this.bounds[2], 0);
			
			g.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		
	}
	
	/**
	 * segmentImage holds 6-pixel frames side by side. Shifting it left by 6*i under a 6×10 clip
	 * shows frame i. Returns the next segment's x.
	 */
	public final int drawSegment(Graphics g, int x, int i) {
		g.setClip(x, 0, 6, 10);
		g.drawImage(segmentImage, x - 6*i, 0, 0);
		x += 6;
		
		return x;
	}
}
