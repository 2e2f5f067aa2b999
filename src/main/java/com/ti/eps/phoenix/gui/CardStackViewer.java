/*
 * Keeps a two-level JTree in step with the open document: children of the hidden root are problem
 * nodes labelled by message lookup, and their children hold MiniCardPanel objects drawn by
 * CustomCardRenderer. The document tells the tree about changes through problemAdded, cardAdded,
 * cardDeleted and problemDeleted, all with 1-based numbers. Each of these ends by reading the
 * document's current card through DocProperty and selecting it. In the other direction, selection,
 * keys, the popup menu and drag-and-drop send ApplWrapper commands such as go-to-card, cut, copy,
 * paste and undo. mShouldProcessGoToCmd keeps the tree's own selection changes from coming back as
 * go-to commands.
 */
package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.CommandClass;
import com.ti.eps.phoenix.jni.DocProperty;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Provides a tree view of the problems and cards of the document
 * in the EDITOR.
 */
public class CardStackViewer
{
    private JTree             cardStackTree;
    private JScrollPane       scrollPane;
    private DefaultTreeModel  treeModel;
    private DefaultMutableTreeNode root;

    /**
     * Starts false, so CardSelectionListener ignores every selection until the first gotoCard
     * finishes. gotoCard clears it around its own selection change and sets it back to true
     * afterwards.
     */
    private boolean         mShouldProcessGoToCmd;     
    /**
     * -1 until updateCurrentIdx first runs; after that it holds the document's 1-based card number
     * within the current problem, which gotoCard turns into a child index by subtracting one.
     */
    private int             mCurrentCardIndex = -1;
    /**
     * -1 until updateCurrentIdx first runs; after that it holds the document's 1-based current
     * problem number.
     */
    private int             mCurrentProblemIndex = -1;
    /**
     * Set to true by CardSelectionListener when a problem node is chosen and false when a card is
     * chosen; KeyEventListener acts only while it is true, and it starts false.
     */
    private boolean mProcessKeyEvent;
    
    private Gui             mGui;
    private Logger          LOG = Logger.getLogger("CardStackViewer");
    
    /**
     * Constructor
     * @param gui
     */
    public CardStackViewer(Gui gui)
    {
        mGui = gui;
        
        mImageNodeMap = new HashMap<Integer, Image>();
        
        // The root's label is never shown because the root is hidden further down; only its
        // children, the problems, appear as top rows.
        root = new DefaultMutableTreeNode("Document"); 
        treeModel = new DefaultTreeModel( root );
        
        cardStackTree = new JTree(treeModel);
        
        // Records the tree as the Gui's last focused component and shows focus with a blue 2-pixel
        // border, which is swapped for a background-coloured border of the same width on focus
        // loss so the layout does not shift.
        cardStackTree.addFocusListener(new FocusAdapter() 
        {
      		public void focusGained(FocusEvent e) 
      		{
      			mGui.setLastFocusedComponent( cardStackTree );
      			cardStackTree.setBorder(
      				BorderFactory.createMatteBorder(2,2,2,2, Color.BLUE));				
      		}
      		
      		public void focusLost(FocusEvent e) 
      		{
      			cardStackTree.setBorder(
      				BorderFactory.createMatteBorder(2,2,2,2, new Color(236,233,216)));				
      		}	
      	});
      	
        cardStackTree.setRootVisible(false);
        
        cardStackTree.addTreeWillExpandListener(new TreeExpandCollapseListener());
        
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)cardStackTree.getCellRenderer();
        // The UIManager entry is set before CustomCardRenderer is built, so the
        // DefaultTreeCellRenderer that it creates for problem rows picks up the problem icon as
        // its open icon.
        ImageIcon problemIcon = GuiUtils.createImageIcon("section16.png");
        renderer.setOpenIcon(problemIcon);
        UIManager.put("Tree.openIcon", problemIcon);
        
        CustomCardRenderer customRenderer = new CustomCardRenderer();
        cardStackTree.setCellRenderer(customRenderer);
        
        // A row height of zero makes JTree ask the renderer for each row's preferred height, so
        // MiniCardPanel rows can be taller than the text rows for problems.
        cardStackTree.setRowHeight(0);
        // With single selection, CardSelectionListener only has to look at the lead path.
        cardStackTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        cardStackTree.addTreeSelectionListener(new CardSelectionListener());
        
        cardStackTree.addMouseListener(new PopupListener());
        cardStackTree.addKeyListener(new KeyEventListener());
        
        // remove the default cut/copy/paste action in JTree's InputMap as they conflict with our KeyMappings.
        InputMap im = cardStackTree.getInputMap(JComponent.WHEN_FOCUSED).getParent(); // WHEN_FOCUSED is 0
        // The look and feel installs these bindings in the parent map rather than the component's
        // own map, so they have to be removed there for the application's cut, copy and paste key
        // mappings to reach the tree.
        im.remove(KeyStroke.getKeyStroke("ctrl pressed C"));
        im.remove(KeyStroke.getKeyStroke("ctrl pressed V"));
        im.remove(KeyStroke.getKeyStroke("meta pressed C"));
        im.remove(KeyStroke.getKeyStroke("meta pressed V"));
        im.remove(KeyStroke.getKeyStroke("ctrl pressed X"));
        im.remove(KeyStroke.getKeyStroke("meta pressed X"));
        
        // CustomDragSource both recognises the drag gesture and, because it is passed to
        // startDrag, receives the drag-source events for that drag.
        DragSource dragSource = DragSource.getDefaultDragSource();        
        dragSource.createDefaultDragGestureRecognizer(cardStackTree, 
        		DnDConstants.ACTION_COPY_OR_MOVE, 
        		new CustomDragSource());
        
        // The same tree is also the drop target, so cards can be dragged from one place in the
        // tree to another.
        DropTarget dropTarget = new DropTarget(cardStackTree, new CustomDropListener());
        dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    /**
     * Get the card stack view
     * 
     * @return the card stack tree
     */
    public JTree getCardStackView()
    {
        return cardStackTree;
    }
    
    /**
     * Get the index of card within a problem
     * @param card
     * @return
     */
    public int getCardIndexInProblem( DefaultMutableTreeNode card )
    {
    	// Returns the node's 0-based position under its problem, or -1 when the node has no
    	// parent; for example, the third card of a problem gives 2.
    	int idx = -1;
    	DefaultMutableTreeNode parent = (DefaultMutableTreeNode) card.getParent();
    	if( parent != null )
    	{
    		idx = parent.getIndex( card );
    	}
    	return idx;
    }
    
    /**
     * Get the index of card within a document
     * @param card
     * @return
     */
    public int getCardIndexInDocument( DefaultMutableTreeNode card )
    {
    	// Unlike getCardIndexInProblem, this expects the node to have a parent. It adds the child
    	// counts of every earlier problem to the node's own position, which gives a 0-based
    	// document-wide index.
    	int idx = -1;
    	DefaultMutableTreeNode parent = (DefaultMutableTreeNode) card.getParent();
		idx = parent.getIndex( card );
		// Example: problems with 3 and 2 cards; the second card of problem 2 starts at 1, adds 3
		// for problem 1 and returns 4, and callers add one to get overall card 5.
		for( int i = 0; i < root.getIndex( parent ); i++ )
		{
			idx += root.getChildAt(i).getChildCount();
		}
    	return idx;
    }
    
    // update current problem id and card id
    public void updateCurrentIdx()
    {
        // Both values come from the document, not from the tree, so they stay right even when the
        // tree selection is out of date. StatusChanged then tells the native layer that the
        // current card may have changed.
        mCurrentProblemIndex = DocProperty.getProperty(mGui.getDocumentID(), DocProperty.DOC_CURRENT_CARD_PROBLEM);
        mCurrentCardIndex = DocProperty.getProperty(mGui.getDocumentID(), DocProperty.DOC_CURRENT_CARDNUM_WITHIN_PROBLEM);
        
        ApplWrapper.StatusChanged(mGui.getDocumentID());
    }
    
    /**
     * Convinience method to update the problem numbers when a problem is deleted or added
     */
    public void updateProblemNames()
    {
        // Relabels every problem from its current position, so after problem 2 of 3 is deleted the
        // old "3" becomes "2".
        for( int i = 0; i < root.getChildCount(); i++ )
        {
            ((DefaultMutableTreeNode)root.getChildAt( i )).setUserObject(MessageUtils.lookupMessage("defaultProblem") + " " + (i+1));
        }
    }

    private HashMap<Integer, Image> mImageNodeMap;
    /**
     * Only repaints; the renderer rebuilds each row from its MiniCardPanel while painting.
     */
    public void updateCardImage()
    {
    	cardStackTree.repaint();
    }
    
    /**
     * Focus on the card in the card stack tree when event happens from drawing area or 
     * other components of the viewer
     */
    public void focusCardInViewer()
    {
        // The indices have to be refreshed before gotoCard uses them, or the tree would select the
        // previously current card.
        updateCurrentIdx();
        gotoCard( mCurrentProblemIndex, mCurrentCardIndex );
    }
    
    /**
     * Selects the card and select in the card stack tree 
     * @param problemId
     * @param cardId
     */
    public void gotoCard( int problemId, int cardId )
    {
    	// Both numbers are 1-based and must name an existing problem and card, because each is
    	// lowered by one to make a child index.
    	DefaultMutableTreeNode card = 
    		(DefaultMutableTreeNode)root.getChildAt(
    				problemId - 1).getChildAt( cardId - 1 );
    	// Clearing the flag makes CardSelectionListener skip the selection event below, so
    	// selecting the card the document already shows does not send another go-to command.
    	mShouldProcessGoToCmd = false;
    	cardStackTree.getSelectionModel().setSelectionPath( new TreePath( card.getPath() ) );
    	cardStackTree.scrollPathToVisible( new TreePath( card.getPath() ) );    	
    	mShouldProcessGoToCmd = true;
    }

    /**
     * Navigate to the next card in the current document 
     */
    public void nextCard()
    {
    	// The command runs first, then the card viewer is repainted and the tree selection is
    	// moved to the new current card; previousCard follows the same order.
    	mGui.setWaitCursor();
        ApplWrapper.DoCommand( mGui.getDocumentID(), CommandClass.CMD_NEXT_CARD, 0);
    	mGui.getCardViewer().repaint();
    	focusCardInViewer();
    	mGui.setDefaultCursor();
    }

    /**
     * Navigate to the previous card in the current document
     */
    public void previousCard()
    {
    	mGui.setWaitCursor();
        ApplWrapper.DoCommand( mGui.getDocumentID(), CommandClass.CMD_PREV_CARD, 0);
    	mGui.getCardViewer().repaint();
    	focusCardInViewer();
    	mGui.setDefaultCursor();
    }
    
    
    /**
     * Builds the cardstack tree from the problems and cards of the current document
     */
    public void rebuildCardStackTree()
    {
    	mGui.setWaitCursor();
    	int docID = mGui.getDocumentID();
    	
    	// Problems are added in ascending order, so each one is inserted at the end of the root's
    	// children.
    	int numProblemsInDoc =  DocProperty.getProperty( docID, DocProperty.DOC_NUMBER_PROBLEMS_IN_DOCUMENT);
    	
    	for (int iProblemIdx = 1; iProblemIdx <= numProblemsInDoc ; iProblemIdx++)
        {
    		int numCardsInProblem = DocProperty.getProperty( docID, iProblemIdx, DocProperty.DOC_NUMBER_CARDS_IN_PROBLEM);
    		
    		// adding a problem also adds its first card
    		problemAdded( iProblemIdx ); 
    		
    		// Starts at card 2 because problemAdded already inserted card 1. Every insertion also
    		// calls focusCardInViewer, so the current card is selected again after each step.
    		for (int jCardIdx = 2; jCardIdx <= numCardsInProblem ; jCardIdx++)
    		{
    			cardAdded( iProblemIdx, jCardIdx ); 
    		}
    	}
       	// Everything is expanded once here; the collapse veto listener then keeps the tree open.
       	expandAll( new TreePath( root ) );
       	
       	mGui.setDefaultCursor();
       	
    	// The thread only posts a Runnable, so the loop over cards runs later on the Swing event
    	// thread, where touching the tree model is allowed, and not on the new thread.
    	Thread imageCollector = new Thread()
    	{
    		public void run()
    		{
    			SwingUtilities.invokeLater(new Runnable() 
    			{
    				public void run()
    				{
    					int cardCount = DocProperty.getProperty(docID, DocProperty.DOC_CARD_COUNT);
    			    	
    					for( int iCard = 1; iCard <= cardCount; iCard++ )
    			    	{
    			    		LOG.info("Added Image for Card Number" + iCard );
    			    		// Turns the 1-based overall card number into its problem number and
    			    		// its 1-based index within that problem, and then finds the matching
    			    		// tree node.
    			    		int problemNumber = DocProperty.getProblemNumber(docID,iCard );
    			    		
    			    		int cardIndex = DocProperty.getCardIndexWithinProblem(docID, problemNumber, iCard);
    			    		DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(problemNumber - 1).getChildAt(cardIndex - 1);
    			    	}
    				}
    			});
    		}
    	};
    	
    	imageCollector.start();
    }
    
    /**
     * Expands the entire cardstack tree
     * @param path
     */
    private void expandAll( TreePath path)         
    {
        // Depth-first: every descendant path is expanded before the path itself, from the leaves
        // up to the starting node.
        TreeNode node = (TreeNode)path.getLastPathComponent();
    
        if (node.getChildCount() >= 0)
        {        
            for (Enumeration e=node.children(); e.hasMoreElements(); )
            {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath newPath = path.pathByAddingChild(n);
                expandAll(newPath);
            }            
        }
        cardStackTree.expandPath(path);
    }             

    /**
     * Adds a card node to its problem node in the cardstack tree 
     */
    public void cardAdded( int problemNumber, int cardNumber ) 
    {        
        // problemNumber must name an existing problem node, and cardNumber - 1 may be at most that
        // problem's current card count.
        TreeNode problemNode = root.getChildAt( problemNumber - 1 );
        DefaultMutableTreeNode child = new DefaultMutableTreeNode();
        
        // The document-wide index is given to the new MiniCardPanel; the renderer sets it again
        // from the tree position every time the row is painted.
        int overallCardIndex = DocProperty.getOverallCardIndex(mGui.getDocumentID(), problemNumber, cardNumber);
        MiniCardPanel miniCardPanel = new MiniCardPanel(mGui, overallCardIndex);
        
        child.setUserObject( miniCardPanel );        
        
        // Going through the model instead of adding the child directly fires the insert event that
        // JTree needs in order to show the new row.
        treeModel.insertNodeInto( child, (MutableTreeNode)problemNode, cardNumber - 1 );
        focusCardInViewer();
    }
    
    /**
     * Deletes corresponding node from the cardstack tree
     * @param problemNumber
     * @param cardNumber
     */
    public void cardDeleted( int problemNumber, int cardNumber )
    {
    	TreeNode problemNode = root.getChildAt( problemNumber - 1 );
    	// Removing through the model fires the event the tree needs; afterwards the current card
    	// is reselected because the deleted card may have been selected.
    	treeModel.removeNodeFromParent( (MutableTreeNode) problemNode.getChildAt(cardNumber - 1));
    	focusCardInViewer();
    }

    /**
     * Adds a new problem node to the cardstack tree 
     * @param problemNumber
     */
    public void problemAdded( int problemNumber )
    {
    	// Example: inserting problem 2 among problems 1, 2 and 3 places the new node at index 1
    	// with label "2", and updateProblemNames then relabels the old "2" and "3" as "3" and "4".
    	DefaultMutableTreeNode newProblemNode = new DefaultMutableTreeNode(
    			MessageUtils.lookupMessage("defaultProblem") + " " + problemNumber);
    	treeModel.insertNodeInto( newProblemNode, root, problemNumber - 1);
    	// Every problem node gets its first card straight away, which is why rebuildCardStackTree
    	// starts its card loop at 2.
    	cardAdded( problemNumber, 1 );
    	updateProblemNames();
    	focusCardInViewer();
    }
    
    /**
     * Deletes a problems node from the cardstack tree
     * @param problemNumber
     */
    public void problemDeleted( int problemNumber )
    {
    	// Removing a problem node removes its card nodes along with it; the problems after it are
    	// then renumbered.
    	treeModel.removeNodeFromParent( 
    			(MutableTreeNode) root.getChildAt(problemNumber - 1) );
    	updateProblemNames();
    	focusCardInViewer();
    	
    }
    
    /**
     * Selects the card (does not add it to multiple selection) in the cardstack tree
     * @param problemNumber
     * @param cardNumber
     */
    public void selectCard(int problemNumber, int cardNumber)
    {
        // The selection follows the document's current card as read by focusCardInViewer; the card
        // viewer is repainted before that.
        mGui.getCardViewer().repaint();
        focusCardInViewer();
    }
    
    /**
     * The same MiniCardPanel instance belongs to a node for its whole life and is updated on every
     * paint. Because its labels are worked out from its tree position, they stay correct after
     * cards or problems are inserted or removed.
     */
    public class CustomCardRenderer extends JPanel implements TreeCellRenderer 
    {
    	private static final long serialVersionUID = -7696906327147874359L;
    	
    	DefaultTreeCellRenderer m_defaultRenderer;

    	public CustomCardRenderer() 
    	{
    		super();
    		// Used for every row whose user object is not a MiniCardPanel, which means the problem
    		// rows.
    		m_defaultRenderer = new DefaultTreeCellRenderer();
    	}

    	public Component getTreeCellRendererComponent(
    		JTree jtree, Object value,
    		boolean bSelected, boolean bExpanded,
    		boolean bLeaf, int row,
    		boolean bHasFocus) 
    	{
    		Component returnValue = null;
    		if ((value != null) && (value instanceof DefaultMutableTreeNode)) 
    		{
    			Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
    			if (userObject instanceof MiniCardPanel) 
    			{
    	    		MiniCardPanel miniCard = (MiniCardPanel) userObject;
    	    		miniCard.setSelected( bSelected );
    	    		miniCard.setEnabled( cardStackTree.isEnabled() );
    	    		// Example: the second card of problem 2, where problem 1 has 3 cards, gets
    	    		// label " 2" and overall index 5.
    	    		int cardIndex = getCardIndexInProblem( (DefaultMutableTreeNode)value ) + 1;
    	    		int overallCardIndex = getCardIndexInDocument( (DefaultMutableTreeNode)value ) + 1;
    	    		miniCard.setMiniCardLabel( " " + cardIndex );
    	    		miniCard.setOverallCardIndex( overallCardIndex );
    				returnValue = miniCard;
    			}
    		}

    		// check to see if our custom stuff can be used
    		if (returnValue == null) 
    		{
    			// no - revert to the default
    			returnValue = m_defaultRenderer.getTreeCellRendererComponent(jtree, value, bSelected, bExpanded, bLeaf, row, bHasFocus);
    		}
    		
    		return returnValue;
    	}
    }
    
    /**
     *  A custom selection listener to listen to the card selections
     */
    private class CardSelectionListener implements TreeSelectionListener 
    {
        public void valueChanged(TreeSelectionEvent e) 
        {            
            // The new node is read before the flag check, but nothing is done with it when
            // gotoCard started the change.
            DefaultMutableTreeNode newNode = null;
            TreePath treePath = e.getNewLeadSelectionPath();
            if(null != treePath)
            {
                newNode = (DefaultMutableTreeNode)treePath.getLastPathComponent();
            }
            
        	if( !mShouldProcessGoToCmd )
        		return;
        	
            if( newNode == null )
            	return;
            // index of the card within the document
        	int currentCard = getCardIndexInDocument( newNode ) + 1;
        	int documentID = mGui.getDocumentID();
        	if (newNode.getUserObject() instanceof MiniCardPanel)
        	{
                // A card row sends the document to that card by its 1-based overall index.
                ApplWrapper.DoCommand( documentID, CommandClass.CMD_GOTO_CARD, currentCard);
                mProcessKeyEvent = false;
        	}
        	else if(root.isNodeChild( newNode ) )
        	{
        	    // A problem row sends the document to the problem's first card;
        	    // getStartingCardIndexForProblem takes the 1-based problem number, hence the +1.
        	    int problemIndex = root.getIndex( newNode );
        	    // get the first card n that problem and goto that.
        	    int startingIdxOfProblem = DocProperty.getStartingCardIndexForProblem(documentID, problemIndex+1);
        	    ApplWrapper.DoCommand( documentID, CommandClass.CMD_GOTO_CARD, startingIdxOfProblem );
        	    mProcessKeyEvent = true;
        	}         
        }        
    }
    
    /**
     * Expansion is always allowed and collapse is always vetoed, so every problem stays open after
     * expandAll.
     */
    public class TreeExpandCollapseListener implements TreeWillExpandListener 
    {
    	public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException 
	    {
	    	boolean veto = false;

	    	if (veto) 
	        {
	    		throw new ExpandVetoException(evt);
	    	}
	    }
	
	    public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException 
	    {
	    	boolean veto = true;
	
	    	if (veto) 
	    	{
	    		throw new ExpandVetoException(evt);
	    	}
	    }
    }
    
    private class PopupListener extends MouseAdapter 
    {
        /**
         * Both press and release are checked because platforms differ on which of them is the
         * popup trigger.
         */
        public void mousePressed(MouseEvent event)
        {
          handlePopup(event);
        }
        public void mouseReleased(MouseEvent event)
        {
          handlePopup(event);
        }
        private void handlePopup(MouseEvent event) 
        {
          if (event.isPopupTrigger())
          {
        	TreePath path = cardStackTree.getPathForLocation(event.getX(), event.getY());
        	if( path != null )
        	{
        		// Selecting the row under the mouse fires CardSelectionListener, so the document
        		// moves to that card before the menu acts on it.
        		cardStackTree.getSelectionModel().setSelectionPath(path);
        		// The tree takes focus as on a left click, so Cut/Copy/Paste act on the card.
        		cardStackTree.requestFocusInWindow();
                
                JPopupMenu popup = mGui.getTreeMenu();
                popup.show(event.getComponent(), event.getX(), event.getY());          
            }
          }
        }
    }
    
    private class KeyEventListener extends KeyAdapter
    {
        /**
         * Acts only after a problem row was selected. The Up key then goes to the overall card
         * before the document's current one, for example from card 4 to card 3.
         */
        public void keyReleased(KeyEvent e)
        {
            if (!mProcessKeyEvent)
                return;
            
            int documentID = mGui.getDocumentID();
            int currentCard = DocProperty.getProperty(mGui.getDocumentID(), DocProperty.DOC_CURRENT_CARD_IDX);
            if (e.getKeyCode() == KeyEvent.VK_UP )
            {
                // go to previous card
                ApplWrapper.DoCommand( documentID, CommandClass.CMD_GOTO_CARD, currentCard-1);
            }
        }
    }
    
    private class CustomDragSource implements DragGestureListener, DragSourceListener 
    {       	
        public CustomDragSource() {}
        
        /**
         * Only leaf rows, which are the cards, can be dragged; a drag that starts on empty space
         * or on a problem row is ignored.
         */
        public void dragGestureRecognized(DragGestureEvent e) 
        {
        	Point ptDragOrigin = e.getDragOrigin();
        	TreePath sourcePath = cardStackTree.getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);
        	if (sourcePath == null) 
        	{
        		return;
        	}
        	DefaultMutableTreeNode node = (DefaultMutableTreeNode)sourcePath.getLastPathComponent();
        	if (!node.isLeaf())
        		return;
        	
        	// A problem's only card may be copied but not moved, so a move never leaves a problem
        	// with no cards.
        	if ((node.getParent().getChildCount() == 1) && (e.getDragAction() != DnDConstants.ACTION_COPY))
        	{
        		return;
        	}
        	
        	// The MiniCardPanel itself is the Transferable given to startDrag; a null cursor and
        	// image make the platform use its defaults.
        	MiniCardPanel miniCardPanel = (MiniCardPanel) node.getUserObject();
        	
        	e.startDrag(null, null, new Point( 5, 5 ), miniCardPanel, this );
        
            // The copy or cut runs through the tree menu's actions as soon as the drag starts, so
            // the document has already changed before the drop; dragDropEnd undoes that change
            // when the drop fails.
            if (e.getDragAction() == DnDConstants.ACTION_COPY)
            {
                mGui.getTreeMenu().getCopyAction().actionPerformed(new ActionEvent( cardStackTree, 0,""));
                LOG.fine("Copied from " + mGui.getDocumentID());
            }
            else if(e.getDragAction() == DnDConstants.ACTION_MOVE)
            {
                mGui.getTreeMenu().getCutAction().actionPerformed(new ActionEvent( cardStackTree, 0, ""));     
                LOG.fine("Moved from " + mGui.getDocumentID());
            }              
            // refresh the card viewer
            mGui.getCardViewer().repaint();
        }
    
        public void dragEnter(DragSourceDragEvent e) {}
        public void dragOver(DragSourceDragEvent e) {}
        public void dragExit(DragSourceEvent e) {}
        public void dropActionChanged(DragSourceDragEvent e) {}
    
        public void dragDropEnd(DragSourceDropEvent e) 
        {
            // After a successful move the tree is repainted; after a failed copy or move the
            // CMD_UNDO command reverses the cut or copy done when the drag started.
            if (e.getDropSuccess()) 
            {
                int nAction = e.getDropAction();
                if (nAction == DnDConstants.ACTION_MOVE) 
                {
                    cardStackTree.repaint();                     
                }
            }    
            else
            {
                LOG.fine("Drop Unsuccessful, Reverting back the operation");
                ApplWrapper.DoCommand( mGui.getDocumentID(),
                        CommandClass.CMD_UNDO, 0 );
            }
        }
    }
    
    private class CustomDropListener implements DropTargetListener
    {
    	private TreePath m_pathLast; 
    	/**
    	 * A 2-pixel strip drawn under the row being hovered over, showing where the drop will
    	 * land.
    	 */
    	private Rectangle2D m_raCueLine;
    	/**
    	 * Grows into the union of every cue line drawn during the drag, so dragExit and a rejected
    	 * drop can repaint that whole area and erase them all.
    	 */
    	private Rectangle2D m_raGhost;
    	private Color m_colorCueLine;
    	
        public CustomDropListener() 
        {
        	m_pathLast = null;
        	m_raCueLine = new Rectangle2D.Float();
        	m_raGhost = new Rectangle2D.Float();    
        	m_colorCueLine = Color.LIGHT_GRAY;
        }    
        
        /**
         * Uses the closest path, so a drop below the last row counts as a drop on the last row.
         */
        private TreeNode getNodeForEvent(DropTargetDropEvent dtde) 
        {
            Point p = dtde.getLocation();
            DropTargetContext dtc = dtde.getDropTargetContext();
            JTree tree = (JTree) dtc.getComponent();
            
            TreePath path = tree.getClosestPathForLocation(p.x,p.y);
            return (TreeNode) path.getLastPathComponent();
        }
        
        /**
         * Returns the 0-based problem index; a card node counts as its parent problem.
         */
        private int getProblemIndex( TreeNode node )
        {
            int problemIdx;
            if( node.isLeaf() ) 
            {
                problemIdx = cardStackTree.getModel().getIndexOfChild(root, node.getParent()); 
            }
            else
            {
                problemIdx = cardStackTree.getModel().getIndexOfChild(root, node); 
            }
            return problemIdx;
        }
        
        /**
         * Returns the 0-based card position within its problem, or 0 for a problem node.
         */
        private int getCardIndex( TreeNode node )
        {
            int cardIdx;
            if( node.isLeaf() ) 
            {
                cardIdx = cardStackTree.getModel().getIndexOfChild(node.getParent(), node);
            }
            else
            {
                cardIdx = 0;
            }
            return cardIdx;
        }
        
		public void dragEnter(DropTargetDragEvent dtde) 
		{
        	if (!isDragAcceptable(dtde)) 
        	{
  	    		dtde.rejectDrag();
        	} 
        	else 
        	{
  	    		dtde.acceptDrag(dtde.getDropAction());
        	}
		}

		public void dragExit(DropTargetEvent dte) 
		{
			// Repaints the whole ghost area so that no cue line is left on screen when the drag
			// leaves the tree.
			cardStackTree.repaint(m_raGhost.getBounds());
		}

		public void dragOver(DropTargetDragEvent dtde) 
		{
	    	Point pt = dtde.getLocation();
        	TreePath path = cardStackTree.getClosestPathForLocation(pt.x, pt.y);
        
        	// Cue lines are drawn only over card rows; over a problem row the last cue line stays
        	// on screen.
        	if ( !((TreeNode)path.getLastPathComponent()).isLeaf())
            {
        	    return;
            }
        	Graphics2D g2 = (Graphics2D) cardStackTree.getGraphics();
    	
        	// show cue line
        	cardStackTree.paintImmediately(m_raCueLine.getBounds());
	    	Rectangle raPath = cardStackTree.getPathBounds(path);
        	// The line spans the tree's full width and sits on the bottom edge of the hovered row.
        	m_raCueLine.setRect(0,raPath.y + (int) raPath.getHeight(),cardStackTree.getWidth(),2);
        	g2.setColor(m_colorCueLine);
        	g2.fill(m_raCueLine);
        	g2.dispose();
    	
        	// ghost cue line
        	m_raGhost = m_raGhost.createUnion(m_raCueLine);		
    	
}

		public void dropActionChanged(DropTargetDragEvent dtde) 
		{
        	if (!isDragAcceptable(dtde)) 
        	{
  	    		dtde.rejectDrag();
        	} 
        	else 
        	{
  	    		dtde.acceptDrag(dtde.getDropAction());
        	}
		}

		public void drop(DropTargetDropEvent dtde) 
		{
        	// Drops outside card rows, or with the wrong action or flavor, are rejected and the
        	// cue lines are erased.
        	if (!isDropAcceptable(dtde)) 
        	{
        		dtde.rejectDrop();
  	    		cardStackTree.repaint(m_raGhost.getBounds());
        		return;
        	}
        	// accept the drop
      		dtde.acceptDrop(dtde.getDropAction());
      		
      		Transferable transferable = dtde.getTransferable();
      		
      		DataFlavor[] flavors = transferable.getTransferDataFlavors();
      		
      		// Only the first flavor on offer is checked before the paste runs.
      		if( flavors[0].equals( MiniCardPanel.CARD_DATA_FLAVOR ) )
      		{
      		    // Example: if problem 2 starts at overall card 4 and the drop lands on its second
      		    // card (card index 1), the document goes to card 5 and then the paste action runs.
      		    int problemIndex = getProblemIndex( getNodeForEvent(dtde) );
      		    int cardIndex = getCardIndex( getNodeForEvent(dtde));
                int startingIndexOfCardInProblem = DocProperty.getStartingCardIndexForProblem(mGui.getDocumentID(), problemIndex+1);
                ApplWrapper.DoCommand( mGui.getDocumentID(), CommandClass.CMD_GOTO_CARD, startingIndexOfCardInProblem + cardIndex );
                mGui.getTreeMenu().getPasteAction().actionPerformed( new ActionEvent( cardStackTree, 0, ""));
                LOG.fine("Moved to " + mGui.getDocumentID());                
      		}
      		// end the drop
      		dtde.dropComplete(true);
		}
    	
        public boolean isDragAcceptable(DropTargetDragEvent e) 
        {
            // The action must include the copy or the move bit, and the source must offer the card
            // flavor.
            if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) 
    	    {
                return false;
            }
            if( !e.isDataFlavorSupported( MiniCardPanel.CARD_DATA_FLAVOR))
            {
                return false;
            }
            return true;
        }
        
        public boolean isDropAcceptable(DropTargetDropEvent e) 
        {
            if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) 
    	    {
                return false;
            }
            if( !e.isDataFlavorSupported( MiniCardPanel.CARD_DATA_FLAVOR))
            {
                return false;
            }
            // Beyond the drag checks, the drop point must resolve to a card row, since the drop
            // code works out the paste position from a card.
            if( !getNodeForEvent( e ).isLeaf() )
            {
                return false;
            }
            return true;
        }        
    }    
}
