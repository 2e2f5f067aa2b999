package com.ti.eps.phoenix;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.utils.AppUsageData;
import com.ti.eps.phoenix.utils.PlatformManagement;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

/**
 * Test helper: starts the program through Application.main in a fresh home folder (each test class
 * runs in a JVM of its own), and drives its windows by their components on the event thread.
 * System.exit by the program is trapped so that a test can see that the program chose to exit.
 */
public class AppDriver {

    /** Exit status the program asked for, or null. */
    public static volatile Integer exitStatus;

    /** Fresh user.home (and temp folder, where the program keeps a second copy of its usage data). */
    public static File freshHome() throws Exception {
        File home = Files.createTempDirectory("phoenix-home").toFile();
        File tmp = new File(home, "tmp");
        tmp.mkdirs();
        System.setProperty("user.home", home.getAbsolutePath());
        System.setProperty("java.io.tmpdir", tmp.getAbsolutePath());
        System.setProperty("user.appdata.path", new File(home, ".config").getAbsolutePath());
        return home;
    }

    @SuppressWarnings("removal")
    public static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // only the program's own exits are trapped, not the test runner's
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    if (e.getClassName().startsWith("com.ti.eps.") && !e.getClassName().equals(AppDriver.class.getName() + "$1")) {
                        exitStatus = status;
                        throw new SecurityException("exit " + status);
                    }
                }
            }
        });
    }

    /** Runs Application.main(args) as the start command does, without blocking the test. */
    public static void start(final String... args) {
        trapExit();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Application.main(args);
                } catch (SecurityException exit) {
                    // the program asked to exit; exitStatus holds the status
                }
            }
        }, "main");
        t.setDaemon(true);
        t.start();
    }

    /** Waits up to 20 s for the condition to be true (checked on the event thread). */
    public static <T> T waitFor(String what, final Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T value = onEdt(condition);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    public static <T> T onEdt(final Callable<T> call) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = call.call();
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Clicks the button later on the event thread, so that a modal dialog it opens doesn't block the test. */
    public static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits for a showing button with this text and clicks it. */
    public static void clickButton(String text) throws Exception {
        click(button(text));
    }

    /** Waits for a showing message or question box and clicks its button with this text. */
    public static void answer(final String text) throws Exception {
        click(waitFor("question", new Callable<AbstractButton>() {
            public AbstractButton call() {
                JOptionPane pane = showing(JOptionPane.class, null);
                return pane == null ? null : find(pane, AbstractButton.class, text);
            }
        }));
    }

    public static AbstractButton button(final String text) throws Exception {
        return waitFor("button " + text, new Callable<AbstractButton>() {
            public AbstractButton call() {
                return showing(AbstractButton.class, text);
            }
        });
    }

    /** First showing component of the type, in any showing window, that find() accepts (call on the event thread). */
    public static <T extends Component> T showing(Class<T> type, String key) {
        for (Window w : Window.getWindows()) {
            T found = w.isShowing() ? find(w, type, key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every component of the type under c, in tree order. */
    public static <T extends Component> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }

    /** First component of the type under c whose text (for buttons) or name equals key, or any when key is null. */
    public static <T extends Component> T find(Component c, Class<T> type, String key) {
        if (type.isInstance(c) && c.isShowing() && (key == null || key.equals(c.getName())
                || (c instanceof AbstractButton && key.equals(((AbstractButton) c).getText())))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing main window with this frame name (frame1, frame2 ...). */
    public static JFrame frame(final String name) throws Exception {
        return waitFor("window " + name, new Callable<JFrame>() {
            public JFrame call() {
                return showing(JFrame.class, name);
            }
        });
    }

    /** The document as the engine writes it to a file. */
    public static String saved(final Gui gui) throws Exception {
        final File f = File.createTempFile("doc", ".phx");
        onEdt(new Callable<Integer>() {
            public Integer call() {
                return ApplWrapper.SaveDocument(gui.getDocumentID(), f.getAbsolutePath());
            }
        });
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** Waits up to 10 s for the saved document to hold the text (for changes that arrive later). */
    public static String waitForSaved(Gui gui, String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        String doc = saved(gui);
        while (!doc.contains(text) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            doc = saved(gui);
        }
        return doc;
    }

    /** What the program has logged so far: the log files in the documents folder's logs/. */
    public static String logText() throws Exception {
        StringBuilder logs = new StringBuilder();
        for (File f : new File(PlatformManagement.getAppLogFolderPath()).listFiles()) {
            if (f.getName().endsWith(".log")) {
                logs.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
            }
        }
        return logs.toString();
    }

    /** Sets the licence stand-in's stored trial start (kept beside its log) this many days back. */
    public static void trialStartedDaysAgo(int days) throws Exception {
        File logs = new File(PlatformManagement.getAppLogFolderPath());
        logs.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(logs, "phoenix-trial-start.txt"))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - days * 86400000L));
        }
    }

    /** Waits for the phone wizard of an expired trial, cancels it, and returns the exit status the program asks for. */
    public static Integer cancelExpiredPhoneWizard() throws Exception {
        waitFor("expired title", new Callable<Boolean>() {
            public Boolean call() {
                JDialog phone = showing(JDialog.class, null);
                return phone != null && phone.getTitle().equals("Activate by Phone (trial expired)");
            }
        });
        clickButton("Cancel");
        return waitFor("exit", new Callable<Integer>() {
            public Integer call() {
                return exitStatus;
            }
        });
    }

    /** What a first launch leaves behind: the licence accepted for this install. */
    public static void licenceAcceptedEarlier() {
        AppUsageData usage = new AppUsageData(ResourceBundle.getBundle("versions"));
        usage.setLicenseAccepted(true);
        usage.setLicenseDate(new File(UserPropertyManagement.getInstallPath() + "locale.properties").lastModified());
    }

    /** A new window, as File > New makes it, once its tree shows Problem 1. */
    public static Gui newWindow() throws Exception {
        final Gui gui = onEdt(new Callable<Gui>() {
            public Gui call() {
                return Application.getINSTANCE().launchNewGui(null);
            }
        });
        waitFor("new window", new Callable<Boolean>() {
            public Boolean call() {
                return gui.getMainFrame() != null && gui.getMainFrame().isShowing() && ((TreeNode) gui
                        .getCardStackViewer().getCardStackView().getModel().getRoot()).getChildCount() == 1;
            }
        });
        return gui;
    }

    /** Clicks a menu item and waits until the event thread has carried it out. */
    public static void menu(Gui gui, String menu, String item) throws Exception {
        clickMenu(gui.getMainFrame(), menu, item);
        onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    /** Clicks File > New and the like: the item with this text in the menu with this text. */
    public static void clickMenu(final JFrame frame, final String menu, final String item) throws Exception {
        click(menuItem(frame, menu, item));
    }

    public static JMenuItem menuItem(final JFrame frame, final String menu, final String item) throws Exception {
        return waitFor(menu + " > " + item, new Callable<JMenuItem>() {
            public JMenuItem call() {
                JMenuBar bar = frame.getJMenuBar();
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    if (menu.equals(bar.getMenu(i).getText())) {
                        return item(bar.getMenu(i), item);
                    }
                }
                return null;
            }
        });
    }

    private static JMenuItem item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
            if (c instanceof JMenu && item((JMenu) c, text) != null) {
                return item((JMenu) c, text);
            }
        }
        return null;
    }

    /** First launch as a user does it: Trial, Next, Agree. */
    public static void startTrial(String... args) throws Exception {
        start(args);
        clickButton("Start the 30-day trial");
        clickButton("Next >");
        clickButton("I Agree");
    }
}
