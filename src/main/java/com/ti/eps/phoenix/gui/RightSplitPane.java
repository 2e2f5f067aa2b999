/*
 * Builds the right-hand editing area for one native drawing document: a tool panel above a
 * gradient content pane that holds the card viewer. The constructor opens the given file through
 * the JNI wrapper, or creates a blank document, and then registers its rendering info with the
 * application under the document ID. Each time the content pane is shown or resized, the card size
 * is recomputed, sent to the document and used to center the viewer.
 */
package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.CardResolution;
import com.ti.eps.phoenix.RenderingInfo;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.DocProperty;
import com.ti.eps.phoenix.jni.GrContext;
import com.ti.eps.phoenix.jni.ToolPalette;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class RightSplitPane {

	private static final Logger LOG = Logger.getLogger("RightSplitPane");

	/**
	 * The drawing document ID
	 */
	private int mDocumentID;

	/**
	 * This CardViewer is responsible for rendering the actual rendering infos
	 * on the screen
	 */
	private CardViewer mCardViewer;

	/**
	 * This ToolPanel on top of the screen display the tool actions.
	 */
	private ToolPanel mToolPanel;

	/**
	 * responsible of the every canvas graphics drawing actions
	 */
	private GrContext mGC;
	private JPanel mContentPane;
	private JPanel mCardContainerPanel = new JPanel();
	private Gui mGui;
	private RenderingInfo mRenderingInfo;

	public RightSplitPane(Gui gui, File fileToLoad) {

		mGui = gui;

		mContentPane = new GradientBackgroundPanel();
		BorderLayout layout = new BorderLayout();
		mCardContainerPanel.setLayout(layout);
		mCardContainerPanel.setBorder(BorderFactory.createMatteBorder(2,2,2,2,new Color(0xECE9D8)));

		mGC = new GrContext();
		mRenderingInfo = new RenderingInfo();

		if (fileToLoad != null) {
			LOG.fine("OpenDocument:" + fileToLoad.getAbsolutePath());
			// An ID of 0 means the open failed, and the check below then requests a blank 640 by
			// 480 document instead.
			mDocumentID = ApplWrapper.OpenDocument(640, 480, mGC.getGC(), fileToLoad.getAbsolutePath());
			if (mDocumentID != 0) {
				gui.setDocumentFile(fileToLoad);
			} else {
				LOG.severe("Load document failed in de-serialization");
			}
		}

		if (mDocumentID == 0) {
			LOG.fine("NewDocument:Blank Document...");
			mDocumentID = ApplWrapper.NewDocument(640, 480, mGC.getGC());
		}

		Application.getINSTANCE().mapRenderingInfoToID(mDocumentID, mRenderingInfo);

		mToolPanel = new ToolPanel();
		mToolPanel.setPreferredSize(new Dimension (640, 38));
		mCardContainerPanel.add(mToolPanel, BorderLayout.NORTH);

		mCardViewer = new CardViewer(gui, mGC, mRenderingInfo);
		mContentPane.add(mCardViewer);
		mCardContainerPanel.add(mContentPane, BorderLayout.CENTER);

		mContentPane.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				resizeCardSize();
			}

			public void componentResized(ComponentEvent e) {
				resizeCardSize();
			}
		});
	}

	/**
	 * Releases the native document when the garbage collector reclaims this object; no other
	 * method here frees it.
	 */
	@Override
	protected void finalize()
	{
		ApplWrapper.FinalizeDocument(mDocumentID);
	}

	public void InstallToolPalette(ToolPalette inTP)
	{
		if (null != mToolPanel)
			mToolPanel.installToolPalette(inTP);
	}

	public JPanel getContents()
	{
		return mCardContainerPanel;
	}

	public CardViewer getCardViewer()
	{
		return mCardViewer;
	}

	public ToolPanel getToolPanel()
	{
		return mToolPanel;
	}

	public int getDocumentID()
	{
		return mDocumentID;
	}

	public GrContext getGC()
	{
		return mGC;
	}

	public void resizeCardSize()
	{
		Dimension size = calculateCardDimension();

		// The leftover space becomes an empty border on each side, which centers the viewer. A
		// pane 800 wide with a 720 card gives 40 per side; an odd leftover loses one pixel, and a
		// pane smaller than the card gives negative values.
		int mw = mContentPane.getWidth() - size.width;
		int mh = mContentPane.getHeight() - size.height;

		mCardViewer.setPreferredSize(new Dimension(size.width, size.height));
		mContentPane.setBorder(BorderFactory.createEmptyBorder(mh / 2, mw / 2, mh / 2, mw / 2));
		mContentPane.invalidate();
	}

	private Dimension calculateCardDimension()
	{
		int w = mContentPane.getWidth();
		int h = mContentPane.getHeight();
		int deviceWidth = CardResolution.PHXONE_CARD_WIDTH;
		int deviceHeight = CardResolution.PHXONE_CARD_HEIGHT;
		
		// Device size mode ignores the pane size. The card is the fixed device size, doubled with
		// scale 2 when the screen is wider than 800 pixels, while the document's card size stays
		// at the undoubled device size.
		if (mGui.isDeviceSizeMode()) {
			if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() > 800) {
				w = deviceWidth * 2;
				h = deviceHeight * 2;
				mRenderingInfo.setMScale(2);
			} else {
				w = deviceWidth;
				h = deviceHeight;
				mRenderingInfo.setMScale(1);
			}
			ApplWrapper.SetIntegerProperty(this.getDocumentID(),DocProperty.DOC_CARD_SIZE,deviceWidth,deviceHeight);
		} else {
			if (mGui.isPresentationMode()) {
				mGui.adjustDividerLocation ();
			}
			
			// Otherwise the card takes about nine tenths of the pane, and odd sizes first lose one
			// pixel; for example, both 800 and 801 become 720, but never less than the device
			// size.
			if (0!=w%2) {
				w = w - 1 - w/10;
			} else {
				w = w - w/10;
			}
			if (0!=h%2) {
				h = h - 1 - h/10;
			} else {
				h = h - h/10;
			}
			if (w < deviceWidth)
				w = deviceWidth;
			if (h < deviceHeight)
				h = deviceHeight;
			// In presentation mode the document gets half the pixel size with rendering scale 2,
			// so the same screen area shows a card at half the resolution.
			if (mGui.isPresentationMode() && !mGui.isDeviceSizeMode()) {
				ApplWrapper.SetIntegerProperty(this.getDocumentID(),DocProperty.DOC_CARD_SIZE,w/2,h/2);
				mRenderingInfo.setMScale(2);
			} else {
				ApplWrapper.SetIntegerProperty(this.getDocumentID(),DocProperty.DOC_CARD_SIZE,w,h);
				mRenderingInfo.setMScale(1);
			}
		}

		return new Dimension(w, h);
	}

}
