/*
 * Callback through which BackgroundAct hands Back presses to the screen.
 */
package com.xg.sdk.core.base;

public interface BackHandledInterface {

	void onSdkBackPressed();


}
