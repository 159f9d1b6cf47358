package com.xiaoniu.statistic;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the NiuData analytics SDK (not public; there is no analytics server here). Each
 * event is reported to the log (tag "NiuData") and to standard output as
 * "niudata: <event> <json>", with the configuration, the ids set so far (user id, IMEI, OAID,
 * phone) and the properties the app's track-event callback adds. Events before init are dropped:
 * the SDK has nowhere to send them. init itself collects the app start.
 */
public class NiuDataAPI {

    private static final String TAG = "NiuData";

    private static Configuration configuration;
    private static NiuDataTrackEventCallBack trackEventCallBack;
    private static String userId;
    private static String imei;
    private static String oaid;
    private static String phone;

    public static synchronized void init(Context context, Configuration config) {
        configuration = config;
        JSONObject properties = new JSONObject();
        if (trackEventCallBack != null) {
            trackEventCallBack.onTrackAutoCollectEvent("app_start", properties);
        }
        report("app_start", "启动", properties);
    }

    public static synchronized void setIMEI(String value) {
        imei = value;
    }

    public static synchronized void setOaid(String value) {
        oaid = value;
    }

    public static synchronized void phone(String value) {
        phone = value;
    }

    public static synchronized void setUserId(String value) {
        userId = value;
    }

    public static synchronized void setTrackEventCallback(NiuDataTrackEventCallBack callBack) {
        trackEventCallBack = callBack;
    }

    /**
     * Reports the user leaving, then forgets the user id.
     */
    public static synchronized void logout() {
        trackEvent("logout", "退出登录");
        userId = null;
    }

    public static void trackEvent(String eventCode, String eventName) {
        trackEvent(eventCode, eventName, null);
    }

    public static synchronized void trackEvent(String eventCode, String eventName, JSONObject extra) {
        JSONObject properties;
        try {
            properties = extra == null ? new JSONObject() : new JSONObject(extra.toString());
        } catch (JSONException e) {
            properties = new JSONObject();
        }
        if (trackEventCallBack != null) {
            trackEventCallBack.onTrackEvent(eventCode, properties);
        }
        report(eventCode, eventName, properties);
    }

    private static void report(String eventCode, String eventName, JSONObject properties) {
        if (configuration == null) {
            Log.w(TAG, "not initialised, event dropped: " + eventCode);
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event_name", eventName);
            event.put("product_id", configuration.productId);
            event.put("channel", configuration.channel);
            event.put("user_id", userId);
            event.put("imei", imei);
            event.put("oaid", oaid);
            event.put("phone", phone);
            event.put("properties", properties);
        } catch (JSONException e) {
            Log.e(TAG, "event " + eventCode, e);
        }
        String line = eventCode + " " + event;
        if (configuration.logOpen) {
            Log.i(TAG, line);
        }
        System.out.println("niudata: " + line);
    }
}
