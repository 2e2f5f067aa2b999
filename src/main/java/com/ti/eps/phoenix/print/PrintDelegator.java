package com.ti.eps.phoenix.print;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.jni.DocProperty;
import com.ti.eps.phoenix.utils.EscapeDialog;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.PlatformManagement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.NumberFormat;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The print delegate class which handles all printing requests. 
 * The user can choose to print . <p>
 * 1. All problems <br>
 * 2. Subset of problems <br>
 * <p>
 * The cards of the selected problems are rendered into a
 * java.awt.print.Book (a Pageable), which is then printed through a
 * PrinterJob on the chosen print service together with a set of
 * request attributes (orientation, media size, copies).
 * 
 */
public class PrintDelegator
{
    /**
     * Supplies the main frame that owns the dialogs and the current document ID used for every
     * problem and card count.
     */
    private Gui mGui = null;
    
    /**
     * Holds the service names in the same order as mServices, so the Print handler can use the
     * selected index directly as an index into that array.
     */
    private JComboBox mPrintServiceCB = null;
    
    /**
     * Grouped with mLetterModeRB so only one paper size is chosen; setMediaSize fills the choice
     * from PrintAttribute, and setPrintAttributes stores it back.
     */
    private JRadioButton mA4ModeRB = null;
    
    private JRadioButton mLetterModeRB = null;
    
    /**
     * Grouped with mPortraitModeRB; any choice other than portrait is stored as landscape by
     * setPrintAttributes.
     */
    private JRadioButton mLanscapeModeRB = null;
    
    private JRadioButton mPortraitModeRB = null;
    
    /**
     * Enabled only while the problem-range radio button is selected; establishProblemRange reads
     * its text as the first problem number, counted from 1.
     */
    private JFormattedTextField mStartRangeTF = null;
    
    /**
     * Last problem number of the range, inclusive; it must not be below the start or above the
     * document's problem count.
     */
    private JFormattedTextField mEndRangeTF = null;
    
    /**
     * Copy count, limited by its model to 1..999, and read as an Integer in processPrintDialog.
     */
    private JSpinner mCopiesSpinner = null;
        
    /**
     * Filled again on each call to initializePrintServices; position i matches item i of
     * mPrintServiceCB.
     */
    private static PrintService[] mServices;
    
    /**
     * Looked up on each printDocument call; initializePrintServices dereferences it to preselect
     * its name, so it must be non-null before the dialog is shown.
     */
    private static PrintService mDefaultService;
    
    /**
     * Rebuilt by print before makePrintBook, which reads it to derive the PageFormat of every
     * page.
     */
    private PrintRequestAttributeSet mRequestAttrSet = null;
    
    /**
     * Created once by init and reused; it is modal, so showing it blocks until Print, Preview or
     * Cancel hides it.
     */
    private EscapeDialog mCustomPrintDialog = null;
    
    private JRadioButton mPrintAllCB = null;
    
    private JRadioButton mPrintProblemsCB = null;
    
    /**
     * Set after the first successful init so the dialog and its widgets are built only once.
     */
    private boolean mbInitialized = false;
    
    /**
     * Set by establishProblemRange and read right after by the Preview and Print handlers;
     * 1-based.
     */
    private int mStartProblemIndex;
    
    private int mEndProblemIndex;
    
    /**
     * Constructs the <code>PrintDelegator</code> with the given <code>Gui</code>
     * 
     * @param gui
     */
    public PrintDelegator( Gui gui )
    {
        mGui = gui;
    }
    
    /**
     * Print the documents. This method uses the PrinterService and
     * render the Ti specific data everytime a call is made.
     * 
     * @param showDialog
     * @throws PrinterException
     */
    public void printDocument( boolean showDialog ) 
        throws PrinterException
    {
        //Get default service from java
        mDefaultService = PrintServiceLookup.lookupDefaultPrintService();
       
        // Without a default service nothing is printed and no dialog is shown, because the service
        // list code needs the default service's name.
        if (null == mDefaultService)
        {
            JOptionPane.showMessageDialog(
                    mGui.getMainFrame(),
                    MessageUtils.lookupMessage(
                            "printErrorDialog.noPrintersFound.desc" ),
                    MessageUtils.lookupMessage(
                            "printErrorDialog.noPrintersFound.title" ),
                            JOptionPane.ERROR_MESSAGE );
            return;
        }
        else
        {
            // Any exception from the dialog or from printing is caught below and only its stack
            // trace is printed, so the caller does not see it.
            try
            {
                if ( showDialog )
                {
                    boolean ok = true;
                    
                    // The body runs once: a false result from showPrintDialog returns, and a true
                    // result sets ok to false, which ends the loop. For example, ok starts true,
                    // the dialog returns true, ok becomes false and the method ends.
                    while ( ok )
                    {    
                        // Blocks until the modal dialog is hidden; by then any printing or preview
                        // chosen in it has already started from the button handlers.
                        ok = showPrintDialog();
                        
                        if ( !ok )
                        {
                            return;
                        }
                        else
                        {
                            ok = false; // set false for one iteration
                        }
                    }
                }
                else
                {
                    // Print all pages by default
                    printAll( mDefaultService, new Copies( 1 ) );
                }
            }
            catch ( Exception pe )
            {
                // The failure is reported only on the error stream; the user sees no message.
                pe.printStackTrace();
            }
        }    
    }
    
    /**
     * Show the print dialog to the user
     * 
     * @return true if  the dialog is initialized 
     */
    private boolean showPrintDialog()
    {
        // Builds the widgets only on the first call; init always returns true, so later calls skip
        // straight to the refresh.
        if ( !mbInitialized )
        {
            if ( init() )
            {
                mbInitialized = true;
            }
        }
        
        if ( mbInitialized )
        {
            // Resets the range choice on every showing, so a subset chosen earlier is not kept;
            // deselecting the range button disables its fields through its change listener.
            setPrintAll();
            
            // Restores the last stored paper size and orientation, which may come from saved user
            // properties or from locale and printer defaults.
            setMediaSize();
    
            setOrientation();
            
            // Reloads the services on each showing, so printers added since the last showing
            // appear; this needs mDefaultService from printDocument.
            initializePrintServices();
            
            // Modal, so this call returns only after a button handler hides the dialog.
            mCustomPrintDialog.setVisible( true );
        }
        
        return mbInitialized;        
    }
    
    /**
     * Initialize the print(preview) panel/dialog
     * 
     * @return true - always(!)
     */
    private boolean init()
    {
        // The dialog is owned by the main frame, so it stays above it.
        mCustomPrintDialog = new EscapeDialog( mGui.getMainFrame() );
        
        mCustomPrintDialog.setName( "PrintDialog" );
        
        JLabel printServiceLabel = new JLabel(
                MessageUtils.lookupMessage(
                        "printSaveDialog.printService.label" ) );
        
        printServiceLabel.setName( "PrintServiceNameLB" );
        
        mPrintServiceCB = new JComboBox();
        
        mPrintServiceCB.setName( "PrintServiceNameCB" );
        
        // Needs mPrintServiceCB to exist already; showPrintDialog calls it again right after init.
        initializePrintServices();
        
        Box printServiceBox = Box.createHorizontalBox();
        
        printServiceBox.setName( "PrintServiceBox" );
        
        printServiceBox.add( printServiceLabel );
        printServiceBox.add( mPrintServiceCB );
        printServiceBox.setBorder( BorderFactory.createTitledBorder(
                MessageUtils.lookupMessage(
                        "printSaveDialog.printService.titleBorder" ) ) );
        
        // print range panel starts here
        JPanel printRangePanel = new JPanel();
        
        printRangePanel.setName( "printRangePanel" );
        
        // Two rows: the print-all button above the range row.
        printRangePanel.setLayout( new GridLayout( 2, 1 ) );
        printRangePanel.setBorder( BorderFactory.createTitledBorder(
                MessageUtils.lookupMessage(
                        "printSaveDialog.printRange.titleBorder" ) ) );
        mPrintAllCB = new JRadioButton(
                MessageUtils.lookupMessage(
                        "printSaveDialog.printRange.printAll" ) ) ;
        
        mPrintAllCB.setName( "PrintAllRB" );
        
        // Print-all is the initial choice, which matches the disabled range fields.
        mPrintAllCB.setSelected( true );
        
        mPrintProblemsCB = new JRadioButton(
                MessageUtils.lookupMessage(
                        "printSaveDialog.printRange.printProblems" ) );        
        
        mPrintProblemsCB.setName( "PrintProblemsRB" );
        
        // establishProblemRange parses this field's raw text with Integer.parseInt, and text that
        // fails to parse is reported with the parse error message.
        mStartRangeTF = new JFormattedTextField(
                NumberFormat.getIntegerInstance() );
        
        mStartRangeTF.setName( "StartTF" );
        
        JLabel toRangeLabel = new JLabel(" " +
                MessageUtils.lookupMessage(
                        "printSaveDialog.printRange.toRangeLabel" ) + " ");
        
        toRangeLabel.setName( "PrintRangeToLB" );
        
        mEndRangeTF = new JFormattedTextField(
                NumberFormat.getIntegerInstance() );
        
        mEndRangeTF.setName( "EndTF" );
        
        // Both range fields stay disabled until the range button is selected.
        mStartRangeTF.setEnabled( false );
        
        mEndRangeTF.setEnabled( false );
        
        // While the range button is selected, each notification fills the fields with 1 and the
        // document's problem count; for a 12-problem document they show 1 and 12.
        mPrintProblemsCB.addChangeListener( new ChangeListener()
        {
            /**
             * Enables the range fields when the problem range radio button is selected
             */
            public void stateChanged( ChangeEvent e )
            {
                if ( mPrintProblemsCB.isSelected() )
                {
                    int numProblemsInDoc =
                        DocProperty.getProperty(
                                mGui.getDocumentID(), DocProperty.DOC_NUMBER_PROBLEMS_IN_DOCUMENT );

                    mStartRangeTF.setEnabled( true );
                    
                    mStartRangeTF.setValue( 1 );
                    
                    mEndRangeTF.setEnabled( true );
                    
                    mEndRangeTF.setValue( numProblemsInDoc );
                }
                else
                {
                    mStartRangeTF.setEnabled( false );
                    
                    mEndRangeTF.setEnabled( false );
                }
            }        
        } );
        
        //Print all option controls
        ButtonGroup btnGrp = new ButtonGroup();
        // The two range buttons share a group, so exactly one of print-all or range is selected at
        // a time.
        btnGrp.add( mPrintAllCB );
        btnGrp.add( mPrintProblemsCB );
        
        //Problem range option controls
        Box printRangeBox = Box.createHorizontalBox();
        
        printRangeBox.add( mPrintProblemsCB );
        printRangeBox.add( mStartRangeTF );
        printRangeBox.add( toRangeLabel );
        printRangeBox.add( mEndRangeTF );
        
        printRangePanel.add( mPrintAllCB );
        printRangePanel.add( printRangeBox );
        // print range panel ends here
        
        // media panel starts here
        JPanel  mediaPanel = new JPanel();
        
        mediaPanel.setName( "printMediaPanel" );
        
        mediaPanel.setLayout( new GridLayout( 1, 2 ) );
        
        mediaPanel.setBorder( BorderFactory.createTitledBorder(
                MessageUtils.lookupMessage(
                        "printSaveDialog.mediaPanel.titleBorder" ) ) );
        
        mA4ModeRB = new JRadioButton( MessageUtils.lookupMessage(
                "printSaveDialog.mediaPanel.a4" ) );
        
        mA4ModeRB.setName( "A4RB" );
        
        mLetterModeRB = new JRadioButton( MessageUtils.lookupMessage(
                "printSaveDialog.mediaPanel.letter" ) );
        
        mLetterModeRB.setName( "LetterRB" );
        
        // The variable is reused for a new group so that the paper size and orientation choices
        // stay independent of the range choice and of each other.
        btnGrp = new ButtonGroup();
        btnGrp.add( mA4ModeRB );
        btnGrp.add( mLetterModeRB );
        
        mediaPanel.add( mA4ModeRB );
        mediaPanel.add( mLetterModeRB );        
        // media panel ends here
        
        // orientation panel starts here
        JPanel  orientationPanel = new JPanel();
        
        orientationPanel.setName( "printOrientationPanel" );
        
        orientationPanel.setLayout( new GridLayout( 1, 2 ) );
        orientationPanel.setBorder( BorderFactory.createTitledBorder(
                MessageUtils.lookupMessage(
                        "printSaveDialog.orientationPanel.titleBorder" ) ) );
        
        mPortraitModeRB = new JRadioButton( MessageUtils.lookupMessage(
                "printSaveDialog.orientationPanel.portrait" ) );
        
        mPortraitModeRB.setName( "PortraitRB" );
        
        mLanscapeModeRB = new JRadioButton( MessageUtils.lookupMessage(
                "printSaveDialog.orientationPanel.landscape" ) );   
        
        mLanscapeModeRB.setName( "LandscapeRB" );
        
        btnGrp = new ButtonGroup();
        btnGrp.add( mPortraitModeRB );
        btnGrp.add( mLanscapeModeRB );
        
        orientationPanel.add( mPortraitModeRB );
        orientationPanel.add( mLanscapeModeRB );
        // orientation panel ends here        
        
        // copies panel starts here
        JPanel copiesPanel = new JPanel();
        
        copiesPanel.setName( "printCopiesPanel" );
        
        copiesPanel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
        
        copiesPanel.setBorder( BorderFactory.createTitledBorder(
                MessageUtils.lookupMessage(
                        "printSaveDialog.copiesPanel.titleBorder" ) ) );
        
        JLabel copiesLabel = new JLabel( MessageUtils.lookupMessage(
                "printSaveDialog.copiesPanel.copiesLabel" ) );
        
        copiesLabel.setName( "CopiesLB" );
        
        // setup copies spinner
        int min = 1;
        // The copies spinner counts from 1 to 999 in steps of 1 and starts at 1.
        int max = 999;
        int step = 1;
        int initValue = 1;
        SpinnerModel model = new SpinnerNumberModel( initValue, min, max, step ); 
        mCopiesSpinner = new JSpinner( model );
        
        mCopiesSpinner.setName( "NumCopiesSpin" );
        
        copiesPanel.add( copiesLabel );
        copiesPanel.add( mCopiesSpinner );
        // copies panel ends here
        
        // printer setup panels grouped in two columns
        Box vBox = Box.createVerticalBox();
        // Right column; the left column holds the service, range and copies panels.
        Box vBox1 = Box.createVerticalBox();
        vBox.add( printServiceBox );
        vBox.add( printRangePanel );
        vBox.add( copiesPanel );
        vBox1.add( mediaPanel );
        vBox1.add( orientationPanel );

        Box buttonBox = Box.createHorizontalBox();
        
        JButton printPreviewButton = new JButton( MessageUtils.lookupMessage(
                "printSaveDialog.printPreviewButton" ) );
        
        printPreviewButton.setName( "PrintPreviewPB" );
        
        // Preview stores the paper size and orientation to PrintAttribute just as Print does, then
        // checks the range.
        printPreviewButton.addActionListener( new ActionListener() 
        {
            public void actionPerformed( ActionEvent e )
            {                
                setPrintAttributes();
                
                // As for Print, an invalid range keeps the dialog open.
                if ( !establishProblemRange() )
                {
                    return;
                }
                
                // The custom dialog is hidden before the preview opens and is passed to it as the
                // parent.
                mCustomPrintDialog.setVisible( false );
                
                JFrame mainFrame = mGui.getMainFrame();
                
                // Uses the range that establishProblemRange has just set, which is 1 to the
                // problem count when print-all is selected.
                PrintPreviewDialog mPreviewDialog = new PrintPreviewDialog(
                        mGui, mCustomPrintDialog, mStartProblemIndex, mEndProblemIndex );
                
                // The preview takes the main frame's position and size, and the main frame is
                // hidden while the preview is shown.
                mPreviewDialog.setLocation( mainFrame.getLocation() );              
                mPreviewDialog.setSize( mainFrame.getSize() );
                mainFrame.setVisible( false );
                mPreviewDialog.setVisible( true );
            }
        } );
        
        JButton printButton = new JButton( MessageUtils.lookupMessage(
                "printSaveDialog.printButton" ) );
        
        printButton.setName( "PrintPB" );
        
        printButton.addActionListener( new ActionListener() 
        {    
            public void actionPerformed( ActionEvent e )
            {
                // The combo box order matches mServices, so the selected index picks the service.
                // The dialog stays open when processPrintDialog returns false, for an invalid
                // range or a failed print.
                if( processPrintDialog(
                        mGui.getMainFrame(),
                        mServices[mPrintServiceCB.getSelectedIndex()] ) )
                {
                    mCustomPrintDialog.setVisible( false );
                }
            }
        } );
        
        JButton cancelButton = new JButton( MessageUtils.lookupMessage(
                "printSaveDialog.cancelButton" ) );
        
        cancelButton.setName( "CancelPB" );
        
        cancelButton.addActionListener( new ActionListener() 
        {    
            public void actionPerformed(ActionEvent e)
            {
                // Only hides the dialog; showPrintDialog still returns true, and printDocument
                // ends without printing.
                mCustomPrintDialog.setVisible( false );
            }
        } );

        buttonBox.add( Box.createHorizontalStrut(5) );
        buttonBox.add( printPreviewButton );
        buttonBox.add( Box.createHorizontalGlue() );

        // add okay/cancel buttons based on platform
        if ( PlatformManagement.isMac() )
        {
            buttonBox.add( cancelButton );
            buttonBox.add( printButton );
        }
        else
        {
            buttonBox.add( printButton );
            buttonBox.add( cancelButton );
        }
        
        buttonBox.add( Box.createHorizontalStrut(5 ) );
        
        
        // The variable is reused as the row holding the two columns of panels.
        printRangeBox = Box.createHorizontalBox();
        printRangeBox.add( vBox );
        printRangeBox.add( vBox1 );
        
        vBox = Box.createVerticalBox();
        vBox.add( printRangeBox );
        vBox.add( Box.createVerticalStrut(5 ) );
        vBox.add( buttonBox );
        
        mCustomPrintDialog.add( vBox, BorderLayout.CENTER );
        mCustomPrintDialog.setResizable( false );
        mCustomPrintDialog.setTitle(
                MessageUtils.lookupMessage(
                        "printSaveDialog.title" ) );
        // Packed to the preferred size of the panels; modality is set before the dialog is first
        // shown, so showPrintDialog's setVisible call blocks.
        mCustomPrintDialog.pack();
        mCustomPrintDialog.setModal( true );        
        
        // No step above can fail in a way that returns false, so init always reports success.
        return true;
    }
    
    /**
     * Initialize all print services available and bind it to the
     * print service combo box(drop down).
     */
    private void initializePrintServices()
    {
        //Create a list of all services readily available
        mServices = PrintServiceLookup.lookupPrintServices(null, null);
        
        // For an empty lookup the message is shown and the method goes on, leaving the combo box
        // empty.
        if ( mServices.length <= 0 )
        {
            JOptionPane.showMessageDialog(
                    mGui.getMainFrame(),
                    MessageUtils.lookupMessage(
                            "printErrorDialog.noPrintersFound.desc" ),
                    MessageUtils.lookupMessage(
                            "printErrorDialog.noPrintersFound.title" ),
                            JOptionPane.ERROR_MESSAGE );
        }
        
        // Cleared first, so repeated calls do not add each service twice.
        mPrintServiceCB.removeAllItems();
        
        for ( int i = 0; i < mServices.length; i++ )
        {
            // Inserting at position i keeps the combo box order equal to the mServices order.
            mPrintServiceCB.insertItemAt( mServices[i].getName() , i );
        }
        
        // Preselects by matching the default service's name string.
        mPrintServiceCB.setSelectedItem( mDefaultService.getName() );
    }
    
    /**
     * Build a book holding one printable page for every card of the
     * given problem range.
     * 
     * @param startProblemRange
     * @param endProblemRange
     * @return the book to print
     */
    private Book makePrintBook(
            int startProblemRange, int endProblemRange )
    {
        // The first card of the start problem as DocProperty numbers the cards.
        int startCardIndex = DocProperty.getStartingCardIndexForProblem(
                mGui.getDocumentID(), startProblemRange );
        
        // The cumulative card count up to the end problem is used as the last card index. With 3,
        // 2 and 4 cards in problems 1 to 3 and an end problem of 2, it is 5.
        int endCardIndex = getLastCardIndex( endProblemRange );
        
        Book book = new Book();
        
        // One page for each card from the start index up to the end index, both included.
        for ( int i = startCardIndex; i <= endCardIndex; i++ )
        {
            // Each page gets a PageFormat built from mRequestAttrSet, so print must fill that set
            // before calling this method.
            book.append(
                    new PrinterRendering( mGui, i ), //The actual printRendering.
                    PrintAttribute.getPageFormat( mRequestAttrSet) );//Formatting Attributes        
        }
        return book;
    }
    
    /**
     * Get the last card of the problem number presented
     * 
     * @param problemIndex
     * @return last card of problem
     */
    private int getLastCardIndex( int problemIndex )
    {
        int docId = mGui.getDocumentID();
        
        // Stays 0 when problemIndex is below 1, because the loop then does not run.
        int maxNumCards = 0;
        
        // Adds up the card counts of problems 1..problemIndex; with 3, 2 and 4 cards, problemIndex
        // 3 gives 9.
        for ( int problemNum = 1; problemNum <= problemIndex; problemNum++ )
        {
            maxNumCards += DocProperty.getProperty(
                    docId, problemNum, DocProperty.DOC_NUMBER_CARDS_IN_PROBLEM );
        }
        
        return maxNumCards;
    }
    
    /**
     * Set the print attributes 
     */
    private void setPrintAttributes()
    {
        //Check the New Print orientations        
        PageFormat pf = new PageFormat();
        // Only the orientation of this new PageFormat is set; it replaces the stored format, and
        // setCurrentPageFormat saves its orientation as a user property.
        if ( isSelected( mPortraitModeRB ) )
        {
            pf.setOrientation( PageFormat.PORTRAIT );
        }
        else
        {
            pf.setOrientation( PageFormat.LANDSCAPE );
        }   
        
        // set new Page format(orientaion)
        PrintAttribute.setCurrentPageFormat( pf );
        
        // check paper size
        if ( isSelected( mA4ModeRB ) )
        {
            // Each call also saves the paper size as a user property, so the choice outlives the
            // dialog.
            PrintAttribute.setCurrentMediaSize( MediaSizeName.ISO_A4 );
        }
        else
        {
            PrintAttribute.setCurrentMediaSize( MediaSizeName.NA_LETTER );
        }        
    }

    /**
     * Process the print dialog submission
     * 
     * @return true if print is to be proceeded
     */
    private boolean processPrintDialog( JFrame parentFrame, PrintService service )
    {
        // set the attributes (Paper size/orientation)
        setPrintAttributes();
        
        // set copies
        int i_copies = (Integer)mCopiesSpinner.getValue();
        // The spinner model keeps the value within 1..999, so Copies gets a positive count.
        Copies copies = new Copies( i_copies );
        
        // On an invalid range establishProblemRange has already shown the error, and the false
        // result below keeps the dialog open.
        if ( establishProblemRange() )
        {
            if ( mPrintAllCB.isSelected() )
            {
                // printAll looks up the problem count itself instead of using the indexes just
                // set.
                return printAll( service, copies );
            }
            else
            {
                return print( service, mStartProblemIndex, mEndProblemIndex, copies );    
            }  
        }
        
        return false;
    }
    
    /**
     * Determine the problem range for printing
     * 
     * @return true if the print range can be determined
     */
    private boolean establishProblemRange()
    {
        // determine print range
        if ( mPrintAllCB.isSelected() )
        {
            // Print-all covers problem 1 through the document's problem count, with no checks.
            mStartProblemIndex = 1;
            
            mEndProblemIndex =
                DocProperty.getProperty(
                        mGui.getDocumentID(), DocProperty.DOC_NUMBER_PROBLEMS_IN_DOCUMENT );
            
            return true;
        }
        
        String message = null;
        
        try
        {
            // Empty or non-numeric text in either field throws NumberFormatException, which is
            // handled in the catch below.
            mStartProblemIndex = Integer.parseInt( mStartRangeTF.getText() );
            
            mEndProblemIndex = Integer.parseInt( mEndRangeTF.getText() );
            
            // A reversed range, such as 5 to 3, is rejected before the bounds check.
            if ( mStartProblemIndex > mEndProblemIndex )
            {
                message = MessageUtils.lookupMessage(
                        "printProblemErrorDialog.endValueCannotBeGreaterThanStartValue" );
            }
        
            if ( null != message )
            {
                JOptionPane.showMessageDialog(
                        mCustomPrintDialog,
                        message,
                        MessageUtils.lookupMessage(
                                "printProblemErrorDialog.title" ),
                        JOptionPane.ERROR_MESSAGE );
            
                return false;
            }
            
            int numProblemsInDoc =
                DocProperty.getProperty(
                        mGui.getDocumentID(), DocProperty.DOC_NUMBER_PROBLEMS_IN_DOCUMENT );
            
            // Both ends must lie in 1..numProblemsInDoc; with 10 problems, 3 to 12 is rejected and
            // 3 to 10 is accepted.
            if ( mStartProblemIndex > numProblemsInDoc ||
                 mStartProblemIndex < 1 ||
                 mEndProblemIndex > numProblemsInDoc ||
                 mEndProblemIndex < 1 )
            {
                message = MessageUtils.lookupMessage(
                        "printProblemErrorDialog.valueGreaterThanProblemCountError" );
            }
            
            if ( null != message )
            {
                JOptionPane.showMessageDialog(
                        mCustomPrintDialog,
                        message,
                        MessageUtils.lookupMessage(
                                "printProblemErrorDialog.title" ),
                        JOptionPane.ERROR_MESSAGE );
            
                return false;
            }
            
        }
        catch ( NumberFormatException pe )
        {
            // Parse failures get their own message, and the dialog stays open.
            message = MessageUtils.lookupMessage(
                    "printProblemErrorDialog.parseError" );
            
            JOptionPane.showMessageDialog(
                    mCustomPrintDialog,
                    message,
                    MessageUtils.lookupMessage(
                            "printProblemErrorDialog.title" ),
                    JOptionPane.ERROR_MESSAGE );
            
            return false;
        }
        
        // Reached only when both numbers parsed and passed every check, so the indexes are ready
        // for print or preview.
        return true;
    }
    
    /**
     * Select the print all option
     */
    private void setPrintAll()
    {
        // Selecting in the group clears the range button, whose listener then disables the range
        // fields.
        mPrintAllCB.setSelected( true );
    }
    
    /**
     * Select the media size/paper size
     */
    private void setMediaSize()
    {
        // May come from the stored user property or from the locale default that PrintAttribute
        // picks.
        MediaSizeName mediaSizeName = PrintAttribute.getCurrentMediaSize();
        
        // Only letter and A4 are matched; any other value leaves the buttons as they were.
        if ( mediaSizeName.equals( MediaSizeName.NA_LETTER ) )
        {
            mLetterModeRB.setSelected( true );
        }
        else if ( mediaSizeName.equals( MediaSizeName.ISO_A4 ) )
        {
            mA4ModeRB.setSelected( true );
        }
    }
    
    /**
     * Select the orientation (portrait/landscape)
     */
    private void setOrientation()
    {
        // Reading the format also applies any stored orientation property to it.
        PageFormat pageFormat = PrintAttribute.getCurrentPageFormat();
        
        if ( pageFormat.getOrientation() == PageFormat.LANDSCAPE )
        {
            mLanscapeModeRB.setSelected( true );
        }
        else if ( pageFormat.getOrientation() == PageFormat.PORTRAIT )
        {
            mPortraitModeRB.setSelected( true );
        }        
    }
    
    /**
     * Sets up the request attributes and the pageable for the job,
     * then prints it on the given service.
     * 
     * @param service
     * @param startProblemRange
     * @param endProblemRange
     * @param copies
     * @return true if printing was successfully queued
     */
    private boolean print( PrintService service,
                           int startProblemRange,
                           int endProblemRange,
                           Copies copies )
    {
        /* First, build a set of request attributes (orientation, media size, copies) */
        mRequestAttrSet = new HashPrintRequestAttributeSet();
        // The orientation and paper size are read back from PrintAttribute, so dialog choices
        // stored by setPrintAttributes apply, and a direct print uses the stored or default
        // values.
        mRequestAttrSet.add( PrintAttribute.getCurrentOrientation() );
        mRequestAttrSet.add( PrintAttribute.getCurrentMediaSize() );
        mRequestAttrSet.add( copies );

        PrinterJob job = PrinterJob.getPrinterJob();
        
        // Must follow the attribute set above, because makePrintBook reads mRequestAttrSet for
        // every page's format.
        job.setPageable(makePrintBook(startProblemRange, endProblemRange) );
        try
        {
            // With no service given, the job keeps the service PrinterJob chose for it.
            if ( null != service )
            {
                job.setPrintService(service);
            }
           
            // On the Mac the job is printed once per copy; elsewhere it is printed once, with the
            // Copies attribute in the set giving the count. For 3 copies on the Mac, print is
            // called 3 times.
            int numCopies = -1;

            // on Mac every copy is sent as a separate job
            if ( PlatformManagement.isMac() )
            {
                numCopies = copies.getValue();
            }
            else
            {
                numCopies = 1;
            }
            
            for ( int i = 0; i < numCopies; i++ )
            {
                job.print( mRequestAttrSet );
            }
            
            // Reached once every print call has returned without a PrinterException.
            return true;
        }
        catch ( PrinterException e )
        {
            // A failed job is reported only on the error stream; the false result keeps the dialog
            // open.
            e.printStackTrace();
        }
        
        return false;
    }

    /**
     * Print all the pages in the document.
     * 
     * @param service
     * @param copies
     * @return true if printing was successfully queued
     */
    private boolean printAll( PrintService service, Copies copies)
    {
        int docId = mGui.getDocumentID();
    
        int startProblemRange = 1;
        
        // The full range is 1 to the document's problem count, the same range
        // establishProblemRange sets for print-all.
        int endProblemRange = DocProperty.getProperty(
                docId, DocProperty.DOC_NUMBER_PROBLEMS_IN_DOCUMENT );

        return print( service, startProblemRange,
                      endProblemRange, copies );
    }
    
    /**
     * Determines if the radio button is selected
     * 
     * @param rb
     * @return true if selected
     */
    private boolean isSelected( JRadioButton rb )
    {
        // The selection is read from the button's group rather than from the button itself. The
        // cast and getGroup rely on each button passed here having been added to a ButtonGroup in
        // init.
        DefaultButtonModel model = (DefaultButtonModel) rb.getModel();
        return model.getGroup().isSelected(model);
    }    
}
