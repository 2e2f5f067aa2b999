package com.ti.eps.phoenix;

import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.EventClass;
import com.ti.eps.phoenix.jni.GrContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class RenderingInfo 
{
	private int mScale=1;
	public GrContext mGrContext;
        
	public void setGrContext(GrContext grContext)
	{
		mGrContext = grContext;	
	}

	/**
	 * The clip is read before any scaling, so r is still in device pixels. Drawing goes to a copy
	 * of g, so the caller's Graphics keeps its transform and stays usable.
	 */
	private void renderContentOnCard(int documentID, Graphics g, int cardNum)
	{				    	    		     
		EventClass evt;
		Graphics2D gc = (Graphics2D) g.create();
		Rectangle r = gc.getClipBounds();
		
		int scale = this.getMScale();
		// A scale of 1 or less leaves the context untransformed and skips the clear. The clear
		// comes before the scale, while r and the context are both in device pixels.
		if (scale > 1) {
			gc.clearRect(r.x, r.y, r.width, r.height);
			gc.scale(scale, scale);
		}
		        
        RenderingHints rhints =  gc.getRenderingHints();        
		boolean antialiasOn = rhints.containsValue(RenderingHints.VALUE_ANTIALIAS_ON);
		if(antialiasOn == false)
		{
			gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);								
		}

		antialiasOn = rhints.containsValue(RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if(antialiasOn == false)
		{		
			gc.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON); 
		}
		// The native side sees this graphics only during ProcessEvent. It is detached right after,
		// so nothing keeps it.
		mGrContext.setGraphics(gc);
		evt = new EventClass(EventClass.EV_UPDATE_PAINTING, r.x/scale, r.y/scale,
				r.width/scale, r.height/scale, mGrContext.getGC(), cardNum);
		// Coordinates sent are divided by the scale. With scale 2, clip (10,20,100,60) becomes
		// (5,10,50,30).
		ApplWrapper.ProcessEvent(documentID, evt);
		mGrContext.setGraphics(null);				    
		// Only the copy is disposed; the passed Graphics, also the one renderOffscreen returns,
		// stays usable.
		gc.dispose();
	}

	public void renderContent(int documentID, Graphics g)
	{
		// On-screen rendering always uses card 0.
		renderContentOnCard(documentID, g, 0);
		
	}

	public Graphics renderOffscreen(int documentID, Graphics g, int cardNum)
	{
		renderContentOnCard(documentID, g, cardNum);
		return g;
	}

	public void invalidateRect(JComponent c, int x, int y, int w, int h) 
	{
		// This is the inverse of the division above. With scale 2, native (5,10,50,30) repaints
		// component area (10,20,100,60).
		c.repaint(x*mScale,y*mScale,w*mScale,h*mScale);				
	}

	public int getMScale() 
	{
		return mScale;
	}

	public void setMScale(int mScale) 
	{
		this.mScale = mScale;
	}
}
