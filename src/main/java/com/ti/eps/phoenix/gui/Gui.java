package com.ti.eps.phoenix.gui;

import com.ti.eps.activation.LicenseDialog;
import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.CardResolution;
import com.ti.eps.phoenix.gui.actions.AboutAction;
import com.ti.eps.phoenix.gui.actions.ActivateAction;
import com.ti.eps.phoenix.gui.actions.BaseAbstractAction;
import com.ti.eps.phoenix.gui.actions.CardLayoutAction;
import com.ti.eps.phoenix.gui.actions.CatalogAction;
import com.ti.eps.phoenix.gui.actions.ChangeLocaleAction;
import com.ti.eps.phoenix.gui.actions.CharacterPaletteAction;
import com.ti.eps.phoenix.gui.actions.CloseAction;
import com.ti.eps.phoenix.gui.actions.CopyAction;
import com.ti.eps.phoenix.gui.actions.CreateProblemSpaceAction;
import com.ti.eps.phoenix.gui.actions.CutAction;
import com.ti.eps.phoenix.gui.actions.DeleteCardAction;
import com.ti.eps.phoenix.gui.actions.DeleteWidgetAction;
import com.ti.eps.phoenix.gui.actions.DocumentSettingsAction;
import com.ti.eps.phoenix.gui.actions.ExitAction;
import com.ti.eps.phoenix.gui.actions.HelpAction;
import com.ti.eps.phoenix.gui.actions.InsertCardAction;
import com.ti.eps.phoenix.gui.actions.InsertGeoGrapherAction;
import com.ti.eps.phoenix.gui.actions.InsertNotepadAction;
import com.ti.eps.phoenix.gui.actions.InsertScratchPadAction;
import com.ti.eps.phoenix.gui.actions.InsertTabulatorAction;
import com.ti.eps.phoenix.gui.actions.NewAction;
import com.ti.eps.phoenix.gui.actions.OpenDocumentAction;
import com.ti.eps.phoenix.gui.actions.PasteAction;
import com.ti.eps.phoenix.gui.actions.PrintAction;
import com.ti.eps.phoenix.gui.actions.RearrangeWidgetAction;
import com.ti.eps.phoenix.gui.actions.RedoAction;
import com.ti.eps.phoenix.gui.actions.SaveAsAction;
import com.ti.eps.phoenix.gui.actions.SaveDocumentAction;
import com.ti.eps.phoenix.gui.actions.SelectWidgetAction;
import com.ti.eps.phoenix.gui.actions.UndoAction;
import com.ti.eps.phoenix.gui.actions.VariableLinkingAction;
import com.ti.eps.phoenix.gui.actions.ViewDeviceSizeAction;
import com.ti.eps.phoenix.gui.actions.ViewKeypadAction;
import com.ti.eps.phoenix.gui.actions.ViewPresentationModeAction;
import com.ti.eps.phoenix.gui.settings.Settings;
import com.ti.eps.phoenix.jni.Activation;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;
import com.ti.eps.phoenix.jni.DocProperty;
import com.ti.eps.phoenix.jni.EventClass;
import com.ti.eps.phoenix.jni.GrContext;
import com.ti.eps.phoenix.jni.ToolPalette;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.OutputWatcher;
import com.ti.eps.phoenix.utils.PlatformManagement;
import com.ti.eps.phoenix.utils.UserPropertyManagement;
import com.ti.eps.phoenix.utils.VMInfoDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The Graphical User Interface of the application.
 * 
 * The first command line argument naming an existing file is loaded.
 */
@SuppressWarnings("serial")
public class Gui implements Runnable {
  /* Windows Layout constants */
  private static final Logger LOG = Logger.getLogger("Gui");
  private final int MIN_WIDTH = 500; /* for the main frame */
  private final int MIN_HEIGHT = 400; /* for the main frame */
  private JFrame appFrame;
  private GlassPane glassPane;
  private JPanel defaultGlassPane;
  private JSplitPane leftRight;
  private JMenuBar phxMenuBar;
  private JToolBar phxToolBar;

  private CardStackViewer cardStackViewer;
  private RightSplitPane mRightSplitPane;
  private WindowListener mWindowListener;

  /* actions for the menus and toolbar -- */

  /* File */
  private NewAction newAction;
  private OpenDocumentAction openDocumentAction;
  private CloseAction closeAction;
  private SaveDocumentAction saveDocumentAction;
  private SaveAsAction saveAsAction;
  private PrintAction printAction;
  /* Edit */
  private CreateProblemSpaceAction createProblemSpaceAction;
  private InsertCardAction insertCardAction;
  private UndoAction undoAction; 
  private RedoAction redoAction; 
  private CutAction cutAction; 
  private CopyAction copyAction; 
  private PasteAction pasteAction; 
  
  private DeleteCardAction deleteCardAction;
  private DeleteWidgetAction deleteWidgetAction;
  private PopupButton mWidgetPopupButton = null;
  

  private InsertScratchPadAction insertScratchPadAction;
  private InsertGeoGrapherAction insertGeoGrapherAction;
  private InsertTabulatorAction insertTabulatorAction;
  private InsertNotepadAction insertNotepadAction;

  private JMenu mLayoutMenu = null;
  private PopupButton mLayoutPopupButton = null;
  private CardLayoutAction[] cardLayoutAction;
  private RearrangeWidgetAction rearrangeWidgetAction;
  private SelectWidgetAction selectWidgetAction;
  private ViewDeviceSizeAction viewDeviceSizeAction;
  private ViewPresentationModeAction viewPresentationModeAction;
  private ViewKeypadAction viewKeypadAction;
  private VariableLinkingAction variableLinkingAction; 
  private CatalogAction catalogAction; 
  private CharacterPaletteAction characterPaletteAction;

  private JButton mToogleExpandAllButton = null;
  /* Help */
  private AboutAction aboutAction; 
  private HelpAction helpAction; 
  private ActivateAction activateAction; 

  private JScrollPane mCardStackScrollPane;
  
  /*
    preferred initial dimensions of the split pane.
  */
  private final int PREFERRED_HEIGHT = 800; 
  private final int PREFERRED_WIDTH = 1020; 
  private final int PREFERRED_DIVIDER_LOCATION = 250;

  /**
   * 170 / 1.25 gives 136, so thumbnails are 170 x 136.
   */
  public static final Dimension MIN_THUMBNAIL_SIZE =
      new Dimension(170, (int) (170 / 1.25));

  // there are 8 layouts in gui and enum--if these don't match this is a problem
  private final int NUM_OF_LAYOUTS = 8;

  private String[] cmdLineArgs;
  private Point location = null;

  private File mDocumentFile;
  private int mDocumentID;
  private Settings mDocumentSettings;

  private int totalNumOfCardsBeforeDelete;
  private boolean mIsDeviceSizeMode;
  private JComponent mLastFocusedComponent;
  private boolean mPresentationMode;
  private boolean swapWidgetMode;
  
  private static int frameCount = 1;
  private RandomAccessFile mFileLock = null;
  
  private HashMap<Integer, BaseAbstractAction> cmdMap;

  public Gui(String args[]) {
    this.cmdLineArgs = args;
    cmdMap = new HashMap<Integer, BaseAbstractAction>();
  }

  /**
   * Parse the command line arguments. Returns a list of existing files that
   * were passed on the command line as parameters.
   * 
   * @param args
   *            The command line arguments.
   * @return A <code>File</code> array object with the list of files that
   *         exist.
   */
  public File[] parseCmdLineArgs(String[] args) {
    // Returns null both for no arguments and when none of them names an existing file.
    if (null == args || args.length == 0)
      return null;

    File f;
    int fileCount = 0;
    // Sized to the argument count, so entries from fileCount onward stay null; non-existent paths
    // are logged and skipped.
    File[] filesToLoad = new File[args.length];

    /* For each command line argument, figure out if it is a file we can process */
    for (int i = 0; i < args.length; i++) {
      // Kept absolute and without "." or "..", as the chooser gives it, so that an open window
      // is found by its file.
      f = new File(args[i]).getAbsoluteFile().toPath().normalize().toFile();
      if (f.exists()) {
        LOG.fine("File to load:" + f.getAbsolutePath());
        filesToLoad[fileCount++] = f;

      } else {
        LOG.severe("File does not exist to be loaded:" + f.getAbsolutePath());
      }
    }

    if (fileCount == 0) {
      filesToLoad = null;
      LOG.fine("No files to load from cmd line args...");
    }
    return filesToLoad;
  }

  public void run()
  {
    LOG.finest("Entering run...");
    try {
      Application.getSplashScreen().setProgressBarValue(10,
                                                        MessageUtils.lookupMessage("app.splashScreen.progressTxt2"));
      LOG.finest("Updated Splash screen...");

      Toolkit.getDefaultToolkit().setDynamicLayout(true);

      appFrame = new JFrame();
      // frameCount is static, so each window in this JVM gets a distinct name: frame1, frame2 and
      // so on.
      appFrame.setName("frame" + (frameCount++));
      appFrame.setIconImage(GuiUtils.createImageIcon(
          MessageUtils.lookupMessage("app.icon")).getImage());
      appFrame.addComponentListener(new FrameAdapter());

      /* create the menus and actions */
      initMenuBar();
      Application.getSplashScreen().setProgressBarValue(20,
                                                        MessageUtils.lookupMessage("app.splashScreen.progressTxt3"));
      // Must follow initMenuBar, because the toolbar reuses the actions and the layout array
      // created there.
      initToolBar();

      /* card viewer */
      cardStackViewer = new CardStackViewer(this);
      // The static graphics context is taken from the splash screen when it can paint, otherwise
      // from the frame; if neither yields a Graphics, no context is created and only the log below
      // reports it.
      Graphics myGraphics = Application.getSplashScreen().getGraphics();
      if (myGraphics != null) {
        GrContext.CreateStaticGRContext(myGraphics);
      } else {
        myGraphics = appFrame.getGraphics();
        if (myGraphics != null) {
          GrContext.CreateStaticGRContext(myGraphics);
        }
      }
      if (GrContext.getStaticInstanceForMetrics() == null) {
        LOG.severe("Static instance of GrContext is null...");
      }

      // Disposed only after the static context has been created from it; moving this above the
      // create calls would hand it a disposed Graphics.
      if (myGraphics != null) {
        myGraphics.dispose();
      }

      /*
      * Determine if there is a file to load on the command line -- we only
      * consider the first file for loading. Others are ignored.
      */
      File[] filesToLoad = parseCmdLineArgs(cmdLineArgs);
      // filesToLoad[0] is never null when the array is non-null, because existing files are packed
      // from index 0.
      File fileInRightPane = null;
      if (filesToLoad != null && filesToLoad.length > 0) {
        fileInRightPane = filesToLoad[0];
        // The first existing file is held open read-only from here until unlockFile runs when the
        // window closes.
        lockFile(fileInRightPane);
      }

      // The right split pane must exist before getDocumentID returns a real id; until then it
      // returns -1, so the settings lookup has to follow this line.
      mRightSplitPane = new RightSplitPane(this, fileInRightPane);
      // Now that the right split pane has been created, we can pull up the settings
      mDocumentSettings =
          ApplWrapper.GetDocumentSettings(getDocumentID());

      mCardStackScrollPane =
          new JScrollPane(cardStackViewer.getCardStackView(),
              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      // Repaints the card stack only once dragging stops, avoiding a repaint for every
      // intermediate scroll position.
      mCardStackScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
              // repaint the card stack once the scrollbar has stopped adjusting
              if (!mCardStackScrollPane.getVerticalScrollBar().getValueIsAdjusting()) {
                cardStackViewer.getCardStackView().repaint();
              }
            }
          });
            
      /* Let the CardStackViewer window shrink to its smallest size */
      Dimension dimension = mCardStackScrollPane.getMinimumSize();
      // The minimum width matches PREFERRED_DIVIDER_LOCATION, so the divider's start position
      // never squeezes the card stack below its minimum.
      dimension.width = PREFERRED_DIVIDER_LOCATION;
      mCardStackScrollPane.setMinimumSize(dimension);

      /*
       * Splits the pane between left (card stack) and right (problem space and
       * widgets)
       */
      leftRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
          mCardStackScrollPane, mRightSplitPane.getContents());
      leftRight.setOneTouchExpandable(false);
      /* Initial location of the divider between left and right. */
      leftRight.setDividerLocation(PREFERRED_DIVIDER_LOCATION); 

      // Don't want extra space on right side of divider moved by resizing
      leftRight.setResizeWeight(0);
      leftRight.setPreferredSize(new Dimension(PREFERRED_WIDTH,
                                               PREFERRED_HEIGHT));

      /* add the components to the frame after finishing the initializations */
      // create the menu for this frame and let the file name be displayed.
      appFrame.setJMenuBar(phxMenuBar);

      appFrame.getContentPane().add(phxToolBar, BorderLayout.NORTH);
      appFrame.getContentPane().add(leftRight, BorderLayout.CENTER);

      updateTitle();

      /*
       * We will handle when our window closes so that we can check to see if the
       * document has been saved etc
       */
      mWindowListener = new WindowListener();
      appFrame.addWindowListener(mWindowListener);
      appFrame.addWindowStateListener(mWindowListener);
      // Closing is left to WindowListener, which calls processWindowClosingEvent so the user can
      // save or cancel first.
      appFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

      /* set width and height from user properties */
      int width = 800;
      int height = 600;
      try {
        // A missing or malformed property makes parseInt throw NumberFormatException, and the
        // catch then replaces both values, even if width alone parsed.
        width = Integer.parseInt(UserPropertyManagement
            .getUserProperty("width"));
        height = Integer.parseInt(UserPropertyManagement
            .getUserProperty("height"));
      } catch (NumberFormatException e) {
        // On screens wider than 800 pixels the default is 934 x 625, otherwise 800 x 600.
        if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() > 800) {
          // for large resolutions
          width = 934;
          height = 625;
        } else {
          width = 800;
          height = 600;
        }
      }
      appFrame.setSize(width, height);
      Application.getSplashScreen().setProgressBarValue(
        95, MessageUtils.lookupMessage("app.splashScreen.progressTxt4"));
      /*
       * Create a glass pane to trap all events when using a modal dialog. When
       * using a modal dialog there are times when a user can click other
       * menus/menu items and cause problems in the system. For invoking modal
       * dialogs, make the glasspane visible and when finished with the dialog,
       * make the glasspane invisible.
       */
      glassPane = new GlassPane(this, phxMenuBar, appFrame.getContentPane());
      glassPane.setNeedToRedispatch(true);
      /*
       * set the default to the standard glasspane to pass-through events -- this
       * will be changed to glassPane as needed.
       */
      defaultGlassPane = (JPanel)appFrame.getGlassPane();
      Application.getSplashScreen().setProgressBarValue(100,
                                                        MessageUtils.lookupMessage("app.title"));
      Application.getSplashScreen().setProgressBarValue(
          100,
          "Memory: Total:" + Runtime.getRuntime().totalMemory() / 1000000
          + "Mbytes Used:" + (Runtime.getRuntime().totalMemory() -
          Runtime.getRuntime().freeMemory()) / 1000000 + " Mbytes");
      // The splash screen is disposed before the frame becomes visible.
      Application.getSplashScreen().dispose(true);

      addLogViewer();

      /*
       * Make the main frame visible and bring its owner to the front if the
       * owner is not active.
       */
      appFrame.setLocation(location);
      appFrame.setVisible(true);
      // The owner is raised only when it is not already active.
      if (appFrame.getOwner() != null
          && appFrame.getOwner().isActive() == false) {
        appFrame.getOwner().toFront();
      }
      // Keep track of active document plateform engine
      ApplWrapper.ActivateDocument(getDocumentID());
      
      // make shadow copy of final
      final boolean isFileOpen;    
      if (fileInRightPane != null) {
        isFileOpen = true;
      }
      else {
        isFileOpen = false;
      }

      // post process 
      SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (isFileOpen) {
              // finish building the tree
              getCardStackViewer().rebuildCardStackTree();
              getCardViewer().requestFocus();
            } else {
              // A new document is already
              // created - so declare the first card (card 0) to be changed
              getCardStackViewer().problemAdded(1);     
              cardStackViewer.getCardStackView().requestFocusInWindow();
            }
          }  
        });
    }
    catch(Throwable t) {
      LOG.severe(t.getMessage());
      /* dispose this window */
      Application.getINSTANCE().disposeGui(this);   
    }
    LOG.finest("Exiting run...");
  } /* Run method */

 
  public void addGlassPane() {
    appFrame.setGlassPane(glassPane);
    glassPane.setOpaque(false);
    // swapWidgetMode records which glass pane is installed; removeGlassPane clears it.
    glassPane.setVisible(true);
    swapWidgetMode = true;
  }

  public void removeGlassPane() {
    appFrame.setGlassPane(defaultGlassPane);
    swapWidgetMode = false;
  }

  /**
   * Holds the file open until the document associated
   * with the Document<->File pair is closed by the user. 
   * 
   * @param fl File to be locked.
   * @return 0 if successful; -1 if error
   */
  public int lockFile(File fl) {

    try {
      // Opened read-only, so the file is held open without being changed. On IOException mFileLock
      // is left unchanged and -1 is returned.
      mFileLock = new RandomAccessFile(fl.getAbsolutePath(), "r");
    } catch (IOException e) {
      return -1;
    }
    
    return 0;
  }

  public void unlockFile() {
    try {
      if (mFileLock != null) {
        mFileLock.close();
      }
      mFileLock = null;
    }
    catch(IOException e) {
      System.err.println("Error during file closing.");
    }
  }
  
  public void cancelSwapWidgetMode() {
    // Cancels through the rearrange action so that action can leave the mode in its own way.
    rearrangeWidgetAction.cancelAction();
  }

  public void setWaitCursor() {
    appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void setDefaultCursor() {
    appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public CardStackViewer getCardStackViewer() {
    return cardStackViewer;
  }
 
  public RightSplitPane getRightSplitPane() {
    return mRightSplitPane;
  }

  public CardViewer getCardViewer() {
    // Null until run has created the right split pane.
    if (mRightSplitPane != null)
      return mRightSplitPane.getCardViewer();
    return null;
  }

  /**
   * Add a hidden LogViewer onto the appFrame (key binding menu shortcut +
   * shift + alt + space) for diagnostic purposes. Adds some other keys to add
   * widgets for debugging as well.
   */
  private void addLogViewer() {
    
    Action showDebugWindowAction = new AbstractAction() {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent e) {
        try {
          OutputWatcher.showInstance();
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
      }
    };     
    
    // All bindings here use WHEN_IN_FOCUSED_WINDOW, so they fire whichever component in the frame
    // holds focus, each with menu shortcut + shift + alt.
    ActionMap actionMap = appFrame.getRootPane().getActionMap();
    actionMap.put("showDebugWindow", showDebugWindowAction);
    // Define shortcut keys to invoke action.  
    InputMap inputMap = appFrame.getRootPane().getInputMap(
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 
        KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK),
        "showDebugWindow");

    Action showInfoWindowAction = new AbstractAction() {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent e) {
        try {
          new VMInfoDialog(appFrame).setVisible(true);
        } catch (Throwable ex) {
          ex.printStackTrace();
        }
      }
    };     
    
    actionMap.put("showInfoWindow", showInfoWindowAction);
    // Define shortcut keys to invoke action.  
    inputMap = appFrame.getRootPane().getInputMap(
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_I, 
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 
        KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK),
        "showInfoWindow");
    
    /* for automated test and debug of large documents */
    Action add98CardsAction = new AbstractAction() {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent e) {
        try {
          // Inserts 49 cards, logging memory after each one.
          for (int i = 0; i < 49; i++) {
            insertCardAction.actionPerformed(null);
            LOG.info(
                "Memory: Total:" + Runtime.getRuntime().totalMemory() / 1000000
                + "Mbytes Used:" + (Runtime.getRuntime().totalMemory() -
                Runtime.getRuntime().freeMemory()) / 1000000 + " Mbytes");
          }
        } catch (Throwable ex) {
          ex.printStackTrace();
        }  
      }
    };     
    
    actionMap.put("add98cards", add98CardsAction);
    // Define shortcut keys to invoke action.  
    inputMap = appFrame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, 
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 
        KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK),
        "add98cards");
    
    Action add98ProblemsAction = new AbstractAction() {
      private static final long serialVersionUID = 1L;
      public void actionPerformed(ActionEvent e) {
        try {
          // Creates 29 problem spaces, logging memory after each one.
          for (int i = 0; i < 29; i++) {
            createProblemSpaceAction.actionPerformed(null);
            LOG.info(
                "Memory: Total:" + Runtime.getRuntime().totalMemory() / 1000000
                + "Mbytes Used:" + (Runtime.getRuntime().totalMemory() -
                Runtime.getRuntime().freeMemory()) / 1000000 + " Mbytes");
          }         
        } catch (Throwable ex) {
          ex.printStackTrace();
        }  
      }
      
    };     
    
    
    actionMap.put("add98problems", add98ProblemsAction);
    // Define shortcut keys to invoke action.  
    inputMap = appFrame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 
        KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK),
        "add98problems");
    
    
    Action add4widgetsAction = new AbstractAction() {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e) {
        try {
          // Each of the 29 rounds creates a problem space, applies the last layout (index 7) and
          // inserts the four widget types.
          for (int i = 0; i < 29; i++) {
            createProblemSpaceAction.actionPerformed(null);
            LOG.info(
                "Memory: Total:" + Runtime.getRuntime().totalMemory() / 1000000
                + "Mbytes Used:" + (Runtime.getRuntime().totalMemory() -
                Runtime.getRuntime().freeMemory()) / 1000000 + " Mbytes");
            
            cardLayoutAction[NUM_OF_LAYOUTS - 1].actionPerformed(null);
            insertScratchPadAction.actionPerformed(null);
            insertGeoGrapherAction.actionPerformed(null);
            insertTabulatorAction.actionPerformed(null);
            insertNotepadAction.actionPerformed(null);

            LOG.info(
                "Memory: Total:" + Runtime.getRuntime().totalMemory() / 1000000
                + "Mbytes Used:" + (Runtime.getRuntime().totalMemory() -
                Runtime.getRuntime().freeMemory()) / 1000000 + " Mbytes");
          }
        } catch (Throwable ex) {
          ex.printStackTrace();
        }  
      }

    };     
    
    
    actionMap.put("add4widgets", add4widgetsAction);
    // Define shortcut keys to invoke action.  
    inputMap = appFrame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_W, 
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 
        KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK),
        "add4widgets");

    // no-op binding
    actionMap.put("activateDlg", new AbstractAction() 
    {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e) 
      {
      }
    });

    // Define shortcut keys to invoke action.  
    inputMap = appFrame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    inputMap.put(
        KeyStroke.getKeyStroke(KeyEvent.VK_A, 
            Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | 
            KeyEvent.SHIFT_MASK | KeyEvent.ALT_MASK),
            "activateDlg");
  }


  /**
   * Inits the menu.
   */
  private void initMenuBar()
  {
    // This is the root pane's WHEN_FOCUSED map, so these alt bindings apply only while the root
    // pane itself has focus.
    InputMap inputMap = appFrame.getRootPane().getInputMap();
        
    phxMenuBar = new JMenuBar();

    /* ------------ FILE ------------ */
    /* file menu */
    JMenu fileMenu = new JMenu(MessageUtils.lookupMessage("menu.file"));
    fileMenu.setName(MessageUtils.lookupMessage("menu.file.name"));
    // Mnemonics are set only off the Mac; the alt key strokes below are registered on every
    // platform.
    if(!PlatformManagement.isMac()){
        fileMenu.setMnemonic(MessageUtils.lookupMnemonic("menu.file.mnemonic"));
    }
    inputMap.put(KeyStroke.getKeyStroke("alt "
                                        + MessageUtils.lookupMessage("menu.file.mnemonic")), fileMenu);

    /* new */
    newAction = new NewAction(this, "action.newDocument");
    JTIMenuItem newItem = new JTIMenuItem(newAction);

    /* open */
    openDocumentAction = new OpenDocumentAction(this, "action.openDocument");
    JTIMenuItem openDocumentItem = new JTIMenuItem(openDocumentAction);

    /* close */
    closeAction = new CloseAction(this, "action.close");
    JTIMenuItem closeItem = new JTIMenuItem(closeAction);

    /* save */
    saveDocumentAction = new SaveDocumentAction(this, "action.saveDocument");
    JTIMenuItem saveDocumentItem = new JTIMenuItem(saveDocumentAction);

    /* save as */
    saveAsAction = new SaveAsAction(this, "action.saveAs");
    JTIMenuItem saveAsItem = new JTIMenuItem(saveAsAction);

    /* print */
    printAction = new PrintAction(this, "action.print");
    JTIMenuItem printActionItem = new JTIMenuItem(printAction);

    /* Change Locale */
    ChangeLocaleAction changeLocaleAction = new ChangeLocaleAction(this, "action.changeLocale");
    JTIMenuItem changeLocaleActionItem = new JTIMenuItem(changeLocaleAction);

    /* Document Settings */
    DocumentSettingsAction docSettingsAction = new DocumentSettingsAction(this, "action.documentSettings");
    JTIMenuItem docSettingsActionItem = new JTIMenuItem(docSettingsAction);
  
    /* exit */
    ExitAction exitAction = new ExitAction(this, "action.exit");
    JTIMenuItem exitItem = new JTIMenuItem(exitAction);

    /* assemble the file menu */
    fileMenu.add(newItem);
    fileMenu.add(openDocumentItem);
    fileMenu.add(closeItem);
    fileMenu.addSeparator();
    fileMenu.add(saveDocumentItem);
    fileMenu.add(saveAsItem);
    fileMenu.addSeparator();
    fileMenu.add(printActionItem);
    fileMenu.addSeparator();
    fileMenu.add(changeLocaleActionItem);
    fileMenu.add(docSettingsActionItem);
    
    // Exit is added only off the Mac.
    if (!PlatformManagement.isMac()) {
      fileMenu.addSeparator();
      fileMenu.add(exitItem); // no exit in the mac.
    }
    
    /* ------------ EDIT ------------ */
    JMenu editMenu = new JMenu(MessageUtils.lookupMessage("menu.edit"));
    editMenu.setName(MessageUtils.lookupMessage("menu.edit.name"));
    if (!PlatformManagement.isMac()) {
      editMenu.setMnemonic(MessageUtils.lookupMnemonic("menu.edit.mnemonic"));
    }
    inputMap.put(KeyStroke.getKeyStroke("alt "
                                        + MessageUtils.lookupMessage("menu.edit.mnemonic")), editMenu);

    /* undo */
    undoAction = new UndoAction(this, "action.Undo");
    // cmdMap links command codes to actions so updateMenu can enable and disable them; several
    // codes may share one action.
    cmdMap.put(CommandClass.CMD_UNDO, undoAction);
    JTIMenuItem undoItem = new JTIMenuItem(undoAction);

    /* redo */
    redoAction = new RedoAction(this, "action.Redo");
    cmdMap.put(CommandClass.CMD_REDO, redoAction);
    JTIMenuItem redoItem = new JTIMenuItem(redoAction);

    /* cut */
    cutAction = new CutAction(this, "action.Cut");
    cmdMap.put(CommandClass.CMD_CUT, cutAction);
    // Cut, copy and paste each answer to two command codes, so either code toggles the same
    // action.
    cmdMap.put(CommandClass.CMD_CUT_CARD, cutAction);
    JTIMenuItem cutItem = new JTIMenuItem(cutAction);

    /* copy */
    copyAction = new CopyAction(this, "action.Copy");
    cmdMap.put(CommandClass.CMD_COPY, copyAction);
    cmdMap.put(CommandClass.CMD_COPY_CARD, copyAction);
    JTIMenuItem copyItem = new JTIMenuItem(copyAction);

    /* paste */
    pasteAction = new PasteAction(this, "action.Paste");
    cmdMap.put(CommandClass.CMD_PASTE, pasteAction);
    cmdMap.put(CommandClass.CMD_PASTE_CARD, pasteAction);
    JTIMenuItem pasteItem = new JTIMenuItem(pasteAction);

    /* delete */
    deleteCardAction = new DeleteCardAction(this, "action.deleteCard");
    cmdMap.put(CommandClass.CMD_DELETE_CARD, deleteCardAction);
    JTIMenuItem deleteCardItem = new JTIMenuItem(deleteCardAction);
  
    /* Delete Widget */
    deleteWidgetAction = new DeleteWidgetAction(this, "action.deleteWidget", CommandClass.CMD_DELETE);
    // The action is given the same code it is registered under in cmdMap.
    cmdMap.put(CommandClass.CMD_DELETE, deleteWidgetAction);
    JTIMenuItem deleteWidgetItem = new JTIMenuItem(deleteWidgetAction);

    /* Select Widget */
    selectWidgetAction = new SelectWidgetAction(this, "action.selectWidget");
    cmdMap.put(CommandClass.CMD_SELECT_WIDGET, selectWidgetAction);
    JTIMenuItem selectWidgetItem = new JTIMenuItem(selectWidgetAction);

    /* Rearrange Widget */
    rearrangeWidgetAction = new RearrangeWidgetAction(this, "action.rearrangeWidget");
    cmdMap.put(CommandClass.CMD_SWAP_WIDGET, rearrangeWidgetAction);
    JTIMenuItem rearrangeWidgetItem = new JTIMenuItem(rearrangeWidgetAction);

    /* assemble the edit menu */
    editMenu.add(undoItem);
    editMenu.add(redoItem);
    editMenu.addSeparator();
    editMenu.add(cutItem);
    editMenu.add(copyItem);
    editMenu.add(pasteItem);
    editMenu.addSeparator();
    editMenu.add(deleteWidgetItem);
    editMenu.add(deleteCardItem);
    editMenu.addSeparator();
    editMenu.add(selectWidgetItem);
    editMenu.add(rearrangeWidgetItem);


    /* ------------ INSERT ------------ */
    JMenu insertMenu = new JMenu(MessageUtils.lookupMessage("menu.insert"));
    insertMenu.setName(MessageUtils.lookupMessage("menu.insert.name"));
    if (!PlatformManagement.isMac()) {
      insertMenu.setMnemonic(MessageUtils.lookupMnemonic("menu.insert.mnemonic"));
    }
    inputMap.put(KeyStroke.getKeyStroke("alt "
                                        + MessageUtils.lookupMessage("menu.insert.mnemonic")), insertMenu);

    /*
     * Currently and probably rarely, there exists a need to create a new
     * document that has an empty problem space and no other widgets. Below
     * when inserting a new card, we use insertCardAction because this implies
     * the addition of an entire problem space.
     */

    /* create problem space */
    createProblemSpaceAction = new CreateProblemSpaceAction(this, "action.createProblemSpace");
    cmdMap.put(CommandClass.CMD_NEW_PROBLEM, createProblemSpaceAction);
    JTIMenuItem problemSpaceItem = new JTIMenuItem(createProblemSpaceAction);

    /* create a new card (i.e., a problem space and a page) */
    insertCardAction = new InsertCardAction(this, "action.insertCard");
    cmdMap.put(CommandClass.CMD_NEW_CARD, insertCardAction);
    JTIMenuItem insertCardItem = new JTIMenuItem(insertCardAction);

    /* insert Scratch Pad */
    insertScratchPadAction = new InsertScratchPadAction(this, "action.insertScratchPad");
    JTIMenuItem insertScratchPadItem = new JTIMenuItem(insertScratchPadAction);

    /* new GeoGrapher */
    insertGeoGrapherAction = new InsertGeoGrapherAction(this, "action.insertGeoGrapher");
    JTIMenuItem insertGeoGrapherItem = new JTIMenuItem(insertGeoGrapherAction);

    /* new Tabulator */
    insertTabulatorAction = new InsertTabulatorAction(this, "action.insertTabulator");
    JTIMenuItem insertTabulatorItem = new JTIMenuItem(insertTabulatorAction);
    
    /* new notepad */
    insertNotepadAction = new InsertNotepadAction(this, "action.insertNotepad", CommandClass.CMD_ADD_WIDGET);
    JTIMenuItem insertNotepadItem = new JTIMenuItem(insertNotepadAction);

    insertMenu.add(problemSpaceItem);
    insertMenu.add(insertCardItem);
    insertMenu.addSeparator();
    insertMenu.add(insertScratchPadItem);
    insertMenu.add(insertGeoGrapherItem);
    insertMenu.add(insertTabulatorItem);
    insertMenu.add(insertNotepadItem);

    /* ------------ TOOLS ------------ */
    JMenu toolsMenu = new JMenu(MessageUtils.lookupMessage("menu.tools"));
    toolsMenu.setName(MessageUtils.lookupMessage("menu.tools.name"));
    if (!PlatformManagement.isMac()) {
      toolsMenu.setMnemonic(MessageUtils.lookupMnemonic("menu.tools.mnemonic"));
    }
    inputMap.put(KeyStroke.getKeyStroke("alt "
                                        + MessageUtils.lookupMessage("menu.tools.mnemonic")), toolsMenu);

    /* variable linking action */
    variableLinkingAction = new VariableLinkingAction(this, "action.variables");
    JTIMenuItem variableLinkingItem = new JTIMenuItem(variableLinkingAction);

    /* ViewCatalog */
    catalogAction = new CatalogAction(this, "action.catalog");
    cmdMap.put(CommandClass.CMD_OPEN_CATALOG, catalogAction);
    JTIMenuItem catalogItem = new JTIMenuItem(catalogAction);

    /* View Character Palette */
    characterPaletteAction = new CharacterPaletteAction(this, "action.characterPalette");
    cmdMap.put(CommandClass.CMD_OPEN_CTRLCAT, characterPaletteAction);
    JTIMenuItem characterPaletteItem = new JTIMenuItem(characterPaletteAction);

    // now assemble the menu
    toolsMenu.add(variableLinkingItem);
    toolsMenu.add(catalogItem);
    toolsMenu.add(characterPaletteItem);
    
    /* ------------ VIEW ------------ */
    JMenu viewMenu = new JMenu(MessageUtils.lookupMessage("menu.view"));
    viewMenu.setName(MessageUtils.lookupMessage("menu.view.name"));
    if (!PlatformManagement.isMac()) {
      viewMenu.setMnemonic(MessageUtils.lookupMnemonic("menu.view.mnemonic"));
    }
    inputMap.put(KeyStroke.getKeyStroke("alt "
                                        + MessageUtils.lookupMessage("menu.view.mnemonic")), viewMenu);

    /* View Layout Menu */
    mLayoutMenu = new JMenu(MessageUtils.lookupMessage("menu.layout"));
    mLayoutMenu.setName(MessageUtils.lookupMessage("menu.layout.name"));
    mLayoutMenu.setIcon(GuiUtils.createImageIcon(MessageUtils.lookupMessage("action.cardLayout1.smallIcon")));
    mLayoutMenu.setMnemonic(MessageUtils.lookupMnemonic("menu.layout"));
    /* Init and add this menu. */
    initLayoutMenu(mLayoutMenu);

    /* Device Size */
    viewDeviceSizeAction = new ViewDeviceSizeAction(this, "action.viewDeviceSize");
    JCheckBoxMenuItem viewDeviceSizeItem = new JCheckBoxMenuItem(viewDeviceSizeAction);
    viewDeviceSizeItem.setName(MessageUtils.lookupMessage("action.viewDeviceSize.name"));

    /* Presentation Mode */
    viewPresentationModeAction = new ViewPresentationModeAction(this, "action.viewPresentationMode");
    JCheckBoxMenuItem viewPresentationModeItem = new JCheckBoxMenuItem(viewPresentationModeAction);
    viewPresentationModeItem.setName(MessageUtils.lookupMessage("action.viewPresentationMode.name"));

    /* show keypad */
    viewKeypadAction = new ViewKeypadAction(this, "action.viewKeypad");
    JTIMenuItem keypadItem = new JTIMenuItem(viewKeypadAction);

    viewMenu.add(mLayoutMenu);
    viewMenu.add(viewDeviceSizeItem);
    viewMenu.add(viewPresentationModeItem);
    viewMenu.addSeparator();
    viewMenu.add(keypadItem);


    /* ------------ HELP ------------ */
    JMenu helpMenu = new JMenu(MessageUtils.lookupMessage("menu.help"));
    helpMenu.setName(MessageUtils.lookupMessage("menu.help.name"));
    if (!PlatformManagement.isMac()) {
      helpMenu.setMnemonic(MessageUtils.lookupMnemonic("menu.help.mnemonic"));
    }
    inputMap.put(KeyStroke.getKeyStroke("alt "
                                        + MessageUtils.lookupMessage("menu.help.mnemonic")), helpMenu);

    /* helpDocument */
    helpAction = new HelpAction(this, "action.help");
    if (PlatformManagement.isMac()) {
      initMacHelpAccelerator(appFrame.getRootPane(), helpAction);
    }
    JTIMenuItem helpItem = new JTIMenuItem(helpAction);
    helpMenu.add(helpItem);

    /* activate */
    activateAction = new ActivateAction(this, "action.activate");
    JTIMenuItem activateItem = new JTIMenuItem(activateAction);
    helpMenu.add(activateItem);
    // Activation is offered only to unpaid copies; updateVersionToPaid disables it after
    // activation.
    activateAction.setEnabled(!Activation.isPaidVersionFlag());

    /* about */
    aboutAction = new AboutAction(this, "action.about");
    JTIMenuItem aboutItem = new JTIMenuItem(aboutAction);

    // About is added to the Help menu only off the Mac.
    if (!PlatformManagement.isMac()) {
      helpMenu.add(aboutItem); // no about in the mac menu bar.
    }

    /* add the new menu to the system menu bar. */
    phxMenuBar.add(fileMenu);
    phxMenuBar.add(editMenu);
    phxMenuBar.add(viewMenu);
    phxMenuBar.add(insertMenu);
    phxMenuBar.add(toolsMenu);
    phxMenuBar.add(helpMenu);
  } /* initMenuBar */


  /**
   * Sets up and adds the menu items for the page layouts.
   */
  private void initLayoutMenu(JMenu inMenu)
  {
    String item = "action.cardLayout";
    cardLayoutAction = new CardLayoutAction[NUM_OF_LAYOUTS]; // 8

    // Layouts 1 to 8 use message keys action.cardLayout1 to action.cardLayout8, array slots 0 to 7
    // and command codes CMD_LAYOUT to CMD_LAYOUT + 7; NUM_OF_LAYOUTS must match the number of
    // layouts the layout actions accept.
    for (int i = 1; i <= NUM_OF_LAYOUTS; i++)  // commands CMD_LAYOUT through CMD_LAYOUT + 7
    {
      CardLayoutAction tmpAction = new CardLayoutAction(this, item + i, (i - 1));
      cmdMap.put(CommandClass.CMD_LAYOUT + (i - 1), tmpAction);
      cardLayoutAction[i - 1] = tmpAction;
      inMenu.add(cardLayoutAction[i - 1]);
    }
  }



  /**
   * setup the Help accelerator for the Mac.
   * <p>
   * - note: the parameter parentPane is used for the call to getInputMap()
   * because it is of type JComponent which has this method. Compared to this,
   * the JMenuBar does not have this method.
   *
   * @param parentPane
   *            Whatever gets this help, the Help dialog in a window or the
   *            InfoFrame.
   * @param helpAction
   *            The Action that displays the Help Page in the browser.
   */
  private static void initMacHelpAccelerator(JComponent parentPane, AbstractAction helpAction) {
      /*
       * setup the help accelerator for the JMenuItem: the menu displays
       * shortcut + "?", while the real key code of the question mark key is
       * bound with and without shift.
       */
      Character displayableMacAccel = new Character('?');
      int realMacAccel = KeyStroke.getKeyStroke(MessageUtils.lookupMessage("key.question_mark")).getKeyCode();

      // get the shortcut key, ctrl key for windows and cmnd key for mac.
      int menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

      KeyStroke displayableMacAccelKey = KeyStroke.getKeyStroke(displayableMacAccel, menuShortcutMask);
      KeyStroke realMacAccelKey = KeyStroke.getKeyStroke(realMacAccel, menuShortcutMask);
      KeyStroke realMacAccelKey2 = KeyStroke.getKeyStroke(realMacAccel, menuShortcutMask
                                                          | KeyEvent.SHIFT_MASK);

      // is used for the helpMenuItem. Need to be set before the JMenuItem is instantiated.
      helpAction.putValue(javax.swing.Action.ACCELERATOR_KEY, displayableMacAccelKey);

      /* getInputMap() is only available on JComponent, not for JMenuBar! */
      InputMap inputMap = parentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT); 

      // add both key combinations to the inputMap.
      inputMap.put(realMacAccelKey, helpAction);
      inputMap.put(realMacAccelKey2, helpAction); // shortcut + shift + "?" key combination
      // The action object itself serves as the action map key that the input map entries above
      // point to.
      parentPane.getActionMap().put(helpAction, helpAction);
  }
  

  /**
   * Convenience method for adding button to Toolbar.
   * Sets to text beside the Icon.
   *
   * @param toolBar the toolbar to add the button to
   * @param action the action of the button
   * @return the created button
   */
  private JButton addToolBarButtonWithText(JToolBar toolBar, BaseAbstractAction action)
  {
    JButton tmpBtn = toolBar.add(action);
    tmpBtn.setIcon(action.getToolBarIcon());
    tmpBtn.setText((String)action.getValue(Action.NAME));
    tmpBtn.setHorizontalTextPosition(JButton.RIGHT);
    tmpBtn.setVerticalTextPosition(JButton.CENTER);
    return tmpBtn;
  }
  

  private void initToolBar() {
    phxToolBar = new JToolBar();
    phxToolBar.setRollover(true);
    phxToolBar.setName(MessageUtils.lookupMessage("app.title"));

    // toolBar.add returns the created button, whose icon is replaced with the action's toolbar
    // icon.
    phxToolBar.add(newAction).setIcon(newAction.getToolBarIcon());
    phxToolBar.add(openDocumentAction).setIcon(openDocumentAction.getToolBarIcon());
    phxToolBar.add(saveDocumentAction).setIcon(saveDocumentAction.getToolBarIcon());
    phxToolBar.add(printAction).setIcon(printAction.getToolBarIcon());
    phxToolBar.addSeparator();

    phxToolBar.add(undoAction).setIcon(undoAction.getToolBarIcon());
    phxToolBar.add(redoAction).setIcon(redoAction.getToolBarIcon());
    phxToolBar.addSeparator();

    phxToolBar.add(cutAction).setIcon(cutAction.getToolBarIcon());
    phxToolBar.add(copyAction).setIcon(copyAction.getToolBarIcon());
    phxToolBar.add(pasteAction).setIcon(pasteAction.getToolBarIcon());
    phxToolBar.add(deleteWidgetAction).setIcon(deleteWidgetAction.getToolBarIcon());
    phxToolBar.addSeparator();

    {
      // ---Set up the Combo Button for choosing a page layout. ---
      ComboButton pageLayoutButton = new ComboButton(
          MessageUtils.lookupMessage("toolbarAction.comboButton.pageLayoutText"), false);
      // Reads cardLayoutAction, so initLayoutMenu must have run first.
      for (int i = 1; i <= NUM_OF_LAYOUTS; i++) {
        // Add the action to the Combo Button
        pageLayoutButton.addItem(cardLayoutAction[i - 1]);
      }
      // add to toolbar
      phxToolBar.add(pageLayoutButton);
      phxToolBar.addSeparator();
    }

    {
      // ---Set up the Combo Button for inserting a new page. ---
      ComboButton comboButton = new ComboButton(MessageUtils.lookupMessage("toolbarAction.comboButton.insertWidgetText"), false);
      comboButton.addItem(createProblemSpaceAction);
      // Create a new card (ProblemSpace + Page)
      comboButton.addItem(insertCardAction);
      comboButton.addSeparator();

      comboButton.addItem(insertScratchPadAction);
      comboButton.addItem(insertGeoGrapherAction);
      comboButton.addItem(insertTabulatorAction);
      comboButton.addItem(insertNotepadAction);
      
      // Add the Combo Button to the ToolBar
      phxToolBar.add(comboButton);
      phxToolBar.addSeparator();
    }

    phxToolBar.add(viewKeypadAction).setIcon(viewKeypadAction.getToolBarIcon());
    phxToolBar.add(variableLinkingAction).setIcon(variableLinkingAction.getToolBarIcon());
    phxToolBar.add(catalogAction).setIcon(catalogAction.getToolBarIcon());
    phxToolBar.add(characterPaletteAction).setIcon(characterPaletteAction.getToolBarIcon());

  }


  /**
   * Gets the main frame.
   *
   * @return appFrame
   */
  public JFrame getMainFrame()
  {
    return appFrame;
  }


  /**
   * Builds the indicated card at the proper size and returns it scaled to the
   * thumbnail size.
   * @param cardNumber the card to render
   * @return the thumbnail image of the card
   */
  public Image getCardImage(int cardNumber)
  {

    // create buffer image to draw in, sized like the card viewer.
    int cardViewerWidth = getCardViewer().getWidth();
    int cardViewerHeight = getCardViewer().getHeight();

    // always use 320x240 when in device mode
    if (isDeviceSizeMode() && cardViewerWidth > CardResolution.PHXONE_CARD_WIDTH) {
      cardViewerWidth = CardResolution.PHXONE_CARD_WIDTH;
      cardViewerHeight = CardResolution.PHXONE_CARD_HEIGHT;
    }

    Image cardImage = null;

    try {
      // A viewer of zero width or height makes this constructor throw IllegalArgumentException,
      // which the catch turns into the spacer image.
      BufferedImage bi = new BufferedImage(
          cardViewerWidth, cardViewerHeight, BufferedImage.TYPE_INT_RGB);
      Graphics g = bi.getGraphics();
      mRightSplitPane.getGC().setGraphics(g);

      // Create a EventClass with the GC and the cardToRender.
      ApplWrapper.ProcessEvent(getDocumentID(),
                                 new EventClass(EventClass.EV_UPDATE_PAINTING, 0, 0,
                                        cardViewerWidth, cardViewerHeight,
                                        mRightSplitPane.getGC().getGC(), cardNumber));

      // get only the portion we care about - so we can 'scale' down this image
      BufferedImage subImg = bi.getSubimage(0,0, cardViewerWidth, cardViewerHeight);

      // scale the image (down) to our preferred thumbnail size
      cardImage = subImg.getScaledInstance((int) MIN_THUMBNAIL_SIZE.getWidth(),
              (int) MIN_THUMBNAIL_SIZE.getHeight(), Image.SCALE_SMOOTH);

    } catch (RuntimeException e) {
      // Any runtime failure while rendering falls back to the small spacer image, so callers never
      // receive null.
      e.printStackTrace();
      cardImage = GuiUtils.createImageIcon("spacer16.png").getImage();
    }

    return cardImage;

  }


  private class WindowListener extends WindowAdapter {
    boolean adjusting = false;
    
    public void windowClosing(WindowEvent e) {
      processWindowClosingEvent();
    }

    /**
     * Set focus for all program instances in this window.
     */
    public void windowActivated(WindowEvent e) {   
      
      // make keypad top most in its instance windows also before they are given focus
      if (Keypad.isInstantiated() && Keypad.getInstance().isVisible() &&
               Application.getINSTANCE().isAnyMLPActive() &&
               !Keypad.getInstance().isAlwaysOnTop()) {
        // Raising the keypad can deactivate this window, so the flag makes the next
        // windowDeactivated skip dropping always-on-top once instead of undoing what was just set.
        adjusting = true;
        Keypad.getInstance().setAlwaysOnTop(true);
      }
      
      Application.getINSTANCE().setActive(true);  
      
     }

    /**
     * Drops the keypad's always-on-top state when no program instance is
     * active, unless the deactivation was caused by raising the keypad.
     */
    public void windowDeactivated(WindowEvent e) {
      
      if (!adjusting) {
        if (Keypad.isInstantiated() && Keypad.getInstance().isVisible()
               && !Application.getINSTANCE().isAnyMLPActive()
               && Keypad.getInstance().isAlwaysOnTop()) {
          Keypad.getInstance().setAlwaysOnTop(false);
        }
      }
      else {
        // The flag covers only one deactivation; clearing it here lets later deactivations drop
        // the keypad's always-on-top state again.
        adjusting = false;
      }

      Application.getINSTANCE().setActive(false);

    }

    /**
     * Marks the application as active when the window is opened.
     */
    public void windowOpened(WindowEvent e) {
      Application.getINSTANCE().setActive(true);
    }

    public void windowStateChanged(WindowEvent evt)
    {
        int oldState = evt.getOldState();
        int newState = evt.getNewState();

        // Reacts only when the ICONIFIED bit changes, so other state changes such as maximizing
        // leave the keypad and popups alone.
        if ((oldState & JFrame.ICONIFIED) == 0 && (newState & JFrame.ICONIFIED) != 0) {
          // if all windows are iconified, then iconify the keypad too
          if (Application.getINSTANCE().areAllMinimized() &&
              Keypad.getInstance().isVisible()) { 
            Keypad.getInstance().iconify();
          }
          PopupWindow.hidePopup();  // make sure all editor popups are closed
        } else if ((oldState & JFrame.ICONIFIED) != 0 && (newState & JFrame.ICONIFIED) == 0) {
          if (Keypad.getInstance().isVisible()) {
            Keypad.getInstance().deiconify();
          }
        }
    }    	    
  }


  public boolean processWindowClosingEvent() {
    // abort the close if user cancels at the dialog
    boolean shouldGuiBeClosed = true;
    // if user doesn't want to save changes on this document, then exit.
    int value = ApplWrapper.GetIntegerProperty(getDocumentID(), 0, DocProperty.DOC_HAS_CHANGED);

    // Only a property value of 1 triggers the save prompt; any other value closes without asking.
    if (1 == value) {
      getMainFrame().toFront(); // make sure window is in front before shutting down

      String documentName = getDocumentTitle();
      String description = MessageUtils.formatMessage(
          "windowClosing.promptToSave", new Object[] {documentName});
      int returnVal = JOptionPane.showConfirmDialog(
          getMainFrame(), description,
          MessageUtils.lookupMessage("windowClosing.promptToSave.title"),
          JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

      // YES saves, NO closes without saving, and CANCEL or closing the dialog keeps the window
      // open.
      if (JOptionPane.YES_OPTION == returnVal) {
        if (null != getDocumentFile()) {
          saveDocumentAction.actionPerformed(null);
        } else {
          /* Ask new file location from user, may be cancelled buy lower logic */
          shouldGuiBeClosed = saveDocumentAction.showFileSaveDialog();

          if (shouldGuiBeClosed) {
            // This save reads mDocumentFile, so the dialog must have set it whenever it returns
            // true.
            ApplWrapper.SaveDocument(getDocumentID(), mDocumentFile.getAbsolutePath());
          }
        }
      } else if (JOptionPane.NO_OPTION != returnVal) {
        // they cancelled the prompt.. so don't close.
        shouldGuiBeClosed = false;
      }
    }

    // shutdown -- if don't want to save on this document
    if (shouldGuiBeClosed) {   
      // The listener is removed first so no further window events reach this Gui while it is being
      // torn down.
      getMainFrame().removeWindowListener(mWindowListener);
      getCardViewer().removeFocusListener(getCardViewer());
      
      // The document is finalized before its file is released and before the window is disposed.
      ApplWrapper.FinalizeDocument(getDocumentID());  
      
      unlockFile();
      
      // Reset current document handle if it refers to the document being closed
      if (Application.getINSTANCE().getCurrentDocHandle() == getDocumentID()) {
        Application.getINSTANCE().setCurrentDocHandle(0);
      }

      /* dispose this window */
      Application.getINSTANCE().disposeGui(this);
    }

    // True when the window was closed, false when the user cancelled or the save dialog was
    // dismissed.
    return shouldGuiBeClosed;
  }


  public String getDocumentTitle() {
    String title = appFrame.getTitle();

    // parse to get document title only
    return title.substring(0,
        title.indexOf(" - " + MessageUtils.lookupMessage("app.title"), 0));

  }

  public void updateVersionToPaid()
  {
    activateAction.setEnabled(false);
    updateTitle();
  }

  public void updateTitle()
  {
    String title = MessageUtils.lookupMessage("app.title");

    // Unpaid copies get the trial suffix; paid copies get the school suffix only for school users,
    // and no suffix otherwise.
    if (Activation.isPaidVersionFlag())
    {
      if (Application.getINSTANCE().getAppUsageData().getVersionType()==LicenseDialog.SCHOOL_USER)
      {
        title += " [" + MessageUtils.lookupMessage("app.versionType.school") +"]";
      }
    }
    else
    {
      title += " [" + MessageUtils.lookupMessage("app.versionType.trial") +"]";
    }

    // Untitled documents take the untitled label plus the number the application supplies, and
    // saved documents show the file name, giving "name - title [suffix]".
    if (null == mDocumentFile) {
      title = MessageUtils.lookupMessage("untitledDocument") +
      Application.getINSTANCE().getNextUntitledDocNumber() + " - " + title;
    } else {
      title = mDocumentFile.getName() + " - " + title;
    }
    
    // Callable before run has created the frame; the title is then built but not applied.
    if (null != appFrame) {
      appFrame.setTitle(title);
    }
  }

  /**
   * Updates the status of the menu items to either being enabled or disabled.
   */
  public void updateMenu(int cmdArr[], int cmdStateArr[]) 
  {
    // The two arrays are parallel, so a length mismatch logs and changes nothing.
    if (cmdArr.length != cmdStateArr.length)
    {
        LOG.severe("Unequal array lengths cmdArr=" + cmdArr.length + 
            "   cmdStateArray=" + cmdStateArr.length);
        return;
    }
        
    for (int i = 0; i < cmdArr.length; i++)
    {
      // A state of 1 enables the action and any other value disables it; codes with no entry in
      // cmdMap are ignored.
      boolean enable = (cmdStateArr[i] == 1);
      BaseAbstractAction baa = cmdMap.get(cmdArr[i]);
      if (baa != null) {
        baa.setEnabled(enable);
      }
    }
  }


  public void doAboutDialog()
  {
    aboutAction.actionPerformed(null);
  }


  public Point getLocation() {
    return location;
  }
  
  public void setLocation(Point location) {
    this.location = location;
  }

  public void setDocumentFile(File document) {
    mDocumentFile = document;
  }
  public File getDocumentFile() 
  {
    return mDocumentFile;
  }

  public void setToolPalette(ToolPalette inTP) {
    if (mRightSplitPane != null) {
      ToolPanel myToolPanel = mRightSplitPane.getToolPanel();
      if (myToolPanel != null) {
        myToolPanel.installToolPalette(inTP);
      }
    }
  }


  public void statusChanged(int inDocHandle) {
    ToolPanel myToolPanel = null;

    if (mRightSplitPane != null) {
      myToolPanel = mRightSplitPane.getToolPanel();

      if (myToolPanel != null) {
        myToolPanel.UpdateStatus(inDocHandle);
      }
    }
  }


  /* Invalidates a region of the card viewer, only while the root frame is focused. */
public void invalRect(int x, int y, int w, int h) {
  // Invalidations arriving while the frame lacks focus are dropped rather than queued.
  if (appFrame.isFocused() == false) {
    return;
  }

  if (mRightSplitPane != null) {
    CardViewer myCardViewer = mRightSplitPane.getCardViewer();

    if (myCardViewer != null) {
      myCardViewer.invalRect(x, y, w, h);
    }
  }
}

  public void docChanged() {
  }
  
  public int getDocumentID() {
    if (mRightSplitPane != null) {
      return mRightSplitPane.getDocumentID();
    }

    // -1 means the right split pane, and so the document, does not exist yet.
    return -1;
  }    

  public Settings getDocumentSettings() {
    // Falls back to the system settings until document settings have been fetched or set.
    if (null == mDocumentSettings) {
      // fall back to the system settings
      return Application.getINSTANCE().getSystemSettings();
    }
    
    return mDocumentSettings;
  }
  
  public void setDocumentSettings(Settings settings) {
    mDocumentSettings = settings;
  }

  public int getTotalNumOfCardsBeforeDelete() {
    return totalNumOfCardsBeforeDelete;
  }

  public void setTotalNumOfCardsBeforeDelete(int totalNumOfCardsBeforeDelete) {
    this.totalNumOfCardsBeforeDelete = totalNumOfCardsBeforeDelete;
  }

  public JFrame getAppFrame() {
    return appFrame;
  }

  public JScrollPane getScrollPane() {
    return mCardStackScrollPane;
  }

  /**
   * Set whether we are in device size mode or not. The Gui tracks whether we
   * are in device size mode or not. That way, the editWidgets know what mode
   * they are in. If we are in device size mode, editWidgets are restricted to
   * the device size of the CardViewer. The CardViewer also keeps a pointer to
   * "whether we are in device size mode or not" simply to draw and repaint
   * differently.
   * 
   * @param isDeviceSizeMode
   *            whether or not we are in device size mode
   */
  public void setDeviceSizeMode(boolean isDeviceSizeMode) {
    mIsDeviceSizeMode = isDeviceSizeMode;
  }

  public boolean isDeviceSizeMode() {
    return mIsDeviceSizeMode;
  }

  public void setLastFocusedComponent(JComponent component) 
  {
    mLastFocusedComponent = component;
  }
  
  public JComponent getLastFocusedComponent() 
  {
    return mLastFocusedComponent;
  }

  

  /**
   * Each call builds a new popup; its items share the frame's actions, so their enabled state
   * follows updateMenu.
   */
  public TreeMenu getTreeMenu() 
  {
    return new TreeMenu();
  }
  
  private class FrameAdapter extends ComponentAdapter {

    public void componentResized(ComponentEvent e) {

      int width = appFrame.getWidth();
      int height = appFrame.getHeight();
      boolean resize = false;

      // The frame is pushed back to at least 500 x 400; for example 450 x 380 becomes 500 x 400,
      // and 640 x 380 becomes 640 x 400.
      if (width < MIN_WIDTH) {
        resize = true;
        width = MIN_WIDTH;
      }

      if (height < MIN_HEIGHT) {
        resize = true;
        height = MIN_HEIGHT;
      }

      if (resize) {
        appFrame.setSize(width, height);
        // After the forced resize the split pane goes back to its components' preferred sizes.
        leftRight.resetToPreferredSizes();
      }
    }

    public void componentHidden(ComponentEvent e) {
      LOG.finest("ComponentShown");
    }

    public void componentShown(ComponentEvent e) {
      LOG.finest("ComponentShown");
    }
  }

  public void setPresentationMode(boolean presentationMode) {
    mPresentationMode = presentationMode;
    // Printing is disabled for as long as presentation mode is on.
    printAction.setEnabled(!presentationMode);
  }


  public boolean isPresentationMode() {
    return mPresentationMode;
  }


  public void adjustDividerLocation() {
    // hide the card stack in presentation mode
    if (isPresentationMode()) {
      // Location 0 collapses the card stack in presentation mode; leaving the mode restores the
      // 250 pixel start position.
      leftRight.setDividerLocation(0);
    } else {
      leftRight.setDividerLocation(PREFERRED_DIVIDER_LOCATION); 
    }
    
    leftRight.resetToPreferredSizes();
  }
  
  
  class TreeMenu extends JPopupMenu 
  {   
    public TreeMenu() {
      add(cutAction);
      add(copyAction);
      add(pasteAction);
      addSeparator();
      add(insertCardAction);
      add(createProblemSpaceAction);
      addSeparator();
      add(deleteCardAction);
    }
    
    public CopyAction getCopyAction() {
      return copyAction;
    }    
    public CutAction getCutAction() {
      return cutAction;
    }
    public PasteAction getPasteAction() {
      return pasteAction;
    }
  }

  public boolean isSwapWidgetMode() {
    return swapWidgetMode;
  }

  public GlassPane getGlassPane() {
  	return glassPane;
  }
}
