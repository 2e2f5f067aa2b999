/*
 * Starts one trial for the class and gives each test a new window from newWindow. The tests drive
 * that window through its menus, through key and mouse events sent to the card viewer or the glass
 * pane, and through the card-stack tree, dialogs and the socket on port 45001. Results are read
 * three ways: the tree model (problems, cardsInTree), document properties through prop, and the
 * text the engine saves. Every Swing access goes through onEdt or waitFor, so it runs on the event
 * thread.
 */
package com.ti.eps.phoenix;

import static com.ti.eps.phoenix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.phoenix.gui.CardViewer;
import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.DialogManager;
import com.ti.eps.phoenix.jni.DocProperty;
import com.ti.eps.phoenix.jni.ToolPalette;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 7 to 16, 18 and 19, each in a window of its own, through the program's menus and views. */
public class DocumentJobsTest {

    /**
     * Fresh user home of this class run; the Save As tests write their files here.
     */
    private static File home;

    @BeforeClass
    public static void startProgram() throws Exception {
        home = freshHome();
        startTrial();
        frame("frame1");
    }

    /**
     * Each top-level child of the card-stack tree root is one problem; call on the event thread.
     */
    private static int problems(Gui gui) {
        return ((TreeNode) gui.getCardStackViewer().getCardStackView().getModel().getRoot()).getChildCount();
    }

    /**
     * problem is 1-based, so problem 1 is child 0 of the root.
     */
    private static int cardsInTree(Gui gui, int problem) {
        return ((TreeNode) gui.getCardStackViewer().getCardStackView().getModel().getRoot())
                .getChildAt(problem - 1).getChildCount();
    }

    /**
     * Reads one property of the window's document on the event thread.
     */
    private static int prop(final Gui gui, final int id) throws Exception {
        return onEdt(new Callable<Integer>() {
            public Integer call() {
                return DocProperty.getProperty(gui.getDocumentID(), id);
            }
        });
    }

    /**
     * Key event without modifiers.
     */
    private static void key(final Gui gui, final int id, final int code, final char ch) throws Exception {
        key(gui, id, 0, code, ch);
    }

    private static void key(final Gui gui, final int id, final int modifiers, final int code, final char ch) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                CardViewer v = gui.getCardViewer();
                // Dispatched straight to the viewer, so focus does not decide where it goes.
                v.dispatchEvent(new KeyEvent(v, id, System.currentTimeMillis(), modifiers, code, ch));
                return null;
            }
        });
    }

    /**
     * One KEY_TYPED event with VK_UNDEFINED for each character, the way the AWT reports typed
     * characters.
     */
    private static void type(Gui gui, String text) throws Exception {
        for (char c : text.toCharArray()) {
            key(gui, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
        }
    }

    @Test
    public void insertProblemCardAndAppsShowInTheTreeAndTheStatus() throws Exception {
        Gui gui = newWindow();
        menu(gui, "Insert", "Card");
        menu(gui, "Insert", "Problem");
        menu(gui, "Insert", "Graphs");
        // Card goes into problem 1, and Problem starts problem 2 and makes its first card current,
        // so problem 1 keeps two cards and the current card is card 1 of problem 2.
        assertEquals(2, (int) onEdt(() -> problems(gui)));
        assertEquals(2, (int) onEdt(() -> cardsInTree(gui, 1)));
        assertEquals(2, prop(gui, DocProperty.DOC_CURRENT_CARD_PROBLEM));
        assertEquals(1, prop(gui, DocProperty.DOC_CURRENT_CARDNUM_WITHIN_PROBLEM));
        menu(gui, "Insert", "Notes");
        String doc = saved(gui);
        assertTrue(doc, doc.contains("card 2 0 1 -1 -1 -1\ntext \nlast card full\n"));
    }

    @Test
    public void cardIndexesFollowTheProblemsOfTheDocument() throws Exception {
        final Gui gui = newWindow();
        menu(gui, "Insert", "Card");
        menu(gui, "Insert", "Card");
        menu(gui, "Insert", "Problem");
        menu(gui, "Insert", "Card");
        final int doc = gui.getDocumentID();
        // Problem 1 holds cards 1 to 3 and problem 2 cards 4 and 5, so problem 2 starts at overall
        // index 4.
        assertEquals(4, (int) onEdt(() -> DocProperty.getStartingCardIndexForProblem(doc, 2)));
        // Card 5 lies in problem 2, and card 6 is past the end, which gives 0.
        assertEquals(2, (int) onEdt(() -> DocProperty.getProblemNumber(doc, 5)));
        assertEquals(0, (int) onEdt(() -> DocProperty.getProblemNumber(doc, 6)));
        // Card 5 is the second card of problem 2, and card 3 of problem 1 is overall card 3.
        assertEquals(2, (int) onEdt(() -> DocProperty.getCardIndexWithinProblem(doc, 2, 5)));
        assertEquals(3, (int) onEdt(() -> DocProperty.getOverallCardIndex(doc, 1, 3)));
    }

    @Test
    public void layoutChangesThePanesOfTheCard() throws Exception {
        Gui gui = newWindow();
        menu(gui, "View", "Layout 4");
        menu(gui, "Insert", "Calculator");
        menu(gui, "Insert", "Notes");
        assertTrue(saved(gui).contains("card 1 3 0 3 -1 -1\n"));
    }

    @Test
    public void deleteCardAsksBeforeTheLastCardOfAProblemAndUndoRedoFollow() throws Exception {
        final Gui gui = newWindow();
        menu(gui, "Insert", "Card");
        menu(gui, "Insert", "Problem");
        // Deleting the only card of problem 2 asks first, and OK confirms, so the problem goes
        // with it.
        clickMenu(gui.getMainFrame(), "Edit", "Delete Card");
        clickButton("OK");
        waitFor("problem 2 deleted", () -> problems(gui) == 1);
        // The current card is now in problem 1, which has two cards, so this deletion asks nothing
        // and leaves one card.
        menu(gui, "Edit", "Delete Card");
        assertEquals(1, prop(gui, DocProperty.DOC_CARD_COUNT));
        // Undo brings back the second card and Redo removes it again, after which Redo is
        // disabled.
        menu(gui, "Edit", "Undo");
        assertEquals(2, (int) onEdt(() -> cardsInTree(gui, 1)));
        menu(gui, "Edit", "Redo");
        assertEquals(1, (int) onEdt(() -> cardsInTree(gui, 1)));
        final JMenuItem redo = menuItem(gui.getMainFrame(), "Edit", "Redo");
        assertFalse(onEdt(() -> redo.isEnabled()));
    }

    @Test
    public void deleteRemovesTheSelectedApp() throws Exception {
        Gui gui = newWindow();
        menu(gui, "View", "Layout 2");
        menu(gui, "Insert", "Calculator");
        menu(gui, "Insert", "Graphs");
        menu(gui, "Edit", "Select Widget");
        // A press at a quarter of the viewer's width and half its height, in Select Widget mode,
        // picks the pane there before Delete removes it.
        press(gui, 0.25, 0.5);
        menu(gui, "Edit", "Delete");
        assertTrue(saved(gui).contains("card 1 1 -1 1 -1 -1\n"));
    }

    /**
     * fx and fy are fractions of the viewer's size, and values outside 0 to 1 fall outside it.
     */
    private static void press(final Gui gui, final double fx, final double fy) throws Exception {
        mouse(gui, MouseEvent.MOUSE_PRESSED, fx, fy);
    }

    private static void mouse(final Gui gui, final int id, final double fx, final double fy) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                CardViewer v = gui.getCardViewer();
                // In swap mode the glass pane covers the frame and traps the mouse, so the event
                // goes to it and is redispatched from there; otherwise it goes straight to the
                // viewer.
                Component target = gui.isSwapWidgetMode() ? gui.getGlassPane() : v;
                // The point is converted from viewer to target coordinates: fx 0.25 of an 800-wide
                // viewer is x 200 in the viewer, shifted by the viewer's offset inside the glass
                // pane.
                Point p = SwingUtilities.convertPoint(v, (int) (v.getWidth() * fx), (int) (v.getHeight() * fy), target);
                target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(),
                        MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
                return null;
            }
        });
    }

    @Test
    public void rearrangeSwapsTwoAppsUntilAPressOutsideTheCard() throws Exception {
        final Gui gui = newWindow();
        menu(gui, "View", "Layout 2");
        menu(gui, "Insert", "Calculator");
        menu(gui, "Insert", "Graphs");
        menu(gui, "Edit", "Rearrange Widget");
        // Rearrange Widget turns on swap mode and shows the glass pane, so the mouse events below
        // go through it.
        assertTrue(onEdt(() -> gui.isSwapWidgetMode() && gui.getGlassPane().isShowing()));
        // job 26: over a pane the engine asks for its swap cursor, one of the bundle's cursors
        mouse(gui, MouseEvent.MOUSE_MOVED, 0.25, 0.5);
        // After a move over the left pane, the glass pane's cursor name must equal the bundle's
        // cursor.1.file entry.
        assertEquals(MessageUtils.lookupMessage("cursor.1.file"), onEdt(() -> gui.getGlassPane().getCursor().getName()));
        // The first press picks the left pane and the second the right pane to swap with. The
        // third, at -0.2 of the width, lands left of the viewer, so GlassPane.redispatch returns
        // false and mousePressed cancels swap mode.
        press(gui, 0.25, 0.5);
        press(gui, 0.75, 0.5);
        press(gui, -0.2, 0.5);
        assertFalse(onEdt(() -> gui.isSwapWidgetMode()));
        assertTrue(saved(gui).contains("card 1 1 1 0 -1 -1\n"));
    }

    /** Right-clicks the first card in the stack and chooses the item of its menu. */
    private static void treeMenu(final Gui gui, final String item) throws Exception {
        onEdt(() -> {
            JTree tree = gui.getCardStackViewer().getCardStackView();
            java.awt.Rectangle row = tree.getRowBounds(1);
            // A right-button press flagged as a popup trigger, 5 pixels inside row 1, opens the
            // tree's context menu.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    MouseEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        final JMenuItem chosen = waitFor("tree menu, with the tree focused", () -> {
            javax.swing.JPopupMenu popup = showing(javax.swing.JPopupMenu.class, null);
            // The item is taken only once the window records the tree as last focused, so it is
            // not chosen while focus is still elsewhere.
            return popup == null || !(gui.getLastFocusedComponent() instanceof JTree) ? null
                    : find(popup, JMenuItem.class, item);
        });
        onEdt(() -> {
            chosen.doClick();
            // doClick does not close the popup, so it is hidden by hand; otherwise the next
            // treeMenu call would find this popup as the showing one.
            chosen.getParent().setVisible(false);
            return null;
        });
    }

    @Test
    public void treeCopyPasteAddsACardAndViewerCopyFillsTheSystemClipboard() throws Exception {
        final Gui gui = newWindow();
        onEdt(() -> {
            // The window is brought to front and focused first, so that the press makes the viewer
            // the last focused component that Copy works on.
            gui.getMainFrame().toFront();
            return null;
        });
        waitFor("window focused", () -> gui.getMainFrame().isFocused());
        press(gui, 0.5, 0.5);
        waitFor("card focused", () -> gui.getLastFocusedComponent() == gui.getCardViewer());
        type(gui, "abc");
        menu(gui, "Edit", "Copy");
        // Copy from the viewer puts the typed abc on the system clipboard.
        assertEquals("abc", onEdt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));
        // text on the system clipboard enables Paste
        menu(gui, "Edit", "Paste");
        // Paste adds the clipboard text to the card, giving abcabc.
        assertTrue(saved(gui).contains("text abcabc\n"));

        // the stack's right-click menu acts on the card it was opened on
        treeMenu(gui, "Copy");
        treeMenu(gui, "Paste");
        assertEquals(2, (int) onEdt(() -> cardsInTree(gui, 1)));
        // The copied card is pasted as a second card of problem 1 with the same text, after a last
        // copied record.
        assertTrue(saved(gui).contains("text abcabc\nlast copied\ncard 1 0 -1 -1 -1 -1\ntext abcabc\n"));

        // the engine's paste-conflict question has its text and title
        SwingUtilities.invokeLater(() -> DialogManager.pasteConflictConfirmDialog());
        final JOptionPane conflict = waitFor("paste conflict", () -> showing(JOptionPane.class, null));
        // The message and the window title are joined by one space, so the title must be Paste
        // Conflict.
        assertEquals("There is a conflict with the existing variables in symbol table. Do you want to replace? Paste Conflict",
                onEdt(() -> conflict.getMessage() + " " + ((JDialog) SwingUtilities.getWindowAncestor(conflict)).getTitle()));
        answer("Cancel");
    }

    @Test
    public void selectingACardAndPageUpShowIt() throws Exception {
        final Gui gui = newWindow();
        menu(gui, "Insert", "Card");
        menu(gui, "Insert", "Card");
        onEdt(() -> {
            JTree tree = gui.getCardStackViewer().getCardStackView();
            // The first card of problem 1 is selected through the tree's model path, which makes
            // it the current card, index 1.
            TreeNode first = ((TreeNode) tree.getModel().getRoot()).getChildAt(0).getChildAt(0);
            tree.setSelectionPath(new TreePath(((javax.swing.tree.DefaultMutableTreeNode) first).getPath()));
            return null;
        });
        assertEquals(1, prop(gui, DocProperty.DOC_CURRENT_CARD_IDX));
        // Two Page Down then one Page Up, starting from card 1 of three, leave card 2 current.
        key(gui, KeyEvent.KEY_PRESSED, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
        key(gui, KeyEvent.KEY_PRESSED, KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
        key(gui, KeyEvent.KEY_PRESSED, KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED);
        assertEquals(2, prop(gui, DocProperty.DOC_CURRENT_CARD_IDX));
    }

    @Test
    public void presentationModeHidesTheStackAndDisablesPrint() throws Exception {
        final Gui gui = newWindow();
        // Presentation mode disables Print, shrinks the stack's scroll pane to zero width and
        // renders at scale 2.
        menu(gui, "View", "Presentation Mode");
        final JMenuItem print = menuItem(gui.getMainFrame(), "File", "Print...");
        assertFalse(onEdt(() -> print.isEnabled()));
        assertEquals(0, (int) onEdt(() -> gui.getScrollPane().getWidth()));
        assertEquals(2, (int) onEdt(() -> Application.getINSTANCE().getRenderingInfoForID(gui.getDocumentID()).getMScale()));
        // the card is drawn as the viewer's paint does it, and the Graphics stays usable and unscaled for what follows
        final java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // At scale 2, a transform left on the Graphics would put the 1x1 fill at 60,60, outside
        // the 40x40 image, so pixel 30,30 would not turn red.
        assertEquals(java.awt.Color.RED.getRGB(), (int) onEdt(() -> {
            java.awt.Graphics2D g = image.createGraphics();
            g.setClip(0, 0, 40, 40);
            Application.getINSTANCE().getRenderingInfoForID(gui.getDocumentID()).renderContent(gui.getDocumentID(), g);
            g.setColor(java.awt.Color.RED);
            g.fillRect(30, 30, 1, 1);
            return image.getRGB(30, 30);
        }));
        // Presentation mode is turned off again before Device Size, after which the card size
        // property must read 320.
        menu(gui, "View", "Presentation Mode");
        menu(gui, "View", "Device Size");
        assertEquals(320, (int) onEdt(() -> ApplWrapper.GetIntegerProperty(gui.getDocumentID(), 0, DocProperty.DOC_CARD_SIZE)));
    }

    @Test
    public void typingShowsOnTheCardAndToolsAreRecorded() throws Exception {
        Gui gui = newWindow();
        type(gui, "x+1");
        key(gui, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
        type(gui, "yz");
        key(gui, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, '\b');
        // Alt + a menu letter is not text
        key(gui, KeyEvent.KEY_TYPED, KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_UNDEFINED, 'f');
        // Typed x+1, Enter, yz, then Backspace: the saved text holds x+1, an escaped newline and
        // y, and the Alt+f typed event adds nothing.
        assertTrue(saved(gui).contains("text x+1\\ny\n"));
        // Each Tools item must show as the document's last action in the saved text.
        menu(gui, "Tools", "Catalog");
        assertTrue(saved(gui).contains("last catalog\n"));
        menu(gui, "Tools", "Variables");
        assertTrue(saved(gui).contains("last variables\n"));
        menu(gui, "Tools", "Character Palette");
        assertTrue(saved(gui).contains("last character palette\n"));
    }

    /** Clicks the first tool box of the window's tool panel, which opens its menu. */
    private static void openToolBox(final Gui gui) throws Exception {
        final JButton box = waitFor("tool box", () -> find(gui.getRightSplitPane().getToolPanel(), JButton.class, "TPPopupButton1"));
        onEdt(() -> {
            // Only a MOUSE_CLICKED event is sent, with no press or release, so the box's mouse
            // handling opens the menu, not a button action.
            box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    @Test
    public void anAppsToolsAppearInTheToolPanelAndReachTheDocument() throws Exception {
        final Gui gui = newWindow();
        menu(gui, "Insert", "Calculator");
        openToolBox(gui);
        clickButton("Factor");
        // waitForSaved is used because the chosen tool may reach the document after the click.
        assertTrue(waitForSaved(gui, "last tool Factor\n").contains("last tool Factor\n"));
        // job 26: the engine's tooltip shows over the card
        waitFor("tooltip", () -> {
            javax.swing.JWindow tip = showing(javax.swing.JWindow.class, null);
            return tip != null && find(tip, javax.swing.JLabel.class, null).getText().equals("Factor");
        });

        // a separator that the engine adds to a sub-box goes to the sub-box's menu
        onEdt(() -> {
            // Builds a palette by hand with one box, one sub-box attached to it and items in both.
            // It becomes current only after every box and item is added, and the first box is then
            // reopened.
            ToolPalette palette = ToolPalette.TP_NewToolPalette(gui.getDocumentID());
            palette.TP_AddToolBox(-1, 1, 0x73637064, 0, -1);
            palette.TP_AddToolItem(1, -1, 101, 0, 0x73637064, 1, -1, 2401);
            palette.TP_AddSubToolBox(1, 101, 2);
            palette.TP_AddToolItem(2, -1, 102, 0, 0x73637064, 2, -1, 2402);
            palette.TP_AddToolItem(2, -1, 103, 0, 0x73637064, -1, -1, 0);
            palette.TP_SetCurrentToolPalette();
            return null;
        });
        openToolBox(gui);
        final javax.swing.JMenu sub = waitFor("sub-box menu", () -> showing(javax.swing.JMenu.class, "TPMenu2"));
        // Entry 1 of the sub-box's menu TPMenu2 must be a separator.
        assertTrue(onEdt(() -> sub.getMenuComponent(1) instanceof javax.swing.JSeparator));
    }

    @Test
    public void saveAsThenOpenSentToTheRunningProgramGivesTheSameDocument() throws Exception {
        final Gui gui = newWindow();
        menu(gui, "Insert", "Problem");
        menu(gui, "View", "Layout 3");
        type(gui, "kept");
        final File file = new File(home, "work.phx");
        // saveAs only queues the approval, so the file and the new title are waited for.
        saveAs(gui, file);
        waitFor("saved", () -> file.exists() && gui.getMainFrame().getTitle().startsWith("work.phx - "));
        // After the save, the changed flag reads 0.
        assertEquals(0, prop(gui, DocProperty.DOC_HAS_CHANGED));

        File copy = new File(home, "copy.phx");
        Files.copy(file.toPath(), copy.toPath());
        // The copy's absolute path is sent over the socket, and the window that opens is found by
        // its file once it shows two problems, like the original.
        send(copy.getAbsolutePath());
        final Gui opened = waitFor("opened window", () -> {
            Gui g = Application.getINSTANCE().getGuiForFile(copy);
            return g != null && g.getMainFrame() != null && g.getMainFrame().isShowing() && problems(g) == 2 ? g : null;
        });
        // The word last is removed from both saved texts before comparing, so that only this word
        // may differ.
        assertEquals(saved(gui).replace("last", ""), saved(opened).replace("last", ""));
        assertTrue(opened.getMainFrame().getTitle().startsWith("copy.phx - "));
        // the same file named by a relative path, as on the command line, raises that window
        final String relative = new File("").getAbsoluteFile().toPath().relativize(copy.toPath()).toString();
        // The path relative to the working directory must climb with .., and launchNewGui must
        // resolve it to the window already open and return that same Gui.
        assertTrue(relative.startsWith(".."));
        assertTrue(opened == onEdt(() -> Application.getINSTANCE().launchNewGui(new String[] {relative})));

        // "-n" asks the running program for a new blank window
        final int windows = onEdt(() -> Application.getINSTANCE().getActiveWindowCount());
        send("-n");
        // -n must add exactly one window to the active count taken before it.
        waitFor("new window", () -> Application.getINSTANCE().getActiveWindowCount() == windows + 1);
    }

    @Test
    public void saveAsOntoAnExistingFileAsksAndNoKeepsIt() throws Exception {
        final Gui gui = newWindow();
        final File existing = new File(home, "existing.phx");
        // A file with known contents, so that any overwrite would show.
        Files.write(existing.toPath(), "kept".getBytes("UTF-8"));
        // typed without the extension, which Save As adds
        saveAs(gui, new File(home, "existing"));
        // No must leave the existing file untouched.
        answer("No");
        waitFor("prompt gone", () -> showing(javax.swing.JOptionPane.class, null) == null);
        assertEquals("kept", new String(Files.readAllBytes(existing.toPath()), "UTF-8"));
        // closing the prompt's window is no Yes either
        saveAs(gui, new File(home, "existing"));
        final JOptionPane prompt = waitFor("prompt", () -> showing(JOptionPane.class, null));
        onEdt(() -> {
            java.awt.Window w = SwingUtilities.getWindowAncestor(prompt);
            // A WINDOW_CLOSING event on the prompt's window closes it without choosing any button.
            w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
            return null;
        });
        waitFor("prompt closed", () -> showing(javax.swing.JOptionPane.class, null) == null);
        assertEquals("kept", new String(Files.readAllBytes(existing.toPath()), "UTF-8"));
        // Neither answer saved anything, so the window is still Untitled.
        assertTrue(onEdt(() -> gui.getMainFrame().getTitle().startsWith("Untitled")));
    }

    /** File > Save As, choosing this file in the chooser (later, so that a prompt it raises doesn't block). */
    private static void saveAs(Gui gui, final File file) throws Exception {
        clickMenu(gui.getMainFrame(), "File", "Save As...");
        final JFileChooser chooser = waitFor("save chooser", () -> showing(JFileChooser.class, null));
        SwingUtilities.invokeLater(() -> {
            // The file is set before approveSelection, so the approval acts on it.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Sends the line to the running program's OpenFileListener on localhost:45001. */
    private static void send(String line) throws Exception {
        // The line is written with println on an auto-flushing writer, then the socket closes; a
        // refused connection throws and fails the test.
        try (Socket socket = new Socket("localhost", 45001);
                PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.println(line);
        }
    }

    @Test
    public void helpWithoutTheSystemsHelpViewerDoesNothing() throws Exception {
        Gui gui = newWindow();
        final JMenuItem help = menuItem(gui.getMainFrame(), "Help", "Help");
        onEdt(() -> {
            // Runs the Help item's action directly on the event thread; the test passes as long as
            // nothing is thrown.
            help.getAction().actionPerformed(new ActionEvent(help, 0, ""));
            return null;
        });
    }

    /** Opens File > Document Settings and returns its angle combo. */
    private static javax.swing.JComboBox<?> settingsAngle(Gui gui) throws Exception {
        clickMenu(gui.getMainFrame(), "File", "Document Settings...");
        return waitFor("settings dialog", () -> {
            javax.swing.JDialog dialog = showing(javax.swing.JDialog.class, "DocumentSettingsDialog");
            // The angle combo is the dialog's second JComboBox in tree order.
            return dialog == null ? null : all(dialog, javax.swing.JComboBox.class).get(1);
        });
    }

    @Test
    public void documentSettingsOkSendsTheChoicesToTheDocument() throws Exception {
        final Gui gui = newWindow();
        final javax.swing.JComboBox<?> angle = settingsAngle(gui);
        onEdt(() -> {
            angle.setSelectedIndex(1);
            // choosing the page in the list keeps what was chosen on it
            showing(javax.swing.JList.class, "SettingsList").setSelectedIndex(0);
            return null;
        });
        // Selecting page 0 of the list must leave the angle at index 1.
        assertEquals(1, (int) onEdt(() -> angle.getSelectedIndex()));
        clickButton("OK");
        // With index 1 chosen, the saved settings line reads 2 after the 7, and it may arrive
        // after OK.
        assertTrue(waitForSaved(gui, "settings 7 2 ").contains("settings 7 2 1 1 1 1 1 1 "));
    }

    @Test
    public void applyToSystemAndResetToDefaultsKeepTheSystemSettingsForNewDocuments() throws Exception {
        final javax.swing.JComboBox<?> angle = settingsAngle(newWindow());
        onEdt(() -> {
            angle.setSelectedIndex(1);
            return null;
        });
        // Apply to System stores index 1 as user property angle 2, which the next new window must
        // start with.
        clickButton("Apply to System");
        answer("OK");
        // Polled because the property is written when the dialog's OK is handled.
        waitFor("angle kept", () -> "2".equals(UserPropertyManagement.getUserProperty("angle")));
        clickButton("Cancel");
        Gui next = newWindow();
        assertTrue(saved(next).contains("settings 7 2 1 "));

        final javax.swing.JComboBox<?> nextAngle = settingsAngle(next);
        // Reset to Defaults writes angle 1 and sets the combo back to index 0, and the window made
        // after Cancel saves angle 1.
        clickButton("Reset to Defaults");
        answer("OK");
        waitFor("defaults kept", () -> "1".equals(UserPropertyManagement.getUserProperty("angle")));
        assertEquals(0, (int) onEdt(() -> nextAngle.getSelectedIndex()));
        clickButton("Cancel");
        assertTrue(saved(newWindow()).contains("settings 7 1 1 "));
    }

    @Test
    public void closingAChangedDocumentAsksToSave() throws Exception {
        final Gui gui = newWindow();
        // Typing marks the document changed, so Close asks to save; No closes the window without
        // saving, and its frame is disposed.
        type(gui, "a");
        clickMenu(gui.getMainFrame(), "File", "Close");
        clickButton("No");
        waitFor("window closed", () -> !gui.getMainFrame().isDisplayable());
    }
}
