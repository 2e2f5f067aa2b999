package com.ti.eps.phoenix;

/** Available device types */
public enum DeviceType {
	/**
	 * Reordering these constants changes their ordinal() values.
	 */
	PHX_ONE,
	PHX_TWO
}
