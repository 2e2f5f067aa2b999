/*
 * Integer command identifiers grouped by range. Card and widget editing commands sit in the 2000s,
 * card clipboard commands start at 2020, and single codes sit at 2100, 2200, 2300 and 2400, plus a
 * catalog pair at 2500 and 2501.
 */
package com.ti.eps.phoenix.jni;

/* Command identifiers */
public class CommandClass {
	
	/* Card Commands */
	public final static int CMD_NEW_CARD				=2000;
	
	public final static int CMD_PREV_CARD				=2001;
	
	public final static int CMD_NEXT_CARD				=2002;
	
	public final static int CMD_DELETE_CARD				=2003;
	
	public final static int CMD_SHOW_ALL_CARDS			=2004;
	
	public static final int CMD_NEW_PROBLEM             =2005;
	
	public static final int CMD_DELETE_WIDGET			=2006;
	
	/**
	 * The value 2007 is skipped here, and 2017 further down, so the codes do not form a contiguous
	 * range.
	 */
	public static final int CMD_GOTO_CARD			    =2008;

	public static final int CMD_DELETE 					=2009;
	
	public static final int CMD_UNDO                    =2010;
	                       
	public static final int CMD_REDO                    =2011;
	                       
	public static final int CMD_CUT                     =2012;
	                       
	public static final int CMD_COPY                    =2013;
	                       
	public static final int CMD_PASTE                   =2014;

	public static final int CMD_SWAP_WIDGET             =2015;

	public static final int CMD_CANCEL_SWAP_WIDGET      =2016;

	public static final int CMD_SELECT_WIDGET           =2018;

	public static final int CMD_CANCEL_SELECT_WIDGET    =2019;

	/* Card clipboard Commands */	
	
    public static final int CMD_CUT_CARD                =2020;
                          
    public static final int CMD_COPY_CARD               =2021;
                          
    public static final int CMD_PASTE_CARD              =2022;
	
	public static final int CMD_SET_LANGUAGE            =2100;
	
	/**
	 * The larger groups each start on a multiple of 100, and only the catalog group has a second
	 * code.
	 */
	public static final int CMD_ADD_WIDGET              =2200;
	
	public static final int CMD_LAYOUT                  =2300;
	
	public static final int CMD_TOOL                    =2400;
	
	public static final int CMD_OPEN_CATALOG            =2500;
	
    public static final int CMD_OPEN_CTRLCAT            =2501;
	
	
}
