package com.ti.eps.phoenix.utils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;

/**
 * An extension of the JDialog class that adds handling for hitting the "ESCAPE"
 * key on keyboard to close dialog.
 */
public class EscapeDialog extends JDialog {

  private static final long serialVersionUID = 5217953688420306983L;

  /**
   * Creates a dialog
   * 
   * @see javax.swing.JDialog#JDialog(javax.swing.JFrame)
   * @param frame
   */
  public EscapeDialog(JFrame frame) {
    super(frame);
    dialogInit();
  }

  /**
   * Creats a modal/non-modal dialog.
   * 
   * @param frame
   * @param isModal
   * @see javax.swing.JDialog#JDialog(java.awt.Frame, boolean)
   */
  public EscapeDialog(Frame frame, boolean isModal) {
    super(frame, isModal);
    dialogInit();
  }

  @Override
  protected void dialogInit() {
    super.dialogInit();

    // Binding on the layered pane with WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child
    // component has focus.
    JLayeredPane lp = getLayeredPane();
    lp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close-it");

    lp.getActionMap().put("close-it",
        new AbstractAction() {
          private static final long serialVersionUID = 2655437119768086127L;

          public void actionPerformed(ActionEvent evt) {
            // Escape only hides the dialog. It is not disposed, so the same instance can be shown
            // again.
            setVisible(false);
          }
        });
  }

  @Override
  public void setVisible(boolean setVisible) {
    // The dialog is repositioned only when it is being shown. A JFrame owner centres it over that
    // frame; any other owner, or none, centres it on the screen.
    if (setVisible) {
      if (getOwner() instanceof JFrame) {
        GuiUtils.adjustLocation(this, (JFrame) getOwner());
    }
      else {
        GuiUtils.adjustLocation(this, null);
    }
  }
    super.setVisible(setVisible);
}

}
