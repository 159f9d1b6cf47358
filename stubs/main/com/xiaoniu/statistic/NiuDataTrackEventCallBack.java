package com.xiaoniu.statistic;

import org.json.JSONObject;

/**
 * Stand-in for the NiuData analytics SDK callback: lets the app add properties to each event before
 * it is reported.
 */
public interface NiuDataTrackEventCallBack {

    void onTrackEvent(String eventName, JSONObject eventProperties);

    void onTrackAutoCollectEvent(String eventName, JSONObject eventProperties);
}
