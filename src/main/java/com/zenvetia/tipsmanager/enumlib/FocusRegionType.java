package com.zenvetia.tipsmanager.enumlib;

/**
 * The shape of the clear region a tip cuts around its target.
 */
public enum FocusRegionType {
	CIRCLE,
	ROUND_RECT
}
