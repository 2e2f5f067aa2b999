/*
 * Mirrors the program's standard output, standard error and root-logger records into one Swing
 * window, giving each source its own colour. The constructor wraps System.out and System.err in
 * StreamCopier instances, which write to the original stream and then append to the shared text
 * pane. It also registers an OutputHandler on the root logger, which formats each record and
 * appends it the same way. Toolbar controls change the copiers' show flags, the showSrc flag and
 * the root logger level. Closing the window restores the original streams, removes the handler and
 * clears the static instance so getInstance builds a new one.
 */
package com.ti.eps.phoenix.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class OutputWatcher extends JFrame implements ActionListener {

	/**
	 * default serialVersionUID
	 */
	private static final long serialVersionUID = 4127891158548440579L;

	/**
	 * The single shared window returned by getInstance; the closing handler sets it back to null.
	 */
	private static OutputWatcher outputWatcher = null;

	// Variable Declarations

	private SimpleFormatter simpleFormatter = new SimpleFormatter();

	private JTextPane textPane;

	private Document textPaneDoc;

	private Style OUT_STYLE;

	private Style ERR_STYLE;

	private Style LOG_STYLE;

	private Style SRC_STYLE;

	/**
	 * When true, every appended output or log entry is followed by the calling stack frames that
	 * printSrc prints.
	 */
	private boolean showSrc;

	private StreamCopier out;

	private StreamCopier err;

	private JButton clearButton;

	private JComboBox levelComboBox;

	private JCheckBox showErrCheckBox;

	private JCheckBox showOutCheckBox;

	private JCheckBox showSrcCheckBox;

	/**
	 * Constructor for OutputWatcher
	 * <p>
	 * Used to set all the correct settings of the frame
	 * </p>
	 */
	private OutputWatcher() {
		setTitle("Output/Error/Log Stream Watcher");
		// The listener below handles closing on its own, and it must undo the stream and handler
		// redirection before the frame is disposed.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		final OutputHandler outputHandler = new OutputHandler();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// out and err wrap the streams that were installed before this window replaced
				// them, so these calls put back whatever System.out and System.err were at
				// construction.
				System.setOut(out.printStream);
				System.setErr(err.printStream);
				LogManager.getLogManager().getLogger("")
						.removeHandler(outputHandler);
				dispose();
				// Clearing the singleton lets a later getInstance call build a fresh window that
				// redirects the streams again.
				OutputWatcher.outputWatcher = null;
			}
		});
		textPane = new JTextPane();
		textPaneDoc = textPane.getDocument();
		// The other three styles inherit from the pane's default style and differ from it only by
		// the foreground colour set below.
		OUT_STYLE = textPane.getStyle("default");
		ERR_STYLE = textPane.addStyle("error", OUT_STYLE);
		LOG_STYLE = textPane.addStyle("log", OUT_STYLE);
		SRC_STYLE = textPane.addStyle("src", OUT_STYLE);
		StyleConstants.setForeground(OUT_STYLE, Color.black);
		StyleConstants.setForeground(ERR_STYLE, Color.red);
		StyleConstants.setForeground(LOG_STYLE, Color.blue);
		StyleConstants.setForeground(SRC_STYLE, new Color(0, 120, 0));
		// The copiers are built after the styles because each one keeps the style it colours its
		// text with.
		out = new StreamCopier(System.out, OUT_STYLE);
		err = new StreamCopier(System.err, ERR_STYLE);
		final JComponent buttonsPanel = Box.createHorizontalBox();
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		clearButton = new JButton("Clear");
		levelComboBox = new JComboBox<Level>(new Level[] { Level.ALL,
				Level.FINEST, Level.FINER, Level.FINE, Level.CONFIG,
				Level.INFO, Level.WARNING, Level.SEVERE, Level.OFF });
		// Starts on the root logger's current level, so opening the window does not change
		// logging.
		levelComboBox.setSelectedItem(Logger.getLogger("").getLevel());// initial
																		// selection
		levelComboBox.setMaximumSize(levelComboBox.getPreferredSize()); // fix
																		// the
																		// size
																		// of
																		// the
																		// combo
																		// box
		levelComboBox.setForeground(Color.blue);
		levelComboBox.setMaximumRowCount(10);
		final JLabel logLabel = new JLabel("Log: ");
		showErrCheckBox = new JCheckBox("Error", err.show);
		showOutCheckBox = new JCheckBox("Output", out.show);
		showSrcCheckBox = new JCheckBox("Message Source");
		showOutCheckBox.setForeground(Color.black);
		showErrCheckBox.setForeground(Color.red);
		logLabel.setForeground(Color.blue);
		showSrcCheckBox.setForeground(new Color(0, 120, 0));
		clearButton.addActionListener(this);
		levelComboBox.addActionListener(this);
		showSrcCheckBox.addActionListener(this);
		showErrCheckBox.addActionListener(this);
		showOutCheckBox.addActionListener(this);
		buttonsPanel.add(showSrcCheckBox);
		buttonsPanel.add(Box.createHorizontalStrut(20));
		buttonsPanel.add(logLabel);
		buttonsPanel.add(levelComboBox);
		buttonsPanel.add(Box.createHorizontalStrut(10));
		buttonsPanel.add(showErrCheckBox);
		buttonsPanel.add(showOutCheckBox);
		buttonsPanel.add(Box.createHorizontalGlue());
		buttonsPanel.add(clearButton);
		getContentPane().add(new JScrollPane(textPane), BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		textPane.setPreferredSize(new Dimension(480, 450));
		pack();
		// Redirection happens last, once the pane and copiers exist, so nothing is written before
		// the window can receive it.
		System.setOut(out);
		System.setErr(err);
		LogManager.getLogManager().getLogger("").addHandler(outputHandler);
	}

	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		if (source == clearButton) {
			// Only the pane is emptied; the original streams keep what was already written to
			// them.
			textPane.setText("");
		} else if (source == levelComboBox) {
			final Level level = (Level) ((JComboBox) e.getSource())
					.getSelectedItem();
			// Guards against an empty selection; the chosen level is set on the root logger, which
			// filters records before they reach OutputHandler.
			if (level != null) {
				Logger.getLogger("").setLevel(level);
			}
		} else if (source == showSrcCheckBox) {
			showSrc = ((JCheckBox) e.getSource()).isSelected();
		} else if (source == showErrCheckBox) {
			err.show = ((JCheckBox) e.getSource()).isSelected();
		} else if (source == showOutCheckBox) {
			out.show = ((JCheckBox) e.getSource()).isSelected();
		}
	}

	public static void main(String[] argv) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		final OutputWatcher frame = new OutputWatcher();
		frame.setVisible(true);
	}

	public void print(final String string, final Style style) {
		// Locks the document so text from several threads is appended whole, then moves the caret
		// to the end so the pane scrolls to the newest line. Insert failures are ignored, so a
		// display problem never breaks the caller's print or log call.
		synchronized (textPaneDoc) {
			try {
				textPaneDoc.insertString(textPaneDoc.getLength(), string, style);
			} catch (final Throwable ex) {
			}
			textPane.setCaretPosition(textPaneDoc.getLength());
		}
	}

	public void publish(final LogRecord record) {
		final String string = simpleFormatter.format(record);
		print(string, LOG_STYLE);
		printSrc();
	}

	/**
	 * Throws and catches an exception only to capture the current stack. Frames containing
	 * ".Logger", "java.", "javax.", "org." or this class's name are skipped. The first remaining frame is
	 * printed with up to two following frames, then "..." if more remain, or "???" if no frame
	 * qualifies.
	 */
	private void printSrc() {
		if (showSrc) {
			try {
				throw new Exception();
			} catch (final Throwable ex) {
				final String thisClass = OutputWatcher.class.getName();
				final StackTraceElement[] stackTraceElements = ex
						.getStackTrace();
				int j = 0;
				final int N = stackTraceElements.length;
				for (int i = 0; i < N; i++) {
					String trace = stackTraceElements[i].toString();
					if (trace.indexOf(".Logger") < 0
							&& trace.indexOf("java.") < 0
							&& trace.indexOf("javax.") < 0
							&& trace.indexOf("org.") < 0
							&& trace.indexOf(thisClass) < 0) {
						print("\tfrom " + trace + "\n", SRC_STYLE);
						// The inner loop prints the following frames without filtering them. For
						// example, if the first qualifying frame is at index 3 of 10, j takes 4
						// and 5 and stops at 6; since 6 < 10, the ellipsis line follows.
						for (j = i + 1; j < N && j - i <= 2; j++) {
							trace = stackTraceElements[j].toString();
							print("\tfrom " + trace + "\n", SRC_STYLE);
						}
						if (j < N) {
							print("\t...\n", SRC_STYLE);
						}
						return;
					}
				}
				print("\tfrom ???\n", SRC_STYLE);
			}
		}
	}

	/**
	 * Copies text written through System.out or System.err into the pane while still writing it to
	 * the wrapped stream. Only the Object and String forms of print and println are overridden;
	 * other writes go through the PrintStream superclass to the wrapped stream only.
	 */
	private class StreamCopier extends PrintStream {
		private PrintStream printStream;
		private Style style;
		/**
		 * Toggled by the Output and Error check boxes; when false, text still reaches the wrapped
		 * stream but not the pane.
		 */
		private boolean show = true;

		public StreamCopier(final PrintStream printStream, final Style style) {
			super(printStream);
			this.printStream = printStream;
			this.style = style;
		}

		public void println(Object x) {
			printStream.println(x);
			if (show) {
				OutputWatcher.this.print(x + "\n", style);
				printSrc();
			}
		}

		public void print(Object x) {
			printStream.print(x);
			if (show) {
				// Null becomes the text "null" here, matching what PrintStream prints, since
				// calling toString on it would throw.
				OutputWatcher.this.print(x == null ? "null" : x.toString(), style);
				printSrc();
			}
		}

		public void println(String x) {
			// The cast selects println(Object), so String output takes the same copying path
			// instead of calling this method again.
			println((Object) x);
		}

		public void print(String x) {
			print((Object) x);
		}
	}

	/**
	 * Used to get an instance of outputWatcher
	 * 
	 * @return the outputWatcher that was created
	 */
	public static OutputWatcher getInstance() {
		// The instance is created on the first call and reused until the window is closed.
		if (outputWatcher == null) {
			outputWatcher = new OutputWatcher();
		}
		return outputWatcher;
	}

	public static void showInstance() {
		OutputWatcher frame = OutputWatcher.getInstance();
		// A minimized window is restored first, so this call makes an iconified window visible
		// again.
		if (frame.getState() == Frame.ICONIFIED) {
			frame.setState(Frame.NORMAL);
		}
		frame.validate();
		frame.setVisible(true);
	}

	private class OutputHandler extends Handler {

		public OutputHandler() {
			// Accepting ALL here and returning true from isLoggable means this handler adds no
			// filtering of its own; the root logger level picked in the combo box decides what
			// arrives.
			setLevel(Level.ALL);
		}

		@Override
		public synchronized void publish(final LogRecord record) {
			OutputWatcher.this.publish(record);
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() throws SecurityException {
		}

		@Override
		public boolean isLoggable(final LogRecord record) {
			return true;
		}
	}
}
