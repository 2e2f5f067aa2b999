package com.ti.eps.phoenix.jni;

import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.ResUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Drawing target for the native renderer. It holds a native handle (see getGC) and draws on
 * whichever Graphics2D was last set, so setGraphics must run before any drawing call.
 */
public class GrContext {
	/** Logger used to report messages */
	private static final Logger LOG = Logger.getLogger("GrContext");
	/** 
	 * The following values hold the base font size of the Phoenix shell fonts.
	 * A size adjustment is applied on top of them when fonts are created.
	 * */
	public static int FONT_SMALL = 10;
	public static int FONT_MEDIUM = 11;
	public static int FONT_LARGE = 12;
	/** The amount of font size adjustment added to every requested font size */
	public static int FONT_SIZE_ADJUSTMENT = 6;
	/** The system font family */
	private static Font FONT_PHOENIX_REGULAR;
	private static Font FONT_PHOENIX_BOLD;
	private static Font[] FONT_FAMILY_PHOENIX;
	/** The Park Central font family */
	private static Font FONT_PARK_CENTRAL_REGULAR;
	private static Font FONT_PARK_CENTRAL_BOLD;
	private static Font FONT_PARK_CENTRAL_ITALIC;
	private static Font FONT_PARK_CENTRAL_BOLD_ITALIC;
	private static Font[] FONT_FAMILY_PARK_CENTRAL;
	
	/**
	 * This cache belongs to each instance, so every GrContext derives its own copies of the fonts
	 * it uses.
	 */
	private HashMap<String,Font> fontCache;
	/** 
	 * This static instance is used to retrieve text metrics when you don't have a "real" graphics.
	 */
	private static GrContext StaticInstanceForMetrics = null;

	public static native void GCManagerInit();

	private native int CreateGrContext();

	/**
	 * Field initializers run before the constructor body, so the native context exists before any
	 * font is loaded.
	 */
	private int mGCJava = CreateGrContext();
	/**
	 * The Graphics currently active <br>
	 * Remember to set it before use!!
	 * */
	private Graphics2D mGraphics;
	/** Saves the current transform before we do modifications on the graphics */
	private AffineTransform mSavedTransform;

	/**
	 * This holds the packed font code, not a Font. The initial 0 decodes to the regular system
	 * font at medium size.
	 */
	private int mCurrentFont;

	public int getGC() {
		return mGCJava;
	}

	/**
	 * The font fields are static, and each one is loaded only while it is still null. The files
	 * are therefore read once for all instances.
	 */
	public GrContext(){
		// Load the phoenix system font files once for all GrContext
		if(FONT_PHOENIX_REGULAR == null){
			FONT_PHOENIX_REGULAR = loadFont(MessageUtils.lookupMessage("app.font.sansSerif.regular"));	
		}
		if(FONT_PHOENIX_BOLD == null){
			FONT_PHOENIX_BOLD = loadFont(MessageUtils.lookupMessage("app.font.sansSerif.bold"));	
		}
		if(FONT_FAMILY_PHOENIX == null){
			FONT_FAMILY_PHOENIX  = new Font[]{
				FONT_PHOENIX_REGULAR,
				FONT_PHOENIX_BOLD
			};
		}
		// Load the Park Central font files once for all GrContext
		if(FONT_PARK_CENTRAL_REGULAR == null){
			FONT_PARK_CENTRAL_REGULAR = loadFont(MessageUtils.lookupMessage("app.font.serif.regular"));	
		}
		if(FONT_PARK_CENTRAL_BOLD == null){
			FONT_PARK_CENTRAL_BOLD = loadFont(MessageUtils.lookupMessage("app.font.serif.bold"));	
		}
		if(FONT_PARK_CENTRAL_ITALIC == null){
			FONT_PARK_CENTRAL_ITALIC = loadFont(MessageUtils.lookupMessage("app.font.serif.italic"));	
		}
		if(FONT_PARK_CENTRAL_BOLD_ITALIC == null){
			FONT_PARK_CENTRAL_BOLD_ITALIC = loadFont(MessageUtils.lookupMessage("app.font.serif.boldItalic"));	
		}
		if(FONT_FAMILY_PARK_CENTRAL == null){
			FONT_FAMILY_PARK_CENTRAL  = new Font[]{
				FONT_PARK_CENTRAL_REGULAR,
				FONT_PARK_CENTRAL_BOLD,
				FONT_PARK_CENTRAL_ITALIC,
				FONT_PARK_CENTRAL_BOLD_ITALIC
			};
		}
		fontCache = new HashMap<String,Font>();
	}
	
	public static void CreateStaticGRContext(Graphics fromGraphics){
		// Only the first call has an effect. Later graphics reach the static instance through
		// begin().
		if(StaticInstanceForMetrics == null){
			// This is the first time we create a graphics, we will create our static instance for metrics
			Graphics2D myGraphics2D = (Graphics2D)fromGraphics.create();
			AffineTransform Tx = new AffineTransform();
			myGraphics2D.setTransform(Tx);
			StaticInstanceForMetrics = new GrContext();
			StaticInstanceForMetrics.setGraphics(myGraphics2D);
			myGraphics2D.dispose();
		}
	}
	/**
	 * Throws NullPointerException until CreateStaticGRContext has created the instance.
	 */
	public static int GetStaticGRContext(){
		return StaticInstanceForMetrics.mGCJava;
	}
	
	/**
	 * Allow sequence of operation on the same graphics
	 * @return 1 if the operation is possible, 0 otherwise (no graphics available)
	 */
	public int begin(){
		// Without a graphics, nothing is saved and 0 is returned. end() and setWindow() rely on a
		// successful begin().
		if(mGraphics != null){
			// Text measured through the static instance then uses the graphics being drawn on.
			// CreateStaticGRContext must have run first, or this throws NullPointerException.
			if(this != StaticInstanceForMetrics){
				// Forward the graphics to the measurement instance (only done in normal instances)
				StaticInstanceForMetrics.setGraphics(mGraphics);
			}
			mSavedTransform = mGraphics.getTransform();
			return 1;
		}
		return 0;
	}
	/**
	 * Allow sequence of operation on the same graphics
	 * Restores the transform saved by begin()
	 */
	public void end(){
		if(mGraphics != null){
			mGraphics.setTransform(mSavedTransform);
		}
	}
	/**
	 * Set a new origin for following drawing operations
	 * @param x,y	The origin 
	 * @param w,h	Unused
	 */
	public void setWindow(int x, int y, int w, int h) {
		// Restore the transform we had for the initial graphics
		mGraphics.setTransform(mSavedTransform);
		// We push the origin
		mGraphics.translate(x, y);
		
	}

	public void setClipRect(int x, int y, int w, int h, int mode) {
		// Modes 1 and 2 clip to the rectangle, any other mode clears the clip area
		if (mode == 1) {
			mGraphics.setClip(x, y, w, h);
		} else if (mode == 2) {
			mGraphics.setClip(x, y, w, h);
		} else {
			// A 0x0 clip excludes every pixel, so drawing paints nothing until another clip is
			// set.
			mGraphics.setClip(0, 0, 0, 0);
		}

	}

	public void setColorRGB(int r, int g, int b) {
		Color c = new Color(r, g, b);
		mGraphics.setColor(c);
	}

	/**
	 * alpha runs from 0 to 255 and maps onto 0.0-1.0, so 128 gives about 0.5. Values outside that
	 * range make AlphaComposite.getInstance throw IllegalArgumentException.
	 */
	public void setAlpha(int alpha) {
		float myAlpha = alpha;

		myAlpha = (float) (myAlpha / 255.0);
		// Our 'AlphaComposite' object
		AlphaComposite ac = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, myAlpha);

		mGraphics.setComposite(ac);
	}

	public void setFont(int font) {
		mCurrentFont = font;
		mGraphics.setFont(makeFont(font));
	}

	public void setPen(int penwidth, int penstyle) {
		BasicStroke s;
		float width = 1;

		// Pen widths 0, 1 and 2 map to 1, 3 and 5 pixels. Any other code keeps width 1.
		switch (penwidth) {
		case 0:
			width = 1;
			break;
		case 1:
			width = 3;
			break;
		case 2:
			width = 5;
			break;
		}
		switch (penstyle) {
		case 0: // solid line
			s = new BasicStroke(width);
			break;
		case 1: { // dotted line
			// Dots scale with the width: at width 3 the pattern is 3 on, 6 off.
			float segment1 = 1 * width;
			float segment2 = 2 * width;

			float dot[] = { segment1, segment2 };
			s = new BasicStroke(width, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1f, dot, 0);
			break;
		}
		case 2: { // dashed line
			// At width 5 dashes are 15 on, 10 off. An unknown style falls back to a solid line.
			float segment1 = 3 * width;
			float segment2 = 2 * width;

			float dash[] = { segment1, segment2 };
			s = new BasicStroke(width, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 1f, dash, 0);
			break;
		}
		default:
			s = new BasicStroke(width);
		}
		mGraphics.setStroke(s);
	}

	public void drawIcon(int moduleID, int iconID, int x, int y, int flags) {
		ImageIcon myIcon = ResUtils.getIcon(moduleID, iconID);
		myIcon.paintIcon(null, mGraphics, x, y);
	}

	/** This function draws a colored bitmap with an alpha mask */
	public void drawShape(int x, int y, int w, int h, byte[] v) {
		// v holds one mask byte per pixel, row by row, so it needs at least w*h entries.
		BufferedImage myimage = new BufferedImage(w, h,
				BufferedImage.TYPE_INT_ARGB);
		int i = 0;
		int r = mGraphics.getColor().getRed();
		int g = mGraphics.getColor().getGreen();
		int b = mGraphics.getColor().getBlue();

		for (int my = 0; my < h; my++) {
			for (int mx = 0; mx < w; mx++) {
				int a = v[i] & 0xFF;

				// A mask byte of 0xFF leaves the pixel fully transparent. Every other value gives
				// an opaque pixel.
				if (a != 0xFF) {
					// The current color is blended toward white by a/254. With r=0 and a=127 the
					// channel becomes 127, and a=0xFE gives full white.
					int r2 = (r + (((0xFF - r) * a) / 0xFE));
					int g2 = (g + (((0xFF - g) * a) / 0xFE));
					int b2 = (b + (((0xFF - b) * a) / 0xFE));

					int rgb = (0xFF << 24) | (r2 << 16) | (g2 << 8) | b2;
					myimage.setRGB(mx, my, rgb);
				} else {
					myimage.setRGB(mx, my, 0);
				}
				i++;
			}
		}
		// Draw the image
		mGraphics.drawImage(myimage, x, y, null);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		mGraphics.drawLine(x1, y1, x2, y2);
	}

	/**
	 * v holds interleaved x,y pairs and needs 2*nbPoints entries: {10,20,30,40} gives (10,20) and
	 * (30,40).
	 */
	public void drawPolyLine(int nbPoints, int v[]) {
		int tx[] = new int[nbPoints];
		int ty[] = new int[nbPoints];
		int index = 0;
		for (int i = 0; i < nbPoints; i++) {
			tx[i] = v[index++];
			ty[i] = v[index++];
		}
		mGraphics.drawPolyline(tx, ty, nbPoints);
	}

	public void fillPolygon(int nbPoints, int v[]) {
		int tx[] = new int[nbPoints];
		int ty[] = new int[nbPoints];
		int index = 0;
		for (int i = 0; i < nbPoints; i++) {
			tx[i] = v[index++];
			ty[i] = v[index++];
		}
		mGraphics.fillPolygon(tx, ty, nbPoints);
	}

	public void fillRect(int x, int y, int w, int h) {
		mGraphics.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		mGraphics.drawRect(x, y, w, h);
	}

	/**
	 * Angles arrive in tenths of a degree. Integer division truncates them, so 905 becomes 90.
	 */
	public void fillArc(int x, int y, int w, int h, int start, int angle) {
		mGraphics.fillArc(x, y, w, h, start / 10, angle / 10);
	}

	public void drawArc(int x, int y, int w, int h, int start, int angle) {
		mGraphics.drawArc(x, y, w, h, start / 10, angle / 10);
	}

	public void drawString(String str, int x, int y, int flags) {
		// The font is applied again because setGraphics may have swapped in another graphics since
		// setFont ran. flags is ignored.
		mGraphics.setFont(makeFont(mCurrentFont));
		mGraphics.drawString(str, x, y);

	}

	/** Set the current graphics for this graphics context */
	public void setGraphics(Graphics g) {
		mGraphics = (Graphics2D) g;
	}

	int getCharsWidth(int font, String string, int offset, int length) {
		int width = 0;
		
		if (string != null){
			FontMetrics metrics = mGraphics.getFontMetrics(makeFont(font));
			// A negative length measures the whole string. A null string or zero length gives
			// width 0.
			if (length < 0) {
				length = string.length();
			}
			if (length > 0) {
				width = metrics.charsWidth(string.toCharArray(), offset, length);
			}
			
		}
		if (LOG.isLoggable(Level.FINEST)) {
			if(this == StaticInstanceForMetrics){
				LOG.finest("Static gc getCharsWidth <"+string+"> font:"+font+" -> "+width);			
			} else {
				LOG.finest("NoStat gc getCharsWidth <"+string+"> font:"+font+" -> "+width);
			}
		}
		return width;
	}

	int getCharWidth(int font, char ch) {
		int width = 0;
		FontMetrics metrics = mGraphics.getFontMetrics(makeFont(font));
		width = metrics.charWidth(ch);
		if (LOG.isLoggable(Level.FINEST)) {
			LOG.finest("getCharWidth (single char) '" + ch + "' -> " + width);
		}
		return width;
	}

	int getBaselinePosition(int font) {
		int pos = 0;
		FontMetrics metrics = mGraphics.getFontMetrics(makeFont(font));
		pos = metrics.getAscent();
		return pos;
	}

	int getFontHeight(int font) {
		int height = 0;
		FontMetrics metrics = mGraphics.getFontMetrics(makeFont(font));
		// Leading is left out, so this is the glyph height without interline spacing.
		height = metrics.getAscent() + metrics.getDescent();
		return height;
	}

	int getFont() {
		return mCurrentFont;
	}

	/**
	 * The size sits in bits 0-7, the style in bits 8-9 and the family in bits 10 and up. 0x50C
	 * gives family 1, style 1 (bold), size 12.
	 */
	Font makeFont(int fontCode) {
		Font myFont = null;
		int fontFamily = fontCode >> 10;
		int fontStyle = (fontCode >> 8) & 3;
		int fontSize = (fontCode & 0xFF);

		myFont = getFont(fontFamily, fontStyle, fontSize);


		return myFont;
	}
	
	/**
	 * Load a phoenix embedded font.
	 * @param filename	The font file name relative to a well-known location
	 * @return A new font corresponding to the requested file
	 */
	private Font loadFont(String filename){
		// Fonts are read from a fonts directory two levels above the code source, so
		// /app/lib/x.jar resolves to /app/fonts/<filename>. Failures are only logged and return
		// null.
		Font newFont = null;
		try {
			Class appClass = GrContext.class;
			ProtectionDomain pDomain = appClass.getProtectionDomain();
			CodeSource codeSource = pDomain.getCodeSource();
			URL libURL = codeSource.getLocation();
			URI uri = libURL.toURI(); 
			File f = new File(uri.getPath());
			String fontPath = f.getParentFile().getParent()+"/fonts/"+filename;
			// Replace %20 by " " for java.io.File
			fontPath = fontPath.replaceAll("%20", " ");
			LOG.fine("Loading font from:"+fontPath);
			newFont = Font.createFont(Font.TRUETYPE_FONT,new File(fontPath));
		} catch (URISyntaxException e) {
			LOG.severe("URISyntaxException:"+e.getMessage());
		}  catch (FontFormatException e) {
			LOG.severe("FontFormatException:"+e.getMessage());
		} catch (IOException e) {
			LOG.severe("IOException:"+e.getMessage());
		}
		return newFont;
	}
	
	/** By keeping a cache of all the fonts, we won't create a new Font object at each request for the SAME font */
	private Font lookupFont(Font font, int fontFamily, int type, int fontSize){
		// The key uses the adjusted size, so a later change to FONT_SIZE_ADJUSTMENT creates new
		// entries instead of returning fonts of the old size.
		String fontCacheKey = "Font-"+fontFamily+"-"+type+"-"+fontSize;
		Font newFont = fontCache.get(fontCacheKey);
		if(newFont != null){
			// We already found the font inside our cache.
			return newFont;
		}
		newFont = font.deriveFont(type,fontSize);
		// Add the font to the cache so that it can be reused
		fontCache.put(fontCacheKey, newFont);
		return newFont;
	}

	public Font getFont(int fontFamily, int fontStyle, int fontSize) {
		int type = Font.PLAIN;
		Font[] fontClass = null;
		Font font = null;
		// Select font family
		switch (fontFamily) {
		// Only family 1 selects Park Central; every other value, negative ones included, selects
		// the system family.
		case 1:
			// Park Central family
			fontClass = FONT_FAMILY_PARK_CENTRAL;
			break;
		default:
			// System family
			fontClass = FONT_FAMILY_PHOENIX;
		} 
		// Select font style (bold, italic, etc)
		switch (fontStyle) {
		case 1:
			// Bold
			type = Font.BOLD;
			font = fontClass[1];
			break;
		case 2:
			// Italic
			type = Font.ITALIC;
			// Only the Park Central family holds italic files. The system family falls back to its
			// regular font, and deriveFont applies the style to it.
			if(fontClass.length > fontStyle){
				font = fontClass[2];
			} else {
				font = fontClass[0];
			}
			break;
		case 3:
			// Bold italic
			type = Font.BOLD | Font.ITALIC;
			if(fontClass.length > fontStyle){
				font = fontClass[3];
			} else {
				font = fontClass[0];
			}
			break;
		default:
			// Plain
			type = Font.PLAIN;
			font = fontClass[0];
		} 
		// Size 0 becomes FONT_MEDIUM and, with the default adjustment, ends at 11+6=17. A
		// requested 12 ends at 18.
		if(fontSize == 0){
			// A font size of 0 means the medium font size
			fontSize = FONT_MEDIUM;
		}
		
		if (LOG.isLoggable(Level.FINEST)) {
			LOG.finest("Requested fontSize:"+fontSize+" Adjusted fontSize:"+(fontSize+FONT_SIZE_ADJUSTMENT));
		}
		fontSize += FONT_SIZE_ADJUSTMENT;
		return lookupFont(font, fontFamily, type, fontSize);
	}

	public static GrContext getStaticInstanceForMetrics() {
		return StaticInstanceForMetrics;
	}

	/**
	 * @return the mGraphics
	 */
	public Graphics2D getGraphics() {
		return mGraphics;
	}
	


}
