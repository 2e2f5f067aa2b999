package com.ti.eps.phoenix.print;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.gui.actions.BaseAbstractAction;
import com.ti.eps.phoenix.jni.DocProperty;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

/**
 * Frame for the print preview, showing one card at a time with
 * navigation buttons on a toolbar.
 */
public class PrintPreviewDialog extends JFrame {

    // Main Preview Toolbar
    private JToolBar mPreviewToolBar;

    private PrintPreviewPanel mPreviewPanel;

    // Card Navigation Actions
    private PreviewFirstCardAction mPreviewFirstCardAction;
    private PreviewPreviousCardAction mPreviewPreviousCardAction;
    private PreviewNextCardAction mPreviewNextCardAction;
    private PreviewLastCardAction mPreviewLastCardAction;

    // Current Card Instance
    private int mCurrentPreviewCard;

    // Gui Instance
    private Gui mGui;

    // print dialog, shown again when the preview is closed
    private JDialog mPrintDialog;

    // used for previewing a range of problems
    private int mStartProblemIndex;
    private int mEndProblemIndex;

    // first card index (starting card of first problem)
    private int mFirstCard;

    // last card index (last card of last problem)
    private int mLastCard;

    /**
     * Constructor for a preview of the given problem range.
     */
    public PrintPreviewDialog(Gui gui, JDialog printDialog,
                              int startProblem, int endProblem) {

        super();

        // initialize class variables
        mGui = gui;
        // The print dialog must not be null, because onClose calls setVisible on it without a
        // check.
        mPrintDialog = printDialog;
        // Both problem indices are inclusive. establishPreviewRange turns them into the card range
        // mFirstCard..mLastCard.
        mStartProblemIndex = startProblem;
        mEndProblemIndex = endProblem;

        // Duplicate the frame name
        // and append the main frame number
        // i.e. PrintPreviewFrame1
        this.setName("PrintPreviewFrame" +
                gui.getMainFrame().getName().substring(5));

        // Initialize the UI of the Preview Dialog
        initUI();
    }

    /**
     * Initialize the UI components for PrintPreview: the toolbar with
     * navigation buttons, the preview panel, and the frame settings.
     */
    private void initUI() {

        // Initialize the Preview Toolbar
        mPreviewToolBar = new JToolBar();
        mPreviewToolBar.setFloatable(false);

        // Add buttons to toolbar
        initToolBar();

        // Initialize the Preview Panel where the card is displayed
        mPreviewPanel = new PrintPreviewPanel(mGui);

        // Set border & size for components
        mPreviewToolBar.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // No pack is called, so the BorderLayout centre gives the panel whatever space the fixed
        // 900x700 frame leaves. The page is scaled to that space, not to this preferred size.
        mPreviewPanel.setPreferredSize(new Dimension(640, 480));

        // establish the in-scope preview range
        establishPreviewRange();

        // get the card number that is currently set in the model
        int currentCardInModel = DocProperty.getProperty(mGui.getDocumentID(),
                DocProperty.DOC_CURRENT_CARD_IDX);

        // get the current problem index from the model
        // to determine if the current card is valid for preview
        int currentProblemIdxInModel = DocProperty.getProperty(mGui.getDocumentID(),
                DocProperty.DOC_CURRENT_CARD_PROBLEM);

        // check to see if the current problem index is
        // within the range selected for printing
        if (currentProblemIdxInModel >= mStartProblemIndex
                && currentProblemIdxInModel <= mEndProblemIndex) {

            // if it is valid for printing then get the card from the model
            mPreviewPanel.initializePanel(currentCardInModel);
            // mCurrentPreviewCard must be set before the updateMenuState call at the end of
            // initUI, which reads it.
            mCurrentPreviewCard = currentCardInModel;

        } else {

            // if the problem is not valid for printing then set it to be
            // the first printable card
            mPreviewPanel.initializePanel(mFirstCard);
            // If the model's problem lies outside the selected range, the preview opens at the
            // first card of the start problem.
            mCurrentPreviewCard = mFirstCard;
        }

        // add the toolbar & panel to the frame
        add(mPreviewToolBar, BorderLayout.NORTH);
        add(mPreviewPanel, BorderLayout.CENTER);

        // Create an anonymous windows listener to catch the window closing
        // (clicking red close X button or choosing close from the window menu)
        addWindowListener(new WindowAdapter() {

            // Only a window-system close, which disposes the frame, reaches here. The toolbar
            // Close button only hides the frame, so this listener does not run for it.
            public void windowClosed(WindowEvent e) {
                onClose(mGui.getMainFrame());
            }
        });

        // dispose on close; the window listener restores the MainFrame
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(mGui.getDocumentTitle()
                + " - "
                + MessageUtils.lookupMessage("printPreviewDialog.title"));
        setIconImage(GuiUtils.createImageIcon(
                MessageUtils.lookupMessage("app.icon")).getImage());
        // The frame keeps the 900x700 size set below, so the panel, and the page drawn in it, keep
        // a constant size.
        setResizable(false);

        // enable or disable the navigation buttons for the current card
        updateMenuState();

        // Set the size of the Frame
        setSize(900, 700);
    }

    /**
     * establishes the present problem scope based on the
     * selected problems in the print dialog
     */
    private void establishPreviewRange() {

        // get the start card for the start problem
        mFirstCard = DocProperty.getStartingCardIndexForProblem(
                mGui.getDocumentID(), mStartProblemIndex);

        int tempFirstCard = DocProperty.getStartingCardIndexForProblem(
                mGui.getDocumentID(), mEndProblemIndex);

        // number of cards in the end problem
        int cardCount = DocProperty.getProperty(mGui.getDocumentID(),
                mEndProblemIndex, DocProperty.DOC_NUMBER_CARDS_IN_PROBLEM);

        // Example: the end problem starts at card 12 and has 3 cards, so mLastCard = 12 + 3 - 1 =
        // 14. If the end problem reports 0 cards, mLastCard ends up one below its starting card.
        mLastCard = tempFirstCard + cardCount - 1;
    }

    /**
     * adds all of the buttons to the toolbar
     */
    private void initToolBar() {

        // First Card
        mPreviewFirstCardAction = new PreviewFirstCardAction(mGui,
                "action.previewFirstCard");
        mPreviewToolBar.add(mPreviewFirstCardAction).setIcon(
                mPreviewFirstCardAction.getToolBarIcon());

        // Previous Card
        mPreviewPreviousCardAction = new PreviewPreviousCardAction(mGui,
                "action.previewPreviousCard");
        mPreviewToolBar.add(mPreviewPreviousCardAction).setIcon(
                mPreviewPreviousCardAction.getToolBarIcon());

        // Next Card
        mPreviewNextCardAction = new PreviewNextCardAction(mGui,
                "action.previewNextCard");
        mPreviewToolBar.add(mPreviewNextCardAction).setIcon(
                mPreviewNextCardAction.getToolBarIcon());

        // Last Card
        mPreviewLastCardAction = new PreviewLastCardAction(mGui,
                "action.previewLastCard");
        mPreviewToolBar.add(mPreviewLastCardAction).setIcon(
                mPreviewLastCardAction.getToolBarIcon());

        //insert separator
        mPreviewToolBar.addSeparator();

        // Close Preview
        CloseAction closeAction = new CloseAction(mGui,
                "action.closePreview");
        mPreviewToolBar.add(closeAction).setText(MessageUtils
                .lookupMessage("action.closePreview.text"));

        // Here mCurrentPreviewCard, mFirstCard and mLastCard are all still 0, so every navigation
        // action starts disabled. The call at the end of initUI sets the real state.
        updateMenuState();
    }

    /**
     * flips to the given card number
     *
     * @param cardNumber the card to be displayed
     */
    private void flipToCard(int cardNumber) {

        // assign the centralized card number
        mCurrentPreviewCard = cardNumber;

        // This does not touch the button state, so every caller must call updateMenuState
        // afterwards.
        mPreviewPanel.initializePanel(cardNumber);
        mPreviewPanel.repaint();
        repaint();
    }

    /**
     * Hides the preview and shows the main frame and the print dialog again.
     */
    private void onClose(JFrame mainFrame) {

        // restore size & location
        mainFrame.setLocation(this.getLocation());
        // The main frame takes the preview's location and size, so it reappears where the preview
        // was.
        mainFrame.setSize(this.getSize());

        // hide this frame and show the restored
        this.setVisible(false);
        mainFrame.setVisible(true);

        // show the dialog that was active when PrintPreview was opened
        mPrintDialog.setVisible(true);
    }

    /**
     * Enable or disable the buttons depending on the current card.
     */
    private void updateMenuState() {

        // Call this after every change to mCurrentPreviewCard. First only checks the lower bound,
        // so it stays enabled for a card beyond mLastCard.
        mPreviewFirstCardAction.setEnabled(mCurrentPreviewCard > mFirstCard);

        // Previous is disabled if the current is the first card or the current
        // is after the last
        mPreviewPreviousCardAction.setEnabled(mCurrentPreviewCard > mFirstCard
                && mCurrentPreviewCard <= mLastCard);

        // Next is disabled if the current is greater than or equal to the last,
        // or the current is before mFirstCard
        mPreviewNextCardAction.setEnabled(mCurrentPreviewCard >= mFirstCard
                && mCurrentPreviewCard < mLastCard);

        // Last is disabled if the current is greater than or equal to the
        // last card
        mPreviewLastCardAction.setEnabled(mCurrentPreviewCard < mLastCard);
    }

    ///////////////////////////////////////////
    //       NESTED PRINTER ACTIONS          //
    ///////////////////////////////////////////
    /**
     * Nested First Card Action
     */
    private class PreviewFirstCardAction extends BaseAbstractAction {

        public PreviewFirstCardAction(Gui gui, String text) {
            super(gui, text);
        }

        public void actionPerformed(ActionEvent e) {
            // The card is flipped before updateMenuState so the buttons reflect the new card.
            flipToCard(mFirstCard);
            updateMenuState();
        }
    }

    /**
     * Nested Previous Card Action
     */
    private class PreviewPreviousCardAction extends BaseAbstractAction {

        public PreviewPreviousCardAction(Gui gui, String text) {
            super(gui, text);
        }

        public void actionPerformed(ActionEvent e) {
            // Previous is enabled only when the current card is above mFirstCard, so the result is
            // never below mFirstCard.
            flipToCard(mCurrentPreviewCard - 1);
            updateMenuState();
        }
    }

    /**
     * Nested Next Card Action
     */
    private class PreviewNextCardAction extends BaseAbstractAction {

        public PreviewNextCardAction(Gui gui, String text) {
            super(gui, text);
        }

        public void actionPerformed(ActionEvent e) {
            // Next is enabled only when the current card is below mLastCard, so the result is
            // never past mLastCard.
            flipToCard(mCurrentPreviewCard + 1);
            updateMenuState();
        }
    }

    /**
     * Nested Last Card Action
     */
    private class PreviewLastCardAction extends BaseAbstractAction {

        public PreviewLastCardAction(Gui gui, String text) {
            super(gui, text);
        }

        public void actionPerformed(ActionEvent e) {
            flipToCard(mLastCard);
            updateMenuState();
        }
    }

    /**
     * Close Frame & Restore Printer Dialog
     */
    private class CloseAction extends BaseAbstractAction {

        public CloseAction(Gui gui, String text) {
            super(gui, text);
        }

        public void actionPerformed(ActionEvent e) {
            // This only hides the frame and does not dispose it, so the windowClosed listener does
            // not fire.
            onClose(mGui.getMainFrame());
        }
    }
}
