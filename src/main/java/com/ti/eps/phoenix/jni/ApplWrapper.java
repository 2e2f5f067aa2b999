/*
 * Connects the Java user interface and the native phoenix engine in both directions. Java callers
 * drive documents through static native methods keyed by an int document handle. The native code
 * calls back into the static methods in the lower half, and each one forwards to the single
 * HostApplication stored by RegisterHostApplication. Until a host is registered, those callbacks
 * do nothing and return a default of null, -1 or 0, so registration has to happen before callbacks
 * can reach the user interface. ProcessEvent and DoCommand wrap their native counterparts and
 * treat any negative result as unrecoverable: they show an error dialog and exit the process.
 */
package com.ti.eps.phoenix.jni;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.gui.settings.Settings;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.Point;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * 
 * com.ti.eps.phoenix.jni ApplWrapper.java  .
 * @ingroup jni
 * <br>
 * <br>
 * Native entry points of the application, and the callbacks from the
 * native code, which are forwarded to the registered host application.
 *
 */

public class ApplWrapper
{
	  private static final Logger LOG = Logger.getLogger("ApplWrapper");
	  /**
	   * Shared static target of every callback. It is null until the first RegisterHostApplication
	   * call and is replaced on each later call.
	   */
	  private static HostApplication mHostApplication;
	  
	  static {
	      try {
	          // Loads the same library as Activation. The JVM ignores a repeated load of the same
	          // library in one class loader, and a failure here also ends the process with status
	          // -1.
	          System.loadLibrary("phoenix");
	      } catch(UnsatisfiedLinkError ule) {
	          LOG.severe("Failed to load the native library phoenix.dll");
	          Application.getINSTANCE().displayMissingFilesError();
	          System.exit(-1);
	      }
	  }
	  
      /* native functions list */
    public native static void ApplInit(Settings systemSettings, String resourceDirPath, String logFilePath, int logLevel, String appDataPath);
    public native static int SetLogLevel(int logLevel);
    public native static int NewDocument(int width, int height, int gcHandle);
    public native static int ActivateDocument(int docHandle);
    public native static void FinalizeDocument(int docHandle);
    /**
     * The native side may raise CriticalException. ProcessEvent wraps this call and handles both
     * that exception and negative codes.
     */
    public native static int ProcessEventN(int docHandle, EventClass inEvent ) throws CriticalException;
    public static int ProcessEvent(int docHandle, EventClass inEvent ) {
        // result stays 0 if the native call throws, so the dialog then shows [0] and not an error
        // code.
        int result = 0;
        try {
           result = ProcessEventN(docHandle, inEvent);
           // A negative code is turned into a CriticalException, so a thrown exception and a
           // negative return end in the same dialog and exit. For example, -3 logs "Error:-3
           // occurred, cannot recover from it" and shows [-3].
           if ( result < 0 ) {
               throw new CriticalException("Error:"+result+" occurred, cannot recover from it");
           }
        } catch(CriticalException ce) {
            LOG.severe("Critical Exception while processing event:\n" + ce.getMessage());
            JOptionPane.showMessageDialog(null,
                    MessageUtils.lookupMessage("app.jni.criticalError")+"["+result+"]",
                    "Critical Error",
                    JOptionPane.ERROR_MESSAGE);
            // System.exit does not return, so callers only ever receive zero or positive results
            // from this method.
            System.exit(-1);
        }
        return result;
    }
    
    public native static int IsCommandAvailable( int docHandle, int menuCommand, int hSelection );
    public  native static int DoCommandN( int docHandle, int cmde, int param ) throws CriticalException;
    public static int DoCommand( int docHandle, int cmde, int param ){
        int result = 0;
        try {
           // Follows the same failure rule as ProcessEvent: a negative result or a thrown
           // CriticalException shows the critical error dialog with the code in brackets, then
           // exits with -1.
           result = DoCommandN(docHandle, cmde, param);
           if ( result < 0 ) {
              throw new CriticalException("Error:"+result+" occurred in DoCommand, cannot recover from it");
           }
          
        } catch(CriticalException ce) {
            LOG.severe("Critical Exception while processing DoCommand:\n" + ce.getMessage());
            JOptionPane.showMessageDialog(null,
                    MessageUtils.lookupMessage("app.jni.criticalError")+"["+result+"]",
                    "Critical Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
        return result;
    }
    
    public native static int GetIntegerProperty( int docHandle, int paramID, int propertyID );
    
    public native static void SetSystemSettings(Settings systemSettings);
    public native static Settings GetDocumentSettings(int docHandle);
    public native static void SetDocumentSettings(int docHandle, Settings settings);
    public native static int SetIntegerProperty(int docHandle, int property, int hObject, int value);
    public native static int SaveDocument(int docHandle, String filename); 
    public native static int OpenDocument(int width, int height, int gcHandle, String filename);  
    
    public native static String GetString(int docHandle, int id);
    public native static String GetIcon(int id);
    
    public native static void TimerNotification(int handler, int data);
    
    
    /**
     * Logs the native log file path and level through the Java logger, then hands all five
     * arguments unchanged to the static native ApplInit.
     */
    public void ApplicationInit(Settings systemSettings, String resourceDirPath, String logFilePath, int logLevel, String appDataPath) {
    	
    	LOG.info("C Log file      :" + logFilePath);
    	LOG.info("C Log level     :" + logLevel);
    	ApplInit(systemSettings, resourceDirPath, logFilePath, logLevel, appDataPath );
    }
    
    // Call Back functions from Native Code
    
    static public void RegisterHostApplication( HostApplication inAppl )
    {
    	// There is no null check, so passing null unregisters the host, and every callback below
    	// falls back to its default.
    	mHostApplication = inAppl;
    }
    
    static public void SetToolPalette( int docHandle, ToolPalette inTP )
    {
    	// Each callback guards against a missing host in the same way. Void callbacks simply drop
    	// the notification.
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.setToolPalette(docHandle, inTP);
    }
    
    static public void InvalRect( int docHandle, int x, int y, int w, int h )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.invalRect(docHandle, x, y, w, h);
    }
    
    static public void StatusChanged( int docHandle )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.statusChanged(docHandle);
    }
    
    static public void DocChanged( int docHandle )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.docChanged( docHandle );
    }
    
    static public void CardAdded( int docHandle, int probNum, int cardNum )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.cardAdded(docHandle, probNum, cardNum);
    }
    
    static public void CardDeleted( int docHandle, int probNum, int cardNum )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.cardDeleted(docHandle, probNum, cardNum);
    }
    
    static public void ProblemAdded( int docHandle, int probNum )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.problemAdded(docHandle, probNum);
    }
    
    static public void ProblemDeleted( int docHandle, int probNum )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.problemDeleted(docHandle, probNum);
    }
 
    static public void SelectCard( int docHandle, int probNum, int cardNum )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.selectCard( docHandle, probNum, cardNum );
    }
    
    static public Point GetPointerPosition( int docHandle )
    {
    	if ( null == mHostApplication ) { return null; }
    	return mHostApplication.getPointerPosition( docHandle );
    }
    
    static public void SetCursor(  int docHandle, int cursor )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.setCursor( docHandle, cursor );
    }
 
    static public int GetDocHandleForDC( )
    {
    	// Here and in the timer callbacks below, -1 means no host. That value cannot be told apart
    	// from a host that itself returns -1.
    	if ( null == mHostApplication ) { return -1; }
    	return mHostApplication.getDocHandleForDC();
    }
    
    /**
     * handler, time and data are passed through unchanged, and the host's return value goes
     * straight back to the native caller.
     */
    static public int CreateAppTimer( int handler, int time, int data)
    {
    	if ( null == mHostApplication ) { return -1; }
    	return mHostApplication.createAppTimer(handler, time, data);
    }
    
    static public int StartAppTimer( int timerId )
    {
    	if ( null == mHostApplication ) { return -1; }
    	return mHostApplication.startAppTimer(timerId);
    }
    
    static public int StopAppTimer( int timerId )
    {
    	if ( null == mHostApplication ) { return -1; }
    	return mHostApplication.stopAppTimer(timerId);
    }

    static public int ResetAppTimer( int timerId, int handler, int time )
    {
    	if ( null == mHostApplication ) { return -1; }
    	return mHostApplication.resetAppTimer(timerId, handler, time);
    }

    static public int DeleteAppTimer( int timerId )
    {
    	if ( null == mHostApplication ) { return -1; }
    	return mHostApplication.deleteAppTimer(timerId);
    }

    static public void SetToolTip( int docHandle, String msg, int x, int y, int time )
    {
    	if ( null == mHostApplication ) { return; }
    	mHostApplication.setToolTip(docHandle, msg, x, y, time );
    }

    static public void UpdateMenu( int docHandle, int[] cmdArr, int[] cmdStateArr )
    {
    	if ( null == mHostApplication ) { return; }
    	// The host receives the two arrays themselves, not copies.
    	mHostApplication.updateMenu(docHandle, cmdArr, cmdStateArr );
    }

    static public int InterruptAppTest( int docHandle )
    {
    	// Without a host the default is 0, unlike the -1 used by the other int callbacks.
    	if ( null == mHostApplication ) { return 0; }
    	return mHostApplication.interruptAppTest( docHandle  );
    }
}
