package com.ti.eps.phoenix.utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.GeneralPath;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Static helpers for icons, cursors, fonts, dialog placement and key bindings. The class cannot be
 * instantiated.
 */
public final class GuiUtils
{

    private static final Logger      LOG         = Logger.getLogger("GuiUtils");

    // store a static heading font for this app
    private static Font              headingFont = null;

    // standard font and color sizes
    public static final float        MIN_FONT_SIZE = 12.0f;

    public static final int          MIN_TABLE_ROW_HEIGHT = 18;

    public static final Color        DONE_COLOR = new Color(  0, 204,   0);

    public static final Color        WARNING_COLOR = new Color(255, 204,   0);

    public static final Color        ERROR_COLOR = new Color(255,   0,   0);

    /**
     * Shared Toolkit used for all image loading and cursor creation.
     */
    private static Toolkit           tk          = Toolkit.getDefaultToolkit();

    /**
     * Creates and caches an image icon if not already cached from the
     * defined location (/icons) in the classpath with the desired
     * file name (including the extension).
     *
     * @param name filename of image (including extension) to load
     * @return ImageIcon which represents the file (or a placeholder icon if not found)
     */
    public static final ImageIcon createImageIcon(String name)
    {
        ImageIcon icon = null;
        // The leading slash makes the lookup absolute from the classpath root, not relative to
        // this package.
        URL resUrl = GuiUtils.class.getResource("/icons/" + name);

        if (resUrl != null)
        {
            // The cache is keyed by resolved URL, so every caller asking for the same file shares
            // one ImageIcon instance. Entries are never evicted and the map is not synchronized.
            if ((icon = imageIconHashMap.get(resUrl)) != null)
            {
                if (LOG.isLoggable(Level.FINEST)) //$debug
                {
                    LOG.finest("Returning icon from cache..." + resUrl); //$debug
                }
                return icon;
            }

            icon = new ImageIcon(loadImage(resUrl), name);
            imageIconHashMap.put(resUrl, icon);

            return icon;
        }

        LOG.warning("unable to find icon resource: " + name);
        // A missing resource never yields null. The shared placeholder is returned and a warning
        // is logged.
        return createNullIcon();
    }

    public static final ImageIcon createImageIcon(String name, int size)
    {

        // A non-positive size throws before any resource lookup.
        if (size <= 0) throw new IllegalArgumentException("size must be > 0");

        ImageIcon icon = null;
        URL resUrl = GuiUtils.class.getResource("/icons/" + name);

        if (resUrl != null)
        {
            // Scaled icons are not cached. Each call makes a fresh size × size copy, ignoring the
            // aspect ratio.
            Image i = loadImage(resUrl).getScaledInstance(size, size, Image.SCALE_SMOOTH);
            icon = new ImageIcon(i, name);
            return icon;
        }
        else
        {
            // Unlike the unscaled variant, no warning is logged here.
            return createNullIcon();
        }
    }

    /**
     * Initialized at class load, before any static method can read it.
     */
    private static HashMap<URL, ImageIcon> imageIconHashMap =
        new HashMap<URL, ImageIcon>();

    /**
     * Returns an empty (transparent) icon of the desired size.
     *
     * @param size size of icon
     * @return
     */
    public static final ImageIcon getBlankIcon(int size)
    {
        // Depends on blank.png existing under /icons; otherwise the placeholder icon is returned.
        return createImageIcon("blank.png", size);
    }

    /**
     * Creates a new cursor based on passed in image inside the
     * application.
     *
     * @param name file name of cursor image in 'cursors' folder
     * @param hotSpot hot spot of the cursor
     * @return
     */
    public static final Cursor createCursor(String name, Point hotSpot)
    {
        URL resUrl = GuiUtils.class.getResource("/cursors/" + name);

        Cursor cursor = null;

        if (resUrl != null)
        {
            cursor = tk.createCustomCursor(loadImage(resUrl), hotSpot, name);
        }
        else
        {
            LOG.warning("unable to find cursor resource: " + name);
            // The fallback cursor uses the placeholder image with its hot spot at the top-left,
            // and its name is prefixed "NULL_" so it can be told apart.
            cursor = tk.createCustomCursor(createNullIcon().getImage(),
                     new Point(0,0), "NULL_" + name);
        }

        return cursor;
    }

    /**
     * Helper method to load an image through the Toolkit.
     *
     * @param url URL of image to load
     * @return
     */
    private static final Image loadImage(URL url)
    {
        return tk.getImage(url);
    }

    /**
     * Returns a Bold version of passed in font suitable for
     * a standard GUI heading.
     *
     * @param derive font to derive a heading from
     * @return
     */
    public static final Font getHeadingFont(Font derive)
    {
        // Bold at 1.25 times the size, e.g. a 12pt font becomes 15pt.
        return derive.deriveFont(Font.BOLD, derive.getSize() * 1.25f);
    }

    /**
     * Standardized heading font for this application.
     *
     * @return
     */
    public static final Font getHeadingFont()
    {
        // Computed once, from the default JLabel font at the first call. A later look-and-feel
        // change is not reflected.
        if (headingFont == null)
        {
            Font labelFont = new javax.swing.JLabel().getFont();
            headingFont = labelFont.deriveFont(Font.BOLD, labelFont.getSize() * 1.25f);
        }

        return headingFont;
    }

    /**
     * Derive specified font, adjusting it to be a minimum size if necessary.
     *
     * @param f original font
     * @return
     */
    public static final Font deriveFont(Font f)
    {
        // A null font yields a plain 12pt "dialog" font.
        if (f == null) return new Font("dialog", Font.PLAIN, 12);

        // Fonts below MIN_FONT_SIZE are raised to exactly 12pt; larger fonts are returned
        // unchanged.
        if (f.getSize() < MIN_FONT_SIZE) return f.deriveFont(MIN_FONT_SIZE);

        return f;
    }

    /**
     * Scale an existing Font to a new size given a certain scalar value.
     *
     * @param f font to scale
     * @param scale factor to multiply the font size by
     * @return
     */
    public static final Font scaleFont(Font f, float scale)
    {
        // Uses the fractional size, e.g. 13pt × 1.1 = 14.3pt, so repeated scaling does not
        // accumulate integer rounding.
        return f.deriveFont(f.getSize2D() * scale);
    }

    /**
     * Walks the owner chain up to the first Frame, e.g. a dialog owned by a dialog owned by a
     * frame yields that frame. Returns null if the component is not in a window or no Frame is
     * found.
     */
    public static final Frame getFrameAncestor(JComponent jc)
    {
        Frame ancestor = null;
        Window w = SwingUtilities.getWindowAncestor(jc);

        while (w != null)
        {
            if (w instanceof Frame)
            {
                ancestor = (Frame) w;
                break;
            }
            w = w.getOwner();
        }

        return ancestor;
    }

    /**
     * Uses the dialog's current size, so the dialog must already be sized (e.g. packed).
     * EscapeDialog calls this just before showing.
     */
    public static final void adjustLocation(JDialog childDialog, JFrame parentFrame)
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Point parentLoc, newLoc;

        if (parentFrame == null)
        {
            newLoc = new Point();

            // Centres on the screen, e.g. a 400×300 dialog on a 1920×1080 screen goes to (760,
            // 390).
            newLoc.x = (screenSize.width - childDialog.getWidth()) / 2;
            newLoc.y = (screenSize.height - childDialog.getHeight()) / 2;

            childDialog.setLocation(newLoc);

        } else {

            parentLoc = parentFrame.getLocation();
            Dimension parentSize = parentFrame.getSize();
            Dimension dialogSize = childDialog.getSize();

            // The parent's right and bottom edges lie within the screen, or it is maximized.
            if (((parentLoc.x + parentSize.width ) <= screenSize.width  &&
                 (parentLoc.y + parentSize.height) <= screenSize.height) ||
                 (parentFrame.getExtendedState() == JFrame.MAXIMIZED_BOTH)) {

                newLoc = new Point();

                // Center on top of parentFrame as we can
                // assume it is smaller than the screen

                newLoc.x = parentLoc.x + (parentSize.width  / 2 - dialogSize.width  / 2);
                // E.g. parent at (100,100), size 800×600, dialog 400×300 → (400, 350).
                newLoc.y = parentLoc.y + (parentSize.height / 2 - dialogSize.height / 2);

                childDialog.setLocation(newLoc);

            } else {
                // The parent extends past the screen. If the dialog fits starting at the parent's
                // corner, it is offset by half its own size from that corner. Both comparisons are
                // evaluated; neither has side effects.
                if (((parentLoc.x + dialogSize.width) < screenSize.width) &
                    ((parentLoc.y + dialogSize.height) < screenSize.height)) {

                    newLoc = new Point();

                    // Center on main application
                    newLoc.x = parentLoc.x + dialogSize.width / 2;
                    // E.g. parent at (1500, 50), dialog 200×100, screen 1920×1080 → (1600, 100).
                    newLoc.y = parentLoc.y + dialogSize.height / 2;

                    childDialog.setLocation(newLoc);

                } else {

                    newLoc = new Point();

                    // Center on screen
                    newLoc.x = screenSize.width / 2 - dialogSize.width / 2;
                    // Otherwise the parent is ignored and the dialog is centred on the screen.
                    newLoc.y = screenSize.height / 2 - dialogSize.height / 2;

                    childDialog.setLocation(newLoc);
                }
            }
        }
    }

    /**
    * An easy way to create filled polygon shapes.
    * ALWAYS creates a closed path.
    *
    * @param xPoints
    * @param yPoints
    * @return
    */
    public static final Shape createShapeFromPoints(int[] xPoints, int[] yPoints)
    {
        // Requires a non-empty xPoints and a yPoints at least as long; the point count comes from
        // xPoints. Even-odd winding leaves the overlapping regions of a self-crossing outline
        // unfilled.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints.length);

        // move to starting point
        path.moveTo(xPoints[0], yPoints[0]);

        for (int index = 1; index < xPoints.length; index++)
        {
            path.lineTo(xPoints[index], yPoints[index]);
        }

        // this should be harmless if the path is already closed
        path.closePath();
        return path;
    }

    /**
     * Creates a new label by overriding the rendering with appropriate
     * hints for an anti-aliased label.
     *
     * @param label String label to place inside JLabel
     * @return new JLabel with overriden "paint" operation
     */
    public static final JLabel createAaLabel(String label)
    {
        return new JLabel(label)
        {
            private static final long serialVersionUID = 5343111626806338869L;

            protected void paintComponent(Graphics g)
            {
                Graphics2D g2 = (Graphics2D) g;
                // The hint must be set before super paints the text. The cast relies on Swing
                // supplying a Graphics2D.
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                    RenderingHints.VALUE_ANTIALIAS_ON);
                super.paintComponent(g);
            }
        };
    }

    /**
     * Utility method to help configure a button with an icon and string
     * text on it.
     *
     * @param button the button to work on
     * @param text the text to apply to the button
     * @return original resource button
     */
    public static final JButton configureToolbarButtonWithText(JButton button, String text)
    {
        button.setText(text);
        // Text goes to the right of the icon and is vertically centred. The button is changed in
        // place and returned for chaining.
        button.setHorizontalTextPosition(JButton.RIGHT);
        button.setVerticalTextPosition(JButton.CENTER);

        return button;
    }

    /**
     * Store original default font values in this collection for restore.
     */
    private static ArrayList fontDefaults;

    /**
     * Iterate all fonts in the current look and feel and scale them
     * according to the scalar passed in. The original fonts are saved
     * once so they can be restored with resetAllFonts().
     *
     * @param scale
     */
    public static synchronized void scaleAllFonts(float scale)
    {
        // A scale of 1.0 returns at once and records no originals.
        if (scale == 1.0f) return;

        ArrayList oldValues = null;
        ArrayList newValues = new ArrayList();

        // Originals are captured only on the first scaling since the last reset. Later calls scale
        // the already scaled values, so 1.2 then 1.5 gives 1.8×, while reset still restores the
        // first fonts.
        if (fontDefaults == null) oldValues = new ArrayList();

        UIDefaults defs = UIManager.getDefaults();

        for (Enumeration e = defs.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();

            // Matches keys such as "Label.font" or "defaultFont".
            if (key.toString().endsWith(".font") || key.toString().endsWith("Font"))
            {
                Font f = defs.getFont(key);
                float newSize;

                // Flat list of alternating key and font, the layout putDefaults expects.
                if (oldValues != null)
                {
                    oldValues.add(key);
                    oldValues.add(f);
                }

                // scale the font and save it in our font defaults
                newSize = f.getSize2D() * scale;
                newValues.add(key);
                newValues.add(f.deriveFont(newSize));
            }
        }

        // save old defaults only once before we make any changes
        if (oldValues != null && fontDefaults == null)
        {
            fontDefaults = oldValues;
        }

        // apply the new values to the UI
        for (Iterator iter = newValues.iterator(); iter.hasNext();)
        {
            // Changes are applied only after enumeration, so the defaults are not modified while
            // their keys are being iterated.
            defs.put(iter.next(), iter.next());
        }
}

    /**
     * Resets all default fonts to the original versions.
     */
    public static synchronized void resetAllFonts()
    {
        if (fontDefaults != null)
        {
            // Clearing fontDefaults lets the next scaling capture fresh originals.
            UIManager.getDefaults().putDefaults(fontDefaults.toArray());
            // cleanup
            fontDefaults = null;
        }
    }

    /**
     * Sets the row height on a table based on the current font
     * of the table. Relies on MIN_TABLE_ROW_HEIGHT as the smallest
     * acceptable row height in pixels.
     *
     * @param table
     */
    public static void setRowHeight(JTable table)
    {
        // return the max of the current row height and the table's font
        FontMetrics metrics = table.getFontMetrics(table.getFont());
        // E.g. a font height of 22 gives rows of 22 px, and a height of 15 gives 18 px.
        table.setRowHeight(Math.max(MIN_TABLE_ROW_HEIGHT, metrics.getHeight()));
    }

    /**
     * Should be cross-platform solution to figure out if running
     * in XP Visual Mode.
     *
     */
    public static boolean isXP()
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // This desktop property is set only on Windows; elsewhere it is null and the result is
        // false.
        Boolean xpActive = (Boolean) toolkit.getDesktopProperty("win.xpstyle.themeActive");

        if (xpActive != null) return xpActive.booleanValue();

        return false;
    }

    private GuiUtils()
    {
    }

    //
    // begin null icon stuff
    //

    private static ImageIcon NULL_ICON;

    /**
     * Raw PNG data of the placeholder icon that is returned when a
     * resource cannot be found.
     */
    private static final byte[] NO_ICON_24 =
    {
        (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0x00, 0x00,
        0x00, 0x0D, 0x49, 0x48, 0x44, 0x52, 0x00, 0x00, 0x00, 0x18, 0x00,
        0x00, 0x00, 0x18, 0x01, 0x03, 0x00, 0x00, 0x00, (byte) 0xDA,
        (byte) 0xB9, (byte) 0xAF, (byte) 0xBB, 0x00, 0x00, 0x00, 0x06, 0x50,
        0x4C, 0x54, 0x45, 0x01, 0x03, 0x00, 0x00, 0x00, 0x00, 0x29, (byte) 0x9B,
        0x10, (byte) 0xBA, 0x00, 0x00, 0x00, 0x01, 0x74, 0x52, 0x4E, 0x53,
        0x00, 0x40, (byte) 0xE6, (byte) 0xD8, 0x66, 0x00, 0x00, 0x00, 0x01, 0x62,
        0x4B, 0x47, 0x44, 0x00, (byte) 0x88, 0x05, 0x1D, 0x48, 0x00, 0x00,
        0x00, 0x14, 0x49, 0x44, 0x41, 0x54, 0x78, (byte) 0xDA, 0x63, 0x60,
        (byte) 0x80, 0x02, 0x76, (byte) 0x86, 0x07, 0x64, 0x63, 0x6C, 0x66, 0x40,
        0x01, 0x00, 0x28, 0x3B, 0x10, 0x3F, (byte) 0xEC, 0x42, 0x34, 0x38,
        0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42,
        0x60, (byte) 0x82
    };

    /**
     * Built lazily once from the embedded PNG bytes and shared by every missing icon and cursor.
     */
    private static ImageIcon createNullIcon()
    {
        if (NULL_ICON == null)
        {
            ImageIcon icon = new ImageIcon(NO_ICON_24, "null");
            NULL_ICON = icon;
        }

        return NULL_ICON;
    }

    private static boolean isVisible = false;

    /**
     * Binds the action's accelerator for the whole window. The action NAME is the ActionMap key,
     * so two actions with the same name overwrite each other. Nothing is bound when there is no
     * accelerator.
     */
    public static void addAcceleratorToWindow(Action action, RootPaneContainer window)
    {
        KeyStroke accel = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);

        if (accel != null) {
            window.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                put(accel, action.getValue(Action.NAME));
            window.getRootPane().getActionMap().put(action.getValue(Action.NAME), action);
        }
    }

}
