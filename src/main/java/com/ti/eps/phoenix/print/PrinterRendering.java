package com.ti.eps.phoenix.print;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.gui.actions.PrintAction;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.DocProperty;
import com.ti.eps.phoenix.jni.EventClass;
import com.ti.eps.phoenix.utils.MessageUtils;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Shared class used to render the content of a Phoenix document card,
 * either to the printer or to the <code>PrintPreviewPanel</code>.
 * <p>
 * This class implements the <code>java.awt.print.Printable</code> interface.
 */
public class PrinterRendering implements Printable {

    // print action reference
    private PrintAction mPrintAction;

    // initialization flag
    private boolean bInitialize = false;

    // the card indices
    private int mCardNumber = 0;
    private int mLastCardNumber;

    // main Gui Reference
    private Gui mGui;

    // used to provide spacing between the string
    // and the body of the image
    private static final int SPACER_BETWEEN_STRING_AND_CONTENT = 10;

    /**
     * Constructor for PrinterRendering.
     *
     * @param gui  the main GUI reference
     * @param cardNumber current card number
     */
    public PrinterRendering(Gui gui, int cardNumber) {
        mGui = gui;
        mCardNumber = cardNumber;
    }

    /**
     * Constructor for PrinterRendering with a card number of -1.
     *
     * @param gui the main GUI reference
     */
    public PrinterRendering(Gui gui) {
        // PrintPreviewPanel uses this constructor and passes its card to drawContent, so the
        // stored -1 is not used there.
        this(gui, -1);
    }


    /**
     * print method.
     * <p>
     * Parameters: graphics – the context into which the page is drawn.
     * pageFormat – the size and orientation of the page being drawn.
     * pageIndex – the zero based index of the page to be drawn.
     *
     * @param  graphics   Graphics handle for use in printing
     * @param  pageFormat Printer page specifications
     * @param  pageIndex  Page which will be printed
     * @return integer    Tells the caller whether the requested page exists.
     * @throws PrinterException
     * @see PrintPreviewPanel
     */
    public int print(Graphics graphics, PageFormat pageFormat,
                     int pageIndex) throws PrinterException {

        if (pageIndex >= getPageCount()) {
            // Returning NO_SUCH_PAGE tells the print system there are no more pages.
            return Printable.NO_SUCH_PAGE;
        }

        // This makes the output draw within the imageable area
        // of the page format
        drawContent(graphics,
                pageFormat.getImageableX(), pageFormat.getImageableY(),
                pageFormat.getImageableWidth(), pageFormat.getImageableHeight(),
                mCardNumber);

        return Printable.PAGE_EXISTS;
    }

    /**
     * Shared drawing method.
     * <p>Draws the problem/card information line and then renders the given
     * card into the rectangular area below it. Since this is common code the
     * area being drawn to is determined by the caller.
     *
     * @param graphics        Graphics context used for drawing
     * @param imageableX      Left of printing area
     * @param imageableY      Top of printing area
     * @param imageableWidth  Width of printable region
     * @param imageableHeight Height of Printable region
     * @param cardNumber      card to be rendered
     */
    public void drawContent(Graphics graphics, double imageableX, double imageableY,
                            double imageableWidth, double imageableHeight, int cardNumber) {

        // scale factors, currently not applied
        double aspectRatio = 1, xScale = 1, yScale = 1;
        double dHeightOfContent = 0, dWidthOfContent = 0;

        // get a copy of the graphics content
        Graphics2D g2D = (Graphics2D) graphics.create();

        // get the height of the font being used
        FontMetrics fm = g2D.getFontMetrics();
        // The font height is both the baseline offset of the info line and the height reserved for
        // it. Example: a height of 15 puts the baseline at imageableY + 15. The content then
        // starts at imageableY + 25 and gets imageableHeight - 25 of height.
        int size = fm.getHeight();

        // get the problem number for the current card being displayed
        int currentProblemIndex = DocProperty.getProblemNumber(
                mGui.getDocumentID(), cardNumber);

        // get the current card within the problem being displayed
        int currentCardIndex = DocProperty.getCardIndexWithinProblem(
                mGui.getDocumentID(), currentProblemIndex, cardNumber);

        // create the formated reporting message
        String formatedReportString = MessageUtils.formatMessage(
                "printInfo.problemCardInformation",
                new Object[]{Integer.valueOf(currentProblemIndex),
                            Integer.valueOf(currentCardIndex)});

        // draw the problem card number string at the top of the print area
        g2D.drawString(formatedReportString, (float) imageableX, (float) imageableY + size);

        // reduce the content height by the height of the
        // problem card string, so that the image is not drawn over
        // the text
        dHeightOfContent = imageableHeight - size - SPACER_BETWEEN_STRING_AND_CONTENT;

        // Only the height is reduced, because the info line sits above the content and not beside
        // it.
        dWidthOfContent = imageableWidth;

        // move the origin below the problem card string
        g2D.translate(imageableX, imageableY + size + SPACER_BETWEEN_STRING_AND_CONTENT);

        // clip the graphics to the content area
        int iDocID = mGui.getDocumentID();
        // The clip is in the translated coordinates, so (0, 0) is the top-left of the content
        // area. Card drawing outside it is dropped, and it cannot cover the info line.
        g2D.setClip(new Rectangle2D.Double(0, 0, dWidthOfContent, dHeightOfContent));

        // set the graphics in the panel to this
        // graphics - needed for render element callback
        mGui.getRightSplitPane().getGC().setGraphics(
                g2D);

        // render the card into the graphics context
        ApplWrapper.ProcessEvent(
                iDocID,
                new EventClass(EventClass.EV_UPDATE_PAINTING,
                0,
                0,
                (int) dWidthOfContent / 1,
                (int) dHeightOfContent / 1,
                mGui.getRightSplitPane().getGC().getGC(),
                cardNumber));

        // unset the graphics now
        mGui.getRightSplitPane().getGC().setGraphics(
                null);

        // The context is disposed only after the shared GC has been unset, so the GC never holds a
        // disposed context.
        g2D.dispose();
    }

    /**
     * Returns the page count property of the current document.
     *
     * @return the page count
     */
    private int getPageCount() {
        return DocProperty.getProperty(mGui.getDocumentID(), DocProperty.DOC_CARD_COUNT);
    }
}
