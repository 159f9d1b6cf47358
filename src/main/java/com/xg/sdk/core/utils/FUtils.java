/*
 * Process-wide holder that pairs the current FragmentUtils with the current BackgroundAct.
 * Whichever setter runs second hands the activity to the switcher, so both call orders end with
 * the switcher knowing the activity.
 */
package com.xg.sdk.core.utils;

import com.xg.sdk.core.base.BackgroundAct;

/**
 * Holds the fragment switcher of the live BackgroundAct, so a second showFragment switches in
 * place.
 */
public class FUtils {
	private static FUtils instance;
	private FragmentUtils fragmentUtils;
	private BackgroundAct backgroundAct;

	public static FUtils getInstance() {
		// Created lazily, on the first call, with no locking.
		if (instance == null) {
			instance = new FUtils();
		}
		return instance;
	}

	public FragmentUtils getFragmentUtils() {
		return fragmentUtils;
	}

	public void setFragmentUtils(FragmentUtils fragmentUtils) {
		this.fragmentUtils = fragmentUtils;
		// A null switcher is stored without being told anything. setBackgroundAct(null), by
		// contrast, is passed on to a stored switcher.
		if (fragmentUtils != null) {
			fragmentUtils.setBackgroundAct(backgroundAct);
		}
	}

	public void setBackgroundAct(BackgroundAct backgroundAct) {
		this.backgroundAct = backgroundAct;
		if (fragmentUtils != null) {
			fragmentUtils.setBackgroundAct(backgroundAct);
		}
	}
}
