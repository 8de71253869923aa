/*
 * Draws a horizontal bar chart: a vertical line splits the panel, and each value gets one
 * equal-height row with its bar growing right for values of zero or more and left for negatives.
 * Labels are drawn at the left edge. Nothing is drawn until the caller has set both public arrays,
 * and text needs an entry for each value.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

public final class BarDiagram extends JPanel
{ //Diagram display bars with fixed size texts and fixed size number values
	
	private Color barColor = new Color(100, 10, 10);
	private Color fontColor = new Color(10, 10, 100);
	public Float [] values = null ;// data values (number - text pairs)
	public String [] text = null ;
	
	private Font font = new Font("Arial", Font.PLAIN, 9) ;
	
	public BarDiagram()
	{
	    setVisible(true);
	}

	
	public final void paintComponent(Graphics diagram)	
	{
		super.paintComponent(diagram);
		makeDiagram(diagram);
	}
	
	private void makeDiagram(Graphics diagram)
	{	
		if ((values == null) || (text == null)) {return;}
		int n = values.length ;
		
		diagram.setColor(fontColor) ;
		int xpos = 0 ;
		int ypos = 0 ;
		int lx ;
		int ly ;
		
		lx = getWidth()/2 ;
		int midx = xpos + lx ;
		diagram.drawLine(midx, ypos, midx, ypos + getHeight()) ;
		
		ly = getHeight()/n ;
		diagram.setFont(font) ;
		
		for (int i = 0; i < n; i++)
		{
		    
			diagram.setColor(barColor) ;
			// Scales by 100 pixels per unit and adds one, so 0.25 gives 26 pixels to the right;
			// -0.3 gives abs(1 - 30) = 29 pixels to the left.
			int barlen = Math.abs(1 + (int)(values[i].floatValue() * 100)) ;
			if (values[i].floatValue() >= 0.0f)
				diagram.fillRect(midx, ypos + i*ly + 3, barlen, ly);
			else
				diagram.fillRect(midx-barlen, ypos + i*ly + 3, barlen, ly);
			diagram.setColor(fontColor) ;
			diagram.drawString(text[i], 5, i*ly + ly/2 + 3) ;
		}
	}
}
