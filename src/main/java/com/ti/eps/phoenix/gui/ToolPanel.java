package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.jni.ToolPalette;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * This class represents a panel that contains an <CODE>ToolPalette</CODE> in its center and on
 * its east a status box.
 * @see com.ti.eps.phoenix.gui.StatusBox
 */
public class ToolPanel extends JPanel{

    private static final long serialVersionUID = 4970666126409817910L;
    private ToolPalette mToolPalette;
    private StatusBox mStatusBox;
    

    /**
     * Constructs and initializes a ToolPanel. 
     */
    public ToolPanel() 
    {
      super(new BorderLayout());
      setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
      // Added with no constraint, so it takes the CENTER slot until a palette is installed there.
      add(Box.createRigidArea(new Dimension(200, 30)));
      add(Box.createHorizontalStrut(40), BorderLayout.WEST);
      mStatusBox = new StatusBox();
      mStatusBox.setPreferredSize(new Dimension(90, 40));
      add(mStatusBox, BorderLayout.EAST);
   }
    
	/**
	 * This method calls out to the status box to update stats
	 * @param inDocHandle document ID of the current card
	 */
   public void UpdateStatus(int inDocHandle)
   {
	   mStatusBox.UpdateStatus(inDocHandle);
   }

   /**
    * This method installs the tool palette into the tool bar
    * @param inToolPalette Palette we want to display
    */
   public void installToolPalette(ToolPalette inToolPalette) 
   {
      // A null palette removes the current one; a null when nothing is installed does nothing.
      if(inToolPalette == null)
      {
        if(mToolPalette != null) 
        {
           remove(mToolPalette);
           mToolPalette = null;
           validate();
           repaint();

        }
      } 
      else if(inToolPalette != mToolPalette) 
      {
         // Only one palette at a time: the old one is removed before the new one is added to
         // CENTER.
         if(mToolPalette != null) 
         {
            remove(mToolPalette);
            mToolPalette = null;
         }

         if(inToolPalette != null) 
         {
            add(inToolPalette, BorderLayout.CENTER);
            mToolPalette = inToolPalette;
         }

         // The layout must be redone after the children change, or the new palette is not placed
         // or shown.
         validate();
         repaint();

      }
   }
}
