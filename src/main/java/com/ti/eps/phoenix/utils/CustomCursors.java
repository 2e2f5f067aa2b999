package com.ti.eps.phoenix.utils;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class to construct custom cursors used in editing modes
 */
public class CustomCursors 
{
	private static final Logger LOG = 
	    Logger.getLogger("CustomCursors");
	
	/**
	 * Cursor types 1 to 31 are loaded from the message keys cursor.N.file, cursor.N.x and
	 * cursor.N.y. A non-numeric hotspot throws from the constructor.
	 */
	private static int LAST_CURSOR = 31;
	private static String PREFIX="cursor.";
	private static String SUFFIX=".file";
	private HashMap<Integer,Cursor> cursorCache;
		
    /**
     * Create an instance of this object that holds all the custom cursors
     */
	public CustomCursors()	
	{
		cursorCache = new HashMap<Integer,Cursor>();
        // Reserved keys: -1 is the invisible cursor and 0 is the system default.
        cursorCache.put(-1, getTransparentCursor());
        cursorCache.put(0, Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
		for(int i=1; i<=LAST_CURSOR; i++)
		{			
            Point p = new Point();
            p.x = Integer.parseInt(MessageUtils.lookupMessage(PREFIX+i+".x"));
            p.y = Integer.parseInt(MessageUtils.lookupMessage(PREFIX+i+".y"));
            cursorCache.put(i,GuiUtils.createCursor(MessageUtils.lookupMessage(PREFIX+i+SUFFIX), p));
            if(LOG.isLoggable(Level.FINEST))
                LOG.finest("Loaded custom cursor:" +MessageUtils.lookupMessage(PREFIX+i+SUFFIX)+" Hotspot x="+p.x+" y="+p.y);
		}
	}
	
	/**
	 * Method creates a transparent (invisible) cursor
	 * 
	 * @return Transparent or invisible cursor
	 */
	private Cursor getTransparentCursor() 
	{ 
      // A zero-filled array in the default ARGB model gives every pixel alpha 0, so the image is
      // fully transparent.
      int[] pixels= new int[16 * 16]; 
      Image image= Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16)); 
      Cursor transparentCursor= Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), "invisiblecursor"); 
      
      return transparentCursor; 
   } 

    /**
     * Returns the cursor corresponding to the cursor type
     * @param cursorType The cursor type
     * @return The custom cursor
     */
	public Cursor getCursor(int cursorType)
	{
		// Types outside -1 to 31 return null.
		return cursorCache.get(cursorType);
	}

}
