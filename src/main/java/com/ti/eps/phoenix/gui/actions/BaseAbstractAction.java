package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.PlatformManagement;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * BaseAbstractAction is the base class for all actions belonging to the
 * Phoenix gui interface.  Child classes can invoke functions in the Application
 * engine by calling DoCommand.
 */
public abstract class BaseAbstractAction extends AbstractAction {

	/*******************************************************************
	 *                        Attributes                               * 
	 *******************************************************************/
    
	/**
	 * Specifies the property key for the medium icon.
	 */
    public final static String MEDIUM_ICON = "MediumIcon";
    
    /**
     * Specifies the property key for the Mac icon. This property is only
     * loaded and used for the tool bar when running on a Mac.
     * @see #MEDIUM_ICON
     */
    public final static String MAC_ICON = "MacIcon";
    
    /**
     * Specifies the property key for the large icon.
     */
    public final static String LARGE_ICON = "LargeIcon";
    
    /**
     * Object names.
     */
    public final static String OBJECT_NAME = "ObjectName";
    
    /**
     * 0 by default; constructors without a command leave it at 0.
     */
    private int mCommand = 0;
    private int mCommandParam = 0;
    
    protected Gui mGui;
    
	
	/*******************************************************************
	 *                      Constructors                               * 
	 *******************************************************************/
	/**
	 * Default constructor
	 */
	public BaseAbstractAction(){;}
	
	/**
	 * Contructor for children. same as BaseAbstractAction(null, resourceKey)
	 * @param resourceKey resourceKey key for setupProperties.
	 * @see #BaseAbstractAction(Gui, String)
	 */
	public BaseAbstractAction(String resourceKey)
	{
		this(null, resourceKey);
	}
	
	/**
	 * Contructor for children.
	 * same as BaseAbstractAction(Gui, resourceKey, 0)
	 * @param gui A reference to the main window
	 * @param resourceKey resourceKey of action. 
	 * @see #BaseAbstractAction(Gui, String, int)
	 */
	public BaseAbstractAction(Gui gui, String resourceKey)
	{
		this(gui, resourceKey, 0);
	}
	
    /**
     * Contructor for children. The icons are looked up from the resource bundle.
     * @param gui A reference to the main window
     * @param resourceKey resourceKey of action.  This is the prefix for the resource bundle entries used for setting up this action. 
     * For example, a resourceKey of 'newFile' would cause keys such as
     * newFile.text, newFile.smallIcon and newFile.mediumIcon to be looked up.
     * @param command the command to process. 
     */
    public BaseAbstractAction(Gui gui, String resourceKey, int command)
    {
    	 // The 5-argument constructor runs first with null icons, so properties and enable state
    	 // are set before the icons below replace them.
    	 this(gui, resourceKey, null, null, command);
    	 
         //get small icon
         String tmp = MessageUtils.lookupMessage(resourceKey + ".smallIcon");
         ImageIcon smallIcon = null;
         ImageIcon mediumIcon = null;
         // A lookup result of DEFAULT_MSG is treated as a missing entry.
         if (tmp != MessageUtils.DEFAULT_MSG){
             smallIcon = GuiUtils.createImageIcon(tmp);               
             this.putValue(SMALL_ICON, smallIcon);
         }else{
             // With no small icon entry, a blank 16-pixel icon is stored instead of none.
             this.putValue(SMALL_ICON, GuiUtils.getBlankIcon(16));
         }
         
         //get medium icon
         tmp = MessageUtils.lookupMessage(resourceKey + ".mediumIcon");
         if (tmp != MessageUtils.DEFAULT_MSG){
             mediumIcon = GuiUtils.createImageIcon(tmp);               
             this.putValue(MEDIUM_ICON, mediumIcon);
         }
         
         //if mac, get Mac icon
         if (PlatformManagement.isMac()){        	
             tmp = MessageUtils.lookupMessage(resourceKey + ".macIcon");
             // Only read on a Mac; elsewhere MAC_ICON stays unset.
             if (tmp != MessageUtils.DEFAULT_MSG){
                 ImageIcon macIcon = GuiUtils.createImageIcon(tmp);
                 this.putValue(MAC_ICON, macIcon);
             }  
         }
    }
	
    /**
     * Contructor for children. The icons are loaded manually.
     * @param gui A reference to the main window
     * @param resourceKey resourceKey of action.  This is the prefix for the resource bundle entries used for setting up this action. 
     * @param smallIcon the icon of the small version
     * @param medIcon the icon of the medium version
     */
    public BaseAbstractAction(Gui gui, String resourceKey, Icon smallIcon, Icon medIcon)
    
    {
    	this(gui, resourceKey, smallIcon, medIcon, 0);
    }
    
	/**
	 * Contructor for children. The icons are loaded manually.
	 * @param gui A reference to the main window
	 * @param resourceKey resourceKey of action.  This is the prefix for the 
	 * resource bundle entries used for setting up this action. 
	 * @param smallIcon icon of the small version
	 * @param medIcon icon of the medium version
	 * @param command the command number this action represents
	 */
	public BaseAbstractAction(Gui gui, String resourceKey, Icon smallIcon, Icon medIcon, int command) 
	{
		this.mGui = gui;
		
        this.putValue(SMALL_ICON, smallIcon);
        this.putValue(MEDIUM_ICON, medIcon);
        
		//setup properties
		setupProperties(this, resourceKey);
		
		//get enable state
		updateEnableState();
		
		setCommand(command);
	}

	/*******************************************************************
	 *                        Methods                                  * 
	 *******************************************************************/
	
	/**
	 * Sets up the name, description, mnemonic and accelerator of the action
	 * from the resource bundle.
	 * @param action the Action to set up.
	 * @param resourceKey the prefix of the resource bundle keys
	 */
    public void setupProperties(Action action, String resourceKey) 
    {
        action.putValue(Action.NAME, MessageUtils.lookupMessage(resourceKey + ".text"));
        action.putValue(OBJECT_NAME, MessageUtils.lookupMessage(resourceKey + ".name"));
        action.putValue(Action.ACTION_COMMAND_KEY, resourceKey);
        //get mnemonic, ignored if missing
        try {
            // If the lookup throws StringIndexOutOfBoundsException, the action gets no mnemonic.
            action.putValue(Action.MNEMONIC_KEY, new Integer(MessageUtils.lookupMnemonic(resourceKey + ".mnemonic")));
        }catch(StringIndexOutOfBoundsException sie){}

        String tmp = MessageUtils.lookupMessage(resourceKey + ".desc");
        if (tmp!=MessageUtils.DEFAULT_MSG){
            action.putValue(SHORT_DESCRIPTION, tmp);
        }
        
            tmp = MessageUtils.lookupMessage(resourceKey + ".accelerator");
            //check for valid
            if (tmp!=MessageUtils.DEFAULT_MSG){

				//the Mac uses the command key instead of control
                if((PlatformManagement.isMac()) && (tmp.indexOf("ctrl ") != -1)){
					// For example "ctrl S" becomes "meta S".
					tmp = tmp.replaceAll("ctrl ", "meta ");
				}
                KeyStroke ks = javax.swing.KeyStroke.getKeyStroke(tmp);  
                // The action map is keyed by the ".name" entry and the input map points the
                // keystroke at that name, so two actions with the same name overwrite each other's
                // binding.
                action.putValue(ACCELERATOR_KEY, ks);
                
                //set RootPane keybindings; an action made without a window has none to bind to
                if (mGui != null) {
                    mGui.getAppFrame().getRootPane().getActionMap().put(action.getValue(OBJECT_NAME), this);
                    mGui.getAppFrame().getRootPane().getInputMap().put(ks, action.getValue(OBJECT_NAME));
                }
            }                    
    }
    
    /**
     * Notifies the action to update its enable state (disabled or enable)
     */
    public void updateEnableState()
    {
    	//does nothing
    }

    /**
     * Returns null when the source is not a JComponent or its window is not a Frame, for example a
     * dialog.
     */
    protected Frame getFrameFromSource(ActionEvent actionEvent)
    {
        Frame frame = null;
        if (actionEvent.getSource() instanceof JComponent){
            Window w = SwingUtilities.getWindowAncestor((JComponent)actionEvent.getSource());
            if (w instanceof Frame){
                frame = (Frame) w;
            }
        }
        
        return frame;
        
    }
    
    /**
     * Falls back to the source component itself when no Frame can be found.
     */
    protected Component getParentFromSource(ActionEvent actionEvent) {
        Component parent = getFrameFromSource(actionEvent);
        
        //special case for popups
        if( actionEvent.getSource() instanceof Component){
            Component c = (Component)actionEvent.getSource();
            if (c.getParent() instanceof JPopupMenu){
                // Items in a popup menu are assumed to have a JMenu as invoker; the frame is taken
                // from that menu's root pane.
                JMenu menu = (JMenu) ((JPopupMenu)c.getParent()).getInvoker();
                if (parent != menu.getRootPane().getParent()){
                    parent = (Frame)menu.getRootPane().getParent();
                }
            }
        }
        
        if (parent == null){
            parent = (Component)actionEvent.getSource();
        }
        return parent;
    }
    
	/**
	 * This method will translate an action command into a DoCommand command to
	 * the engine.  Uses the value from the currently viewed document.
	 * @param command is the command to do
	 * @param value is the value of the command
	 * @return the result of the engine call, 0 if it failed with an exception
	 */
	protected int DoCommand(int command, int value)
	{
		// A RuntimeException is printed and 0 is returned, which callers cannot tell apart from an
		// engine result of 0.
		int error = 0;
		try
		{
			error = ApplWrapper.DoCommand(mGui.getDocumentID(), command, value);
		}catch(RuntimeException e)
		{
			e.printStackTrace();
			System.out.println("DoCommand returned and error " + error);
		}
        return error;
	}
	
	/**
	 * Sends the command of this action to the engine and refreshes the card
	 * views. Children override this method for other types of calls.
	 */
	public void actionPerformed(ActionEvent ae) {
		mGui.setWaitCursor();
		DoCommand(getCommand(), getCommandParam());
        
		mGui.getCardViewer().repaint();
		
        // For CMD_DELETE the card stack image is not updated.
        if (getCommand() != CommandClass.CMD_DELETE){
            mGui.getCardStackViewer().updateCardImage();   
        }
		
		mGui.setDefaultCursor();
	}		
	
	public ImageIcon getToolBarIcon() {
		ImageIcon toolBarIcon;
		
		// On a Mac only MAC_ICON is used, so with no ".macIcon" entry this returns null.
		if(PlatformManagement.isMac()){
			toolBarIcon= (ImageIcon)getValue(MAC_ICON);
		}else{
			toolBarIcon= (ImageIcon)getValue(MEDIUM_ICON);
		}
		
		return  toolBarIcon;
	}
	

	/*******************************************************************
	 *                        Accessors                                * 
	 *******************************************************************/
	public int getCommand()
	{
	    return mCommand;
	}
	
	public void setCommand(int command)
	{
		mCommand = command;
	}
    
    public int getCommandParam(){
        return mCommandParam;
    }
    
    public void setCommandParam(int commandParam){
        mCommandParam = commandParam;
    }
}
