/*
 * Load states whose int form is the ordinal, so NONE is 0, LOADED 3 and FAILED 4.
 */
package com.solvalio;

/**
 * The load state of the SDK and of each ad placement, as the manager sees it through toInt().
 */
public enum AdLoadState {
	NONE,
	WAITING,
	LOADING,
	LOADED,
	FAILED;

	public int toInt() {
		return ordinal();
	}
}
