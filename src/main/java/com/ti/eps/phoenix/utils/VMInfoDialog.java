/*
 * Shows a dialog reporting the JVM's memory figures and processor count as HTML. The constructor
 * builds the layout, fills in the figures once and sizes the window. A toolbar offers Refresh,
 * which rebuilds the text from fresh Runtime readings, and Run GC, which requests a collection
 * first; OK only hides the dialog.
 */
package com.ti.eps.phoenix.utils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class VMInfoDialog extends JDialog
{
	private static final long serialVersionUID = 3035560979063346271L;
	
	private JEditorPane infoBox;
	
	public VMInfoDialog(Frame owner)
	{
		super(owner);
		// initGUI must run first because refreshData writes into infoBox; pack comes last so the
		// size takes the 500x300 preferred size into account.
		initGUI();
        refreshData();
        pack();
	}
	
	private void initGUI()
	{
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new RefreshAction());
        toolBar.add(new RequestGCAction());

        infoBox = new JEditorPane("text/html", "");
        infoBox.setEditable(false);
        infoBox.setPreferredSize(new Dimension(500,300));

        JScrollPane infoBoxScroll = new JScrollPane(
        		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        infoBoxScroll.getViewport().add(infoBox);
        
        JPanel southPanel = new JPanel();
        JButton btnOK = new JButton(new ConfirmAction());
        // Makes Enter press OK, hiding the dialog.
        getRootPane().setDefaultButton(btnOK);
        southPanel.add(btnOK);
        
        Container cp = getContentPane();
        JPanel outerPane = new JPanel(new BorderLayout());
        outerPane.add(toolBar, BorderLayout.NORTH);
        outerPane.add(infoBoxScroll, BorderLayout.CENTER);
        outerPane.add(southPanel, BorderLayout.SOUTH);
        cp.add(outerPane);
	}
	
	/**
	 * Rebuilds the whole HTML page on each call and replaces the previous text, so figures never
	 * accumulate.
	 */
	private void refreshData()
	{
		Runtime runtime = Runtime.getRuntime();
		
		StringBuffer info = new StringBuffer();
		info.append("<html><body>");
		
		info.append("<h2>Runtime</h2>");

		// Kept as doubles, so raw byte counts print through append(double), and large ones come
		// out in scientific form, such as 5.0331648E7.
		double free = runtime.freeMemory();
		double total = runtime.totalMemory();
		info.append("usedMemory = ").append(total - free);
		info.append(" (");
		// Example: total 64 MiB and free 16 MiB give 50331648 bytes used, which is exactly 48 MiB,
		// shown as "48MB".
		double mb = (total - free) / 1024.0 / 1024.0;
		info.append(MBFORMAT.format(mb)).append("MB");
		info.append(")");
		info.append("<br>");
		
		info.append("freeMemory = ").append(free);
		info.append(" (");
		mb = free / 1024.0 / 1024.0;
		info.append(MBFORMAT.format(mb)).append("MB");
		info.append(")");
		info.append("<br>");
		
		info.append("totalMemory = ").append(total);
		info.append(" (");
		mb = total / 1024.0 / 1024.0;
		info.append(MBFORMAT.format(mb)).append("MB");
		info.append(")");
		info.append("<br>");
		
		double max = runtime.maxMemory();
		info.append("maxMemory = ").append(max);
		info.append(" (");
		mb = max / 1024.0 /1024.0;
		info.append(MBFORMAT.format(mb)).append("MB");
		info.append(")");
		info.append("<br>");
		
		info.append("availableProcessors = ").append(runtime.availableProcessors());			
		info.append("<br>");
			
		info.append("</body></html>");
        infoBox.setText(info.toString());
        // Moves the caret back to the start so the view shows the top of the new text.
        infoBox.setCaretPosition(0);
	}
	
	/**
	 * Up to two decimals and none forced, so 48.0 prints as "48" and 1.234 as "1.23"; grouping and
	 * separators follow the default locale.
	 */
	private static final NumberFormat MBFORMAT;
	
	static
	{
		MBFORMAT = NumberFormat.getInstance();
		MBFORMAT.setMaximumFractionDigits(2);
		MBFORMAT.setMinimumFractionDigits(0);
	}
	
	private class ConfirmAction extends AbstractAction
	{
		private static final long serialVersionUID = 5690647913913121171L;

		public ConfirmAction()
		{
			putValue(NAME, "OK");
		}
		
		public void actionPerformed(ActionEvent e)
		{
			VMInfoDialog.this.setVisible(false);
		}
	}
	
	private class RefreshAction extends AbstractAction
	{
		private static final long serialVersionUID = 7275032746195233370L;

		public RefreshAction()
		{
			putValue(NAME, "Refresh");
		}
		
		public void actionPerformed(ActionEvent e)
		{
			refreshData();
		}
	}
	
	private class RequestGCAction extends AbstractAction
	{
		private static final long serialVersionUID = -2357466414782025267L;

		public RequestGCAction()
		{
			putValue(NAME, "Run GC");
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// System.gc is only a request; the refresh shows whatever figures follow it.
			System.gc();
			refreshData();
		}
	}
}
