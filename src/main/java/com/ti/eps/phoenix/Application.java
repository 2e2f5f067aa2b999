/*
 * Starts the desktop application and keeps one shared instance that the native layer calls back
 * into. main decodes the arguments, sets up logging, and runs the activation and license dialogs
 * through checkExpired. It then shows the splash screen and queues run on the Swing event thread,
 * which starts the native managers and opens the first document window. Native callbacks carry a
 * doc handle, which guiFromDocHandle matches against the document ID of each open Gui. The
 * open-window list, the app timers and the usage data are shared across all these methods.
 * Disposing the last window saves the usage data and ends the JVM.
 */
package com.ti.eps.phoenix;

import com.ti.eps.activation.ActivateOptionsDialog;
import com.ti.eps.activation.ActivationReminderDialog;
import com.ti.eps.activation.LicenseDialog;
import com.ti.eps.activation.ManualActivationDialog;
import com.ti.eps.activation.PhoneInfoDialog;
import com.ti.eps.activation.SuccessfulActivation;
import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.gui.OSXAppAdapter;
import com.ti.eps.phoenix.gui.PopupWindow;
import com.ti.eps.phoenix.gui.SplashScreen;
import com.ti.eps.phoenix.gui.settings.Settings;
import com.ti.eps.phoenix.jni.Activation;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.ClipboardManager;
import com.ti.eps.phoenix.jni.DialogManager;
import com.ti.eps.phoenix.jni.EventClass;
import com.ti.eps.phoenix.jni.GrContext;
import com.ti.eps.phoenix.jni.HostApplication;
import com.ti.eps.phoenix.jni.ToolPalette;
import com.ti.eps.phoenix.utils.AppUsageData;
import com.ti.eps.phoenix.utils.CustomCursors;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.LoggerUtils;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.OpenFileListener;
import com.ti.eps.phoenix.utils.PlatformManagement;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is the main driver application for launching a MLP
 *
 * Each GUI is a gui object that creates its own main frame. Whenever any
 * event is received for a docHandle from JNI, the corresponding GUI is
 * looked up from the docHandle.
 */
public class Application implements ActionListener, Runnable, HostApplication {

    /**
     * Set once in main before init runs. It is still null while the static initializer runs, so
     * nothing called from there can rely on getINSTANCE.
     */
    private static Application INSTANCE;
    /**
     * Both log file names are appended to the application log folder path. The JNI log file is
     * used by Activation.init and again by ApplicationInit when the first window opens.
     */
    private static String LOGFILENAME = "TI-NspireCAS.log";
    private static String JNI_LOG_FILENAME = "TI-NspireCAS-C.log";
    private ApplWrapper mApplWrapper;
    private ClipboardManager mClipboardManager = null;
    /**
     * Created in run with a 250 ms delay. toggleHeartBeatTimer needs run to have created it first.
     */
    private Timer mHeartBeatTimer;

    /**
     * Created in init. launchNewGui adds each window and disposeGui removes it. The doc-handle,
     * file and title lookups scan it in order, and closeAll always closes entry 0 first. It is
     * still null while checkExpired runs during startup.
     */
    private Vector<Gui> mMLPWindows;
    private File mApplicationDir = null;

    // Whether heartbeat events are forwarded to the native side
    private boolean mActive = false;
    private DeviceType mDeviceType;
    private String[] cmdLineArgs;
    private static Properties userPreferences;
    private Dimension screenSize;
    private Point location;
    /**
     * Handed out by getNextUntitledDocNumber as 1, 2, 3 and so on, because that method returns the
     * value before incrementing it.
     */
    private int nextUntitledDocNumber;
    private OpenFileListener openFileListener;

    private Settings mSystemSettings;

    private AppUsageData appUsageData;
    /**
     * The usage data is saved under this name in both the user data folder and the temp folder,
     * and checkExpired reads it back from those same two places.
     */
    private static String APP_DATA = "appData";
    private static Calendar expiryCal;
    private static Calendar trial30ExpiryCal;
    /**
     * 0 means no current document; getCurrentDocHandle also returns 0 when the stored handle no
     * longer matches an open window.
     */
    private int currentDocHandle;
    private static Vector<String> mLocales = new Vector<String>();
    private CustomCursors customCursors;
    /**
     * Holds one RenderingInfo per doc handle, replaced on each mapRenderingInfoToID call;
     * getPointerPosition reads its scale to convert mouse coordinates.
     */
    private HashMap<Integer, RenderingInfo> mRenderingInfoMap = new HashMap<Integer, RenderingInfo>();
    private static long time;


    private static final Logger LOG = Logger.getLogger("phx");

    /**
     * Holds one entry per timer the native side created through createAppTimer. Each Swing Timer
     * has this object as its listener, and actionPerformed tells them apart by comparing the event
     * source with every entry.
     */
    private Vector<AppTimerData> appTimers;
    private PhxEventQueue phxEventQueue;
    /**
     * Created lazily and reused, so moving back and forth between the phone dialog and the manual
     * activation step shows the same dialog object each time.
     */
    private ManualActivationDialog mad = null;
    private static Icon ssIcon;
    private static SplashScreen splashScreen;

    static {
        // Runs first so that the locale chosen here, and the message bundle it loads, are in place
        // before the splash image name is looked up.
        overrideLocale();
        try {
            String myIconName = MessageUtils.lookupMessage("app.splashScreen");
            ssIcon = GuiUtils.createImageIcon(myIconName);
            int myStatus = ((ImageIcon) ssIcon).getImageLoadStatus();
            // Keeps re-reading the image while its status is still LOADING, so the splash screen
            // is never built from a half-loaded image.
            while (myStatus == MediaTracker.LOADING) {
                LOG.warning("Status is MediaTracker.LOADING for:splashScreen");
                // setImage waits for the image again and refreshes its status
                ((ImageIcon) ssIcon).setImage(((ImageIcon) ssIcon).getImage());
                myStatus = ((ImageIcon) ssIcon).getImageLoadStatus();
            }
            // If anything above throws a RuntimeException, this line is skipped and splashScreen
            // stays null.
            splashScreen = new SplashScreen(ssIcon);
        } catch (RuntimeException e) {
            LOG.severe(e.getMessage());
        }
    }

    private JFrame activationJframe;

    private Application(String[] args) {
        cmdLineArgs = args;
        // When the encodedFilenames system property is "true", each argument is hex-decoded in
        // place. cmdLineArgs is the same array main received, so the caller's array changes too.
        // An argument that fails to decode is logged and left as it was.
        String encode = System
                .getProperty("encodedFilenames");
        if (null != encode && encode.equals("true")) {

            for (int i = 0; i < cmdLineArgs.length; ++i) {
                try {
                    if (LOG.isLoggable(Level.FINEST)) {
                        LOG.finest("Before decode - Cmd line args[" + i + "]:"
                                + cmdLineArgs[i]);
                    }
                    cmdLineArgs[i] = MessageUtils
                            .decodeHexFilenameString(cmdLineArgs[i]);
                    if (LOG.isLoggable(Level.FINEST)) {
                        LOG.finest("After decode - Cmd line args[" + i + "]:"
                                + cmdLineArgs[i]);
                    }
                } catch (RuntimeException e) {
                    LOG.severe("Exception during decode filename:\n"
                            + e.getMessage());
                }
            }
        }
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Starts at (-20, -20), so the first cascade step in getNewLocation gives (0, 0) on a
        // screen taller than 800 when no saved position is usable.
        location = new Point(-20, -20);
        nextUntitledDocNumber = 1;
        currentDocHandle = 0;
        appTimers = new Vector<AppTimerData>();
    }

    /**
     * The order matters here. The look and feel is set before any Swing component exists, and
     * logging is configured before init so the activation flow logs to the file. Only after init
     * succeeds is run queued on the event thread.
     */
    public static void main(String[] args) {

        time = System.currentTimeMillis();
        String laf = UIManager.getSystemLookAndFeelClassName();
        try {
            UIManager.setLookAndFeel(laf);

        } catch (Throwable e) {
            LOG.severe(e.getMessage());
        }
        INSTANCE = new Application(args);
        INSTANCE.initLogging();
        INSTANCE.initCommonDialogStrings();
        INSTANCE.init();
        SwingUtilities.invokeLater(INSTANCE);
    }

    /**
     * Use this method to force the user to chose between trial and activate.
     * Check for first time launch and force the user to choose the option
     *
     * @param jf
     * @return
     */
    private boolean startActivateOptionsWizard(JFrame jf) {
        // The user's choice is read right after the dialog is built. Returning true tells
        // checkExpired, and so init, to exit. A phone choice passes expired as true when no trial
        // days remain. A trial choice leads to the license dialog. Any other choice returns true.
        ActivateOptionsDialog aod = new ActivateOptionsDialog(jf);
        if (aod.getUserChoice() == ActivateOptionsDialog.PHONE_ACTIVATE) {
            LOG.fine("User chose Phone activate on first launch...starting phone wizard");
            boolean expired = Activation.getTrialLeft() > 0 ? false : true;
            LOG.fine("Starting phone wizard, expired=" + expired);
            return startPhoneWizard(jf, expired);
        } else if (aod.getUserChoice() == ActivateOptionsDialog.TRIAL_ACTIVATE) {
            LOG.fine("User chose trial on first launch...starting license wizard");
            return showLicense(jf, LicenseDialog.SINGLE_USER);
        }

        LOG.fine("Expired...in startActivationOptionsWizard");
        return true;
    }

    /**
     * Activation reminder wizard, will be shown before trial activation
     *
     * @param jf
     * @return
     */
    private boolean startActivationReminderWizard(JFrame jf) {
        // Uses the same return rule as startActivateOptionsWizard, where true means exit. A phone
        // choice counts the trial as expired when daysLeft is 0 or less. A trial choice returns
        // false straight away if the license was already accepted, and otherwise shows the license
        // first.
        int daysLeft = Activation.getTrialLeft();

        ActivationReminderDialog ard = new ActivationReminderDialog(jf, daysLeft);
        LOG.fine("User chose Phone activate on activation reminder...starting phone wizard");
        if (ard.getUserChoice() == ActivationReminderDialog.PHONE_ACTIVATE) {
            boolean expired = daysLeft > 0 ? false : true;
            LOG.fine("Showing phone wizard, expired=" + expired);
            return startPhoneWizard(jf, expired);
        } else if (ard.getUserChoice() == ActivationReminderDialog.TRIAL_ACTIVATE) {
            LOG.fine("User chose trial activate on activation reminder...checking license accepted?");
            if (appUsageData.isLicenseAccepted() == false) {
                LOG.fine("User did not accept license...starting license wizard");
                return showLicense(jf, LicenseDialog.SINGLE_USER);
            } else {
                // User has already accepted license
                return false;
            }
        }

        LOG.fine("Expired... in activation reminder");
        return true;
    }

    /**
     * Wraps phone info dialog
     *
     * @param jf
     * @param expired
     * @return
     */
    public boolean startPhoneWizard(JFrame jf, boolean expired) {
        // Returns true when the application should stop. Next moves to the manual activation step.
        // Cancel ends the application through disposeGui(null) when the trial has expired or the
        // license is not yet accepted. Otherwise cancel returns expired, which is then always
        // false.
        PhoneInfoDialog pid = new PhoneInfoDialog(jf, expired);
        if (pid.getUserChoice() == PhoneInfoDialog.USER_NEXT) {
            LOG.fine("User chose next on phone dialog...showing manual activation");
            if (mad == null) {
                mad = new ManualActivationDialog(jf);
            }
            return showManualActivation(jf, mad, expired);
        } else {
            LOG.fine("User chose cancel in phone dialog...returning expired:" + expired);
            // This condition reduces to expired or license not accepted. For example, cancelling
            // with days left and the license accepted reaches the final return with expired false,
            // so startup continues.
            if (expired || (!expired && appUsageData.isLicenseAccepted() == false)) {
                LOG.fine("(PhoneWizard)App has either expired, not paid or EULA disagreed, shutting down");
                disposeGui(null);

                return true;
            }
        }
        return expired;
    }

    /**
     * Returns true when the application should stop. Back and an invalid activation ID both call
     * back into the wizard recursively, adding one stack frame per round trip. Cancel follows the
     * same exit rule as startPhoneWizard. Any other choice shows the license for the chosen
     * version type, then activates.
     */
    private boolean showManualActivation(JFrame jf, ManualActivationDialog mad, boolean expired) {
        mad.setVisible(true);
        if (mad.getUserChoice() == ManualActivationDialog.USER_BACK) {
            LOG.fine("User chose back on manual activation dialog...showing phone dialog");
            return startPhoneWizard(jf, expired);
        } else if (mad.getUserChoice() == ManualActivationDialog.USER_CANCEL) {
            LOG.fine("User chose cancel on manual activation dialog...return expired:" + expired);
            if (expired || (!expired && appUsageData.isLicenseAccepted() == false)) {
                LOG.fine("App has expired, and not paid, shutting down");
                disposeGui(null);

                return true;
            }
            return expired;
        } else {
            // Show the EULA
            if (!showLicense(jf, mad.getVersionType())) {
                LOG.fine("User agreed to license...trying to activate using id entered...");
                if (!mad.activate()) {
                    LOG.fine("Activation ID is invalid showing the dialog again...");
                    return showManualActivation(jf, mad, expired);
                } else {
                    // During startup checkExpired runs before init creates the window list, so the
                    // list is null there; after startup every open window is switched to the paid
                    // version.
                    if (null != mMLPWindows && mMLPWindows.size() > 0) {
                        for (Gui gui : mMLPWindows) {
                            gui.updateVersionToPaid();
                        }
                    }
                    LOG.fine("Showing successful activation...");
                    new SuccessfulActivation(jf);
                    LOG.fine("Showing successful activation...finish, returning expired:false");
                    return false;
                }

            } else {
                return true;
            }
        }
    }

    /**
     * Shows the license
     *
     * @param jf parent for showing dialog
     * @return true if user disagrees to license or else false
     */
    private boolean showLicense(JFrame jf, int versionType) {
        // Returns true when the user disagrees and false when they agree. On disagreement
        // disposeGui(null) ends the JVM if no window is open. On agreement the usage data records
        // that the license was accepted, the current install date and the version type.
        // checkExpired compares that stored date with getInstallDate on later launches.
        LOG.fine("Showing license...version:" + versionType);
        LicenseDialog ld = new LicenseDialog(jf, versionType);
        if (ld.isAgree() == false) {
            LOG.severe("User disagreed on license dialog...shutting down app");

            Application.getINSTANCE().disposeGui(null);

            return true;
        } else {
            LOG.fine("User agreed on license dialog...returning");
            Application.getINSTANCE().getAppUsageData().setLicenseAccepted(true);
            Application.getINSTANCE().getAppUsageData().setLicenseDate(getInstallDate());
            Application.getINSTANCE().getAppUsageData().setVersionType(versionType);
        }
        return false;
    }

    /**
     * This method initializes applUsageData, has side effects, use with caution
     *
     * @return true if the application must exit
     */
    private boolean checkExpired() {

        try {
            // Only MissingResourceException, which this call can raise, is caught at the end. In
            // that case the method returns false and startup continues without the activation
            // checks.
            ResourceBundle rb = ResourceBundle.getBundle("versions");

            appUsageData = new AppUsageData(rb);

            String path = UserPropertyManagement.getUserDataPath() + APP_DATA;

            // Saved usage data is read from the user data folder first and then, if that gave
            // nothing, from the temp folder. These are the two places disposeGui writes it. dso
            // stays null when neither file exists or reading fails with a RuntimeException.
            AppUsageData dso = null;
            try {
                File f = new File(path);
                if (f.exists()) {
                    dso = AppUsageData.deSerialize(f);
                }

                if (dso == null) {
                    String tmpPath = System.getProperty("java.io.tmpdir");
                    if (null != tmpPath && tmpPath.length() > 1) {
                        f = new File(tmpPath + File.separator + APP_DATA);
                        if (f.exists()) {
                            dso = AppUsageData.deSerialize(f);
                        }
                    }
                }
            } catch (RuntimeException e) {
                LOG.severe(e.getMessage());
            }

            appUsageData.setSavedData(dso);
            int trialLeft = 0;

            // The jniFileLogLevel system property must hold an integer here, because it is parsed
            // with Integer.parseInt.
            Activation.init(PlatformManagement.getAppLogFolderPath()+JNI_LOG_FILENAME,
                    Integer.parseInt(System.getProperty("jniFileLogLevel")));

            // A zero-size, undecorated, disabled frame placed relative to the splash screen. It
            // serves as the parent of every activation and license dialog, and init disposes of it
            // once checkExpired returns false.
            activationJframe = new JFrame();
            activationJframe.setTitle(
                    MessageUtils.lookupMessage("app.title"));
            activationJframe.setIconImage(
                    GuiUtils.createImageIcon(
                    MessageUtils.lookupMessage("app.icon")).getImage());
            activationJframe.setSize(0, 0);
            activationJframe.setUndecorated(true);
            activationJframe.setLocationRelativeTo(splashScreen);
            activationJframe.setEnabled(false);
            activationJframe.setVisible(true);

            // The outcome depends on two facts. On first launch, an unpaid copy gets the
            // activate-or-trial choice and a paid one goes straight to manual activation. On later
            // launches, a paid copy re-shows the license if the install date changed. An unpaid
            // copy with no days left gets the phone wizard, otherwise the reminder.
            if (appUsageData.isFirstLaunch()) {
                LOG.fine("First launch of application...showing activation options.");
                if (Activation.isPaidVersion() != 1) {
                    Activation.getExpirationDate();
                    return startActivateOptionsWizard(activationJframe);
                } else {
                    if (mad == null) {
                        mad = new ManualActivationDialog(activationJframe, true);
                    }
                    return showManualActivation(activationJframe, mad, false);
                }
            } else {
                if (Activation.isPaidVersion() == 1) {
                    LOG.fine("Product is full version, authorized to run.");
                    // getInstallDate is the modification time of locale.properties. When that file
                    // is rewritten, the value differs from the date saved at license acceptance,
                    // and the license is shown again.
                    if (getInstallDate() != getINSTANCE().getAppUsageData().getLicenseDate()) {
                        LOG.fine("License agreed date is different, could be re-install showing license...");
                        int versionType = Activation.getVersionType(appUsageData.getSerialNumber());
                        // Any version type other than the two known EULA types falls back to
                        // SCHOOL_USER, so a license is always shown.
                        if (versionType != LicenseDialog.SINGLE_USER && versionType != LicenseDialog.SCHOOL_USER) {
                            LOG.severe("Unable to get the correct EULA version to display from sl.no");
                            versionType = LicenseDialog.SCHOOL_USER;
                        }
                        // The result is not needed here, because disagreement has already called
                        // disposeGui(null), which exits when no window is open.
                        showLicense(activationJframe, versionType);
                    }
                    LOG.info("Serial  #:" + appUsageData.getSerialNumber());
                    LOG.info("License #:" + appUsageData.getLicenseNumber());
                    return false; // Allow it to run
                } else {
                    // Reads the days left and stores them in trialLeft in the same step; the
                    // stored value is only used for the log line further down.
                    if ((trialLeft = Activation.getTrialLeft()) <= 0) {
                        LOG.fine("Trial has expired...starting phone wizard to buy");
                        return startPhoneWizard(activationJframe, true);
                    } else {
                        Activation.getExpirationDate();
                        if ((getInstallDate() != getINSTANCE().getAppUsageData().getLicenseDate()) ) {
                            LOG.fine("License agreed date is different, its a re-install showing license...");
                            showLicense(activationJframe, LicenseDialog.SINGLE_USER);
                        }

                        LOG.fine("Showing Trial left reminder..." + trialLeft);
                        return startActivationReminderWizard(activationJframe);
                    }
                }
            }

        } catch (MissingResourceException mre) {

            LOG.warning(mre.getMessage());

            mre.printStackTrace();
            return false;
        }
    }

    private boolean isLicenseValid() {
        boolean valid = false;

        // Both branches set valid to true, so the result depends only on isTrialExpired: the
        // license counts as valid exactly when the trial has not expired.
        if (appUsageData.isFirstLaunch() == true) {
            valid = true;
        } else {
            valid = true;
        }
        if (valid) {
            valid = (appUsageData.isTrialExpired() == false);
        }

        return valid;
    }

    /**
     * Supplies defaults only for properties not set on the command line. The console level
     * defaults to OFF, the file level to INFO, and the JNI file level to 3. The log folder is
     * created with any missing parents before the log file is opened. An IOException from setup is
     * swallowed, which also skips the startup header lines below.
     */
    private void initLogging() {
        try {
            if (System.getProperty(LoggerUtils.CONSOLE_LOG_LEVEL_PROP) == null) {
                System.setProperty(LoggerUtils.CONSOLE_LOG_LEVEL_PROP, "" + Level.OFF);
            }
            if (System.getProperty(LoggerUtils.FILE_LOG_LEVEL_PROP) == null) {
                System.setProperty(LoggerUtils.FILE_LOG_LEVEL_PROP, "" + Level.INFO);
            }
            if (System.getProperty(LoggerUtils.JNI_FILE_LOG_LEVEL_PROP) == null) {
                System.setProperty(LoggerUtils.JNI_FILE_LOG_LEVEL_PROP, "" + 3);
            }
            String logFolder = PlatformManagement.getAppLogFolderPath();
            File logDir = new File(logFolder);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            logDir = null;
            LoggerUtils.setupLogging(logFolder+LOGFILENAME);

            // The pattern prints the full month name, the day, the year and a 12-hour time with an
            // AM/PM marker, taken from the millisecond time main recorded.
            SimpleDateFormat dateFmt = new SimpleDateFormat(
                    "MMMMM dd yyyy hh:mm:ss aaa");
            Date date = new Date(time);
            LOG.info("Startup time    :" + dateFmt.format(date));
            LOG.info("Startup time(ms):" + time);
            LOG.info("Build version   :" + MessageUtils.lookupMessage("version"));
            LOG.info("Locale          :" + Locale.getDefault().getDisplayName());
            LOG.info("Install folder  :" + UserPropertyManagement.getInstallPath());
            LOG.info("AppData folder  :" + UserPropertyManagement.getUserDataPath());
            LOG.info("Temp folder     :" + System.getProperty("java.io.tmpdir"));

        } catch (IOException ioe) {
        }
    }

    /**
     * checkExpired returning true ends the process with status 1 before anything else is shown.
     * The activation frame is only needed until that check passes. Everything after that prepares
     * for run: the splash screen, the documents and support folders, the window list and the
     * native host registration.
     */
    private void init() {

        // Check for expiry before starting the application
        if (checkExpired() == true) {

            LOG.severe("checkExpired returned false, exiting app");
            System.exit(1);
        }
        activationJframe.dispose();
        splashScreen.setMinVisibleTime(3000);
        splashScreen.setVisible(true);
        splashScreen.setProgressBarValue(5,
                MessageUtils.lookupMessage(
                "app.splashScreen.progressTxt5"));

        // Get the ApplicationDir, creating it if needed
        mApplicationDir = new File(PlatformManagement.getApplicationDocumentsFolder());
        if (!mApplicationDir.exists()) {
            // mkdir creates only the last folder level, so this relies on the parent folder
            // already existing, unlike the mkdirs call in initLogging.
            mApplicationDir.mkdir();
        }
        File appSupport = new File(PlatformManagement.getApplicationSupportFolder());
        if (!appSupport.exists()) {
            appSupport.mkdir();
        }
        mMLPWindows = new Vector<Gui>();

        // Registered after the window list exists, so native callbacks that look up a window by
        // doc handle find an empty list rather than null.
        ApplWrapper.RegisterHostApplication(this);
        customCursors = new CustomCursors();
    }

    private void initCommonDialogStrings() {
        // Adds the SwingResources bundle to the UI defaults, so Swing's standard dialogs take
        // their button and label text from it.
        UIManager.getDefaults().addResourceBundle
                ("SwingResources");
    }

    /**
     * The heartbeat timer sends an EV_HEART_BEAT event for doc handle 0 only while mActive is
     * true. The cast keeps only the low 32 bits of the event time. Any other source is matched
     * against the app timers, and each match posts the native notification with that timer's
     * handler and data.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == mHeartBeatTimer) {

            if (mActive) {
                EventClass myEvent = new EventClass(EventClass.EV_HEART_BEAT,
                        (int) e.getWhen());
                ApplWrapper.ProcessEvent(0, myEvent);
            }
        } else {
            for (final AppTimerData atd : appTimers) {
                if (atd.timer == e.getSource()) {
                    final int handler = atd.timerHandler;
                    final int data = atd.timerData;
                    // The handler and data are copied into final locals first, so a later
                    // resetAppTimer does not change the values this notification sends.
                    // invokeLater runs the notification after the current event has finished.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            ApplWrapper.TimerNotification(handler, data);
                        }
                    });

                }
            }
        }
    }

    /**
     * Starts or stops only the heartbeat timer; the per-document app timers are controlled
     * separately through startAppTimer and stopAppTimer.
     */
    public void toggleHeartBeatTimer(boolean flag) {
        if (flag) {
            mHeartBeatTimer.start();
        } else {
            mHeartBeatTimer.stop();
        }

    }

    /**
     * Runs on the event thread after main queued it. The wrapper must exist before launchNewGui,
     * which calls ApplicationInit on it when the first window opens. The native palette,
     * graphics-context and dialog managers are also initialized before any window is created. Off
     * the Mac, an OpenFileListener is started, and disposeGui stops it again.
     */
    @Override
    public void run() {
        LOG.finest("Entering run...");

        splashScreen.setProgressBarValue(10,
                MessageUtils.lookupMessage(
                "app.splashScreen.progressTxt1"));

        mApplWrapper = new ApplWrapper();
        mHeartBeatTimer = new Timer(250, this);
        mHeartBeatTimer.start();

        ToolPalette.TPManagerInit();
        GrContext.GCManagerInit();
        DialogManager.DM_Init();
        mClipboardManager = new ClipboardManager();

        LOG.finest("Launching new GUI...");
        launchNewGui(cmdLineArgs);
        LOG.finest("Done creating, launching new gui...");
        if (!PlatformManagement.isMac()) {
            openFileListener = new OpenFileListener(45001);
            openFileListener.start();
        }

        LOG.finest("Exiting run...");
    }

    public static Application getINSTANCE() {
        return INSTANCE;
    }

    /**
     * Passing null skips the window step and goes straight to the exit check, which is how the
     * license and error paths quit. The saved size and position are skipped for a maximized
     * window, so a later launch does not reopen at full-screen size. launchNewGui reads locX and
     * locY back for the first window.
     */
    public void disposeGui(Gui gui) {
        if (null != gui && mMLPWindows.contains(gui)) {
            mMLPWindows.remove(gui);
            // Save the size of the window in user prefs
            // Note if the window is maximized do not set this property
            if (gui.getMainFrame().getExtendedState() != JFrame.MAXIMIZED_BOTH) {
                UserPropertyManagement.setUserProperty(
                        "width",
                        Integer.toString(gui.getMainFrame().getWidth()));
                UserPropertyManagement.setUserProperty(
                        "height",
                        Integer.toString(gui.getMainFrame().getHeight()));
                UserPropertyManagement.setUserProperty(
                        "locX",
                        Integer.toString(gui.getMainFrame().getLocation().x));
                UserPropertyManagement.setUserProperty(
                        "locY",
                        Integer.toString(gui.getMainFrame().getLocation().y));
            }
            gui.getMainFrame().dispose();

        }

        // The window list is still null while checkExpired runs, so disposeGui(null) during
        // activation always takes this exit path.
        if (null == mMLPWindows || mMLPWindows.isEmpty()) {
            if (!PlatformManagement.isMac() && null != openFileListener) {
                openFileListener.setKeepListening(false);
            }
            // Do this before System.exit(0)
            String path = UserPropertyManagement.getUserDataPath() + APP_DATA;

            File f = new File(path);

            if (appUsageData != null) {
                appUsageData.serialize(f);
            }

            // A second copy goes to the temp folder, which checkExpired reads when the copy in the
            // user data folder is missing or unreadable.
            path = System.getProperty("java.io.tmpdir");
            if (null != path && path.length() > 1) {
                f = new File(path);
                f.mkdirs();
                f = new File(path + File.separator + APP_DATA);
                if (appUsageData != null) {
                    appUsageData.serialize(f);
                }
            }

            LOG.info("Exiting app...");
            System.exit(0); // No need to keep the application running even though other threads may be present.
        }
    }

    public File getApplicationDir() {
        return mApplicationDir;
    }

    /**
     * This method calculates the new location of the next document window
     *
     * @param loc The previous defined location for the new doc
     * @return The new set location for the new document
     */
    private Point getNewLocation(Point loc) {

        // Changes loc in place and returns it. On screens taller than 800, each new window moves
        // 20 down and right. For example, with a width of 1280, x wraps to 50 and y to 100 once x
        // passes 1180. Smaller screens always get (0, 0).
        if ((Toolkit.getDefaultToolkit().getScreenSize().getHeight()) > 800) {
            loc.x = loc.x + 20;
            loc.y = loc.y + 20;
            if (loc.x > screenSize.width - 100) {
                loc.x = 50;
                loc.y = 100;
            }
        } else {
            loc.x = 0;
            loc.y = 0;
        }
        return loc;
    }

    public Gui launchNewGui(String[] args) {

        LOG.finest("Entering launchNewui...");
        // ApplicationInit runs only when no window is open, which normally means once, from run.
        if (mMLPWindows.size() == 0) {

            // Initialize the global application instance
            mApplWrapper.ApplicationInit(
                    getSystemSettings(), getResourceDirPath(),
                    PlatformManagement.getAppLogFolderPath()+JNI_LOG_FILENAME,
                    Integer.parseInt(System.getProperty(LoggerUtils.JNI_FILE_LOG_LEVEL_PROP)),
                    PlatformManagement.getApplicationPreferencesFolder());
        }

        // Instantiate the MLP
        Gui gui = new Gui(args);

        File loadFrom[] = null;

        // A Gui is built only to parse the arguments. If the first file it returns is already
        // open, that window is brought to the front and returned, and this Gui is dropped.
        if (null != (loadFrom = gui.parseCmdLineArgs(args))) {
            // Bring the appropriate GUI to the front
            gui = getGuiForFile(loadFrom[0]);
            if (null != gui) {
                gui.getMainFrame().toFront();
                return gui;
            }
        }

        // Create a new Instance of the MLP
        gui = new Gui(args);
        if (PlatformManagement.isMac()) {
            OSXAppAdapter osxAppAdapter = new OSXAppAdapter(gui, this);
            osxAppAdapter.registerMacOSXApplication();
        }

        // Set the window location to something sensible
        try {
            // The first window reuses the locX and locY saved by disposeGui. A missing or
            // non-numeric value makes parseInt throw NumberFormatException, which falls back to
            // the cascade. Later windows always cascade from the previous location.
            if (mMLPWindows.size() == 0) {
                location.x = Integer.parseInt(UserPropertyManagement.getUserProperty(
                        "locX"));
                location.y = Integer.parseInt(UserPropertyManagement.getUserProperty(
                        "locY"));
            } else {
                location = getNewLocation(location);

            }
        } catch (NumberFormatException e) {
            location = getNewLocation(location);
        }

        gui.setLocation(location);
        mMLPWindows.add(gui);

        // The window is added to the list before it runs, so native callbacks made while it starts
        // can already find it by doc handle.
        SwingUtilities.invokeLater(gui);
        return gui;
    }

    /**
     * This method calculates the path to the resource directory.
     * If the uri of Application.class is pcfileName/cas/lib/Application.jar
     * the result is pcfileName/cas/res/
     *
     * @return
     */
    private String getResourceDirPath() {
        // Returns an empty string when the code location cannot be turned into a URI.
        String resourceDirPath;
        try {
            // Get the Application class object
            Class appClass = Application.class;
            // Get the CodeSource
            ProtectionDomain pDomain = appClass.getProtectionDomain();
            CodeSource codeSource = pDomain.getCodeSource();
            // Get the location of the code source
            URL libURL = codeSource.getLocation();
            // Convert this URL to a URI to eliminate URL-encoded
            // escape sequences (e.g.,  "space"  =>  %20)
            URI uri = libURL.toURI();
            // Finally construct the file path
            File f = new File(uri.getPath());
            // f is the jar file, getParentFile is its folder, and getParent goes one level higher.
            // For the example above, that turns pcfileName/cas/lib/Application.jar into
            // pcfileName/cas.
            String appWorkingDir = f.getParentFile().getParent();
            // Replace any remaining %20 with spaces
            appWorkingDir = appWorkingDir.replaceAll("%20", " ");

            resourceDirPath = appWorkingDir + File.separatorChar
                    + "res" + File.separatorChar;
        } catch (URISyntaxException e) {
            LOG.severe("URISyntaxException:" + e.getMessage());
            resourceDirPath = "";
        }
        return resourceDirPath;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        mDeviceType = deviceType;
    }

    public ClipboardManager getClipboardManager() {
        return mClipboardManager;
    }

    /**
     * @return the splashScreen
     */
    public static SplashScreen getSplashScreen() {
        return splashScreen;
    }

    /**
     * This method is called from the static section of this class while
     * this class is being loaded by the classloader JVM.
     * This method sets default Locale according to current user
     * but later this can be changed by user according to need
     * from preferences.
     */
    private static void overrideLocale() {
        // Uses the user's saved locale index if user properties loaded, and otherwise the locale
        // file written at install. The index is 1-based into getSupportedLocales, so index 1 picks
        // element 0. Any exception, including a non-numeric value or an index out of range, falls
        // back to English. The current default country is kept either way.
        int localeIdx = 0;
        try {
            if (UserPropertyManagement.loadUserProperties() == false) {
                UserPropertyManagement.loadLocaleProperties();
                localeIdx = Integer.parseInt(
                        UserPropertyManagement.getLocaleProperty(
                        "locale"));
                LOG.info("Application launched in installed locale " + localeIdx);
            } else {
                localeIdx = Integer.parseInt(UserPropertyManagement.getUserProperty("locale"));
                LOG.info("Application launched in user choosen locale " + localeIdx);
            }
            String locale = Settings.getSupportedLocales()[localeIdx - 1];
            Locale.setDefault(
                    new Locale(locale, Locale.getDefault().getCountry()));
            // Writes the index back so later code, such as getSystemSettings, can read the active
            // locale from the user properties.
            UserPropertyManagement.setUserProperty("locale", Integer.toString(localeIdx));
            MessageUtils.loadBundle(MessageUtils.DEFAULT_BUNDLE_NAME);
        } catch (Exception e) {
            // If unable to load the locale settings, use English.
            localeIdx = 1;
            Locale.setDefault(
                    new Locale("en", Locale.getDefault().getCountry()));
        }
    }

    /**
     * Enables or disables forwarding of heartbeat events to the native side.
     *
     * @param active
     */
    public void setActive(boolean active) {
        mActive = active;
    }

    public int getActiveWindowCount() {
        return mMLPWindows.size();
    }

    /**
     * Returns the current number and then increments it, so successive calls give 1, 2, 3 and so
     * on.
     */
    public int getNextUntitledDocNumber() {
        return nextUntitledDocNumber++;
    }

    public Gui getGuiForFile(File file) {
        for (Gui gui : mMLPWindows) {
            File documentFile = gui.getDocumentFile();
            // File.equals compares abstract paths, so the same file reached through a different
            // path spelling is not matched.
            if (documentFile != null && documentFile.equals(file)) {
                return gui;
            }
        }
        return null;

    }

    /**
     * Loads the settings once and caches them. The cache is replaced by factory defaults when no
     * settings file exists or when its locale differs from the locale index in the user
     * properties. A NumberFormatException from that index returns factory defaults without caching
     * them.
     */
    public Settings getSystemSettings() {
        try {
            if (null == mSystemSettings) {
                mSystemSettings = Settings.getSystemSettings();
                int currentLocale = Integer.parseInt(
                        UserPropertyManagement.getUserProperty(
                        "locale"));
                if (null == mSystemSettings // No setting file found 
                        // user selected new locale in previous life
                        || currentLocale != mSystemSettings.getLocale()) {
                    mSystemSettings =
                            Settings.getFactoryDefaultSettings();
                }
            }
            return mSystemSettings;
        } catch (NumberFormatException e) {
            return Settings.getFactoryDefaultSettings();
        }
    }

    /**
     * A non-null value is written to the settings file and pushed to the native side. Null only
     * clears the cache, so the next getSystemSettings call loads again.
     */
    public void setSystemSettings(Settings settings) {
        mSystemSettings = settings;
        if (null != mSystemSettings) {
            mSystemSettings.persistSettingsToFile(settings);
            ApplWrapper.SetSystemSettings(settings);
        }
    }

    public static Calendar getExpiryCal() {
        return expiryCal;
    }

    public static void setExpiryCal(Calendar expiryCal) {
        Application.expiryCal = expiryCal;
    }

    /**
     * Closes the windows one by one until none remain or one refuses to close
     */
    public void closeAll() {
        // Always asks the first window in the list. The loop ends when the list is empty or a
        // window's closing handler returns false.
        boolean hasMore = true;

        while (hasMore == true) {

            if (mMLPWindows.isEmpty() == false) {
                if (mMLPWindows.get(0).processWindowClosingEvent() == false) {
                    // Break out
                    break;
                }
            } else {
                hasMore = false;
            }

        }
    }

    /**
     * Returns true when no window is open. Otherwise it checks every frame in the JVM whose title
     * contains the application title, and a visible frame without the ICONIFIED bit makes the
     * result false.
     */
    public boolean areAllMinimized() {
        boolean areAllMinimized = true;
        String title = MessageUtils.lookupMessage("app.title");
        if (mMLPWindows.isEmpty() == false) {
            Frame[] frames = JFrame.getFrames();
            for (int i = 0; i < frames.length; ++i) {

                LOG.finest("Frame " + i + frames[i].getTitle());
                if (frames[i].getTitle().indexOf(title) != -1) {
                    if (frames[i].isVisible()) {

                        int state = frames[i].getExtendedState();
                        if ((state & Frame.ICONIFIED) == 0) {

                            areAllMinimized = false;
                            break;
                        }
                    }
                }

            }
        }
        return areAllMinimized;
    }

    /**
     * A stale handle is reported as 0 and logged, but the stored field keeps its old value.
     */
    public int getCurrentDocHandle() {
        if (currentDocHandle != 0) {
            if (guiFromDocHandle(currentDocHandle) == null) {
                LOG.warning("Current DocHandle is invalid, returning 0");
                return 0;
            }
        }
        return currentDocHandle;
    }

    public void setCurrentDocHandle(int currentDocHandle) {
        this.currentDocHandle = currentDocHandle;
    }

    public void setToolPalette(final int inDocHandle, final ToolPalette inTP) {
        // The window is looked up when the runnable runs rather than now, so a window closed
        // before then is skipped.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Gui myGui = guiFromDocHandle(inDocHandle);
                if (myGui != null) {
                    myGui.setToolPalette(inTP);
                }

            }
        });
    }

    /**
     * Like the other callbacks below, this does nothing when the doc handle matches no open
     * window.
     */
    public void statusChanged(int inDocHandle) {
        Gui myGui = guiFromDocHandle(inDocHandle);
        if (myGui != null) {
            myGui.statusChanged(inDocHandle);
        }
    }

    public void invalRect(int inDocHandle, int x, int y, int w, int h) {
        Gui myGui = guiFromDocHandle(inDocHandle);
        if (myGui != null) {
            myGui.invalRect(x, y, w, h);
        }
    }

    /**
     * Intentionally empty handler: document-change notifications need no action here.
     */
    public void docChanged(int inDocHandle) {
    }

    /**
     * The card and problem callbacks forward their numbers unchanged to the window's card stack
     * viewer.
     */
    public void cardAdded(int inDocHandle, int problemNumber, int cardNumber) {
        LOG.fine("Card Added in problem " + problemNumber + " at position " + cardNumber);
        Gui myGui = guiFromDocHandle(inDocHandle);
        if (myGui != null) {
            myGui.getCardStackViewer().cardAdded(problemNumber, cardNumber);
        }
    }

    public void cardDeleted(int inDocHandle, int problemNumber, int cardNumber) {
        LOG.fine("Card Deleted in problem " + problemNumber + " at position " + cardNumber);
        Gui myGui = guiFromDocHandle(inDocHandle);
        if (myGui != null) {
            myGui.getCardStackViewer().cardDeleted(problemNumber, cardNumber);
        }
    }

    public void problemAdded(int inDocHandle, int problemNumber) {
        LOG.fine("Problem Number " + problemNumber + " added");
        Gui myGui = guiFromDocHandle(inDocHandle);
        if (myGui != null) {
            myGui.getCardStackViewer().problemAdded(problemNumber);
        }
    }

    public void problemDeleted(int inDocHandle, int problemNumber) {
        LOG.fine("Problem Number " + problemNumber + " deleted");
        Gui myGui = guiFromDocHandle(inDocHandle);
        if (myGui != null) {
            myGui.getCardStackViewer().problemDeleted(problemNumber);
        }
    }

    public void selectCard(int inDocHandle, int problemNumber, int cardNumber) {
        LOG.fine("Card Selection Changed to Problem Number : "
                + problemNumber + " Card Number: " + cardNumber);
        Gui myGui = guiFromDocHandle(inDocHandle);
        if (myGui != null) {
            myGui.getCardStackViewer().selectCard(problemNumber, cardNumber);
        }
    }

    public void mapRenderingInfoToID(int docHandle,
            RenderingInfo renderingInfo) {
        mRenderingInfoMap.put(docHandle, renderingInfo);

    }

    public RenderingInfo getRenderingInfoForID(int docHandle) {
        return mRenderingInfoMap.get(docHandle);
    }

    /**
     * Get the pointer location in screen with respect to the docHandle
     *
     * @param inDocHandle
     * @return
     */
    public Point getPointerPosition(int inDocHandle) {
        // Returns null when no window has this doc handle, its frame is not active, or the mouse
        // is outside the card viewer. The point is divided by the rendering scale, so the mouse at
        // (300, 150) with scale 2 gives (150, 75). A missing RenderingInfo raises a
        // NullPointerException, which is caught and gives null.
        try {
            Gui myGui = guiFromDocHandle(inDocHandle);
            if (myGui == null) {
                return null;
            }
            if (!(myGui.getAppFrame()).isActive()) {
                return null;
            }
            Point point = (myGui.getRightSplitPane().getCardViewer()).getMousePosition();

            if (point == null) {
                return null;
            }
            int scale = getRenderingInfoForID(inDocHandle).getMScale();

            return new Point(point.x / scale, point.y / scale);
        } catch (NullPointerException ex) {
        }

        return null;
    }

    public void setCursor(int docHandle, int cursorId) {
        if (LOG.isLoggable(Level.FINEST)) {
            LOG.finest("SetCursor on docHandle:" + docHandle
                    + "  with cursorId:" + cursorId);
        }
        Gui myGui = guiFromDocHandle(docHandle);
        if (myGui != null) {
            // Use glass pane when LCD on in a dialog
            if (myGui.isSwapWidgetMode() == true) {
                myGui.getGlassPane().setCursor(customCursors.getCursor(cursorId));
            } else {
                myGui.getCardViewer().setCursor(customCursors.getCursor(cursorId));
            }
        }
    }

    /**
     * Returns -1 when no window is open. Otherwise the modal dialog blocks inside setVisible until
     * it is closed. The result is 0 unless a selection change or OK set a handle from a title, and
     * a title not found gives -1.
     */
    public int getDocHandleForDC() {
        if (mMLPWindows.isEmpty()) {
            return -1;
        }
        DocChooserDialog dialog = new DocChooserDialog();
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.getDocHandle();
    }

    /**
     * Creates an AppTimer using java swing Timer
     *
     * @param handler
     * @param time
     * @param data
     * @return
     */
    public int createAppTimer(int handler, int time, int data) {
        // The timer is created stopped, with this object as its listener. The returned ID is what
        // the start, stop, reset and delete methods search for.
        AppTimerData atd = new AppTimerData(new Timer(time, this),
                handler, time, data);

        appTimers.add(atd);

        return atd.timerId;
    }

    /**
     * Returns 0 on success and -1 when the ID is unknown or the timer is already running.
     */
    public int startAppTimer(int timerId) {
        for (AppTimerData atd : appTimers) {
            if (atd.timerId == timerId) {
                if (atd.timer.isRunning()) {
                    // Error timer already running
                    return -1;
                } else {
                    atd.timer.start();
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Returns 0 on success and -1 when the ID is unknown or the timer is not running.
     */
    public int stopAppTimer(int timerId) {
        for (AppTimerData atd : appTimers) {
            if (atd.timerId == timerId) {
                if (atd.timer.isRunning() == false) {
                    // Error timer not running
                    return -1;
                } else {
                    atd.timer.stop();
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Only allowed while stopped. It replaces the handler and the Swing delay and leaves the data
     * value unchanged. Returns -1 for an unknown ID or a running timer.
     */
    public int resetAppTimer(int timerId, int handler, int time) {
        for (AppTimerData atd : appTimers) {
            if (atd.timerId == timerId) {
                if (atd.timer.isRunning() == true) {
                    // Error timer already running
                    return -1;
                } else {
                    atd.timerHandler = handler;
                    atd.timer.setDelay(time);
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * Only a stopped timer can be removed. The method returns right after the removal, so the
     * for-each iterator never advances past a changed list.
     */
    public int deleteAppTimer(int timerId) {
        for (AppTimerData atd : appTimers) {
            if (atd.timerId == timerId) {
                if (atd.timer.isRunning() == true) {
                    // Error timer already running
                    return -1;
                } else {
                    appTimers.remove(atd);
                    return 0;
                }
            }
        }
        return -1;
    }

    public void setToolTip(final int docHandle,
            final String msg, final int x, final int y, final int time) {

        // Shows the message at (x, y) over the window's card viewer and passes time on to
        // PopupWindow.showPopup; an unknown doc handle shows nothing.
        Gui myGui = guiFromDocHandle(docHandle);
        if (myGui != null) {
            PopupWindow.showPopup(
                    myGui.getCardViewer(),
                    msg, x, y, time);

            if (LOG.isLoggable(Level.FINEST)) {
                LOG.finest("Set Tooltip:" + msg + " at:" + x + "," + y + " for:"
                        + time + "ms");
            }
        }
    }

    /**
     * Delegates this message to the corresponding GUI
     *
     * @param docHandle
     * @param cmdArr
     * @param cmdStateArr
     */
    public void updateMenu(int docHandle, int[] cmdArr, int[] cmdStateArr) {
        Gui myGui = guiFromDocHandle(docHandle);
        if (myGui != null) {
            myGui.updateMenu(cmdArr, cmdStateArr);
        }
    }

    /**
     * Always reports 0 for every doc handle.
     */
    public int interruptAppTest(int docHandle) {
        return 0;
    }

    /**
     * Returns the first window whose document ID equals the handle, or null. Every native callback
     * above goes through this lookup.
     */
    public Gui guiFromDocHandle(int inDocHandle) {

        for (Gui gui : mMLPWindows) {
            int docHandle = gui.getDocumentID();
            if (docHandle == inDocHandle) {
                return gui;
            }
        }
        return null;
    }

    /**
     * Matches by document title, so with duplicate titles the first window wins; returns -1 when
     * none matches. name must not be null, since equals is called on it.
     */
    private int getDocHandleFromDocName(String name) {
        for (Gui gui : mMLPWindows) {
            if (name.equals(gui.getDocumentTitle())) {
                return gui.getDocumentID();
            }
        }
        return -1;
    }

    /**
     * Modal picker listing the title of every open window. getDocHandleForDC reads the chosen
     * handle after the dialog closes.
     */
    private class DocChooserDialog extends JDialog {

        private static final long serialVersionUID = 1L;
        private int mDocHandle = 0;

        public DocChooserDialog() {

            // Titles are added in window-list order, so list index i is the title of window i.
            Object[] objs = new Object[mMLPWindows.size()];
            int i = 0;
            for (Gui gui : mMLPWindows) {
                String title = gui.getDocumentTitle();
                objs[i++] = title;
            }

            final JList list = new JList(objs);
            list.setBorder(BorderFactory.createEtchedBorder());
            // Index 0 is selected before the listener is added, so this first selection does not
            // set a handle.
            list.setSelectedIndex(0);
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            list.addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting() == false) {
                        // Single selection mode means the first selected value is the only one.
                        Object[] selected = list.getSelectedValues();
                        setDocHandle(getDocHandleFromDocName((String) selected[0]));
                    }
                }
            });

            Box box = Box.createHorizontalBox();
            JButton okButton = new JButton(MessageUtils.lookupMessage("docChooserDialog.okButton"));
            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    setDocHandle(getDocHandleFromDocName((String) list.getSelectedValue()));
                    dispose();
                }
            });
            JButton cancelButton = new JButton(MessageUtils.lookupMessage("docChooserDialog.cancelButton"));
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

            box.add(Box.createHorizontalGlue());
            box.add(okButton);
            box.add(cancelButton);
            box.add(Box.createHorizontalGlue());

            setLayout(new BorderLayout());
            JScrollPane pane = new JScrollPane(list);
            pane.setBorder(BorderFactory.createTitledBorder
                    (MessageUtils.lookupMessage("docChooserDialog.border")));
            add(pane, BorderLayout.CENTER);
            add(box, BorderLayout.SOUTH);
            setTitle(MessageUtils.lookupMessage("docChooserDialog.title"));
            setModal(true);
            setSize(200, 250);
            // Centers the dialog. For example, on a 1920 by 1080 screen the 200 by 250 dialog is
            // placed at (860, 415).
            setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - getSize().width / 2,
                    Toolkit.getDefaultToolkit().getScreenSize().height / 2 - getSize().height / 2);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setAlwaysOnTop(true);

        }

        public void setDocHandle(int docHandle) {
            mDocHandle = docHandle;
        }

        public int getDocHandle() {
            return mDocHandle;
        }
    }

    /**
     * Full versions return null. Otherwise the expiration text is split on "/" into month, day and
     * year. The month is made zero-based, so 1 becomes 0. A non-numeric part or any missing part
     * returns null.
     */
    public Calendar getTrial30ExpiryCal() {
        if (Activation.isPaidVersionFlag()==true) {
            // Full version has no expiry date
            return null;
        } else {
            String exp = Activation.getExpirationDate();//MM/DD/YYYY
            LOG.fine("Expiration Date:" + exp);
            StringTokenizer st = new StringTokenizer(exp, "/");
            int month = -1;
            int day = 0;
            int year = 0;
            try {
                if (st.hasMoreTokens()) {
                    month = Integer.parseInt(st.nextToken()) - 1;
                }
                if (st.hasMoreTokens()) {
                    day = Integer.parseInt(st.nextToken());
                }
                if (st.hasMoreTokens()) {
                    year = Integer.parseInt(st.nextToken());
                }
            } catch (NumberFormatException nfe) {
                LOG.severe("Number format exception during expiration date calc");
                return null;

            }
            // month is zero-based, so January is 0
            if (month < 0 || day == 0 || year == 0) {
                return null;
            }

            Calendar tmpCal = new GregorianCalendar(year, month, day);
            return tmpCal;
        }
    }

    public static void setTrial30ExpiryCal(Calendar trial30ExpiryCal) {
        Application.trial30ExpiryCal = trial30ExpiryCal;
    }

    /**
     * True when any open window's frame currently has focus.
     */
    public boolean isAnyMLPActive() {
        for (Gui gui : mMLPWindows) {
            if (gui.getAppFrame().isActive()) {
                return true;
            }
        }
        return false;
    }

    public AppUsageData getAppUsageData() {
        return appUsageData;
    }

    public void displayMissingFilesError() {
        // After the message, disposeGui(null) ends the application when no window is open.
        JOptionPane.showMessageDialog(null,
                MessageUtils.lookupMessage(
                "app.run.error.missingFiles"),
                MessageUtils.lookupMessage(
                "app.title"),
                JOptionPane.ERROR_MESSAGE);
        disposeGui(null);
    }

    /**
     * Same exit path as displayMissingFilesError, with a different message.
     */
    public void displayUnSupportedConfigError() {
        JOptionPane.showMessageDialog(null,
                MessageUtils.lookupMessage(
                "app.run.error.unSupportedConfig"),
                MessageUtils.lookupMessage(
                "app.title"),
                JOptionPane.ERROR_MESSAGE);
        disposeGui(null);
    }

    /**
     * Date of the locale.properties will have the install date
     *
     * @return
     */
    public long getInstallDate() {
        // Returns 0 when locale.properties is absent, and otherwise its last-modified time in
        // milliseconds, which checkExpired and showLicense use as the install date.
        long date = 0;
        String filepath = UserPropertyManagement.getInstallPath() + "locale.properties";
        File f = new File(filepath);
        if (f.exists()) {
            date = f.lastModified();
            f = null;
        }

        return date;
    }
}
