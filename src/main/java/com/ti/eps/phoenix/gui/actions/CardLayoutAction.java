package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.CommandClass;

import java.awt.event.ActionEvent;

/**
 * Action for calling the engine's layout function.  Child class of 
 * <code>BaseAbstractAction</code>
 * @see com.ti.eps.phoenix.gui.actions.BaseAbstractAction
 */
public class CardLayoutAction extends BaseAbstractAction {


	private static final long serialVersionUID = -5736283702800795777L;

	/**
     * Constructor using the default layout command.
     * @param gui Main window
     * @param text the resource key 
     */
    public CardLayoutAction(Gui gui, String text)
    {
        // Layout 0: the command parameter becomes CMD_LAYOUT.
        this(gui, text, 0);
    }
    
    /**
     * Constructor for children
     * @param gui Main window
     * @param text Text of the action
     * @param cardLayout Card layout command
     * @see com.ti.eps.phoenix.jni.ApplWrapper
     */
    public CardLayoutAction(Gui gui, String text, int cardLayout)
    
    {
        // The command is always CMD_LAYOUT; the argument only sets the parameter, for example 5
        // gives CMD_LAYOUT + 5.
        super(gui, text, CommandClass.CMD_LAYOUT);
        setCommandParam(CommandClass.CMD_LAYOUT + cardLayout);
    }
	
    
    /**
     * Focus goes back to the card viewer after the base action has run and repainted.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        
        mGui.getCardViewer().requestFocusInWindow();
    }
	
	/**
	 * Returns the card layout command.
	 * @return int command value
	 */
	public int getCardLayout(){
		return getCommandParam();
	}
	
	/**
	 * Sets the card layout command to use
	 * @param cardLayout int layout command
	 */
	public void setCardLayout(int cardLayout){
		// The value is stored as given, with no CMD_LAYOUT added as in the constructor.
		setCommandParam(cardLayout);		
	}
}
