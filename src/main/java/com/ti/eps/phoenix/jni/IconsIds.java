/*
 * Maps six integer module ids to arrays of PNG icon file names. Finding an icon takes two steps:
 * get the module's array from MODULE_ICON_MAP, then index into it by the position that the
 * trailing comment beside each entry numbers. The arrays and the id constants are fixed in the
 * source, and the static block fills the map once, at class initialization. All state is static
 * and shared by every caller, and both the map and the arrays are public and mutable. An id
 * missing from the map makes get return null, and an index past an array's end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.ti.eps.phoenix.jni;

import java.util.HashMap;

/**
 * Maps module ids to the icon file names of that module.
 */
 public class IconsIds {
   
   /**
    * Keys are boxed ints, compared by value through Integer.equals and hashCode. So
    * get(TI_RM_ID_WGT_GEOG), with the int autoboxed, finds the entry even though the static block
    * boxed a separate Integer object. Values are the same array objects the *_ICON_IDS fields
    * hold, not copies, so changing an element through the map changes the field's array too.
    * HashMap is unsynchronized. Reads after class initialization see the six entries the static
    * block adds, but any later put made while other threads read would need its own locking.
    */
   public static final HashMap<Integer, String[]> MODULE_ICON_MAP =
       new HashMap<Integer, String[]>();
   
   /** Tabulator icons. */
   public final static String[] TBLT_ICON_IDS = {
     "ColumnActions.png",           // 0
     "ColumnFormula.png",           // 1
     "NameShare.png",               // 2
     "aICN_TOOL_ITEM_MIDPOINT.png",     // 3
     "Insert.png",                  // 4
     "InsertCell.png",              // 5
     "InsertRow.png",               // 6
     "InsertColumn.png",            // 7
     "select.png",                  // 8
     "SelectRow.png",               // 9
     "SelectColumn.png",            // 10
     "Delete.png",                  // 11
     "DeleteCell.png",              // 12
     "DeleteRow.png",               // 13
     "DeleteColumn.png",            // 14
     "SequenceGeneration.png",      // 15
     "SequenceGeneration.png",      // 16
     "aICN_TOOL_ITEM_LINK.png",    // 17
     "aICN_TOOL_ITEM_LINK.png",        // 18
     "statistics.png",              // 19
     "statistics.png"               // 20
   };

   /** Scratchpad icons. */
   public final static String[] SCPD_ICON_IDS = {
     "ICN_TOOL_BOX_ALGEBRA.png",         // 0
     "ICN_TOOL_BOX_CALC.png",            // 1
     "ICN_TOOL_BOX_INTEGRAL.png",        // 2
     "ICN_TOOL_BOX_SPSYMBOLS.png",       // 3
     "ICN_TOOL_BOX_STATS.png",           // 4
     "ICN_TOOL_BOX_TOOLS.png",           // 5
     "ICN_TOOL_BOX_SUM.png",             // 6
     "ICN_TOOL_BOX_SPTEMPLATES.png",     // 7
     "ICN_TOOL_BOX_PRODUCT.png",         // 8
     "ICN_TOOL_BOX_PIECEWISE.png",       // 9
     "ICN_TOOL_BOX_NXNMATRIX.png",       // 10
     "ICN_TOOL_BOX_NPIECEPIECEWISE.png", // 11
     "ICN_TOOL_BOX_NPIECEEQUATION.png",  // 12
     "ICN_TOOL_BOX_MATRIX.png",          // 13
     "ICN_TOOL_BOX_LIMIT.png",           // 14
     "ICN_TOOL_BOX_EQUATION.png",        // 15
     "ICN_TOOL_BOX_DERIVATIVE.png",      // 16
     "ICN_TOOL_BOX_2X1MATRIX.png",       // 17
     "ICN_TOOL_BOX_1X2MATRIX.png",       // 18
     "ICN_TOOL_BOX_CONTROL.png",         // 19
     "ICN_TOOL_ITEM_CONTROL.png",        // 20
     "ICN_TOOL_ITEM_DERIVATIVE.png",     // 21
     "ICN_TOOL_ITEM_EQUATION.png",       // 22
     "ICN_TOOL_ITEM_LIMIT.png",          // 23
     "ICN_TOOL_ITEM_MATRIX.png",         // 24
     "ICN_TOOL_ITEM_PIECEWISE.png",      // 25
     "ICN_TOOL_ITEM_SPTEMPLATES.png",    // 26
     "ICN_TOOL_ITEM_SUM.png",            // 27
     "ICN_TOOL_ITEM_PRODUCT.png",        // 28
     "ICN_STATUSLINE_WARNING.png"     // 29
   };

   /** Notepad icons. */
   public final static String[] NTPD_ICON_IDS = {
     "ICN_TOOL_ITEM_NP_ANGLE.png",       // 0
     "ICN_TOOL_ITEM_NP_CIRCLE.png",      // 1
     "ICN_TOOL_ITEM_NP_EDIT.png",        // 2
     "ICN_TOOL_ITEM_NP_EVAL.png",        // 3
     "ICN_TOOL_ITEM_NP_KEYWD.png",       // 4
     "ICN_TOOL_ITEM_NP_LINE.png",        // 5
     "ICN_TOOL_ITEM_NP_POINT.png",       // 6
     "ICN_TOOL_ITEM_NP_RAY.png",         // 7
     "ICN_TOOL_ITEM_NP_REVIEW.png",      // 8
     "ICN_TOOL_ITEM_NP_SBSCPT.png",      // 9
     "ICN_TOOL_ITEM_NP_SEGMENT.png",     // 10
     "ICN_TOOL_ITEM_NP_SHOW.png",        // 11
     "ICN_TOOL_ITEM_NP_SPSCPT.png",      // 12
     "ICN_TOOL_ITEM_NP_STO.png",         // 13
     "ICN_TOOL_ITEM_NP_SUBHD.png",       // 14
     "ICN_TOOL_ITEM_NP_TEACH.png",       // 15
     "ICN_TOOL_ITEM_NP_TITLE.png",       // 16
     "ICN_TOOL_ITEM_NP_TRIANGLE.png",    // 17
     "ICN_TOOL_ITEM_NP_QATEMP.png",      // 18
     "ICN_TOOL_ITEM_NP_PROOF.png",       // 19
     "ICN_TOOL_ITEM_NP_HIDEANS.png",     // 20
     "ICN_TOOL_BOX_TXTOPT.png",          // 21
     "ICN_TOOL_BOX_GEOOPT.png",          // 22
     "ICN_TOOL_BOX_TPLT.png",            // 23
     "ICN_TOOL_BOX_EXPRS.png",           // 24
     "ICN_TOOL_BOX_ROLE.png"             // 25
   };

   /** Geograph icons. */
   public final static String[] GEOG_ICON_IDS = {
     "ICN_ADD_DATA_COLLECTOR.png", // 0
     "ICN_ATTRIBUTE_ANIM_BACKF.png", // 1
     "ICN_ATTRIBUTE_ANIM_LOOP.png", // 2
     "ICN_ATTRIBUTE_ANIM_NONE.png", // 3
     "ICN_ATTRIBUTE_ANIM_START.png", // 4
     "ICN_ATTRIBUTE_ANIM_STOP.png", // 5
     "ICN_ATTRIBUTE_ANIM_RESET.png", // 6
     "ICN_ATTRIBUTE_AXES_CARTESIAN_GRID.png", // 7
     "ICN_ATTRIBUTE_AXES_EUROPEAN.png", // 8
     "ICN_ATTRIBUTE_AXES_NOARROW.png", // 9
     "ICN_ATTRIBUTE_AXES_NO_GRID.png", // 10
     "ICN_ATTRIBUTE_AXES_POLAR_GRID.png", // 11
     "ICN_ATTRIBUTE_AXES_US.png", // 12
     "ICN_ATTRIBUTE_AXES_ZOOM.png", // 13
     "ICN_ATTRIBUTE_AXES_ZOOMDEFAULT.png", // 14
     "ICN_ATTRIBUTE_AXES_ZOOMSTAT.png", // 15
     "ICN_ATTRIBUTE_AXES_ZOOMSTD.png", // 16
     "ICN_ATTRIBUTE_AXES_ZOOMTRIG.png", // 17
     "ICN_ATTRIBUTE_CIRCLEEQSTYLE_0.png", // 18
     "ICN_ATTRIBUTE_CIRCLEEQSTYLE_1.png", // 19
     "ICN_ATTRIBUTE_DOTCONNECT_1.png", // 20
     "ICN_ATTRIBUTE_DOTCONNECT_2.png", // 21
     "ICN_ATTRIBUTE_DOTSTYLE_1.png", // 22
     "ICN_ATTRIBUTE_DOTSTYLE_2.png", // 23
     "ICN_ATTRIBUTE_DOTSTYLE_3.png", // 24
     "ICN_ATTRIBUTE_DOTSTYLE_4.png", // 25
     "ICN_ATTRIBUTE_DOTSTYLE_5.png", // 26
     "ICN_ATTRIBUTE_DOTSTYLE_6.png", // 27
     "ICN_ATTRIBUTE_DOTSTYLE_7.png", // 28
     "ICN_ATTRIBUTE_FILLCOLOR_0.png", // 29
     "ICN_ATTRIBUTE_FILLCOLOR_1.png", // 30
     "ICN_ATTRIBUTE_FILLCOLOR_2.png", // 31
     "ICN_ATTRIBUTE_FILLCOLOR_3.png", // 32
     "ICN_ATTRIBUTE_FILLCOLOR_4.png", // 33
     "ICN_ATTRIBUTE_FILLCOLOR_5.png", // 34
     "ICN_ATTRIBUTE_FILLCOLOR_6.png", // 35
     "ICN_ATTRIBUTE_HIDE.png", // 36
     "ICN_ATTRIBUTE_LABELSTYLE_1.png", // 37
     "ICN_ATTRIBUTE_LABELSTYLE_2.png", // 38
     "ICN_ATTRIBUTE_LABELSTYLE_3.png", // 39
     "ICN_ATTRIBUTE_LABELSTYLE_4.png", // 40
     "ICN_ATTRIBUTE_LABELSTYLE_5.png", // 41
     "ICN_ATTRIBUTE_LINEEQSTYLE_0.png", // 42
     "ICN_ATTRIBUTE_LINEEQSTYLE_1.png", // 43
     "ICN_ATTRIBUTE_LOCK.png", // 44
     "ICN_ATTRIBUTE_PENSTYLE_1.png", // 45
     "ICN_ATTRIBUTE_PENSTYLE_2.png", // 46
     "ICN_ATTRIBUTE_PENSTYLE_3.png", // 47
     "ICN_ATTRIBUTE_PENTHICKNESS_1.png", // 48
     "ICN_ATTRIBUTE_PENTHICKNESS_2.png", // 49
     "ICN_ATTRIBUTE_PENTHICKNESS_3.png", // 50
     "ICN_ATTRIBUTE_POINTACTIVATED.png", // 51
     "ICN_ATTRIBUTE_POINTDEACTIVATED.png", // 52
     "ICN_ATTRIBUTE_SHOW.png", // 53
     "ICN_ATTRIBUTE_UNLOCK.png", // 54
     "ICN_TOOL_ITEM_ALPHANUM.png", // 55
     "ICN_TOOL_ITEM_ANGLE.png", // 56
     "ICN_TOOL_ITEM_ANGLEBISECTOR.png", // 57
     "ICN_TOOL_ITEM_AREA.png", // 58
     "ICN_TOOL_ITEM_ATTRIBUTES.png", // 59
     "ICN_TOOL_ITEM_AXIS.png", // 60
     "ICN_TOOL_ITEM_CALCULATE.png", // 61
     "ICN_TOOL_ITEM_CIRCLE.png", // 62
     "ICN_TOOL_ITEM_COORDEQ.png", // 63
     "ICN_TOOL_ITEM_DELETE.png", // 64
     "ICN_TOOL_ITEM_DELETEALL.png", // 65
     "ICN_TOOL_ITEM_DILATION.png", // 66
     "ICN_TOOL_ITEM_FUNCTION.png", // 67
     "ICN_TOOL_ITEM_INTEGRAL.png", // 68
     "ICN_TOOL_ITEM_LENGTH.png", // 69
     "ICN_TOOL_ITEM_LINE.png", // 70
     "ICN_TOOL_ITEM_LINK.png", // 71
     "ICN_TOOL_ITEM_LOCUS.png", // 72
     "ICN_TOOL_ITEM_LOCK.png", // 73
     "ICN_TOOL_ITEM_MEASURETRANSFERT.png", // 74
     "ICN_TOOL_ITEM_MIDPOINT.png", // 75
     "ICN_TOOL_ITEM_PARALLEL.png", // 76
     "ICN_TOOL_ITEM_PARAMETRIC.png", // 77
     "ICN_TOOL_ITEM_PERPBISECTOR.png", // 78
     "ICN_TOOL_ITEM_PERPENDICULAR.png", // 79
     "ICN_TOOL_ITEM_POINT.png", // 80
     "ICN_TOOL_ITEM_POINTER.png", // 81
     "ICN_TOOL_ITEM_POINTINTERSECT.png", // 82
     "ICN_TOOL_ITEM_POINTON.png", // 83
     "ICN_TOOL_ITEM_POLYGON.png", // 84
     "ICN_TOOL_ITEM_RAY.png", // 85
     "ICN_TOOL_ITEM_RECTANGLE.png", // 86
     "ICN_TOOL_ITEM_REDEFINE.png", // 87
     "ICN_TOOL_ITEM_REFLEXION.png", // 88
     "ICN_TOOL_ITEM_REGPOLYGON.png", // 89
     "ICN_TOOL_ITEM_ROTATION.png", // 90
     "ICN_TOOL_ITEM_SCATTERPLOT.png", // 91
     "ICN_TOOL_ITEM_SEGMENT.png", // 92
     "ICN_TOOL_ITEM_SLOPE.png", // 93
     "ICN_TOOL_ITEM_SYMMETRY.png", // 94
     "ICN_TOOL_ITEM_TABLE.png", // 95
     "ICN_TOOL_ITEM_TANGENT.png", // 96
     "ICN_TOOL_ITEM_TRANSLATION.png", // 97
     "ICN_TOOL_ITEM_TRIANGLE.png", // 98
     "ICN_TOOL_ITEM_VECTOR.png", // 99
     "ICN_ATTRIBUTE_CONTINUOUS.png", // 100
     "ICN_ATTRIBUTE_DISCRETE.PNG", // 101
     "ICN_TOOL_ITEM_UNLINK.png", // 102
     "ICN_EDITINGLINE_SCATTERPLOT.png", // 103
     "ICN_EDITINGLINE_PARAMETRIC.png", // 104
     "ICN_EDITINGLINE_DEFAULT.png", // 105
     "ICN_ATTRIBUTE_DISCRETE_STEP.png", // 106
     "ICN_ATTRIBUTE_DISCRETE_NUMPTS.png", // 107
     "ICN_TOOL_ITEM_COMPASS.png", // 108
     "ICN_TOOL_ITEM_GRID.png", // 109
     "ICN_TOOL_ITEM_AXESZOOM.png", // 110
     "ICN_TOOL_ITEM_ZOOMDEFAULT.png", // 111
     "ICN_TOOL_ITEM_ZOOMTRIG.png", // 112
     "ICN_TOOL_ITEM_ZOOMSTAT.png", // 113
     "ICN_TOOL_ITEM_ZOOMSTD.png", // 114
     "ICN_TOOL_ITEM_ZOOMUSER.png", // 115
     "ICN_TOOL_ITEM_GRAPHBOX.png", // 116
     "ICN_ATTRIBUTE_GRAPH_MIN.png", // 117
     "ICN_ATTRIBUTE_GRAPH_MAX.png", // 118
     "ICN_TOOL_ITEM_GRAPHTRACE.png", // 119
     "ICN_TOOL_ITEM_TEMPLATES.png", // 120
     "ICN_TOOL_ITEM_TMPLT_LIMIT.png", // 121
     "ICN_TOOL_ITEM_TMPLT_DERIVATIVE.png", // 122
     "ICN_TOOL_ITEM_TMPLT_INTEGRAL.png", // 123
     "ICN_TOOL_ITEM_TMPLT_EQUATIONs.png", // 124
     "ICN_TOOL_ITEM_TMPLT_NEQUATIONS.png", // 125
     "ICN_ARROW_UP.png", // 126
     "ICN_ARROW_DOWN.png", // 127
     "ICN_ARROW_LEFT.png", // 128
     "ICN_ARROW_RIGHT.png", // 129
     "ICN_TOOL_ITEM_PIECEWISE.png", // 130
     "ICN_XLIST.png", // 131
     "ICN_YLIST.png" // 132
   };

   /** Data Collector icons. */
   public final static String[] DCOL_ICON_IDS = {
     "ICN_DC_1ANIM_16G.png",        // 0
     "ICN_DC_2ANIM_16G.png",        // 1
     "ICN_DC_3ANIM_16G.png",        // 2
     "ICN_DC_4ANIM_16G.png",        // 3
     "ICN_DC_5ANIM_16G.png",        // 4
     "ICN_DC_CALIB_12G.png",        // 5
     "ICN_DC_CALIB_16C.png",        // 6
     "ICN_DC_CALIB_16G.png",        // 7
     "ICN_DC_CALIB_24C.png",        // 8
     "ICN_DC_CALIB_32C.png",        // 9
     "ICN_DC_CLOSE_16G.png",        // 10
     "ICN_DC_LAUNCH_12G.png",       // 11
     "ICN_DC_LAUNCH_16C.png",       // 12
     "ICN_DC_LAUNCH_16G.png",       // 13
     "ICN_DC_LAUNCH_24C.png",       // 14
     "ICN_DC_LAUNCH_32C.png",       // 15
     "ICN_DC_MINIM_16G.png",        // 16
     "ICN_DC_NEWEXP_12G.png",       // 17
     "ICN_DC_NEWEXP_16C.png",       // 18
     "ICN_DC_NEWEXP_16G.png",       // 19
     "ICN_DC_NEWEXP_24C.png",       // 20
     "ICN_DC_NEWEXP_32C.png",       // 21
     "ICN_DC_START_12G.png",        // 22
     "ICN_DC_START_16C.png",        // 23
     "ICN_DC_START_16G.png",        // 24
     "ICN_DC_START_24C.png",        // 25
     "ICN_DC_START_32C.png",        // 26
     "ICN_DC_STOP_12G.png",         // 27
     "ICN_DC_STOP_16C.png",         // 28
     "ICN_DC_STOP_16G.png",         // 29
     "ICN_DC_STOP_24C.png",         // 30
     "ICN_DC_STOP_32C.png",         // 31
     "ICN_DC_STORUN_12G.png",       // 32
     "ICN_DC_STORUN_16C.png",       // 33
     "ICN_DC_STORUN_16G.png",       // 34
     "ICN_DC_STORUN_24C.png",       // 35
     "ICN_DC_STORUN_32C.png",       // 36
     "ICN_DC_ZERO_12G.png",         // 37
     "ICN_DC_ZERO_16C.png",         // 38
     "ICN_DC_ZERO_16G.png",         // 39
     "ICN_DC_ZERO_24C.png",         // 40
     "ICN_DC_ZERO_32C.png"          // 41
   };

   /** Common toolbar icons. */
   public final static String[] SYST_ICON_IDS = {
     "ICN_ADD_DATA_COLLECTOR.png",       // 0
     "ICN_ADD_GEOGRAPHER.png",    // 1
     "ICN_ADD_NOTEPAD.png",         // 2
     "ICN_ADD_SCRATCHPAD.png",    // 3
     "ICN_ADD_TABULATOR.png",    // 4
     "ICN_ARROW_DOWN.png",        // 5
     "ICN_ARROW_UP.png",         // 6
     "ICN_ARROW_RIGHT.png",      // 7
     "ICN_TP_ARROW_UP.png",      // 8
     "ICN_TP_ARROW_DOWN.png",     // 9
     "ICN_ATTRIBUTE_ANIM_BACKF.png",     // 10
     "ICN_ATTRIBUTE_ANIM_LOOP.png",      // 11
     "ICN_ATTRIBUTE_ANIM_NONE.png",      // 12
     "ICN_ATTRIBUTE_ANIM_START.png",     // 13
     "ICN_ATTRIBUTE_ANIM_STOP.png",      // 14
     "ICN_ATTRIBUTE_AXES_CARTESIAN_GRID.png",    // 15
     "ICN_ATTRIBUTE_AXES_EUROPEAN.png",  // 16
     "ICN_ATTRIBUTE_AXES_NOARROW.png",   // 17
     "ICN_ATTRIBUTE_AXES_NO_GRID.png",   // 18
     "ICN_ATTRIBUTE_AXES_POLAR_GRID.png",        // 19
     "ICN_ATTRIBUTE_AXES_US.png",        // 20
     "ICN_ATTRIBUTE_AXES_ZOOM.png",      // 21
     "ICN_ATTRIBUTE_AXES_ZOOMDEFAULT.png",       // 22 
     "ICN_ATTRIBUTE_AXES_ZOOMSTAT.png",  // 23
     "ICN_ATTRIBUTE_AXES_ZOOMSTD.png",   // 24
     "ICN_ATTRIBUTE_AXES_ZOOMTRIG.png",  // 25
     "ICN_ATTRIBUTE_CIRCLEEQSTYLE_0.png",        // 26
     "ICN_ATTRIBUTE_CIRCLEEQSTYLE_1.png", // 27
     "ICN_ATTRIBUTE_DOTCONNECT_1.png",   // 28
     "ICN_ATTRIBUTE_DOTCONNECT_2.png",   // 29
     "ICN_ATTRIBUTE_DOTSTYLE_1.png",     // 30
     "ICN_ATTRIBUTE_DOTSTYLE_2.png",     // 31
     "ICN_ATTRIBUTE_DOTSTYLE_3.png",     // 32
     "ICN_ATTRIBUTE_DOTSTYLE_4.png",     // 33
     "ICN_ATTRIBUTE_DOTSTYLE_5.png",     // 34
     "ICN_ATTRIBUTE_DOTSTYLE_6.png",     // 35
     "ICN_ATTRIBUTE_DOTSTYLE_7.png",     // 36
     "ICN_ATTRIBUTE_FILLCOLOR_0.png",    // 37
     "ICN_ATTRIBUTE_FILLCOLOR_1.png",    // 38
     "ICN_ATTRIBUTE_FILLCOLOR_2.png",    // 39
     "ICN_ATTRIBUTE_FILLCOLOR_3.png",    // 40
     "ICN_ATTRIBUTE_FILLCOLOR_4.png",    // 41
     "ICN_ATTRIBUTE_FILLCOLOR_5.png",    // 42
     "ICN_ATTRIBUTE_FILLCOLOR_6.png",    // 43
     "ICN_ATTRIBUTE_HIDE.png",           // 44
     "ICN_ATTRIBUTE_LABELSTYLE_1.png",   // 45
     "ICN_ATTRIBUTE_LABELSTYLE_2.png",   // 46
     "ICN_ATTRIBUTE_LABELSTYLE_3.png",   // 47
     "ICN_ATTRIBUTE_LABELSTYLE_4.png",   // 48
     "ICN_ATTRIBUTE_LABELSTYLE_5.png",   // 49
     "ICN_ATTRIBUTE_LINEEQSTYLE_0.png",  // 50
     "ICN_ATTRIBUTE_LINEEQSTYLE_1.png",  // 51
     "ICN_ATTRIBUTE_LOCK.png",           // 52
     "ICN_ATTRIBUTE_PENSTYLE_1.png",     // 53
     "ICN_ATTRIBUTE_PENSTYLE_2.png",     // 54
     "ICN_ATTRIBUTE_PENSTYLE_3.png",     // 55
     "ICN_ATTRIBUTE_PENTHICKNESS_1.png", // 56
     "ICN_ATTRIBUTE_PENTHICKNESS_2.png", // 57
     "ICN_ATTRIBUTE_PENTHICKNESS_3.png", // 58
     "ICN_ATTRIBUTE_POINTACTIVATED.png", // 59
     "ICN_ATTRIBUTE_POINTDEACTIVATED.png",       // 60
     "ICN_ATTRIBUTE_SHOW.png",           // 61
     "ICN_ATTRIBUTE_UNLOCK.png",         // 62
     "ICN_CARD_LAYOUT_1.png",            // 63
     "ICN_CARD_LAYOUT_2.png",            // 64
     "ICN_CARD_LAYOUT_3.png",            // 65
     "ICN_CARD_LAYOUT_4.png",            // 66
     "ICN_CARD_LAYOUT_5.png",            // 67
     "ICN_CARD_LAYOUT_6.png",            // 68
     "ICN_CARD_LAYOUT_7.png",            // 69
     "ICN_CARD_LAYOUT_8.png",            // 70
     "ICN_CARD_SORTER.png",              // 71
     "ICN_CHANGE_LAYOUT.png",            // 72
     "ICN_DOCUMENT_SETTINGS.png",        // 73
     "ICN_DOC_BROWSER.png",              // 74
     "ICN_EXPAND_ALL.png",               // 75
     "ICN_NEW_CARD.png",                 // 76
     "ICN_NEW_DOCUMENT.png",             // 77
     "ICN_NEW_PROBLEM.png",              // 78
     "ICN_SAVE_DOCUMENT.png",            // 79
     "ICN_SAVE_DOCUMENT_AS.png",         // 80
     "ICN_SELECT_CARD.png",              // 81
     "ICN_SELECT_WIDGET.png",            // 82
     "ICN_SEND.png",                     // 83
     "ICN_SWAP_WIDGETS.png",             // 84
     "ICN_SYSTEM_CTRL.png",              // 85
     "ICN_SYSTEM_SHIFT.png",             // 86
     "ICN_SYSTEM_CAPS.png",              // 87
     "ICN_SYSTEM_CTRL_CAPS.png",         // 88
     "ICN_SYSTEM_CTRL_SHIFT.png",        // 89
     "ICN_STATUS_BATTERY_GOOD.png",      // 90
     "ICN_STATUS_BATTERY_LOW.png",       // 91
     "ICN_STATUS_BATTERY_CRITICAL.png",  // 92
     "ICN_STATUS_MEMORY.png",            // 93
     "ICN_TOOL_ITEM_ALPHANUM.png",       // 94
     "ICN_TOOL_ITEM_ANGLE.png",          // 95
     "ICN_TOOL_ITEM_ANGLEBISECTOR.png",  // 96
     "ICN_TOOL_ITEM_ANIMATE.png",        // 97
     "ICN_TOOL_ITEM_AREA.png",           // 98
     "ICN_TOOL_ITEM_ATTRIBUTES.png",     // 99
     "ICN_TOOL_ITEM_AXIS.png",           // 100
     "ICN_TOOL_ITEM_CALCULATE.png",      // 101
     "ICN_TOOL_ITEM_CIRCLE.png",         // 102
     "ICN_TOOL_ITEM_COORDEQ.png",        // 103
     "ICN_TOOL_ITEM_COPY.png",           // 104
     "ICN_TOOL_ITEM_CUT.png",            // 105
     "ICN_TOOL_ITEM_DELETE.png",         // 106
     "ICN_TOOL_ITEM_DILATION.png",       // 107
     "ICN_TOOL_ITEM_GRAPH.png",          // 108
     "ICN_TOOL_ITEM_GRID.png",           // 109
     "ICN_TOOL_ITEM_HIDESHOW.png",       // 110
     "ICN_TOOL_ITEM_INSERT.png",         // 111
     "ICN_TOOL_ITEM_INTEGRAL.png",       // 112
     "ICN_TOOL_ITEM_LENGTH.png",         // 113
     "ICN_TOOL_ITEM_LINE.png",           // 114
     "ICN_TOOL_ITEM_LINK.png",           // 115
     "ICN_TOOL_ITEM_LOCK.png",           // 116
     "ICN_TOOL_ITEM_LOCUS.png",          // 117
     "ICN_TOOL_ITEM_MEASURETRANSFERT.png",       // 118
     "ICN_TOOL_ITEM_MIDPOINT.png",       // 119
     "ICN_TOOL_ITEM_PARALLEL.png",       // 120
     "ICN_TOOL_ITEM_PERPBISECTOR.png",   // 121
     "ICN_TOOL_ITEM_PERPENDICULAR.png",  // 122
     "ICN_TOOL_ITEM_POINT.png",          // 123
     "ICN_TOOL_ITEM_POINTER.png",        // 124
     "ICN_TOOL_ITEM_POINTINTERSECT.png",         // 125
     "ICN_TOOL_ITEM_POINTON.png",        // 126
     "ICN_TOOL_ITEM_POLYGON.png",        // 127
     "ICN_TOOL_ITEM_RAY.png",            // 128
     "ICN_TOOL_ITEM_RECTANGLE.png",      // 129
     "ICN_TOOL_ITEM_REDEFINE.png",       // 130
     "ICN_TOOL_ITEM_REDO.png",           // 131
     "ICN_TOOL_ITEM_REFLEXION.png",      // 132
     "ICN_TOOL_ITEM_REGPOLYGON.png",     // 133
     "ICN_TOOL_ITEM_ROTATION.png",       // 134
     "ICN_TOOL_ITEM_SCATTERPLOT.png",    // 135
     "ICN_TOOL_ITEM_SEGMENT.png",        // 136
     "ICN_TOOL_ITEM_SLOPE.png",          // 137
     "ICN_TOOL_ITEM_SYMMETRY.png",       // 138
     "ICN_TOOL_ITEM_TABLE.png",          // 139
     "ICN_TOOL_ITEM_TANGENT.png",        // 140
     "ICN_TOOL_ITEM_TRANSLATION.png",    // 141
     "ICN_TOOL_ITEM_TRIANGLE.png",       // 142
     "ICN_TOOL_ITEM_UNDO.png",           // 143     
     "ICN_TOOL_ITEM_VECTOR.png",         // 144
     "ICN_TOOL_BOX_1X2MATRIX.png",       // 145
     "ICN_TOOL_BOX_2X1MATRIX.png",       // 146
     "ICN_TOOL_BOX_10EXPONENT.png",      // 147
     "ICN_TOOL_BOX_ABSOLUTEVALUE.png",   // 148
     "ICN_TOOL_BOX_ALGEBRA.png",         // 149
     "ICN_TOOL_BOX_CALC.png",            // 150
     "ICN_TOOL_BOX_CALCULUS.png",        // 151
     "ICN_TOOL_BOX_CATALOG.png",         // 152
     "ICN_TOOL_BOX_CATALOG_AZ.png",      // 153
     "ICN_TOOL_BOX_CONTROL.png",         // 154
     "ICN_TOOL_BOX_DEGMINSEC.png",       // 155
     "ICN_TOOL_BOX_DERIVATIVE.png",      // 156
     "ICN_TOOL_BOX_EEXPONENT.png",       // 157
     "ICN_TOOL_BOX_EQUATION.png",        // 158
     "ICN_TOOL_BOX_EXPONENT.png",        // 159
     "ICN_TOOL_BOX_FRACTION.png",        // 160
     "ICN_TOOL_BOX_INTEGRAL.png",        // 161
     "ICN_TOOL_BOX_LIMIT.png",           // 162
     "ICN_TOOL_BOX_LOG.png",             // 163
     "ICN_TOOL_BOX_MATRIX.png",          // 164
     "ICN_TOOL_BOX_NPIECEEQUATION.png",          // 165
     "ICN_TOOL_BOX_NPIECEPIECEWISE.png",         // 166
     "ICN_TOOL_BOX_NTHROOT.png",         // 167
     "ICN_TOOL_BOX_NXNMATRIX.png",       // 168
     "ICN_TOOL_BOX_PIECEWISE.png",       // 169
     "ICN_TOOL_BOX_PRODUCT.png",         // 170
     "ICN_TOOL_BOX_SPSYMBOLS.png",       // 171
     "ICN_TOOL_BOX_SPSYMBOLS1.png",      // 172
     "ICN_TOOL_BOX_SPTEMPLATES.png",     // 173
     "ICN_TOOL_BOX_SQROOTTEMPLATE.png",  // 174
     "ICN_TOOL_BOX_STATS.png",           // 175
     "ICN_TOOL_BOX_STRING.png",          // 176
     "ICN_TOOL_BOX_SUM.png",             // 177
     "ICN_TOOL_BOX_SYMBOLPALETTE.png",   // 178
     "ICN_TOOL_BOX_TOOLS.png",           // 179
     "ICN_TOOL_BOX_UNITS.png",           // 180
     "ICN_TOOL_BOX_WARNING.png",         // 181
     "ICN_TOOL_BOX_WIZARD.png",          // 182
     "ICN_TOOL_BOX_1X2MATRIX_R.png",       // 183
     "ICN_TOOL_BOX_2X1MATRIX_R.png",       // 184
     "ICN_TOOL_BOX_10EXPONENT_R.png",      // 185
     "ICN_TOOL_BOX_ABSOLUTEVALUE_R.png",   // 186
     "ICN_TOOL_BOX_ALGEBRA_R.png",         // 187
     "ICN_TOOL_BOX_CALC_R.png",            // 188
     "ICN_TOOL_BOX_CALCULUS_R.png",        // 189
     "ICN_TOOL_BOX_CATALOG_R.png",         // 190
     "ICN_TOOL_BOX_CATALOG_AZ_R.png",      // 191
     "ICN_TOOL_BOX_CONTROL_R.png",         // 192
     "ICN_TOOL_BOX_DEGMINSEC_R.png",       // 193
     "ICN_TOOL_BOX_DERIVATIVE_R.png",      // 194
     "ICN_TOOL_BOX_EEXPONENT_R.png",       // 195
     "ICN_TOOL_BOX_EQUATION_R.png",        // 196
     "ICN_TOOL_BOX_EXPONENT_R.png",        // 197
     "ICN_TOOL_BOX_FRACTION_R.png",        // 198
     "ICN_TOOL_BOX_INTEGRAL_R.png",        // 199
     "ICN_TOOL_BOX_LIMIT_R.png",           // 200
     "ICN_TOOL_BOX_LOG_R.png",             // 201
     "ICN_TOOL_BOX_MATRIX_R.png",          // 202
     "ICN_TOOL_BOX_NPIECEEQUATION_R.png",         // 203
     "ICN_TOOL_BOX_NPIECEPIECEWISE_R.png",        // 204
     "ICN_TOOL_BOX_NTHROOT_R.png",        // 205
     "ICN_TOOL_BOX_NXNMATRIX_R.png",      // 206
     "ICN_TOOL_BOX_PIECEWISE_R.png",      // 207
     "ICN_TOOL_BOX_PRODUCT_R.png",        // 208
     "ICN_TOOL_BOX_SPSYMBOLS_R.png",      // 209
     "ICN_TOOL_BOX_SPSYMBOLS1_R.png",     // 210
     "ICN_TOOL_BOX_SPTEMPLATES_R.png",    // 211
     "ICN_TOOL_BOX_SQROOTTEMPLATE_R.png", // 212
     "ICN_TOOL_BOX_STATS_R.png",          // 213
     "ICN_TOOL_BOX_STRING_R.png",         // 214
     "ICN_TOOL_BOX_SUM_R.png",            // 215
     "ICN_TOOL_BOX_SYMBOLPALETTE_R.png",  // 216
     "ICN_TOOL_BOX_TOOLS_R.png",          // 217
     "ICN_TOOL_BOX_UNITS_R.png",          // 218
     "ICN_TOOL_BOX_WARNING_R.png",        // 219
     "ICN_TOOL_BOX_WIZARD_R.png",         // 220
     "ICN_MAIN_TOOL.png",                 // 221
     "ICN_WIDGET_MANAGEMENT.png",         // 222
     "ICN_DELETE_CARD.png",               // 223
     "ICN_TYPE_EQUATION.png",             // 224
     "ICN_TYPE_MATRIX.png",               // 225
     "ICN_TYPE_EXPRESSION.png",           // 226
     "ICN_TYPE_LIST.png",                 // 227
     "ICN_TYPE_STRING.png",               // 228
     "ICN_TYPE_NUMBER.png",               // 229
     "ICN_DOCUMENT.png",                  // 230
     "ICN_FOLDEREXPANDED.png",            // 231
     "ICN_FOLDERCOLLAPSED.png",           // 232
     "ICN_COLLAPSE_ALL.png",              // 233
     "ICN_NEW_FOLDER.png",                // 234
     "ICN_OPEN.png",                      // 235
     "ICN_DEVICE_STATUS.png",             // 236
     "ICN_RENAME.png",                    // 237
     "ICN_SYMBOL_PALETTE.png",            // 238
     "ICN_SEND_OS.png",                   // 239
     "ICN_ABOUT.png",                     // 240
     "ICN_EXPAND_FOLDER.png",             // 241
     "ICN_COLLAPSE_FOLDER.png"            // 242
   };

   /** New toolbox tabulator constant. */
   public static final int TI_RM_ID_WGT_TBLT = 0x74626c74; //"tblt"

   /** New toolbox scratchpad constant. */
   public static final int TI_RM_ID_WGT_SCPD = 0x73637064; //"scpd"

   /** New toolbox notepad constant */
   public static final int TI_RM_ID_WGT_NTPD = 0x6e747064; //"ntpd"

   /** New toolbox geograph constant */
   public static final int TI_RM_ID_WGT_GEOG = 0x67656f67; //"geog"

   /** New toolbox dcollect constant */
   public static final int TI_RM_ID_WGT_DCOL = 0x64636f6c; //"dcol"

   /** Common toolbar icons constant */
   public static final int TI_RM_ID_WGT_SYST = 0x73797374; // "syst"

   static {
     // This block runs after the field initializers above it in source order, so the map and all
     // six arrays already exist when it calls put. The six id constants have distinct values, so
     // no put replaces an earlier one. Reusing an existing id for another module would silently
     // drop the older array, because put overwrites. For example, get(TI_RM_ID_WGT_TBLT) returns
     // TBLT_ICON_IDS, whose 21 entries span indices 0 through 20, and index 4 gives "Insert.png".
     // Some positions there share a name, such as 15 and 16, so a search of the array by name
     // returns only the first of them.
     MODULE_ICON_MAP.put(new Integer (TI_RM_ID_WGT_TBLT), TBLT_ICON_IDS);
     // The scratchpad array has 30 entries. Index 29 gives "ICN_STATUSLINE_WARNING.png", and index
     // 30 throws ArrayIndexOutOfBoundsException. The class offers no checked accessor, so whoever
     // reads the map indexes the array directly and must keep within its length.
     MODULE_ICON_MAP.put(new Integer (TI_RM_ID_WGT_SCPD), SCPD_ICON_IDS);
     // The notepad array has 26 entries, indices 0 through 25, and index 21 gives
     // "ICN_TOOL_BOX_TXTOPT.png". Positions are set only by order in the initializer. Inserting a
     // name in the middle shifts every later index by one, so any index stored elsewhere for a
     // later entry would then resolve to a different file.
     MODULE_ICON_MAP.put(new Integer (TI_RM_ID_WGT_NTPD), NTPD_ICON_IDS);
     // The geograph array has 133 entries, indices 0 through 132. Many of its names also appear in
     // SYST_ICON_IDS, but at other positions. For example, "ICN_TOOL_ITEM_POINT.png" is index 80
     // here and index 123 in the common array. An index therefore means something only together
     // with the module id that chose its array.
     MODULE_ICON_MAP.put(new Integer (TI_RM_ID_WGT_GEOG), GEOG_ICON_IDS);
     // The data collector array has 42 entries, indices 0 through 41. Names for one action sit in
     // consecutive runs, such as the START names at 22 through 26. The index of a variant is the
     // run's first index plus its offset within the run: 22 + 2 = 24 gives "ICN_DC_START_16G.png".
     MODULE_ICON_MAP.put(new Integer (TI_RM_ID_WGT_DCOL), DCOL_ICON_IDS);
     // The common toolbar array is the largest, with 243 entries, indices 0 through 242. Indices
     // 183 through 220 repeat the names at 145 through 182 with an _R suffix, in the same order,
     // 38 positions later. For example, 145 is "ICN_TOOL_BOX_1X2MATRIX.png" and 183 is
     // "ICN_TOOL_BOX_1X2MATRIX_R.png". Adding a name inside either run without a matching change
     // in the other breaks that fixed offset of 38.
     MODULE_ICON_MAP.put(new Integer (TI_RM_ID_WGT_SYST), SYST_ICON_IDS);
   }
}
