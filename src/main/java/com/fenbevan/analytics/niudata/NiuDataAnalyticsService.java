/*
 * Adapts the SDK's analytics plugin interface to NiuDataAPI. initSdk saves the context, configures
 * and starts NiuDataAPI from SdkConfig, reports the device IMEI once, and then requests the OAID
 * through MdidSdkHelper. setProperties and eventUpload pass values and events straight to
 * NiuDataAPI. Extra per-event properties go through one registered track-event callback:
 * setDynamicProperties registers one that copies its JSON into each event, and the OAID listener
 * registers one that runs that saved callback and then adds the oaid.
 */
package com.fenbevan.analytics.niudata;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.xg.sdk.core.game.SdkConfig;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.plugins.AnalyticsServerInterface;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.StoreUtils;
import com.xiaoniu.statistic.Configuration;
import com.xiaoniu.statistic.NiuDataAPI;
import com.xiaoniu.statistic.NiuDataTrackEventCallBack;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics plugin that forwards to NiuDataAPI. Use the single instance from getInstance, and call
 * initSdk first.
 */
public class NiuDataAnalyticsService implements AnalyticsServerInterface {
    private Context context;

    /**
     * Volatile, so a thread reading it outside the lock in getInstance sees a fully constructed
     * object.
     */
    private volatile static NiuDataAnalyticsService instance;

    // The track-event callback setDynamicProperties registered; the OAID callback that replaces it
    // passes each event on to it.
    private volatile NiuDataTrackEventCallBack dynamicCallBack;


    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from creating two instances.
     */
    public static NiuDataAnalyticsService getInstance() {
        if (instance == null) {
            synchronized (NiuDataAnalyticsService.class) {
                if (instance == null) {
                    instance = new NiuDataAnalyticsService();
                }
            }
        }
        return instance;
    }

    //初始化牛数相关信息
    private void initNiuData(Context context) {
        Log.d("MainActivity","init....");
        String productId = SdkConfig.getInstance().getNiuDataAppId();
        String channel = SdkConfig.getInstance().getNiuChannel();
        String serverUrl = SdkConfig.getInstance().getNiuDataServerUrl();
        // Without a product id or server URL, NiuDataAPI is never initialised and setImei is
        // skipped. An empty channel is not an error and falls back to a default value.
        if (TextUtils.isEmpty(productId) ||TextUtils.isEmpty(serverUrl)){
            LogUtils.e("参数设置错误");
            return;
        }
        if (TextUtils.isEmpty(channel)){
            channel = "xiaoniu";
        }

        Configuration configuration = new Configuration();
        //初始化数据上传地址
        configuration.serverUrl(serverUrl);
        //初始化实时上传方式
        configuration.setTimelyReport(true);
        //渠道标识
        configuration.channel(channel);
        //设置产品标识
        configuration.setProductId(productId);
        //设置产品类型
        configuration.setProductType(0);
        //开关：启用日志
        configuration.logOpen();

        // Must run before setImei, which calls into NiuDataAPI.
        NiuDataAPI.init(context, configuration);
        setImei(context);
    }

    @Override
    public void initSdk(Context context) {
        this.context = context;
        initNiuData(context);
        // Runs even when initNiuData returned early on missing configuration.
        setOaid(context);
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setProperties(JSONObject properties) {
        // Every key is read before any setter runs, so a JSONException on any key leaves all four
        // values unset. Missing or empty values are skipped rather than passed on as empty
        // strings.
        try {
            String userId = "";
            String imei = "";
            String oaid = "";
            String phone = "";
            if (properties.has("userId")) {
                userId = properties.getString("userId");
            }
            if (properties.has("imei")) {
                imei = properties.getString("imei");
            }
            if (properties.has("oaid")) {
                oaid = properties.getString("oaid");
            }
            if (properties.has("phone")) {
                phone = properties.getString("phone");
            }
            if (!TextUtils.isEmpty(imei)){
                NiuDataAPI.setIMEI(imei);
            }
            if (!TextUtils.isEmpty(oaid)){
                NiuDataAPI.setOaid(oaid);
            }
            if (!TextUtils.isEmpty(phone)){
                NiuDataAPI.phone(phone);
            }

            if (!TextUtils.isEmpty(userId)){
                NiuDataAPI.setUserId(userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteProperties(String propertiesKey) {

    }

    @Override
    public void setDynamicProperties(final JSONObject properties) {
        // The callback keeps a reference to the caller's properties object, so later changes to
        // that object show up in later events. It is also stored in dynamicCallBack so the OAID
        // callback can chain to it. A key whose value can't be read is skipped, and the other keys
        // are still copied. An event property with the same name as a dynamic key is overwritten.
        NiuDataAPI.setTrackEventCallback(dynamicCallBack = new NiuDataTrackEventCallBack() {
            @Override
            public void onTrackEvent(String eventName, JSONObject eventProperties) {
                for (Iterator<String> it = properties.keys(); it.hasNext(); ){
                    String key = it.next();
                    try {
                        eventProperties.put(key,properties.getString(key));
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onTrackAutoCollectEvent(String eventName, JSONObject eventProperties) {
                for (Iterator<String> it = properties.keys(); it.hasNext(); ){
                    String key = it.next();
                    try {
                        eventProperties.put(key,properties.getString(key));
                    } catch (JSONException e) {
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        NiuDataAPI.logout();
    }

    // 仅在首次时上报设备IMEI
    private void setImei(Context context) {
        // The stored flag is empty only until the first report. After that it holds "empty", so
        // later launches skip the IMEI report.
        String imei = StoreUtils.getString(context, "first_imei");
        if (TextUtils.isEmpty(imei)){
            NiuDataAPI.setIMEI(GUtils.getIMEI(context));
            StoreUtils.putString(context, "first_imei", "empty");
        }
    }

    private void setOaid(Context context) {
        try {
            // OnSupport receives a null supplier when OAID is unavailable. An OAID equal to the
            // "not_supper_oaid" sentinel is also ignored. Any exception thrown while starting the
            // helper is swallowed, so initSdk still returns normally.
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {

                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    if(idSupplier==null){
                        //不支持oaid的情况
                        Log.d("XGSDK","不支持oaid");
                        return;
                    }
                    Log.d("XGSDK","支持oaid:"+isSupport);
                    String oaid = idSupplier.getOAID();
                    if(!oaid.equals("not_supper_oaid")){
                        // Adds the oaid to the properties of every event and auto-collected event,
                        // after the dynamic properties of the callback it replaces.
                        NiuDataAPI.setTrackEventCallback(new NiuDataTrackEventCallBack() {

                            @Override
                            public void onTrackEvent(String eventName, JSONObject eventProperties) {
                                // The field is read on each event rather than captured, so the
                                // latest dynamic callback saved by setDynamicProperties is the one
                                // that runs. Because the oaid is put afterwards, a dynamic
                                // property named "oaid" is overwritten by the device value.
                                if (dynamicCallBack != null) {
                                    dynamicCallBack.onTrackEvent(eventName, eventProperties);
                                }
                                try {
                                    eventProperties.put("oaid",""  +oaid);
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onTrackAutoCollectEvent(String eventName, JSONObject eventProperties) {
                                if (dynamicCallBack != null) {
                                    dynamicCallBack.onTrackAutoCollectEvent(eventName, eventProperties);
                                }
                                try {
                                    eventProperties.put("oaid",""  +oaid);
                                } catch (JSONException e) {
                                }
                            }
                        });
                        // Sets the OAID on NiuDataAPI in addition to tagging each event.
                        NiuDataAPI.setOaid(oaid);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void eventUpload(String eventProject, String eventName, String paramsJson) {
        // An empty paramsJson sends the event without properties. Malformed JSON, such as "{bad",
        // also falls back to the plain call, so the event is still recorded.
        if (TextUtils.isEmpty(paramsJson)){
            NiuDataAPI.trackEvent(eventProject,eventName);
        }else {
            try {
                NiuDataAPI.trackEvent(eventProject,eventName,new JSONObject(paramsJson));
            } catch (JSONException e) {
                NiuDataAPI.trackEvent(eventProject,eventName);
            }
        }

    }

    /**
     * Timed events are not forwarded; this method has no body.
     */
    @Override
    public void eventTimeUpload(String eventProject, String eventName) {

    }

}
