package com.ti.eps.phoenix.gui;

import com.apple.eio.FileManager;
import com.ti.eps.activation.LicenseDialog;
import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.jni.Activation;
import com.ti.eps.phoenix.utils.EscapeDialog;
import com.ti.eps.phoenix.utils.GuiUtils;
import com.ti.eps.phoenix.utils.MessageUtils;
import com.ti.eps.phoenix.utils.PlatformManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class AboutDialog extends EscapeDialog {

	private static final long serialVersionUID = -7407821410914727980L;

	private static final Logger logger = Logger.getLogger("AboutDialog");

	protected Component bgComponent;

	protected Component appNameComponent;

	protected Component buildComponent;

	protected Component trialComponent;

	protected Component linkComponent;

	protected Component copyrightComponent;

	protected Component buttonsComponent;

	private String linkUrl;

	protected JButton okButton;
	
	private Window window;

	public AboutDialog(Frame frame) {
		this(frame, "");
	}

	public AboutDialog(Frame frame, String messagePrefix) {
		super(frame, true);
		// Must be set before init runs, because init centres the dialog on this owner.
		window=frame;
		init(messagePrefix);
	}

	/**
	 * Order matters here. The components must exist before setData fills them and before okButton
	 * becomes the default button, and pack must size the dialog before it is positioned relative
	 * to the owner.
	 */
	protected void init(String messagePrefix) {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setUndecorated(true);
		setName("About.Screen");
		initUI();

		setData(messagePrefix);

		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(window);
	}

	protected void initUI() {
		// Created before the other components because createButtonsPanel adds this button to its
		// panel.
		okButton = new JButton();
		okButton.addActionListener(new OKActionListener());

		bgComponent = createBgComponent();
		appNameComponent = createAppNameComponent();
		buildComponent = createBuildComponent();

		// Trial info
        trialComponent  = createTrialComponent();		
 
		linkComponent = createLinkComponent();

		copyrightComponent = createCopyrightComponent();

		buttonsComponent = createButtonsPanel();

		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		content.add(Box.createVerticalStrut(15), gbc);

		// Create application attribute component
		gbc.gridy++;
		content.add(appNameComponent, gbc);

		// Create application build
		gbc.gridy++;
		content.add(buildComponent, gbc);

		//layout trial info
		gbc.gridy++;
        content.add(trialComponent, gbc);		

		// Create application link attribute
		gbc.gridy++;
		// NONE keeps the link label at its preferred size, so the hand cursor and hover colour
		// cover only the label and not the full row.
		gbc.fill = GridBagConstraints.NONE;
		content.add(linkComponent, gbc);

		// Create copyright info
		gbc.gridy++;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		content.add(copyrightComponent, gbc);

		// Create buttons panel
		gbc.gridy++;
		gbc.weighty = 0;
		content.add(buttonsComponent, gbc);

		// Create banner picture
		gbc.gridy = 0;
		// The banner shares column 0 and spans rows 0 to 6, which hold the strut plus six
		// components, so it lies under all of them. It is added last, so it has the highest index,
		// which Swing paints first, leaving the earlier rows drawn over it.
		gbc.gridheight = 7;
		content.add(bgComponent, gbc);

		content.setBorder(BorderFactory.createEmptyBorder());
		content.setBackground(Color.white);
		getContentPane().add(content);
	}

	protected Component createBgComponent() {
		JLabel c = new JLabel();
		return c;
	}

	protected Component createAppNameComponent() {
		JLabel c = new JLabel("");
		c.setPreferredSize(new Dimension(200, 135));
		c.setHorizontalAlignment(JLabel.CENTER);
		c.setVerticalAlignment(JLabel.CENTER);
		return c;
	}

	protected Component createBuildComponent() {
		JLabel c = new JLabel("Build");
		c.setPreferredSize(new Dimension(20, 25));
		c.setHorizontalAlignment(JLabel.CENTER);
		c.setVerticalAlignment(JLabel.TOP);
		return c;
	}

	protected Component createTrialComponent() {		
		JLabel c = new JLabel("");
		// getTrialInfo is called twice here; a null result means there is no trial expiry, and the
		// label keeps its empty text.
		if(getTrialInfo() != null)
			c.setText(getTrialInfo());
		c.setForeground(Color.RED);
		c.setPreferredSize(new Dimension(20, 25));
		c.setHorizontalAlignment(JLabel.CENTER);
		c.setVerticalAlignment(JLabel.TOP);
		return c;
	}

	protected Component createLinkComponent() {
		final JLabel c = new JLabel("Link");
		c.setHorizontalAlignment(JLabel.CENTER);
		c.setVerticalAlignment(JLabel.CENTER);
		c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		c.setForeground(Color.BLACK);
		// Hovering turns the text blue and leaving turns it black again. A release over the label
		// opens the linkUrl field, which stays null until setLink runs, so an early release does
		// nothing.
		c.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				c.setForeground(Color.BLUE);
			}

			public void mouseExited(MouseEvent e) {
				c.setForeground(Color.BLACK);
			}

			public void mouseReleased(MouseEvent e) {
				logger.info("About Link Clicked");
				launchDefaultBrowser(linkUrl);
			}
		});
		return c;
	}

	protected Component createCopyrightComponent() {
		JLabel c = new JLabel("Info");
		c.setPreferredSize(new Dimension(10, 50));
		c.setHorizontalAlignment(JLabel.CENTER);
		c.setVerticalAlignment(JLabel.CENTER);
		return c;
	}

	protected Component createButtonsPanel() {
		JPanel c = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		c.add(okButton);
		c.setOpaque(false);
		c.setPreferredSize(new Dimension(10, 55));
		return c;
	}

	protected void launchDefaultBrowser(String url) {
		// A null url is ignored. Launch failures on either platform are logged and printed, never
		// thrown to the caller.
		if (url == null)
			return;

		if (PlatformManagement.isMac()) {
			try {
				FileManager.openURL(url);
			} catch (IOException e) {
				logger.log(Level.WARNING, "Could not launch web browser");
				e.printStackTrace();
			}
		} else {
			String[] cmdArray = { "explorer.exe", url };

			try {
				Runtime.getRuntime().exec(cmdArray);
			} catch (Exception ex) {
				logger.log(Level.WARNING, "Could not launch web browser");
				ex.printStackTrace();
			}
		}
	}

	private void setData(String prefix) {
		// fill data
		Icon bgIcon = GuiUtils.createImageIcon(MessageUtils
				.lookupMessage(prefix + "about.background.image"));
		// appName stays null for a paid licence that is not the school type, so the app name label
		// keeps its empty text in that case.
		String appName  = null;
		if(Activation.isPaidVersionFlag())
		{
			if (Application.getINSTANCE().getAppUsageData().getVersionType() == LicenseDialog.SCHOOL_USER)
				appName = "<html><font size=4><b>"
					+ MessageUtils.lookupMessage("app.versionType.school") + "</b></font></html>";
		}
		else
		{
			appName = "<html><font size=4><b>"
				+ MessageUtils.lookupMessage("app.versionType.trial") + "</b></font></html>";
		}
		
		String buildText = getBuildInfo(prefix);
		String copyright = MessageUtils.lookupMessage(prefix + "about.copyright");
		String okText = MessageUtils.lookupMessage(prefix + "about.ok");
		@SuppressWarnings("unused")
		String tmpBuildInfo = MessageUtils.lookupMessage(prefix
						+ "about.build.tempInfo");
		String linkText = MessageUtils.lookupMessage(prefix + "about.link.text");
		// This local shadows the field of the same name; the field is set only through setLink
		// below.
		String linkUrl = MessageUtils.lookupMessage(prefix + "about.link.url");
		
		setOkText(okText);
		setBgIcon(bgIcon);
		if (appName != null) {
			setAppName(appName);
		}
		setBuild(buildText);
		setCopyright(copyright);
		setLink(linkText, linkUrl);
		((JLabel) buildComponent).setToolTipText(buildText);		
	}

	public void setOkText(String text) {
		okButton.setText(text);
	}

	public void setBgIcon(Icon bgIcon) {
		((JLabel) bgComponent).setIcon(bgIcon);
	}

	public void setAppName(String htmlText) {
		((JLabel) appNameComponent).setText(htmlText);
	}

	public void setBuild(String htmlText) {
		((JLabel) buildComponent).setText(htmlText);
	}

	public void setLink(String linkText, String linkUrl) {
		((JLabel) linkComponent).setText(linkText);
		this.linkUrl = linkUrl;
	}

	public void setCopyright(String htmlText) {
		((JLabel) copyrightComponent).setText(htmlText);
	}

	/**
	 * Joins the about.build and version messages with a space and wraps them in centred bold HTML
	 * at font size 4. setData also uses the result as the build label's tooltip.
	 */
	protected String getBuildInfo(String prefix) {
		String buildInfo = MessageUtils.lookupMessage(prefix + "about.build");
		buildInfo += " " + MessageUtils.lookupMessage(prefix 
									+ "version");

		buildInfo = "<html><center><font size=4><b>" + buildInfo
				+ "</b></font></center></html>";

		return buildInfo;
	}
	
	/**
	 * Returns null unless the application reports a trial expiry calendar. Otherwise it returns
	 * one HTML document holding a centred line: the app.trial.expires message followed by the
	 * formatted date.
	 */
	protected String getTrialInfo() {		
		String expiryInfo = null;
				
		// Expiry date information for limited-time trial version only
		Calendar cal = Application.getINSTANCE().getTrial30ExpiryCal();                	
		if (cal != null) {    		   
			
			// The leading space in the pattern separates the date from the message text it is
			// appended to.
			SimpleDateFormat formatter = new SimpleDateFormat(" MMMM dd, yyyy");
			
			String expiryMsg = MessageUtils.lookupMessage("app.trial.expires");
			expiryMsg += formatter.format(cal.getTime());
			if(expiryInfo == null)
				expiryInfo = "<html>";
			expiryInfo += "<center>"+ expiryMsg + "</center>";
		}
		if(expiryInfo != null)
			expiryInfo += "</html>";
		return expiryInfo;
	}
		
	/**
	 * Disposes the dialog when OK is pressed. init makes OK the root pane's default button, so
	 * Enter triggers it as well.
	 */
	private class OKActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}
}
