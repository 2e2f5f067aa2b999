/*
 * Shows an on-screen keypad, drawn from an SVG image in a Swing window, and turns clicks on its
 * key groups into key events or commands for the current document. getInstance builds the single
 * instance, and init loads the image into a Batik canvas. When the document finishes loading,
 * findAndRegisterKeys attaches a ClickListener to each key group. On mouse release a listener
 * passes the group's id and the latched SHIFT and CTRL state to handleKey, which resolves a
 * character through findKeyChar or a special event or command through getSpecialKeyEvent and sends
 * it on the event dispatch thread. The SHIFT and CTRL listeners are kept in fields so other keys
 * can read their latch, and the static capsLockOn flag flips when SHIFT is released while CTRL is
 * latched.
 */
package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;
import com.ti.eps.phoenix.jni.EventClass;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.svg.SVGDocument;

public class Keypad {
    /**
     * Shared caps-lock state, reset to false in init and flipped by a SHIFT release while CTRL is
     * latched; while true, findKeyChar swaps the case of LC and UC letter keys.
     */
    private static boolean capsLockOn;

    private static final Logger LOG = Logger.getLogger("Keypad"); // Create Logger
    private JFrame frame;
    private JSVGCanvas svgCanvas;
    /**
     * Set by findAndRegisterKeys to the listener of the group whose id starts with "KEY-CTRL", and
     * null until the image has loaded or if no such group exists; its on flag is the CTRL latch.
     */
    private ClickListener controlKeyListener;
    /**
     * Set the same way for the "KEY-SHIFT" group; its on flag is the SHIFT latch read by every
     * other key on release.
     */
    private ClickListener shiftKeyListener;
    private String title;
    /**
     * Suffix appended to the window title while caps lock is on, so the user can see the mode.
     */
    private String mode = " [CAPS]";
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static Keypad INSTANCE = null;

    public static boolean isInstantiated() {
        return (INSTANCE != null);
    }

    /**
     * Only the first call builds a frame and runs init; later calls return the same keypad, so the
     * SVG is loaded and listeners are registered once.
     */
    public static Keypad getInstance() {
        if (INSTANCE == null) {
            LOG.finest("Creating a new instance of keypad...");
            JFrame jf = new JFrame();
            INSTANCE = new Keypad(jf);
        }
        return INSTANCE;
    }

    /**
     * The Keypad constructor.
     * @param f
     */
    private Keypad(JFrame f) {
        // The frame must be assigned before init, because init configures it and adds the canvas
        // to it.
        this.frame = f;
        init();
    }

    /**
     * General initialization tasks.
     */
    private void init() {
        svgCanvas = new JSVGCanvas();
        // A dynamic document lets Batik dispatch DOM mouse events to the key listeners and
        // re-render the stroke changes they make to key outlines.
        svgCanvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
        svgCanvas.setRecenterOnResize(true);

        frame.setName(MessageUtils.lookupMessage("keypad.window.title"));
        title = MessageUtils.lookupMessage("keypad.window.title");
        frame.setTitle(title);

        frame.setIconImage(GuiUtils.createImageIcon(MessageUtils.lookupMessage("keypad.window.icon")).getImage());
        // The frame shows a wait cursor while the image loads; the canvas later sets its own hand
        // cursor once its tree is built and rendered.
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // createComponents adds the loader listeners before setURI below starts loading, so
        // documentLoadingCompleted cannot be missed and keys do get registered.
        frame.getContentPane().add(createComponents());
        LOG.finest("Fetching keypad resource URI");
        // The image name comes from the message bundle and is resolved on the classpath under
        // /icons/; if no such resource exists, getResource returns null and toString throws a
        // NullPointerException.
        String uriStr = Keypad.class.getResource("/icons/" + MessageUtils.lookupMessage("keypad.window.image")).toString();
        LOG.finest("Setting canvas with the URI");
        svgCanvas.setURI(uriStr);
        LOG.finest("Done setting the canvas with the URI");
        // Disabling interactions keeps clicks from panning, zooming or rotating the image;
        // gvtBuildCompleted applies the same settings again once the tree is built.
        svgCanvas.setDisableInteractions(true);
        svgCanvas.setEnablePanInteractor(false);
        capsLockOn = false;

        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing only hides the frame, so the singleton keeps its loaded image and
                // listeners and can be shown again with setVisible(true).
                frame.setVisible(false);
            }

        });

        frame.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                frame.getContentPane().invalidate();
            }

        });

        // Fixed window size; adjustLocation uses it to keep the keypad on screen.
        frame.setSize(400, 589);
    }

    /**
     * Set visiblity.
     * @param isVisible
     */
    public void setVisible(boolean isVisible) {
        // Showing the keypad also puts it on top of other windows, and hiding it clears that flag.
        frame.setVisible(isVisible);
        frame.setAlwaysOnTop(isVisible);
    }

    /**
     * Is visible.
     * @return boolean
     */
    public boolean isVisible() {
        return frame.isVisible();
    }

    /**
     * Set always on top.
     * @param flag
     */
    public void setAlwaysOnTop(boolean flag) {
        frame.setAlwaysOnTop(flag);
        LOG.finest("Set onTop=" + flag);
    }

    /**
     * Is always on top.
     * @return boolean
     */
    public boolean isAlwaysOnTop() {
        return frame.isAlwaysOnTop();
    }

    /**
     * Bring to front.
     */
    public void toFront() {
        frame.toFront();
        LOG.finest("Set toFront");
    }

    /**
     * Send to back.
     */
    public void toBack() {
        frame.toBack();
        LOG.finest("Set toBack");
    }

    /**
     * Iconify.
     */
    public void iconify() {
        int state = frame.getExtendedState();
        // Setting only the ICONIFIED bit keeps any other bits, such as a maximized state, so
        // deiconify can restore the window as it was.
        state |= JFrame.ICONIFIED;
        frame.setExtendedState(state);
        LOG.finest("Iconified");
    }

    /**
     * De iconify.
     */
    public void deiconify() {
        int state = frame.getExtendedState();
        // Clears only the ICONIFIED bit; for example a state of ICONIFIED with MAXIMIZED_BOTH
        // becomes MAXIMIZED_BOTH.
        state &= ~JFrame.ICONIFIED;
        frame.setExtendedState(state);
        LOG.finest("De-Iconified");
    }

    /**
     * Minimize.
     */
    public void minimize() {
        int state = frame.getExtendedState();
        // Clears both maximized bits and leaves ICONIFIED alone, so this restores the normal size
        // rather than iconifying the window.
        state &= ~JFrame.MAXIMIZED_BOTH;
        frame.setExtendedState(state);
        LOG.finest("Minimized");
    }

    /**
     * Maximize.
     */
    public void maximize() {
        int state = frame.getExtendedState();
        state |= JFrame.MAXIMIZED_BOTH;
        frame.setExtendedState(state);
        LOG.finest("Maximized");
    }

    /**
     * Set location.
     * @param x
     * @param y
     */
    public void setLocation(int x, int y) {
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest("Location set:" + x + " ," + y);
        }
        frame.setLocation(x, y);
        // The requested point is applied first and then clamped, so callers may pass any
        // coordinates near the screen edge.
        adjustLocation();
    }

    /**
     * Adjust location.
     */
    private void adjustLocation() {
        // Moves the window left or up only, so its right and bottom edges stay on screen; for
        // example, with a 1920-wide screen, the 400-wide keypad at x=1700 moves to x=1520.
        // Negative coordinates are not changed.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension keypadSize = frame.getSize();
        Point location = frame.getLocation();
        if (location.x + keypadSize.width > screenSize.width) {
            location.x = screenSize.width - keypadSize.width;
            if (LOG.isLoggable(Level.FINEST)) {
                LOG.finest("Adjusting Location set x=" + location.x);
            }
        }

        if (location.y + keypadSize.height > screenSize.height) {
            location.y = screenSize.height - keypadSize.height;
            if (LOG.isLoggable(Level.FINEST)) {
                LOG.finest("Adjusting Location set y=" + location.y);
            }
        }
        frame.setLocation(location);
    }

    /**
     * Create the components.
     * @return
     */
    public JComponent createComponents() {
        JPanel panel = new JPanel(new BorderLayout());
        // The string "Center" is the BorderLayout center constraint, so the canvas fills the whole
        // panel.
        panel.add("Center", svgCanvas);

        svgCanvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {

            @Override
            public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
                LOG.finest("Loading keypad image...");
            }

            @Override
            public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
                LOG.finest("Loading keypad image...done");
                SVGDocument doc = svgCanvas.getSVGDocument();
                // Keys are registered on the DOM as soon as loading completes, which is before the
                // GVT tree is built and rendered.
                findAndRegisterKeys(doc);
            }
        });

        svgCanvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {

            @Override
            public void gvtBuildStarted(GVTTreeBuilderEvent e) {
                LOG.finest("Building keypad tree...");
            }

            @Override
            public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
                LOG.finest("Building keypad tree...done");
                svgCanvas.setDisableInteractions(true);
                svgCanvas.setEnablePanInteractor(false);
                svgCanvas.setRecenterOnResize(true);
                // The hand cursor marks the keys as clickable once the image is ready.
                svgCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        });

        svgCanvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {

            @Override
            public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
                LOG.finest("Rendering Started...");
            }

            @Override
            public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
                LOG.finest("Rendering Done.");
                svgCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        });

        return panel;
    }

    /**
     * Walks the DOM depth-first. Each g element whose id starts with "KEY-" gets a ClickListener,
     * and its subtree is not searched further. The two excluded id prefixes are also skipped
     * without descending into them, and every other node with children is searched recursively.
     */
    private void findAndRegisterKeys(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.hasAttributes() && child instanceof Element) {
                Element e = (Element) child;
                if ("g".equals(e.getLocalName())) {
                    String id = e.getAttribute("id");
                    // Filter out non-buttons
                    if (id != null && id.startsWith("KEY-ON-NONE-OFF")) {
                        continue;
                    } else if (id != null && id.startsWith("KEY-FLAG-NONE-SYMBOLPALETTE")) {
                        continue;
                    } else if (id != null && id.startsWith("KEY-")) {
                        if (LOG.isLoggable(Level.FINEST)) {
                            String msg = "Found '" + id + "', registering listeners";
                            LOG.finest(msg);
                        }
                        // addClickListeners returns null when the group has no path or circle
                        // child, so that key stays inert; for a CTRL or SHIFT group, the field is
                        // then set to null.
                        ClickListener listener = addClickListeners(e);
                        // Save references to some listeners
                        if (id.startsWith("KEY-CTRL")) {
                            controlKeyListener = listener;
                        } else if (id.startsWith("KEY-SHIFT")) {
                            shiftKeyListener = listener;
                        }
                        // Key groups are not searched for nested keys
                        continue;
                    }
                }
            }
            if (child.hasChildNodes()) {
                findAndRegisterKeys(child);
            }
        }
    }

    /**
     * The id is split on dashes, and the part picked depends on the modifiers: 1 plain, 2 shift, 3
     * ctrl, 4 both. For example, "KEY-MINUS-DERIVATIVE-CONTRASTDOWN" with SHIFT gives pos 2 and
     * code "DERIVATIVE", which findKeyChar does not match, so getSpecialKeyEvent sends
     * EV_KEY_DERIVATIVE with modifier 1.
     */
    private void handleKey(String keyId, boolean shift, boolean ctrl) {

        String code = "NONE";
        final char keyPressed;
        int modifier = 0;
        String[] codes = keyId.split("-");

        int pos = 1;
        if (shift && ctrl) {
            pos = 4;
            modifier = 3;
        } else if (shift) {
            modifier = 1;
            pos = 2;
        } else if (ctrl) {
            modifier = 2;
            pos = 3;
        }

        // Ids with too few parts for the chosen position keep the code "NONE", which matches
        // neither a character nor a special key, so nothing is sent.
        if (codes.length > pos) {
            code = codes[pos];
        }
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest("KeyID:" + keyId + "  Clicked:" + code);
        }

        final int docHandle = Application.getINSTANCE().getCurrentDocHandle();
        // A handle of 0 means there is no current document, and the click is dropped.
        if (docHandle != 0) {
            keyPressed = findKeyChar(code);

            // With CTRL held (pos 3 or 4), a letter is always sent with modifier 2, dropping the
            // shift bit; CTRL+SHIFT on a letter therefore sends 2, not 3.
            if (Character.isLetter(keyPressed) && pos > 2) {
                modifier = 2;
            }

            if (keyPressed != 0) {
                final int modifierF = modifier;
                // Events reach ApplWrapper only on the event dispatch thread; a click from another
                // thread is posted with invokeLater, and the final copies exist so the anonymous
                // Runnable can capture them.
                if (SwingUtilities.isEventDispatchThread()) {
                    if (LOG.isLoggable(Level.FINEST)) {
                        LOG.finest("Phoenix Event:120    KeyPress:" + (int)keyPressed + "   Modifier=" + modifierF);
                    }
                    // EV_KEYDOWN carries a plain character. Casting the millisecond clock to
                    // int keeps only its low 32 bits.
                    ApplWrapper.ProcessEvent(docHandle, new EventClass(EventClass.EV_KEYDOWN, keyPressed, modifierF, (int)System.currentTimeMillis()));
                    // Repainting the document's card viewer shows the effect of the key at once.
                    Application.getINSTANCE().guiFromDocHandle(docHandle).getCardViewer().repaint();
                } else {
                    LOG.finest("Keypad click not on EDT");

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if (LOG.isLoggable(Level.FINEST)) {
                                LOG.finest("Phoenix Event:120    KeyPress:" + (int)keyPressed + "   Modifier=" + modifierF);
                            }
                            ApplWrapper.ProcessEvent(docHandle, new EventClass(EventClass.EV_KEYDOWN, keyPressed, modifierF, (int)System.currentTimeMillis()));
                            Application.getINSTANCE().guiFromDocHandle(docHandle).getCardViewer().repaint();

                        }
                    });
                }
            } else {
                // With no character, the code may be a special key; getSpecialKeyEvent returns
                // null for command keys, which it has already sent itself, and for unknown codes.
                final EventClass ec = getSpecialKeyEvent(code, pos);
                if (ec != null) {
                    if (SwingUtilities.isEventDispatchThread()) {
                        ApplWrapper.ProcessEvent(docHandle, ec);
                        Application.getINSTANCE().guiFromDocHandle(docHandle).getCardViewer().repaint();
                    } else {
                        LOG.finest("Keypad click not on EDT");

                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                ApplWrapper.ProcessEvent(docHandle, ec);
                                Application.getINSTANCE().guiFromDocHandle(docHandle).getCardViewer().repaint();

                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Runs a command on the current document, with the same event dispatch thread handoff as
     * handleKey; it is reached only through handleKey, after the handle was checked to be nonzero.
     */
    private void sendCommand(int cmdId) {
        final int docHandle = Application.getINSTANCE().getCurrentDocHandle();
        if (SwingUtilities.isEventDispatchThread()) {
            ApplWrapper.DoCommand(docHandle, cmdId, -1);
            Application.getINSTANCE().guiFromDocHandle(docHandle).getCardViewer().repaint();
        } else {
            LOG.finest("Keypad click not on EDT");

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ApplWrapper.DoCommand(docHandle, cmdId, -1);
                    Application.getINSTANCE().guiFromDocHandle(docHandle).getCardViewer().repaint();
                }
            });
        }
    }

    /**
     * Maps a code to one character, or 0 if none matches. Letter codes carry the letter after a
     * prefix: "LCA" gives 'a', or 'A' with caps lock on; "UCA" gives 'A', or 'a' with caps lock
     * on; "CTRLX" gives 'x'. Because each branch tests a prefix, codes such as "PIPE" and
     * "SINGLEQUOTE" are matched here before getSpecialKeyEvent could read them as "PI" or "SIN".
     */
    private char findKeyChar(String code) {
        char keyPressed = 0;

        final String LOWER_CASE = "LC";
        final String UPPER_CASE = "UC";
        final String CTRL_CASE  = "CTRL";

        if (code.startsWith(LOWER_CASE) && capsLockOn) {
            // LC and UC both have length 2, so the letter index is the same whichever constant is
            // used.
            return code.toUpperCase().charAt(UPPER_CASE.length());
        } else if (code.startsWith(LOWER_CASE)) {
            return code.toLowerCase().charAt(LOWER_CASE.length());
        } else if (code.startsWith(UPPER_CASE) && capsLockOn) {
            return code.toLowerCase().charAt(LOWER_CASE.length());
        } else if (code.startsWith(UPPER_CASE)) {
            return code.toUpperCase().charAt(UPPER_CASE.length());
        } else if (code.startsWith(CTRL_CASE)) {
            return code.toLowerCase().charAt(CTRL_CASE.length());
        } else if (code.startsWith("ONE")) {
            return '1';
        } else if (code.startsWith("TWO")) {
            return '2';
        } else if (code.startsWith("THREE")) {
            return '3';
        } else if (code.startsWith("FOUR")) {
            return '4';
        } else if (code.startsWith("FIVE")) {
            return '5';
        } else if (code.startsWith("SIX")) {
            return '6';
        } else if (code.startsWith("SEVEN")) {
            return '7';
        } else if (code.startsWith("EIGHT")) {
            return '8';
        } else if (code.startsWith("NINE")) {
            return '9';
        } else if (code.startsWith("ZERO")) {
            return '0';

        } else if (code.startsWith("DECIMAL")) {
            return '.';
        } else if (code.startsWith("PARENLEFT")) {
            return '(';
        } else if (code.startsWith("PIPE")) {
            return '|';
        } else if (code.startsWith("PARENRIGHT")) {
            return ')';
        } else if (code.startsWith("SINGLEQUOTE")) {
            return '\'';
        } else if (code.startsWith("CARET")) {
            return '^';
        } else if (code.startsWith("DIVIDE")) {
            return '/';
        } else if (code.startsWith("DOUBLEQUOTE")) {
            return '"';
        } else if (code.startsWith("MULTIPLY")) {
            return '*';
        } else if (code.startsWith("COLON")) {
            return ':';
        } else if (code.startsWith("MINUS")) {
            return '-';
        } else if (code.endsWith("LESSTHAN")) {
            return '<';
        } else if (code.startsWith("QUESTIONMRK")) {
            return '?';
        } else if (code.startsWith("PLUS")) {
            return '+';
        } else if (code.endsWith("GREATERTHAN")) {
            return '>';
        } else if (code.startsWith("COMMA")) {
            return ',';
        } else if (code.startsWith("EQUAL")) {
            return '=';
        } else if (code.startsWith("SPACE")) {
            return ' ';
        } else if (code.startsWith("UNDERSCORE")) {
            return '_';
        } else if (code.startsWith("SEMICOLON")) {
            return ';';
        } else if (code.startsWith("DOLLARSIGN")) {
            return '$';
        }
        return keyPressed;
    }

    /**
     * Builds the event for a non-character key, with the modifier taken from the id position in
     * the same way as handleKey (1 to 0, 2 to 1, 3 to 2, 4 to 3). The letter rule from handleKey
     * does not apply here. Returns null for command keys and unmatched codes.
     */
    private EventClass getSpecialKeyEvent(String code, int pos) {
        // EV_KEYDOWN doubles as the "no special key" marker. An event is built only if a branch below
        // changes it.
        int eventClassType = EventClass.EV_KEYDOWN;
        int modifier = 0;
        EventClass ec = null;

        switch (pos) {
        case 1:
            modifier = 0;
            break;
        case 2:
            modifier = 1;
            break;
        case 3:
            modifier = 2;
            break;
        case 4:
            modifier = 3;
            break;
        default:
            modifier = 0;
        }

        // The branches test prefixes in order, so a shorter prefix listed earlier wins over a
        // longer code that starts with it.
        if (code.startsWith("BACKSPACE")) {
            eventClassType = EventClass.EV_KEY_BACKSPACE;
        } else if (code.startsWith("CLEAR")) {
            eventClassType = EventClass.EV_KEY_CLEAR;
        } else if (code.startsWith("TAB")) {
            eventClassType = EventClass.EV_KEY_TAB;
        } else if (code.startsWith("THETA")) {
            eventClassType = EventClass.EV_KEY_THETA;
        } else if (code.startsWith("STORE")) {
            eventClassType = EventClass.EV_KEY_STORE;
        } else if (code.startsWith("CATALOG")) {
            // Command keys are handled right here and leave eventClassType at EV_KEYDOWN, so no
            // EventClass is built for them.
            sendCommand(CommandClass.CMD_OPEN_CATALOG);
        } else if (code.startsWith("SYMBOLTEMPLATE")) {
            sendCommand(CommandClass.CMD_OPEN_CTRLCAT);
        } else if (code.startsWith("PI")) {
            eventClassType = EventClass.EV_KEY_PI;
        } else if (code.startsWith("BRACKETS")) {
            eventClassType = EventClass.EV_KEY_2D_BRACKETS;
        } else if (code.startsWith("BRACES")) {
            eventClassType = EventClass.EV_KEY_2D_BRACES;
        } else if (code.startsWith("SIN")) {
            eventClassType = EventClass.EV_KEY_SIN;
        } else if (code.startsWith("COS")) {
            eventClassType = EventClass.EV_KEY_COS;
        } else if (code.startsWith("TAN")) {
            eventClassType = EventClass.EV_KEY_TAN;
        } else if (code.startsWith("INVERSESIN")) {
            eventClassType = EventClass.EV_KEY_INV_SIN;
        } else if (code.startsWith("INVERSECOS")) {
            eventClassType = EventClass.EV_KEY_INV_COS;
        } else if (code.startsWith("INVERSETAN")) {
            eventClassType = EventClass.EV_KEY_INV_TAN;
        } else if (code.startsWith("NTHROOT")) {
            eventClassType = EventClass.EV_KEY_NTH_ROOT;
        } else if (code.startsWith("FRACTIONTEMPLATE")) {
            eventClassType = EventClass.EV_KEY_FRACTION;
        } else if (code.startsWith("EE")) {
            eventClassType = EventClass.EV_KEY_EE;
        } else if (code.startsWith("SQRT")) {
            eventClassType = EventClass.EV_KEY_SQRT;
        } else if (code.startsWith("XSQUARED")) {
            eventClassType = EventClass.EV_KEY_X_SQUARED;
        } else if (code.startsWith("ABSOLUTEVAL")) {
            eventClassType = EventClass.EV_KEY_ABS;
        } else if (code.startsWith("LOG")) {
            eventClassType = EventClass.EV_KEY_LOG;
        } else if (code.startsWith("IMAGINEI")) {
            eventClassType = EventClass.EV_KEY_IMAGINARY;
        } else if (code.startsWith("TENTOTHEX")) {
            eventClassType = EventClass.EV_KEY_TEN_POWER_X;
        } else if (code.startsWith("LN")) {
            eventClassType = EventClass.EV_KEY_LN;
        } else if (code.startsWith("ETOTHEX")) {
            eventClassType = EventClass.EV_KEY_E_POWER_X;
        } else if (code.startsWith("APPROXIMATE")) {
            eventClassType = EventClass.EV_KEY_APPROX;
        } else if (code.startsWith("NEGATIVE")) {
            eventClassType = EventClass.EV_KEY_NEGATE;
        } else if (code.startsWith("ANS")) {
            eventClassType = EventClass.EV_KEY_ANS;
        } else if (code.startsWith("ENTER")) {
            eventClassType = EventClass.EV_KEY_ENTER;
        } else if (code.startsWith("RETURN")) {
            eventClassType = EventClass.EV_KEY_RETURN;
        } else if (code.startsWith("DERIVATIVE")) {
            // Calculus Ops
            eventClassType = EventClass.EV_KEY_DERIVATIVE;
        } else if (code.startsWith("INTEGRATION")) {
            eventClassType = EventClass.EV_KEY_INTEGRATION;
        // Other math ops
        } else if (code.startsWith("LESSTANOREQUAL")) {
            eventClassType = EventClass.EV_KEY_LESSTHANEQUAL;
        } else if (code.startsWith("GREATERTHANOREQUAL")) {
            eventClassType = EventClass.EV_KEY_GREATERTHANEQUAL;
        } else if (code.startsWith("NOTEQUAL")) {
            eventClassType = EventClass.EV_KEY_NOTEQUAL;
        } else if (code.startsWith("INFINITY")) {
            eventClassType = EventClass.EV_KEY_INFINITY;
        }

        // There are keypresses that send an event
        if (eventClassType != EventClass.EV_KEYDOWN) {
            if (LOG.isLoggable(Level.FINEST)) {
                LOG.finest("Phoenix Event:" + eventClassType + "    KeyPress:null" + "   Modifier=" + modifier);
            }
            // Special events carry no character, so the char argument is 0, and the clock is cut
            // to int as for ordinary keys.
            ec = new EventClass(eventClassType, (char)0, modifier, (int)System.currentTimeMillis());
        }
        return ec;
    }

    /**
     * If the listener cannot be built, for example because the group has no outline element, the
     * error is logged and no DOM listeners are added. Otherwise the listener is registered in the
     * bubbling phase for press, release and leave.
     */
    private ClickListener addClickListeners(Element element) {
        EventTarget et = (EventTarget)element;
        ClickListener listener = null;
        try {
            listener = new ClickListener(element);
        } catch (Exception e) {
            LOG.severe("Error adding click listeners" + e.getMessage());
            return null;
        }
        et.addEventListener("mousedown", listener, false);
        et.addEventListener("mouseup", listener, false);
        et.addEventListener("mouseout", listener, false);
        return listener;
    }

    /**
     * One listener per key group. It keeps the outline element with its original stroke so that
     * the pressed highlight can be undone. Its on flag is changed only for the CTRL and SHIFT
     * keys, where it acts as a latch for the next key.
     */
    private class ClickListener implements EventListener {

        private Element path;
        private final String origStroke;
        private final String origStrokeWidth;
        private final String keyId;
        private boolean on = false;

        public ClickListener(Element group) {
            // The full group id is kept, because handleKey and the contrast-key checks need it.
            this.keyId = group.getAttribute("id");
            this.path = findButtonPath(group);
            this.origStroke = path.getAttribute("stroke");
            this.origStrokeWidth = path.getAttribute("stroke-width");
        }

        /* (non-Javadoc)
         * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
         */
        public void handleEvent(Event evt) {
            // Button1 only
            MouseEvent event = (MouseEvent)evt;
            // In DOM mouse events, button 0 is the primary button; stopping propagation keeps
            // ancestor elements from seeing the click.
            if (event.getButton() == 0) {
                evt.stopPropagation();
                if ("mousedown".equals(event.getType())) {
                    // Contrast keys are ignored while CTRL is held
                    boolean ctrl = ((controlKeyListener != null) && controlKeyListener.on);
                    // While CTRL is latched, the two contrast keys neither highlight nor send
                    // anything.
                    if (ctrl && ("KEY-MINUS-DERIVATIVE-CONTRASTDOWN".equalsIgnoreCase(keyId) || "KEY-PLUS-INTEGRATION-CONTRASTUP".equalsIgnoreCase(keyId))) {
                        return;
                    }
                    // Every key, including CTRL and SHIFT, shows the pressed outline on mouse
                    // down.
                    activateButton();
                } else if ("mouseup".equals(event.getType()) || "mouseout".equals(event.getType())) {
                    if ("mouseup".equals(event.getType())) {
                        // An ordinary key sends its input on release, then clears both latches and
                        // their outlines, so SHIFT and CTRL apply to a single key only.
                        if (this != controlKeyListener && this != shiftKeyListener) {
                            boolean shift = ((shiftKeyListener != null) && shiftKeyListener.on);
                            boolean ctrl  = ((controlKeyListener != null) && controlKeyListener.on);
                            // Contrast keys are ignored while CTRL is held
                            if (ctrl && ("KEY-MINUS-DERIVATIVE-CONTRASTDOWN".equalsIgnoreCase(keyId) || "KEY-PLUS-INTEGRATION-CONTRASTUP".equalsIgnoreCase(keyId))) {
                                return;
                            }
                            handleKey(keyId, shift, ctrl);
                            if (controlKeyListener != null) {
                                controlKeyListener.deActivateButton();
                                controlKeyListener.on = false;
                            }
                            if (shiftKeyListener != null) {
                                shiftKeyListener.deActivateButton();
                                shiftKeyListener.on = false;
                            }
                            deActivateButton();
                        } else if (this == shiftKeyListener) {
                            // SHIFT released while CTRL is latched toggles caps lock, updates the
                            // title, and clears both latches and both outlines.
                            if (controlKeyListener.on) {
                                capsLockOn = !capsLockOn;
                                if (capsLockOn) {
                                    frame.setTitle(title + mode);
                                    LOG.finest("CAPS lock on");
                                } else {
                                    frame.setTitle(title);
                                    LOG.finest("CAPS lock off");
                                }
                                controlKeyListener.on = !controlKeyListener.on;
                                on = false;
                                if (!on) {
                                    deActivateButton();
                                    controlKeyListener.deActivateButton();
                                }
                            } else {
                                // A plain SHIFT release toggles its latch; when the latch turns
                                // on, the outline from mouse down stays as a visible sign of it.
                                on = !on;
                                if (!on) {
                                    deActivateButton();
                                }
                            }
                        }  else {
                            // This branch is the CTRL key, which toggles its latch in the same way
                            // as SHIFT.
                            on = !on;
                            if (!on) {
                                deActivateButton();
                            }
                        }
                    } else {
                        // When the pointer leaves, an ordinary key drops its pressed outline; CTRL
                        // and SHIFT keep theirs so a latch stays visible.
                        if (this != controlKeyListener && this != shiftKeyListener) {
                            deActivateButton();
                        }
                    }
                }
            }
        }

        /**
         * Activate button.
         *
         */
        public void activateButton() {
            // The pressed look is a thick purple stroke on the key's outline element; the document
            // is dynamic, so the canvas redraws it.
            path.setAttribute("stroke", "#8000FF");
            path.setAttribute("stroke-width", "3.0");
        }

        /**
         * Highlight.
         *
         */
        public void highlightButton() {
            path.setAttribute("stroke", "#FF8040");
            path.setAttribute("stroke-width", "1.0");
        }


        /**
         * Un highlight.
         *
         */
        public void unHighlightButton() {
            path.setAttribute("stroke", origStroke);
            path.setAttribute("stroke-width", origStrokeWidth);
        }

         /**
         * Deactivate.
         *
         */
        public void deActivateButton() {
            // Restores the stroke values read when the listener was built.
            path.setAttribute("stroke", origStroke);
            path.setAttribute("stroke-width", origStrokeWidth);

        }
    }

    /**
     * Returns the first direct child of the group that is a path or circle, without searching
     * deeper. It throws IllegalStateException if the element is not a g or has no such child;
     * addClickListeners catches this.
     */
    private static final Element findButtonPath(Element group) {
        Element path = null;
        String keyId = group.getAttribute("id");
        if (!"g".equals(group.getLocalName())) {
            throw new IllegalStateException(keyId + " is not a group <g> element");
        }
        NodeList children = group.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && isPathLikeElement((Element)child)) {
                path = (Element)child;
                break;
            }
        }
        if (path == null) {
            throw new IllegalStateException(keyId + " has no <path> element");
        }
        return path;
    }

    private static final boolean isPathLikeElement(Element e) {
        String n = e.getLocalName();
        // Only the local name is compared, so the element's namespace prefix does not matter.
        return "path".equals(n) || "circle".equals(n);
    }
}
