package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.CardResolution;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.EventClass;
import com.ti.eps.phoenix.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/** 
 * This class is a custom JPanel class that represents a card 
 * as a small thumbnail, and can be transferred by drag and drop.
 */
public class MiniCardPanel extends JPanel implements Transferable {

	private static final long serialVersionUID = 3891700485074454389L;

	// borders
	private static final Border kBlackLineBorder = BorderFactory.createLineBorder(Color.black);
	private static final Border kBlueMatteBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, Color.blue);
	private static final Border kEmptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

	// drag-drop stuff
	public static final DataFlavor CARD_DATA_FLAVOR = new DataFlavor(MiniCardPanel.class, "MiniCardPanel");
	private DataFlavor[] mDataFlavors = { CARD_DATA_FLAVOR };

	// variables used by this class
	private int mOverallCardIndex;
	private Gui mGui;
	private boolean mSelected = false;
	private JPanel mMiniCardPanel = null;
	private JLabel mMiniCardLabel = null;
	private CustomImageLabel mImageLabel = null;

	/** Custom Constructor
	 * @param gui a ref to the gui for accessing shared data and methods
	 * @param cardNumber the index of the card this panel corresponds to in the overall model
	 */
	public MiniCardPanel(Gui gui, int cardNumber) {
		mGui = gui;
		mOverallCardIndex = cardNumber;
		init();
	}

	/** Override the base paintComponent() method to draw the border of the MiniCard
	 * @param g - the graphics context to use for painting
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Reapplies the border on every paint, because setSelected only stores the flag and the
		// new border shows up on the next repaint.
		paintBorder(mSelected);
	}

	/** Set the label for this MiniCard
	 * @param label - a string representing the ID
	 */
	public void setMiniCardLabel (String label) {
		mMiniCardLabel.setText(label);
	}

	/** Set the index of the card this panel represents in the model
	 * @param cardNumber - an int to associate with this card
	 */
	public void setOverallCardIndex(int cardNumber) {
		mOverallCardIndex = cardNumber;
	}

	/** Set the border drawn around the card image
	 * @param border The border drawn around the card image
	 */
	public void setSelectionBorder(Border border) {
		mMiniCardPanel.setBorder(border);
	}

	/** Set whether the MiniCard is "active" and needs to be highlighted
	 * @param isSelected - true if the MiniCard is selected
	 */
	public void setSelected (boolean isSelected) {
		mSelected = isSelected;
	}

	/**
	 * @return The selection border if the card is selected, an empty border otherwise
	 */
	public Border getCardBorder() {
		if (mSelected) {
			return kBlueMatteBorder;
		} else {
			return kEmptyBorder;
		}
	}

	/** Giving an indication of whether the MiniCard represents the "current" card,
	 *  generate the appropriate border.
	 * @param isSelected - true if the MiniCard is selected
	 */
	private void paintBorder(boolean isSelected) {
		if (isSelected) {
			setSelectionBorder(kBlueMatteBorder);
		} else {
			setSelectionBorder(kBlackLineBorder);
		}
	}

	/** Initialize the MiniCard UI components
	 */
	private void init () {
		// The name uses the index given at construction; setOverallCardIndex later changes the
		// index but not the name.
		setName("Card_" + mOverallCardIndex);
		setBackground(Color.white);
		setBorder(kEmptyBorder);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		mMiniCardPanel = new JPanel(new BorderLayout());
		mMiniCardPanel.setBackground (Color.white);
		mImageLabel = new CustomImageLabel(GuiUtils.createImageIcon ("spacer16.png"), SwingConstants.HORIZONTAL);
		mImageLabel.setPreferredSize (new Dimension(160, 120));
		mMiniCardPanel.setBorder(kEmptyBorder);
		mMiniCardPanel.add (mImageLabel, BorderLayout.CENTER);
		add (mMiniCardPanel);
		mMiniCardLabel = new JLabel ("");
		Box vBox = Box.createVerticalBox();
		vBox.add(Box.createVerticalGlue());
		vBox.add(mMiniCardLabel);
		add(vBox);
		mMiniCardLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
	}

	/**
	 * Returns this panel whatever flavor is asked for; the flavor is not checked here.
	 */
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {
			return this;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return mDataFlavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(CARD_DATA_FLAVOR))
			return true;
		else
			return false;
	}

	/** We implement a custom drawing mechanism for the MiniCard.
	 * The card image is rendered by the native document into the
	 * graphics of this label, scaled down from the size of the card viewer.
	 */
	private class CustomImageLabel extends JLabel
	{
		private static final long serialVersionUID = -5752062166764337475L;

		public CustomImageLabel (Icon icon, int align)
		{
			super (icon, align);
		}

		// custom paint of the label
		public void paint(Graphics g)
		{
			Graphics2D g2D = (Graphics2D)g;

			int width = mGui.getCardViewer().getWidth();
			int height = mGui.getCardViewer().getHeight();

			// scale the drawing correctly
			if (mGui.isDeviceSizeMode() && width > CardResolution.PHXONE_CARD_WIDTH) {
				// In device size mode a viewer wider than 320 is treated as exactly 320x240,
				// whatever its real height is.
				width = CardResolution.PHXONE_CARD_WIDTH;
				height = CardResolution.PHXONE_CARD_HEIGHT;				
			}

			// Maps the card's size onto this label's size. For example, a 160x120 label and a
			// 640x480 viewer give 0.25 on both axes.
			double scaleX = (double)getSize().width / (double)width;
			double scaleY = (double)getSize().height / (double)height;
			g2D.scale(scaleX, scaleY);
			// only redraw when the whole card height is in the clip
			Rectangle clip = g2D.getClipBounds();
			// Partial repaints are skipped, so only a full-height repaint draws the card.
			if (clip.height < height) {
				return;
			}

			// perform the actual redraw in the GrContext
			mGui.getRightSplitPane().getGC().setGraphics(g2D);
			// Asks the native document to render this panel's card, by its overall index, into the
			// full card rectangle starting at the origin.
			ApplWrapper.ProcessEvent (mGui.getDocumentID(), 
					new EventClass(EventClass.EV_UPDATE_PAINTING, 
							0,
							0,
							width,
							height,
							mGui.getRightSplitPane().getGC().getGC(),
							mOverallCardIndex));
			mGui.getRightSplitPane().getGC().setGraphics (null);
		}
	} 

}
