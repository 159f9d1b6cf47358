/*
 * Defines the calls an analytics service must answer to be plugged into the SDK. Only the calls
 * are fixed here, not their order, threading, or what a service does with them.
 */
package com.xg.sdk.core.plugins;

import android.content.Context;

import org.json.JSONObject;

/**
 * An analytics service plugged into the SDK.
 */
public interface AnalyticsServerInterface {

	void initSdk(Context context);

	void onResume();

	void onPause();

	void setProperties(JSONObject properties);

	void deleteProperties(String propertiesKey);

	void setDynamicProperties(JSONObject properties);

	void release();

	/**
	 * Event parameters arrive as a JSON string, while the property calls take a JSONObject.
	 */
	void eventUpload(String eventProject, String eventName, String paramsJson);

	void eventTimeUpload(String eventProject, String eventName);
}
