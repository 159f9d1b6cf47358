/*
 * Sends signed requests to the real-name online-time service and turns its JSON replies into
 * OnlineInfo objects for a caller's listener. onlineQuery, onlineStart and onlineStop all follow
 * the same path. Each reads the game app ID and key from SdkManager's config and builds a
 * parameter map of gameAppId, userID and a millisecond timestamp. It adds an MD5 sign, then posts
 * the map, on a thread from GUtils.runInThread, to the URL that Constants.getURL gives for its
 * function constant. A reply counts only when its "code" is 0, and then its "data" object goes
 * through parseOnlineResult; every other outcome reaches the listener as onFailed.
 */
package com.xg.sdk.service;

import com.xg.sdk.constants.Constants;
import com.xg.sdk.core.http.HttpClient;
import com.xg.sdk.core.http.IHttpClientListener;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.data.OnlineInfo;
import com.xg.sdk.listener.IOnlineResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RealNameManager {

    /**
     * Lazily created single instance; the class keeps no other state, so each call works only from
     * its arguments and the shared SDK config.
     */
    private static RealNameManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            instance = new RealNameManager();
        }
        return instance;
    }

    /**
     * userId is required: when it is absent getString throws, the exception is caught and printed,
     * and null is returned. The five counters default to 0 when missing, so a data object holding
     * only userId yields an OnlineInfo with every counter at 0.
     */
    public static OnlineInfo parseOnlineResult(JSONObject obj) {
        try {
            OnlineInfo info = new OnlineInfo();
            info.setUserID(obj.getString("userId"));
            info.setDayTotalTime(obj.optInt("dayTotalTime", 0));
            info.setDayTotalPay(obj.optInt("dayTotalPay", 0));
            info.setMonthTotalPay(obj.optInt("monthTotalPay", 0));
            info.setIsNight(obj.optInt("isNight", 0));
            info.setIsHoliday(obj.optInt("isHoliday", 0));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 实名在线时长查询
     *
     * @param userID
     * @param listener
     */
    public void onlineQuery(final String userID, final IOnlineResultListener listener) {
        // The SDK config must already be loaded in SdkManager, because the app ID and key are read
        // when this method is called, not when the request later runs.
        final String gameAppID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        final String gameKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        final String timestamp = System.currentTimeMillis() + "";
        final Map<String, String> paras = new HashMap<>();
        paras.put("gameAppId", gameAppID);
        paras.put("userID", userID);
        paras.put("time", timestamp);
        // The sign is put last, so md5Sign sees the map with just gameAppId, userID and time,
        // together with the game key.
        paras.put("sign", GUtils.md5Sign(paras, gameKey));
        // The network call runs off the calling thread; the method returns at once and the result
        // comes back only through the listener.
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_ONLINE_QUERY), paras, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        // A null listener is allowed; each callback path checks it, so with no
                        // listener the request is sent and its outcome ignored.
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.d("XGSDK", "onlineQuery result json:" + result);
                            JSONObject obj = new JSONObject(result);
                            // A reply that is not JSON or that lacks "code" throws here, and the
                            // catch below turns it into onFailed.
                            int ret = obj.getInt("code");
                            if (ret == 0) {
                                if (listener != null) {
                                    // A missing "data" object throws and also ends in onFailed; if
                                    // data lacks userId, parseOnlineResult returns null and
                                    // onSuccess receives null.
                                    JSONObject dataObj = obj.getJSONObject("data");
                                    listener.onSuccess(parseOnlineResult(dataObj));
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailed();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("XGSDK", "onlineQuery:", e);
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 实名在线开始在线时长计算
     *
     * @param userID
     * @param listener
     */
    public void onlineStart(final String userID, final IOnlineResultListener listener) {
        // Builds the same parameters and sign as onlineQuery; only the endpoint differs,
        // FUC_ONLINE_START, and the reply is handled the same way.
        final String gameAppID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        final String gameKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        final String timestamp = System.currentTimeMillis() + "";
        final Map<String, String> paras = new HashMap<>();
        paras.put("gameAppId", gameAppID);
        paras.put("userID", userID);
        paras.put("time", timestamp);
        paras.put("sign", GUtils.md5Sign(paras, gameKey));
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_ONLINE_START), paras, new IHttpClientListener() {

                    @Override
                    public void onFail() {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.d("XGSDK", "onlineStart result json:" + result);
                            JSONObject obj = new JSONObject(result);
                            // Code 0 is the only success value; any other code, positive or
                            // negative, reports onFailed without reading data.
                            int ret = obj.getInt("code");
                            if (ret == 0) {
                                if (listener != null) {
                                    JSONObject dataObj = obj.getJSONObject("data");
                                    listener.onSuccess(parseOnlineResult(dataObj));
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailed();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("XGSDK", "onlineStart:", e);
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 实名在线结束在线时长计算
     *
     * @param userID
     * @param listener
     */
    public void onlineStop(final String userID, final IOnlineResultListener listener) {
        // Same as onlineStart but posted to FUC_ONLINE_STOP; a fresh timestamp and sign are built
        // on each call.
        final String gameAppID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        final String gameKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        final String timestamp = System.currentTimeMillis() + "";
        final Map<String, String> paras = new HashMap<>();
        paras.put("gameAppId", gameAppID);
        paras.put("userID", userID);
        paras.put("time", timestamp);
        paras.put("sign", GUtils.md5Sign(paras, gameKey));
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_ONLINE_STOP), paras, new IHttpClientListener() {
                    @Override
                    public void onFail() {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.d("XGSDK", "onlineStop result json:" + result);
                            JSONObject obj = new JSONObject(result);
                            int ret = obj.getInt("code");
                            if (ret == 0) {
                                if (listener != null) {
                                    JSONObject dataObj = obj.getJSONObject("data");
                                    listener.onSuccess(parseOnlineResult(dataObj));
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailed();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("XGSDK", "onlineStop:", e);
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }
                });
            }
        });
    }
}
