package com.ti.eps.phoenix.jni;

/**
 * Event data exchanged with the native code.
 */

public class EventClass {

	/**
	 * Type and subtype codes for events.
	 */
	public final static int EV_TOOLPALETTE_CMD = 20;

	/**
	 * Event types.
	 *
	 */
	public final static int EV_DRAG_DOWN = 101;
	public final static int EV_DRAG_MOVE = 102;
	public final static int EV_DRAG_UP = 103;
	public final static int EV_PEN_MOVE = 104;
	public final static int EV_PEN_ACTION = 105;
	public final static int EV_DRAG_DOWN_RIGHT = 106;

	public final static int EV_KEYDOWN = 120;

	/**
	 * Keycodes related to EV_KEYDOWN.
	 *
	 */
	public final static int EV_KEY_ENTER = 121;
	public final static int EV_KEY_ESCAPE = 122;
	public final static int EV_KEY_TAB = 123;
	public final static int EV_KEY_LEFT = 124;
	public final static int EV_KEY_RIGHT = 125;
	public final static int EV_KEY_UP = 126;
	public final static int EV_KEY_DOWN = 127;
	public final static int EV_KEY_BACKSPACE = 128;
	public final static int EV_KEY_DELETE = 129;
	public final static int EV_KEY_THETA = 130;
	public final static int EV_KEY_FLAG = 131;
	public final static int EV_KEY_SHIFT = 132;
	public final static int EV_KEY_STORE = 133;
	public final static int EV_KEY_PAREN_LEFT = 134;
	public final static int EV_KEY_PAREN_RIGHT = 135;
	public final static int EV_KEY_CATALOG = 136;
	public final static int EV_KEY_PI = 137;
	public final static int EV_KEY_CAPS = 138;
	public final static int EV_KEY_PIPE = 139;
	public final static int EV_KEY_2D_BRACKETS = 140;
	public final static int EV_KEY_2D_BRACES = 141;
	public final static int EV_KEY_2D_TEMPLATE = 142;
	public final static int EV_KEY_CARET = 143;

	public final static int EV_KEY_SIN = 144;
	public final static int EV_KEY_COS = 145;
	public final static int EV_KEY_TAN = 146;
	public final static int EV_KEY_DIVIDE = 147;
	public final static int EV_KEY_NTH_ROOT = 148;

	public final static int EV_KEY_INV_SIN = 149;
	public final static int EV_KEY_INV_COS = 150;
	public final static int EV_KEY_INV_TAN = 151;
	public final static int EV_KEY_FRACTION = 152;
	public final static int EV_KEY_EE = 153;
	public final static int EV_KEY_SQRT = 154;
	public final static int EV_KEY_MULTIPLY = 155;
	public final static int EV_KEY_X_SQUARED = 156;
	public final static int EV_KEY_ABS = 157;
	public final static int EV_KEY_IMAGINARY = 158;

	public final static int EV_KEY_LOG = 159;
	public final static int EV_KEY_MINUS = 160;
	public final static int EV_KEY_TEN_POWER_X = 161;
	public final static int EV_KEY_LN = 162;
	public final static int EV_KEY_PLUS = 163;
	public final static int EV_KEY_E_POWER_X = 164;
	public final static int EV_KEY_NEGATE = 165;
	public final static int EV_KEY_ANS = 166;
	public final static int EV_KEY_RETURN = 167;
	public final static int EV_KEY_APPROX = 169;

	public final static int EV_KEY_HOME = 170;
	public final static int EV_KEY_END = 171;
	public final static int EV_KEY_CLEAR = 172;
	public final static int EV_KEY_INTEGRATION = 173;
	public final static int EV_KEY_DERIVATIVE = 174;
	public final static int EV_KEY_LESSTHANEQUAL = 175;
	public final static int EV_KEY_GREATERTHANEQUAL = 176;
	public final static int EV_KEY_NOTEQUAL = 177;
	public final static int EV_KEY_INFINITY = 178;

	/**
	 * Some special identifier types related to "EventClass.what"
	 *
	 */
	public final static int EV_HEART_BEAT = 200;
	public final static int EV_UPDATE_PAINTING = 300;

	public final static int EV_GET_FOCUS = 400;
	public final static int EV_LOSE_FOCUS = 401;

	public final static int EV_VAR_LINK = 500;

	public final static int EV_TEST = 999;

	/**
	 * Main event type.
	 */
	private int what;

	/**
	 * Coordinates within the document (when applicable)
	 */
	private int where_x;
	private int where_y;

	/**
	 * Reference to system time.
	 */
	private int timestamp;

	/**
	 * Modifiers are used together with the character input events. They
	 * enumerate the conditions of the events.
	 */
	private int modifiers;

	/**
	 * Identifies the pressed key in a keyboard related event,
	 * such as the EV_KEY_ values defined in this class.
	 */
	private int keycode;

	/**
	 * Reserved for specific parameters.
	 */
	private int param1;
	private int param2;
	private int param3;
	private int param4;

	/**
	 * Constructor for events with a position and specific parameters
	 * 
	 * @param whichEvt
	 * @param x
	 * @param y
	 * @param p1
	 * @param p2
	 * @param p3
	 * @param p4
	 */
	public EventClass(int whichEvt, int x, int y, int p1, int p2, int p3, int p4) {
		// modifiers, keycode and timestamp are left at 0 by this constructor.
		this.what = whichEvt;
		this.where_x = x;
		this.where_y = y;
		this.param1 = p1;
		this.param2 = p2;
		this.param3 = p3;
		this.param4 = p4;
	}

	public EventClass(int whichEvt, int x, int y, int p1, int p2, int p3) {
		// p4 defaults to 0.
		this(whichEvt, x, y, p1, p2, p3,0);
	}


	/**
	 * Constructor for positioned events with modifiers
	 * 
	 * @param whichEvt
	 * @param x
	 * @param y
	 * @param modifierKeys
	 * @param evtTime
	 */   
	public EventClass(int whichEvt, int x, int y, int modifierKeys, int evtTime) {
		// keycode and param1 to param4 stay 0 for positioned events.
		this.what = whichEvt;
		this.where_x = x;
		this.where_y = y;
		this.modifiers = modifierKeys;
		this.timestamp = evtTime;
	}

	/**
	 * Constructor for character events (modifiers and keycode params)
	 * 
	 * @param whichEvt
	 * @param keyPressed
	 * @param modifierKeys
	 * @param evtTime
	 */
	public EventClass(int whichEvt, int keyPressed, int modifierKeys, int evtTime) {
		// Position stays 0,0 for character events.
		this.what = whichEvt;
		this.keycode = keyPressed;
		this.modifiers = modifierKeys;
		this.timestamp = evtTime;
	}

	/**
	 * Constructor for drag events
	 * 
	 * @param whichEvt
	 * @param x
	 * @param y
	 */
	public EventClass(int whichEvt, int x, int y) {
		// All params, modifiers, keycode and timestamp are 0.
		this(whichEvt, x, y, 0, 0, 0, 0);
	}

	/**
	 * Constructor for non-drag, non-character events
	 * 
	 * @param whichEvt
	 * @param timestamp
	 */
	public EventClass(int whichEvt, int timestamp) {
		// The four ints match the character constructor, so keycode and modifiers are 0 and only
		// the timestamp is set.
		this(whichEvt, 0, 0, timestamp);
	}

	/** 
	 * Constructor for specialized events (heart beat, update) 
	 */
	public EventClass(int whichEvt) {
		// Everything but the type is 0, the same as a drag event at 0,0.
		this(whichEvt, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Returns formatted information from the EventClass instance.
	 * This is mostly used for debugging.
	 */
	@Override
	public String toString() {
		// param1 to param4 are not printed.
		StringBuffer buf = new StringBuffer();
		buf.append("Event:" + what);
		buf.append(" x=" + where_x);
		buf.append(" y=" + where_y);
		buf.append(" modifiers=" + modifiers);
		buf.append(" keycode=" + keycode);
		buf.append(" timestamp=" + timestamp);
		return buf.toString();
	}

}
