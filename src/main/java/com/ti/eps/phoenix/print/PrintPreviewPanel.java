package com.ti.eps.phoenix.print;

import com.ti.eps.phoenix.gui.Gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.swing.JPanel;

/**
 * JPanel which is used to display a card on the PrintPreviewDialog
 *
 * @see PrintPreviewDialog
 */
public class PrintPreviewPanel extends JPanel {

    // main gui reference
    private Gui mGui;

    // problem and card integers
    private int mProblemNum, mCardNum;

    // margin ratios of the page outline within the panel
    public final double MARGIN_PERCENTAGE_PORTRAIT = 0.05;
    public final double MARGIN_PERCENTAGE_LANDSCAPE = 0.15;

    /**
     * Constructor for PrintPreviewPanel.
     *
     * @param gui a reference to the main gui
     */
    public PrintPreviewPanel(Gui gui) {

        super();

        mGui = gui;

        // Card 1 is shown until initializePanel sets another card.
        mCardNum = 1;
    }

    /**
     * Sets the card to be shown; the paint method obtains the
     * card's data from the model.
     */
    public void initializePanel(int cardNum) {

        // set the current card number
        mCardNum = cardNum;
    }

    /**
     * paintComponent
     * <p/>
     * Draws a page whose width/height ratio is the same as the current
     * PageFormat and renders the card content within the imageable area
     * of that page.
     *
     * @param g A reference to the graphics object where the content will be
     *          rendered.
     */
    protected void paintComponent(Graphics g) {

        // Paint settings go to this copy, so the caller's Graphics keeps its paint.
        Graphics2D g2 = (Graphics2D) g.create();
        PageFormat pageFormat = PrintAttribute.getCurrentPageFormat();

        // page properties
        double pageWidth, pageHeight, xPageOrigin, yPageOrigin, imageableWidth,
                imageableHeight, imageableX, imageableY;

        // retrieve the width and height of the panel
        double viewWidth = getSize().getWidth();
        double viewHeight = getSize().getHeight();

        // In landscape the width is fixed and the height follows the page ratio. Example: a panel
        // 800 wide gives a page 800 * 0.7 = 560 wide. With a 792x612 format that page is 560 * 612
        // / 792 ≈ 432.7 high.
        if (pageFormat.getOrientation() == PageFormat.LANDSCAPE) {

            pageWidth = viewWidth * (1.0 - 2 * MARGIN_PERCENTAGE_LANDSCAPE);
            pageHeight = pageWidth * (pageFormat.getHeight() /
                    pageFormat.getWidth());

            xPageOrigin = viewWidth * MARGIN_PERCENTAGE_LANDSCAPE;
            // The page is centred vertically. If it is taller than the panel, this goes negative
            // and the page is cut off at the top and bottom.
            yPageOrigin = (viewHeight - pageHeight) / 2;

        } else {

            // In portrait the height is fixed and the width follows the page ratio. Example: a
            // panel 600 high gives a page 540 high. With a 612x792 format that page is 540 * 612 /
            // 792 ≈ 417.3 wide.
            pageHeight = viewHeight * (1.0 - 2 * MARGIN_PERCENTAGE_PORTRAIT);
            pageWidth = pageHeight * (pageFormat.getWidth() /
                    pageFormat.getHeight());
            xPageOrigin = (viewWidth - pageWidth) / 2;
            yPageOrigin = viewHeight * MARGIN_PERCENTAGE_PORTRAIT;
        }

        // The imageable area will be offset from the origin and will be smaller
        // than the pageWidth & pageHeight by the amount of the margin
        imageableWidth = pageWidth * (pageFormat.getImageableWidth() /
                pageFormat.getWidth());

        imageableHeight = pageHeight * (pageFormat.getImageableHeight() /
                pageFormat.getHeight());

        // The imageable area keeps the format's own offsets, scaled like its size. These offsets
        // are relative to the page origin and are added to it when drawContent is called.
        imageableX = pageWidth * (pageFormat.getImageableX() / pageFormat.getWidth());
        imageableY = pageHeight * (pageFormat.getImageableY() / pageFormat.getHeight());

        // Create a rectangle which will be draw for the page
        Rectangle2D page = new Rectangle2D.Double(xPageOrigin, yPageOrigin,
                pageWidth, pageHeight);

        // fill by the default paper color (white)
        g2.setPaint(Color.white);
        g2.fill(page);

        // draw the outline of the page in black
        g2.setPaint(Color.black);
        g2.draw(page);

        // Now render the card content according to the dimensions of
        // the rectangular content area; this maps the content of the panel
        // to the page format
        PrinterRendering printerRendering = new PrinterRendering(mGui);
        // The card is passed explicitly, because the one-argument constructor stores -1 as its own
        // card number.
        printerRendering.drawContent(g2,
                imageableX + xPageOrigin, imageableY + yPageOrigin,
                imageableWidth, imageableHeight, mCardNum);
        g2.dispose();
    }
}
