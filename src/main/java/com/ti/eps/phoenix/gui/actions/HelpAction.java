/*
 * Shows help through an OS-specific HelpLauncher, doing nothing when none is available for the
 * platform.
 */
package com.ti.eps.phoenix.gui.actions;

import com.ti.eps.phoenix.gui.Gui;
import com.ti.eps.phoenix.utils.HelpLauncher;
import com.ti.eps.phoenix.utils.UserPropertyManagement;

import java.awt.event.ActionEvent;
import java.io.File;

public class HelpAction extends BaseAbstractAction {
    
	private static final long serialVersionUID = 8971896720369731716L;

	public HelpAction(Gui gui, String resourceKey) {
        super(gui, resourceKey);
    }

    @Override
    public void actionPerformed(ActionEvent arg) {
        HelpLauncher launcher = HelpLauncher.getOSHelpLauncher();
        if (launcher != null) {
            // The folder path is the install path with "help" appended and no separator added, so
            // the install path must already end with one.
            launcher.launch(new File(UserPropertyManagement.getInstallPath()+"help"),"TI-NspireCASHelp");
        }
    }
}
