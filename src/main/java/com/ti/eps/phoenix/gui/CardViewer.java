/*
 * Bridges a Swing panel to a native document engine reached through ApplWrapper.ProcessEvent.
 * Mouse, key and focus events on the panel become EventClass records tagged with the Gui's
 * document ID, and painting is handed to RenderingInfo. Mouse coordinates are divided by the
 * rendering scale before sending, and invalRect multiplies engine coordinates by the same scale
 * before asking Swing to repaint, so both directions depend on one scale value. Key input is
 * split: keyPressed translates navigation and editing keys, and keyTyped sends the printable
 * characters that keyPressed left alone. Focus changes start or stop the application heartbeat and
 * recolor the surrounding border.
 */
package com.ti.eps.phoenix.gui;

import com.ti.eps.phoenix.Application;
import com.ti.eps.phoenix.RenderingInfo;
import com.ti.eps.phoenix.jni.ApplWrapper;
import com.ti.eps.phoenix.jni.EventClass;
import com.ti.eps.phoenix.jni.GrContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CardViewer extends JPanel implements MouseListener, MouseMotionListener, KeyListener, FocusListener {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG=Logger.getLogger("CardViewer");
	private GrContext mGraphingContext;
	private RenderingInfo mRenderingInfo;
	private Gui mGui;
	/**
	 * Root pane input map of the application frame; keyTyped skips any keystroke that has a
	 * binding here, so the frame's bound action handles it instead.
	 */
	private InputMap inputMap;
	
	
	
	public CardViewer(Gui gui, GrContext graphingContext, RenderingInfo renderingInfo)
	{
		mGui=gui;
		mGraphingContext=graphingContext;
		mRenderingInfo=renderingInfo;
		// Picks the preferred size from the screen height: a screen taller than 800 pixels gets a
		// 640x480 panel, and anything else gets 480x320.
		if (Toolkit.getDefaultToolkit().getScreenSize().getHeight() > 800)
		{
			setPreferredSize(new Dimension(640, 480));
		}
		else
		{
			setPreferredSize(new Dimension(480, 320));
		}
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addKeyListener(this);
		this.addFocusListener(this);
		setDoubleBuffered(false);
		requestFocus();
		// Turning off focus traversal keys lets Tab reach keyPressed, where it is sent as
		// EV_KEY_TAB, instead of moving focus to the next component.
		setFocusTraversalKeysEnabled(false);
		// The Gui's application frame must already exist when the viewer is built.
		inputMap = mGui.getAppFrame().getRootPane().getInputMap();
	}
	
	public void paintComponent(Graphics g)
	{
		// The call to super will paint the background; without it, we'd be
		// on our own.
		super.paintComponent(g);
		// The graphing context is set on the rendering info at every paint, right before the
		// document named by the Gui's document ID is rendered.
		mRenderingInfo.setGrContext(mGraphingContext);
		mRenderingInfo.renderContent(mGui.getDocumentID(), g);	
	}
	
	/**
	 * Converts a rectangle in engine units to panel pixels by multiplying every value by the
	 * scale; with scale 2, (10, 5, 4, 4) repaints (20, 10, 8, 8).
	 */
	public void invalRect(int x, int y, int w, int h)
	{
		int mScale=mRenderingInfo.getMScale();
		repaint(x * mScale, y * mScale, w * mScale, h * mScale);
	}
	
	/**
	 * Requests focus first so that key events after a click come to this viewer. The right button
	 * sends EV_DRAG_DOWN_RIGHT and any other button sends EV_DRAG_DOWN. The card stack viewer
	 * updates its card image only after the engine has handled the press.
	 */
	@Override
	public void mousePressed(MouseEvent me)
	{
		requestFocus();
		// Pixel coordinates are divided by the scale with integer division, so with scale 2 a
		// press at (101, 40) is sent as (50, 20); the event time is narrowed to int.
		int mScale=mRenderingInfo.getMScale();
		if (SwingUtilities.isRightMouseButton(me))
		{
			// right button: popup menu event
			ApplWrapper.ProcessEvent(mGui.getDocumentID(), new EventClass(EventClass.EV_DRAG_DOWN_RIGHT, me.getX() / mScale, me.getY()/mScale, getModifiers(me),
					(int) me.getWhen()));
		}
		else
		{
			// mouse down event
			ApplWrapper.ProcessEvent(mGui.getDocumentID(), new EventClass(EventClass.EV_DRAG_DOWN, me.getX() / mScale, me.getY()/mScale, getModifiers(me),
					(int) me.getWhen()));
		}
		mGui.getCardStackViewer().updateCardImage();
	}
	
	/**
	 * Drags and plain moves both send EV_DRAG_MOVE, so the engine sees motion the same way whether
	 * or not a button is held.
	 */
	public void mouseDragged(MouseEvent me)
	{
		int mScale=mRenderingInfo.getMScale();
		ApplWrapper.ProcessEvent(mGui.getDocumentID(), new EventClass(EventClass.EV_DRAG_MOVE, me.getX() / mScale, me.getY()/mScale, getModifiers(me),
				(int) me.getWhen()));
	}
	
	@Override
	public void mouseClicked(MouseEvent me)
	{
	}
	
	@Override
	public void mouseEntered(MouseEvent me)
	{
	}
	
	@Override
	public void mouseExited(MouseEvent me)
	{
	}
	
	/**
	 * EV_DRAG_UP ends the press begun in mousePressed, whichever button was used.
	 */
	@Override
	public void mouseReleased(MouseEvent me)
	{
		int mScale=mRenderingInfo.getMScale();
		ApplWrapper.ProcessEvent(mGui.getDocumentID(), new EventClass(EventClass.EV_DRAG_UP, me.getX() / mScale, me.getY() / mScale,
				getModifiers(me), (int) me.getWhen()));
	}
	
	@Override
	public void mouseMoved(MouseEvent me)
	{
		int mScale=mRenderingInfo.getMScale();
		ApplWrapper.ProcessEvent(mGui.getDocumentID(), new EventClass(EventClass.EV_DRAG_MOVE, me.getX() / mScale, me.getY() / mScale,
				getModifiers(me), (int) me.getWhen()));
	}

	//NOTE: Not all key input is handled by the KeyEvent event handler. Some key strokes are bound
	//on the root pane of the JFrame. Only translated key events are consumed here.
	@Override
	public void keyPressed(KeyEvent ke)
	{
		// EV_KEYDOWN marks a key that is not translated here
		int eventClassType = EventClass.EV_KEYDOWN;
		// The modifier is the engine value from getModifiers, and the combination checks below
		// test for equality. Only Ctrl alone (2, equal to CTRL_MASK) or Alt alone (8, equal to
		// ALT_MASK) matches, so Ctrl+Shift (3) takes the plain branch.
		int modifier = 0;

		modifier = getModifiers(ke);
		
		int keyCode = ke.getKeyCode();
	    int keyChar = ke.getKeyChar();
		
	    // Only keys translated here are consumed and sent. Keys left at EV_KEYDOWN reach other
	    // listeners, key bindings and keyTyped.
	    switch(keyCode)
		{
			case KeyEvent.VK_TAB:
			{
				eventClassType = EventClass.EV_KEY_TAB;
				break;
			}
			case KeyEvent.VK_UP:
			case KeyEvent.VK_KP_UP:
			{
				eventClassType = EventClass.EV_KEY_UP;
				break;
			}
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_KP_LEFT:
			{
				eventClassType = EventClass.EV_KEY_LEFT;
				break;
			}
			
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_KP_RIGHT:
			{
				eventClassType = EventClass.EV_KEY_RIGHT;
				break;
			}
			
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_KP_DOWN:
			{
				eventClassType = EventClass.EV_KEY_DOWN;
				break;
			}
			case KeyEvent.VK_ENTER:
			{
				// Ctrl+Enter alone becomes EV_KEY_APPROX, and the modifier is cleared so the
				// engine gets no Ctrl with it.
				if(modifier == KeyEvent.CTRL_MASK)
				{
					eventClassType = EventClass.EV_KEY_APPROX;
					modifier = 0; // remove CTRL
					break;
				}
				eventClassType = EventClass.EV_KEY_ENTER;
				break;
			}
	
			// The page keys go straight to the card stack viewer and return without being consumed
			// or sent, so other listeners and bindings still see them.
			case KeyEvent.VK_PAGE_DOWN:
			{
				mGui.getCardStackViewer().nextCard();
	            return;
			}
			case KeyEvent.VK_PAGE_UP:
			{
				mGui.getCardStackViewer().previousCard();
	            return;
			}
			case KeyEvent.VK_HOME:
			{
				eventClassType = EventClass.EV_KEY_HOME;
				break;
			}
			
			case KeyEvent.VK_END:
			{
				eventClassType = EventClass.EV_KEY_END;
				break;
			}
			
			
			case KeyEvent.VK_MINUS:
			{
				if(modifier == KeyEvent.ALT_MASK)
				{
					eventClassType = EventClass.EV_KEY_NEGATE;
					modifier = 0; // remove ALT
				}
				else
					eventClassType = EventClass.EV_KEYDOWN;
				break;
			}

			// Delete stays at EV_KEYDOWN, so it is neither consumed nor sent.
			case KeyEvent.VK_DELETE:
			{
				break;
			}
			
			case KeyEvent.VK_BACK_SPACE:
			{
				// Ctrl+Backspace alone sends EV_KEY_CLEAR; Backspace with no modifier or any other
				// combination sends EV_KEY_BACKSPACE.
				if(modifier == KeyEvent.CTRL_MASK) 
				{
					modifier = 0; // remove CTRL
					eventClassType = EventClass.EV_KEY_CLEAR;					
				}
				else
					eventClassType = EventClass.EV_KEY_BACKSPACE;
				break;
			}
			
			case KeyEvent.VK_SLASH:
			{
				if(modifier == KeyEvent.CTRL_MASK)
				{
					eventClassType = EventClass.EV_KEY_FRACTION;
					modifier = 0; // remove CTRL
				}
				else{
					eventClassType = EventClass.EV_KEYDOWN;
				}
				break;
			}
			
			// Without Ctrl, '=' keeps EV_KEYDOWN and is left for keyTyped.
			case KeyEvent.VK_EQUALS:
			{
				if(modifier == KeyEvent.CTRL_MASK)
				{
					eventClassType = EventClass.EV_KEY_NOTEQUAL;
					modifier = 0; // remove CTRL
				}
			
				break;
			}
			case KeyEvent.VK_ESCAPE:
		    {
		        eventClassType = EventClass.EV_KEY_ESCAPE;
		        break;
		    }

			default:
			{
				eventClassType = EventClass.EV_KEYDOWN;
				break;
			}
		}//end of switch	    
		  
		// Only a translated key gets here; the event carries the key character, the modifier
		// (possibly cleared) and the timestamp narrowed to int.
		if(eventClassType != EventClass.EV_KEYDOWN)
		{
			ke.consume();
			
			if(LOG.isLoggable(Level.FINEST)){
			    LOG.finest("Phoenix Event:"+eventClassType+"    KeyPress:"+keyChar+"   Modifier="+modifier);
			}			    
			
			ApplWrapper.ProcessEvent(mGui.getDocumentID(), new EventClass(eventClassType, keyChar, modifier, (int)ke.getWhen()));
		}
	}//END Function
	
	/**
	 * Builds the engine's modifier value: Ctrl or Meta gives 2, Shift adds 1, Alt adds 8 and AltGr
	 * adds 32, so Ctrl+Shift is 3 and Meta+Alt is 10. Ctrl and Meta together still count 2 only
	 * once. These values match AWT's SHIFT_MASK, CTRL_MASK, ALT_MASK and ALT_GRAPH_MASK, which is
	 * why callers compare against those constants.
	 */
	private int getModifiers(InputEvent ke)
	{
		int modifier = 0;
		if((ke.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.META_MASK)) != 0)
		{
			modifier = 2;
		}
		
		if((ke.getModifiers() & InputEvent.SHIFT_MASK) != 0)
		{
			modifier += 1;
		}
		if((ke.getModifiers() & InputEvent.ALT_MASK) != 0) 
		{
			modifier += 8;
		}
		if((ke.getModifiers() & InputEvent.ALT_GRAPH_MASK) != 0) 
		{
			modifier += 32;
		}
		return modifier;
	}
	
	@Override
	public void keyReleased(KeyEvent ke)
	{
	}
	
	/**
	 * Sends printable characters as EV_KEYDOWN. It first drops characters keyPressed already
	 * translated, keystrokes bound in the root pane input map, undefined characters and anything
	 * typed with Ctrl or Meta held.
	 */
	@Override
	public void keyTyped(KeyEvent ke)
	{
		int modifier = getModifiers(ke);
		int keyChar = ke.getKeyChar();
		int keyCode = ke.getKeyCode();
		
	    //*** Certain keystrokes will generate two key events, i.e. CR will
		//generate a KeyEvent.VK_ENTER and a '\n'
		//We will filter out these keys
		
		int c = keyChar;
		// For typed events the key code is normally VK_UNDEFINED, which is 0, so c is the
		// character. The VK constants in the switch equal the characters backspace, tab, newline,
		// escape, '-', '/' and '=', so one switch covers both.
		if(keyCode != 0){
			c = keyCode;
		}
		
		switch(c) 
		{
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_TAB:
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_ESCAPE:
			case 127:  // CTRL-Backspace sends back a 127
			{
				return;
			}
			case KeyEvent.VK_MINUS:
			{
				// '-' typed with Alt alone was already sent as EV_KEY_NEGATE by keyPressed, so it
				// is dropped here; with any other modifiers it goes on as an ordinary character.
				if(modifier != KeyEvent.ALT_MASK)
				{
					break;
				}
				return;
			}
			// '/' and '=' with Ctrl alone were already sent as EV_KEY_FRACTION and
			// EV_KEY_NOTEQUAL, so only those exact combinations are dropped here.
			case KeyEvent.VK_SLASH:
			{
				if(modifier != KeyEvent.CTRL_MASK)
				{
					break;
				}
				return;
			}
			case KeyEvent.VK_EQUALS:
			{
				if(modifier != KeyEvent.CTRL_MASK)
				{
					break;
				}
				return;
			}
			default:
			{
				break;
			}
		}

		// A keystroke that has a binding in the root pane input map is left to that binding.
		KeyStroke ks = KeyStroke.getKeyStrokeForEvent(ke);
		Object binding = inputMap.get(ks);
		if(binding != null)
		{
			LOG.fine("Found keystroke in Gui InputMap...sending command");
			return;
		}

		if (keyChar == KeyEvent.CHAR_UNDEFINED) {
			LOG.fine("KeyEvent.CHAR_UNDEFINED for above key press");
			 
			return;
		}

		// Bit 2 is set for Ctrl or Meta, so a character typed with either one held, alone or with
		// other modifiers, is dropped.
		if ( (modifier & KeyEvent.CTRL_MASK) != 0 ) {
			LOG.fine("KeyTyped:CTRL event, returning...");
		    return;
		}

		LOG.fine(ke.toString());

		// printable key event
		ApplWrapper.ProcessEvent(mGui.getDocumentID(), new EventClass(EventClass.EV_KEYDOWN, keyChar, modifier, (int)ke.getWhen()));
	}
	
	@Override
	public void focusGained(FocusEvent fe)
	{
		// The heartbeat timer starts and this document becomes current before EV_GET_FOCUS is
		// sent. focusLost stops the timer and sends EV_LOSE_FOCUS. Both timestamps are narrowed to
		// int.
		Application.getINSTANCE().toggleHeartBeatTimer(true);
		// Provide context application for command
		Application.getINSTANCE().setCurrentDocHandle(mGui.getDocumentID());
		mGui.setLastFocusedComponent(this);
		// The 2-pixel border around the right split pane contents turns blue while the viewer has
		// focus, and focusLost sets it back to grey.
		mGui.getRightSplitPane().getContents().setBorder(BorderFactory.createMatteBorder(2,2,2,2,Color.BLUE));
		ApplWrapper.ProcessEvent(mGui.getDocumentID(), new EventClass(EventClass.EV_GET_FOCUS, (int)System.currentTimeMillis()));
		LOG.finest("Focus gained...");
	}
	
	/**
	 * Stops the heartbeat, greys the border and sends EV_LOSE_FOCUS; unlike focusGained, it leaves
	 * the current document handle as it was.
	 */
	@Override
	public void focusLost(FocusEvent fe)
	{
		Application.getINSTANCE().toggleHeartBeatTimer(false);
		mGui.getRightSplitPane().getContents().setBorder(BorderFactory.createMatteBorder(2,2,2,2, new Color(128,128,128)));
		ApplWrapper.ProcessEvent(mGui.getDocumentID(), new EventClass(EventClass.EV_LOSE_FOCUS, (int)System.currentTimeMillis()));
		LOG.finest("Focus lost...");
	}
	
 }
