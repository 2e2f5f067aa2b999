/*
 * Builds a Swing toolbar of pop-up tool boxes that callers drive through the TP_ methods, looking
 * up boxes and tools by caller-chosen ids with linear searches. Each top-level ToolBox puts a
 * button on the toolbar and keeps a popup menu of Tool items; a sub-box replaces one tool's item
 * in its parent's popup with a submenu. Picking a menu item makes that tool current, updates the
 * button icon, selects its box, releases the others and posts an EV_TOOLPALETTE_CMD event through
 * ApplWrapper. A box must exist before tools or sub-boxes that name it, and a tool before a
 * sub-box hung from it.
 */
package com.ti.eps.phoenix.jni;

import com.ti.eps.phoenix.utils.ResUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.Timer;

public class ToolPalette extends JToolBar {

	private static final long serialVersionUID = 3650975366861862918L;
	private static final Logger LOG = Logger.getLogger("ToolPalette");
	private int mDocumentHandle;
	private int mBoxType;
	private ArrayList<ToolBox> mToolBoxList;
	private ToolBox mCurrentToolBox;

	public static native void TPManagerInit();
	/**
	 * The toolbar is fixed in place and uses rollover buttons; the document handle is later passed
	 * to ApplWrapper both to register the palette and to post tool commands.
	 */
	public ToolPalette(int doc_handle) {

		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("ToolPalette " + doc_handle);

		mDocumentHandle = doc_handle;

		mBoxType = 0;
		mToolBoxList = new ArrayList<ToolBox>();
		this.setFloatable(false);
		this.setRollover(true);
	}
	
	/**
	 * One menu entry of a ToolBox, whose menu item is built at once around a ToolBarAction so that
	 * picking it makes this tool current. mMode 0 marks a normal or toggle tool; only such tools
	 * change a box button's icon and pressed state.
	 */
	class Tool {
		private ToolBox mToolBox;
		private int mToolID;
		private int mWidgetID;
		private int mStrID;
		private int mMode;
		private int mIconID;
		private JMenuItem mMenuItem;
		
		Tool ( ToolBox inToolBox, int inToolID, int widgetID, int inStrID, int inMode, int inIconID) {
			mToolID = inToolID;
			mToolBox = inToolBox;
			mWidgetID = widgetID;
			mStrID = inStrID;
			mMode = inMode;
			mIconID = inIconID;
			// An icon id of -1 gives a text-only item.
			if (-1 != mIconID) {
				mMenuItem = new JMenuItem (new ToolBarAction(this, getString(mWidgetID, mStrID), GetIcon(mWidgetID, mIconID)));
			}
			else {
				mMenuItem = new JMenuItem (new ToolBarAction(this, getString(mWidgetID, mStrID), null));
			}
			// The component name identifies the item by box and string id, e.g. box 5 with string
			// 12 gives TPMenuButton5_12; when the string id is -1 the icon id is appended, e.g.
			// TPMenuButton5_-1_7.
			if( mStrID != -1 )
				mMenuItem.setName("TPMenuButton" + mToolBox.getToolboxID() + "_" + mStrID);
			else
				mMenuItem.setName("TPMenuButton" + mToolBox.getToolboxID() + "_" + mStrID + "_" + mIconID);
		}
		
		/**
		 * The current tool is set first because ToolboxSetCurrent reads its mode and id, and with
		 * true it posts the command event.
		 */
		void ToolSetCurrent() {
			mToolBox.ToolboxSetCurrentTool (this);
			mToolBox.ToolboxSetCurrent (true);
		}
		
		/**
		 * Only the text changes, looked up with the tool's own module id and the new string id.
		 */
		void setString (int inStrID) {
			mMenuItem.setText (getString(mWidgetID,inStrID));
		}
	}
	
	/**
	 * Returns the first box with that id in list order, or null when none matches; sub-boxes are
	 * in the list too, so they can be found here.
	 */
	private ToolBox GetToolBox(int toolbox_id){
		for(int i=0; i< mToolBoxList.size(); i++){
			ToolBox tb = mToolBoxList.get(i);
			if(tb.mToolboxID == toolbox_id)
				return tb;
		}
		return null;
	}
	
	public static ToolPalette TP_NewToolPalette(int doc_handle){
		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("ToolPalette:TP_NewToolPalette(" + doc_handle + ")");
		ToolPalette tp = new ToolPalette(doc_handle);
		return tp;
	}
	
	public void TP_DestroyToolPalette(){
		LOG.finest("ToolPalette:TP_Destroy");
	}
	
	/**
	 * pos -1 appends; any other value is an index into mToolBoxList, which sets search order only,
	 * since the constructor always appends the box's button to the end of the toolbar. The
	 * caller's id is returned unchanged.
	 */
	public int TP_AddToolBox(int pos, int new_toolbox_id, int module_id, int string_id,int icon_id){
		
		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("ToolPalette:TP_AddToolBox(" + pos + "," + new_toolbox_id + "," + module_id + "," + string_id + "," + icon_id + ")");

		ToolBox toolBox;
		if( icon_id != -1 )
			toolBox = new ToolBox(new_toolbox_id, null, module_id, icon_id,string_id);
		else
			toolBox = new ToolBox(new_toolbox_id, null,module_id, string_id);
		if(pos == -1)
			mToolBoxList.add(toolBox);
		else
			mToolBoxList.add(pos, toolBox);
		return new_toolbox_id;
	}
	
	/**
	 * Returns 0 when the box, or the tool inside it, is not found. The new box's constructor
	 * removes the parent tool's item from the parent popup, and the submenu is then appended, so
	 * it ends up last in that popup.
	 */
	public int TP_AddSubToolBox(int toolbox_id, int toolitem_id, int new_toolbox_id){
		ToolBox parentToolBox = null;
		Tool parentTool = null;
		
		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("ToolPalette:TP_AddSubToolBox(" + toolbox_id + "," + toolitem_id + "," + new_toolbox_id + ")");
		
		for(int i=0; i < mToolBoxList.size(); i++){
			ToolBox tb = mToolBoxList.get(i);
			if(tb.mToolboxID == toolbox_id){
				parentToolBox = tb;
				for(int j=0;j < parentToolBox.mToolList.size(); j++){
					Tool tool = parentToolBox.mToolList.get(j);
					if(tool.mToolID == toolitem_id){
						parentTool = tool;
						break;
					}
				}
				break;
			}
		}
		if(parentToolBox == null || parentTool == null)
			return 0;
		
		ToolBox toolBox = new ToolBox(new_toolbox_id, parentTool, -1,-1);
		
		parentToolBox.mPopupMenu.add(toolBox.mSubMenu);
		mToolBoxList.add(toolBox);
		parentToolBox.mGroup.add(toolBox.mSubMenu);
		
		return new_toolbox_id;
	}
	
	/**
	 * A string id of -1 adds a separator instead of a tool, and tools are appended in call order.
	 * If no box has toolbox_id nothing is added, yet the new id is still returned.
	 */
	public int TP_AddToolItem( int toolbox_id, int pos , int new_toolitem_id, int toolitem_mode /*0 :Toggle/Normal 1: radiobutton/multi toggle or 2: menu-item list*/, 
			int module_id, int string_id, int icon_id, int command_id){
		
		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("ToolPalette:TP_AddToolItem(" + toolbox_id + "," + pos + "," + new_toolitem_id + ","+ toolitem_mode + "," + module_id
					+ "," + string_id + "," + icon_id + "," + command_id + ")");

		for(int i=0; i < mToolBoxList.size(); i++){
			ToolBox myToolBox = mToolBoxList.get(i);
			if(myToolBox.mToolboxID == toolbox_id){
				if (string_id == -1) {
					// Separator
					myToolBox.AddSeparator();
				}
				else {
					Tool myTool = new Tool(myToolBox,new_toolitem_id,module_id, string_id, toolitem_mode, icon_id);
					myToolBox.AddTool(myTool);
				}
				
				break;
			}
		}

		return new_toolitem_id;

	}
	
	/**
	 * Only the item's text is replaced. The tool is searched in the box's own list, not in its
	 * sub-boxes, and toolitem_id comes back whether or not it was found.
	 */
	public int TP_ModifyToolItem( int toolbox_id, int toolitem_id, int new_toolitem_mode /*0 :Toggle/Normal 1: radiobutton/multi toggle or 2: menu-item list*/, 
			int new_module_id, int new_string_id, int new_icon_id, int new_command_id){
		
		ToolBox myToolBox = GetToolBox(toolbox_id);
		if(myToolBox != null){
			for(int i=0;i < myToolBox.mToolList.size(); i++){
				Tool myTool = myToolBox.mToolList.get(i);
				if(myTool.mToolID == toolitem_id){
					myTool.setString (new_string_id);
					return toolitem_id;
				}
			}
		}
		return toolitem_id;
	}
	
	public void TP_SetCurrentToolPalette(){
		LOG.finest("ToolPalette:TP_SetCurrentToolPalette()");
		ApplWrapper.SetToolPalette(mDocumentHandle, this);
	}
	
	public void TP_RecomputeSize(){
		LOG.finest("ToolPalette:TP_RecomputeSize()");
	}
	
	/**
	 * After a tool is picked in a sub-box, ToolboxSetCurrent copies it into the parent box, so the
	 * parent reports that tool's id here.
	 */
	public int TP_GetToolboxSelectedItem(int toolbox_id){
		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("ToolPalette:TP_GetToolboxSelectedItem(" + toolbox_id + ")");
		
		ToolBox myToolBox = GetToolBox(toolbox_id);
		return myToolBox.mCurrentTool.mToolID;
	}
	/**
	 * The box's button is pressed according to its previous current tool, before the new one is
	 * chosen, and no event is posted. toolitem_id -1 matches the first tool. The icon is set
	 * directly, without the mode 0 check used by ToolboxSetCurrentTool. Returns 1 on a match and 0
	 * otherwise.
	 */
	public int TP_SelectToolboxItem(int toolbox_id, int toolitem_id){
		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("ToolPalette:TP_SelectToolboxItem(" + toolbox_id + "," + toolitem_id + ")");

		ToolBox myToolBox = GetToolBox(toolbox_id);
		myToolBox.ToolboxSetCurrent(false);
		for (int i=0;i<myToolBox.mToolList.size();i++) {
			Tool myTool = myToolBox.mToolList.get(i);

			if (myTool.mToolID == toolitem_id || (toolitem_id == -1)) {
				myToolBox.mCurrentTool = myTool;
				myToolBox.mButton.setIcon(GetIcon (myTool.mWidgetID,myTool.mIconID));
				return 1;
			}
		}
		// When the box itself has no such tool, the sub-boxes hanging from its tools are searched,
		// and a match there becomes this box's current tool and icon.
		for (int i=0;i<mToolBoxList.size();i++) {
			ToolBox tb = mToolBoxList.get(i);
			if (tb.mParentTool != null) {
				if (tb.mParentTool.mToolBox == myToolBox) {
					for (int j=0;j<tb.mToolList.size();j++) {
						if (tb.mToolList.get(j).mToolID == toolitem_id) {
							myToolBox.mCurrentTool = tb.mToolList.get(j);
							myToolBox.mButton.setIcon(GetIcon (tb.mToolList.get(j).mWidgetID, tb.mToolList.get(j).mIconID));
							return 1;
						}
					}
				}
			}
		}
		return 0;

	}
	/**
	 * removeAll takes every button off the toolbar before the list is cleared; mCurrentToolBox
	 * still refers to the previous box afterwards.
	 */
	public void TP_RemoveAllToolBoxes(){
		LOG.finest("ToolPalette:TP_RemoveAllToolBoxes()");
		removeAll();
		repaint();
		mToolBoxList.clear();
	}
	/**
	 * After a tool is picked in a sub-box, mCurrentToolBox is that sub-box, so its id, not the
	 * parent's, is returned.
	 */
	public int TP_GetSelectedToolBox(){
		LOG.finest("ToolPalette:TP_GetSelectedToolBox()");
		return mCurrentToolBox.mToolboxID;
	}
	
	/**
	 * The current box is set even when no box has the id, in which case it becomes null.
	 * Select(true) presses the button only when its current tool has mode 0.
	 */
	public int TP_SelectToolBox(int toolbox_id){
		if (LOG.isLoggable(Level.FINEST))
			LOG.finest("ToolPalette:TP_SelectToolBox(" + toolbox_id + ")");

		ToolBox myToolBox = GetToolBox(toolbox_id);
		mCurrentToolBox = myToolBox;
		if(myToolBox != null){
			myToolBox.Select(true);
		}
		return toolbox_id;
	}
	
	
	/**
	 * Either a top-level box owning a toolbar button and a popup, or a sub-box owning a JMenu
	 * inside its parent's popup; the constructor leaves exactly one of mPopupMenu and mSubMenu
	 * non-null.
	 */
	class ToolBox {
		private int mToolboxID;
		private Tool mParentTool;
		private ArrayList<Tool> mToolList;
		private JPopupMenu mPopupMenu;
		private JMenu mSubMenu;
		private JButton mButton;
		private Tool mCurrentTool;
		private ButtonGroup mGroup;

		ToolBox(int inNewToolBoxID, Tool parentTool, int moduleID, int iconID, int string_id)
		{
			mToolboxID = inNewToolBoxID;
			mToolList = new ArrayList<Tool>();
			mParentTool = parentTool;
		
			// A sub-box takes its label and icon from the parent tool and removes that tool's item
			// from the parent popup, so the submenu stands in for it.
			if(mParentTool != null){
				mButton = null;
				// it is really a submenu, not a toolbox
				mPopupMenu = null;
				mSubMenu = new JMenu(getString(parentTool.mWidgetID, parentTool.mStrID));
				if(-1 != parentTool.mIconID)
					this.mSubMenu.setIcon(GetIcon(parentTool.mWidgetID, parentTool.mIconID));
				this.mSubMenu.setName("TPMenu"+inNewToolBoxID);
				parentTool.mToolBox.mPopupMenu.remove(parentTool.mMenuItem);
			}
			else{
				mSubMenu = null;
				mPopupMenu = new JPopupMenu();
				mButton = new JButton();
				// The tooltip is set only when both ids are given.
				if (moduleID != -1 && string_id != -1) {
					mButton.setToolTipText(getString(moduleID, string_id));
				}
				mButton.setName("TPPopupButton" + inNewToolBoxID);
				if(-1 != iconID)
					mButton.setIcon(GetIcon(moduleID, iconID));
				// The button has no action of its own: the mouse adapter opens the popup, and
				// commands come from the menu items.
				mButton.addMouseListener (new PopupMouseAdapter(this, mPopupMenu));
				mButton.setFocusable(false);
				// This is the enclosing ToolPalette's add, so the button goes to the end of the
				// toolbar.
				add(mButton);
			}
			mCurrentTool = null;
			mGroup = new ButtonGroup();
		}
		ToolBox(int inNewToolBoxID, Tool  parentTool , int module_id,  int string_id )
		{
		      this(inNewToolBoxID, parentTool, module_id, -1, string_id);
		}

		public int getToolboxID()
		{
		    return mToolboxID;
		}
		
		public void AddSeparator()
		{
			// A sub-box has no popup menu of its own: its separator goes to its submenu.
			if(mSubMenu != null){
				mSubMenu.addSeparator();
			}
			else{
				mPopupMenu.addSeparator();
			}
		}
		
		/**
		 * The first tool added becomes current, so the box button takes that tool's icon if its
		 * mode is 0.
		 */
		public void AddTool(Tool  aTool)
		{
			if(mSubMenu != null){
				mSubMenu.add(aTool.mMenuItem);
			}
			else if( mPopupMenu != null){
				mPopupMenu.add(aTool.mMenuItem);
			}
			       
			mToolList.add( aTool);
			                
			if (mCurrentTool == null){
			      ToolboxSetCurrentTool(aTool);
			}
			if (mBoxType == 1 && aTool.mMode ==0)  //0 :Toggle/Normal 1: radiobutton/multi toggle or 2: menu-item list
			{
				if (mParentTool == null) {
					mGroup.add (aTool.mMenuItem);
				}
				else {
					mParentTool.mToolBox.mGroup.add (aTool.mMenuItem);
				}
			}
		}

		
		public void Select(boolean selected) {
			if (mButton != null) {
				// A box that holds no tool yet has no current tool and stays as it is.
				if (mCurrentTool != null && mCurrentTool.mMode == 0) {
					mButton.setSelected (selected);
				}
			}
		}
		/**
		 * A sub-box has no button, so for a mode 0 tool the icon goes onto the parent box's button
		 * instead; the top-level button then shows the last tool picked in its submenu.
		 */
		public void ToolboxSetCurrentTool(Tool inTool)
		{
			mCurrentTool = inTool;
			if (mButton != null && mCurrentTool.mMode == 0) { // normal or toggle button
				mButton.setIcon(GetIcon(inTool.mWidgetID,inTool.mIconID));
			}
			if (null != mParentTool &&  mCurrentTool.mMode == 0) // normal or toggle button
				mParentTool.mToolBox.mButton.setIcon(GetIcon(inTool.mWidgetID, inTool.mIconID));
		}

		/**
		 * Selects this box's button, or the parent's for a sub-box, and deselects every other box.
		 * Then, if sendCommand, it posts an EV_TOOLPALETTE_CMD event carrying the current tool's
		 * id.
		 */
		public void ToolboxSetCurrent (boolean sendCommand)
		{
		
			// For a sub-box the parent's button is the one pressed, while mCurrentToolBox becomes
			// the sub-box itself. Every other box is released through Select(false), which acts
			// only on boxes with a button and a mode 0 current tool.
			if (mParentTool != null) {
				for (int i=0;i<mToolBoxList.size();i++)
				{
					ToolBox myToolBox = mToolBoxList.get(i);
					if (myToolBox == mParentTool.mToolBox) {
						if (mParentTool.mToolBox.mButton != null) {
							mCurrentToolBox = this;
							if (mCurrentTool.mMode == 0) {
								mParentTool.mToolBox.mButton.setSelected (true);
							}
						}
					}
					else {
						myToolBox.Select(false); 
					}
				}
			} else {
				for (int i=0;i<mToolBoxList.size();i++)
				{
					ToolBox myToolBox = mToolBoxList.get(i);
					if (myToolBox == this) {
						if (mButton != null) {
							mCurrentToolBox = this;
							if (mCurrentTool.mMode == 0) {
								mButton.setSelected (true);
							}
						}
					}
					else {
						myToolBox.Select(false); 
					}
				}
			}
		    // Copying the tool into the parent lets queries on the parent box report the tool
		    // picked in its sub-box.
		    if (mCurrentTool != null) {
				if (mParentTool != null) {
					mParentTool.mToolBox.mCurrentTool = mCurrentTool;
				}
				if (sendCommand) {
					ApplWrapper.ProcessEvent (mDocumentHandle, new EventClass(EventClass.EV_TOOLPALETTE_CMD, 0, 0, mCurrentTool.mToolID, 0, 0));
				}
				repaint();
		    }

		}
	}
	
	class ToolBarAction extends AbstractAction
	{
		    private static final long serialVersionUID = -5903439342958172081L;
		    private Tool mTool;
	
		    public ToolBarAction(Tool inTool, String str, ImageIcon icon){
			super(str, icon);
			mTool = inTool;
		    }
	
		    public void actionPerformed(ActionEvent e){
			mTool.ToolSetCurrent();
		    }
	}

	/**
	 * Opens a box's popup after a 200 ms delay. A press starts the timer, and a release or leaving
	 * the button stops it; the click event that follows a release restarts it, so a plain click
	 * also opens the popup 200 ms later unless the pointer leaves first.
	 */
	class PopupMouseAdapter extends MouseAdapter implements ActionListener {
		
		private JPopupMenu mPopup;
		private ToolBox mTB;
		private Timer mPopupTimer;
		private Component mComponent;

		PopupMouseAdapter(ToolBox tb,JPopupMenu popupMenu) {
			mTB = tb;
			mPopup = popupMenu;
			mPopupTimer = new Timer(200, this); // 200 ms

		}

		public void mousePressed (MouseEvent event) {
			mComponent = event.getComponent();
			mPopupTimer.start();
		}
		
		public void mouseClicked (MouseEvent event) {
			mComponent = event.getComponent();
			mPopupTimer.start();
		}
		public void mouseReleased(MouseEvent event) {
			mPopupTimer.stop();
		}
		public void mouseExited(MouseEvent event) {
			mPopupTimer.stop();
		}
		    
		/**
		 * A Swing timer repeats by default, so it is stopped here and the popup shows once, just
		 * below the button because y is the button's height.
		 */
		public void actionPerformed (ActionEvent event) {
			if (event.getSource() == mPopupTimer) {
				mPopupTimer.stop();
				mPopup.show (mComponent, 0,  mComponent.getHeight());
			}

		}
	}
	/**
	 * Strings and icons are fetched through ResUtils by module id and resource id.
	 */
	private String getString(int moduleId, int strId) {
		return ResUtils.getToolItemName(moduleId, strId);
	}
	private ImageIcon GetIcon(int moduleId, int iconID) {
		return ResUtils.getIcon(moduleId, iconID);
	}
		
}
