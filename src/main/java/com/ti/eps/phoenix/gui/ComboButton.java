/*
 * Builds a split toolbar control: a non-floating JToolBar holds an optional default button,
 * followed by a drop button whose action shows a popup of the items added with addItem. When the
 * show-icon flag is set, the first added item's action becomes the default button. Each later
 * selection rebuilds the toolbar so the chosen action's button sits ahead of the drop button. This
 * component's mouse listeners are copied onto each item and default button when it is created, so
 * listeners must be registered before addItem. Text and text positions set here apply only to
 * default buttons built afterward.
 */
package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.gui.actions.BaseAbstractAction;
import com.ti.eps.phoenix.utils.GuiUtils;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/** This class implements a combination button with an icon button and a drop button which has a menu attached to it.
 *  When a menu item is selected and icons are shown on the toolbar, its action becomes the icon button
 *      of the toolbar panel.
 */

public class ComboButton extends JComponent {
	
	private static final long serialVersionUID = 7311677842392082135L;
	final JPopupMenu m_popupMenu = new OnScreenPopupMenu("Select");
    protected String m_text  = null; // text label for contained icon button
    protected int m_hTextPos = SwingConstants.RIGHT;
    protected int m_vTextPos = SwingConstants.CENTER;
    protected JToolBar m_actionPanel;
    protected JButton m_dropButton;
    protected List<ComboButtonMenuItem> m_childMenuItems = new ArrayList<ComboButtonMenuItem>();
    protected String m_iconString = Action.SMALL_ICON;
    protected Action m_dropAction;
    /**
     * Shared counter that gives each instance its own number, used to name its popup, toolbar,
     * drop button and default button; the first instance's names end in 1.
     */
    private static int popupCount = 1;
    protected int popupNumber;

    private boolean mShowIconOnToolBar = false;
    
    public ComboButton() {
        this("",false);
    }

    public ComboButton(String dropBtnText , boolean showIconOnToolBar) {
        popupNumber = popupCount++;
        mShowIconOnToolBar = showIconOnToolBar;
    	m_popupMenu.setName("ComboButtonPopup" + popupNumber);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder());
        
        m_actionPanel = new JToolBar();
        m_actionPanel.setName("ComboButtonToolBar" + popupNumber);
        m_actionPanel.setRollover(true);
        m_actionPanel.setFloatable(false);
        m_actionPanel.setBorder(BorderFactory.createEmptyBorder());
        
        createDropAction(dropBtnText);
        m_dropButton = new JButton(m_dropAction);
        m_dropButton.setName("DownArrow" + popupNumber);
        m_dropButton.setMargin(new Insets(4,0,4,0));
        m_dropButton.setHorizontalTextPosition(SwingConstants.LEFT);
        m_dropButton.setVerticalTextPosition(SwingConstants.CENTER);
        // add components to the comboButton
        add(m_actionPanel);
        m_actionPanel.add(m_dropButton);
    }

	private void createDropAction(String labelText)
	{
		m_dropAction = new DropAction(labelText, GuiUtils.createImageIcon("DownArrow.gif"));
	}
    
    public void setText(String text) {
        m_text = text;
    }

    public void setHorizontalTextPosition(int hTextPos) {
        m_hTextPos = hTextPos;
    }

    public void setVerticalTextPosition(int vTextPos) {
        m_vTextPos = vTextPos;
    }

    public JMenuItem addItem(BaseAbstractAction action) {
        ComboButtonMenuItem mi = new ComboButtonMenuItem(action);
        ListenerUtils.copyMouseListeners(this,mi);
        mi.addActionListener(new ComboButtonMenuItemSelectAction());
        m_popupMenu.add(mi);
        m_childMenuItems.add(mi);
        // The panel holds only the drop button until a default button is added, so only the first
        // item gets one; with the flag off the count stays 1 and none is added.
        if(m_actionPanel.getComponentCount() == 1)
        {
        	if( mShowIconOnToolBar)
        	{
        		addDefaultButton(action);
        	}
        }
        
        return mi;
    }
    
    public void addSeparator() {
        m_popupMenu.addSeparator();
    }
    
    /**
     * addToolbarItem first puts the button in a temporary toolbar; adding it at index 0 of the
     * action panel then moves it there and keeps the drop button last.
     */
    private void addDefaultButton(BaseAbstractAction action) {
        JToolBar tb = new JToolBar();
        JButton jb = addToolbarItem(tb, action);
        jb.setName("ComboButtonIcon" + popupNumber);
        // With m_text null, the button keeps the text and positions set by addToolbarItem.
        if (m_text != null) {
            jb.setText(m_text);
            jb.setHorizontalTextPosition(m_hTextPos);
            jb.setVerticalTextPosition(m_vTextPos);
        }
        ListenerUtils.copyMouseListeners(this,jb);
        m_actionPanel.add(jb,0);
    }
    
    public void setIconString(String s) {
        m_iconString = s;
    }
    
    public JButton getDropButton() {
        return m_dropButton;
    }
    
    public List getChildMenuItems() {
        return m_childMenuItems;
    }

    /**
     * setAction reloads the button's properties from the action, so the toolbar icon is set again
     * after it. With an icon, the hideActionText property keeps the action name off the button;
     * without one, the name stays below the icon position.
     */
    protected JButton addToolbarItem(JToolBar tb, BaseAbstractAction action) {
        String text = (String) action.getValue(Action.NAME);
        Icon icon  = action.getToolBarIcon();
        JButton b = new JButton(text,icon);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        if (icon != null)
            b.putClientProperty("hideActionText", Boolean.TRUE);
        b.setEnabled(action.isEnabled());
        b.setAction(action);
        b.setIcon(icon);
        b.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
        b.setMargin(new Insets(1,1,1,1));
        tb.add(b);
        return b;
    }

    protected class DropAction extends AbstractAction { 

		private static final long serialVersionUID = -7424263610954697830L;

		public DropAction(String name, Icon icon) {
            super(name,icon);
        }
        
        /**
         * Adds the popup to the action panel before each show and opens it at the panel's left
         * edge, just below its bottom.
         */
        public void actionPerformed(ActionEvent e) {
            m_actionPanel.add(m_popupMenu);
            m_popupMenu.show(m_actionPanel, 0, m_actionPanel.getHeight());
        }
    }

    protected class ComboButtonMenuItemSelectAction extends AbstractAction {
        
		private static final long serialVersionUID = 4627054131162393543L;

		public ComboButtonMenuItemSelectAction() {
            // do nothing
        }
        
        /**
         * Runs in addition to the item's own action. Clearing the panel and re-adding the drop
         * button last keeps the order default button, then drop button. The cast needs each item's
         * action to be a BaseAbstractAction, which addItem ensures, and revalidate lays out the
         * changed children.
         */
        public void actionPerformed(ActionEvent ae) {
        	m_actionPanel.removeAll();
        	JMenuItem jmi = (JMenuItem)ae.getSource();
        	if( mShowIconOnToolBar)
        	{
        		addDefaultButton((BaseAbstractAction)jmi.getAction());
        	}
            m_actionPanel.add(m_dropButton);
            m_actionPanel.revalidate();
        }
    }

    class ComboButtonMenuItem extends JMenuItem {
        
		private static final long serialVersionUID = -4072205923821093163L;

		public ComboButtonMenuItem(Action a) {
            super(a);
        }
    }
}
