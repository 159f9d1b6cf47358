/*
 * Shared entry point that configures two analytics libraries, NiuDataAPI and NiuDataPlusAPI.
 * initData must run first. It builds a channel name from the SDK params and manifest meta-data,
 * initialises NiuDataAPI, and asks for the OAID. It then configures and builds the Plus side
 * through XNPlusConfigApi. After that, login, pay and logout send user state and events to
 * NiuDataAPI. The device IMEI is set through flags kept in StoreUtils, so setImei and
 * hasPermission2IMEI each act only while their flag is absent.
 */
package com.u8.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.u8.sdk.utils.StoreUtils;
import com.xiaoniu.plus.statistic.plus.NiuDataPlusAPI;
import com.xiaoniu.plus.statistic.plus.XNPlusConfigApi;
import com.xiaoniu.plus.statistic.plus.XNPlusTag;
import com.xiaoniu.statistic.Configuration;
import com.xiaoniu.statistic.NiuDataAPI;
import com.xiaoniu.statistic.NiuDataTrackEventCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class NiuDataAndNiuDataPlusSDK {

    private static volatile NiuDataAndNiuDataPlusSDK instance;

    /**
     * Creates the object on the first call; later calls return the stored reference. The class
     * holds no fields of its own beyond this one.
     */
    public static NiuDataAndNiuDataPlusSDK getInstance() {
        if (instance == null) {
            synchronized (NiuDataAndNiuDataPlusSDK.class) {
                instance = new NiuDataAndNiuDataPlusSDK();
            }
        }
        return instance;
    }

    public void initData(Context context, SDKParams sdkParams) {
        String statsProductId = sdkParams.getString("NIU_DATA_PRODUCT_ID");
        // For example, XG_APPID "100" and meta-data XSDK_CHANNEL_ID "7" give "g100-c7". If the
        // meta-data is missing, getMetaData returns null and Java string concatenation gives
        // "g100-cnull". The result always starts with "g", so it is never empty.
        String channelName = "g" + sdkParams.getString("XG_APPID") + "-c" + getMetaData(context,"XSDK_CHANNEL_ID");
        String statsServerUrl = sdkParams.getString("NIU_DATA_SERVER");
        // If the product id or server URL is empty, NiuDataAPI is not initialised. The OAID
        // request and the Plus setup below still run.
        initNiuData(context, statsProductId, channelName, statsServerUrl);
        // The OAID arrives later through a listener, so events tracked before it arrives do not
        // carry it.
        setOaid(context);

        //===== 初始化NiuDataPlusSDK ====
        //是否为debug 1为true
        boolean isDebug = "1".equals(sdkParams.getString("isDebug"));
        XNPlusConfigApi.getInstance().setDebug(isDebug);
        //自定义上报地址
        XNPlusConfigApi.getInstance().setAppendReportUrl(XNPlusTag.TAG_BIG_DATA,
                sdkParams.getString("NiuDataPlus_bigDataRealUrl"),
                sdkParams.getString("NiuDataPlus_bigDataDelayUrl"))
                .setAppendReportUrl(XNPlusTag.TAG_BUSINESS, sdkParams.getString("NiuDataPlus_businessUrl"), null)
                //设置平台提供的AppID
                .setAppId(sdkParams.getString("NiuDataPlus_PRODUCT_ID"))
                //设置渠道
                .setMarketName(channelName)
                //设置渠道包名
                .setProductName(sdkParams.getString("NiuDataPlus_productName"))
                //kit接入业务方id
                .setXnid(NiuDataPlusAPI.getInstance().getUuid())
                //初始化
                .build((Application) context);

        // The xnid is set again after build, using the UUID that NiuDataPlusAPI returns at this
        // point.
        XNPlusConfigApi.getInstance().setXnid(NiuDataPlusAPI.getInstance().getUuid());
    }

    private void setOaid(final Context context) {

        try {
            // Any exception thrown while starting the identifier SDK is swallowed, so a device
            // without OAID support does not stop initData.
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier iDSupplier) {
                    // A null supplier means no identifier can be read, and nothing is registered.
                    if (iDSupplier == null){
                        Log.d("XGSDK","不支持oaid");
                        return;
                    }

                    Log.d("XGSDK","支持oaid:" + isSupport);

                    final String oaid = iDSupplier.getOAID();
                    // When the supplier returns the "not_supper_oaid" marker, neither the event
                    // callback nor the OAID is set.
                    if (!oaid.equals("not_supper_oaid")) {

                        // The callback adds the OAID to the properties of both manual and
                        // auto-collected events. A failed JSON put leaves that event's properties
                        // unchanged.
                        NiuDataAPI.setTrackEventCallback(new NiuDataTrackEventCallBack() {
                            @Override
                            public void onTrackEvent(String eventName, JSONObject eventProperties) {
                                try {
                                    eventProperties.put("oaid", oaid);
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onTrackAutoCollectEvent(String eventTp, JSONObject eventProperties) {
                                try {
                                    eventProperties.put("oaid", oaid);
                                } catch (JSONException e) {
                                }
                            }

                        });

                        NiuDataAPI.setOaid(oaid);
                    }
                }
            });

        } catch (Exception e){

        }
    }

    private void initNiuData(Context context, String statsProductId, String channelName, String statsServerUrl) {
        if (TextUtils.isEmpty(statsProductId) || TextUtils.isEmpty(statsServerUrl)) {
            Log.e("U8SDK", "参数设置错误");
            return;
        }

        // Falls back to "normal" only when the caller passes an empty channel. initData always
        // passes a name starting with "g".
        if (TextUtils.isEmpty(channelName)) {
            channelName = "normal";
        }

        Configuration configuration = new Configuration();
        configuration.serverUrl(statsServerUrl);
        // Timely reporting is turned on, and library logging is enabled just before init.
        configuration.setTimelyReport(true);
        configuration.channel(channelName);
        configuration.setProductId(statsProductId);
        configuration.setProductType(0);

        configuration.logOpen();
        NiuDataAPI.init(context, configuration);

        // Runs only after NiuDataAPI.init, so the IMEI is set on an initialised library.
        setImei(context);
    }

    /**
     * On the first run, no "first_imei" value is stored yet. The IMEI is set to "" and "empty" is
     * saved, so later runs do nothing. In this class, a real IMEI is only set by
     * hasPermission2IMEI.
     */
    private void setImei(Context context){
        String first = StoreUtils.getString(context, "first_imei");
        if(TextUtils.isEmpty(first)){
            NiuDataAPI.setIMEI("");
            StoreUtils.putString(context, "first_imei", "empty");
        }
    }


    private void eventUploadCustom(String eventName, String eventCount){
        NiuDataAPI.trackEvent(eventName, eventCount);
    }

    /**
     * A null or empty extraData sends the event without properties. A JSON object string is
     * attached as properties; for example, "{\"lv\":3}" sends lv=3. Text that fails to parse, such
     * as "abc", falls back to the plain event.
     */
    public void eventUploadCustom(String eventName, String eventCount, String extraData){
        if(TextUtils.isEmpty(extraData)){
            eventUploadCustom(eventName, eventCount);
            Log.d("U8SDK", "NiuDataAPI.trackEvent0: " + extraData);
        }else{
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extraData);
                Log.d("U8SDK", "NiuDataAPI.trackEvent1: " + extraData);
                NiuDataAPI.trackEvent(eventName, eventCount, jsonObject);
            } catch (JSONException e) {
                Log.d("U8SDK", "NiuDataAPI.trackEvent2: " + e.getMessage());
                e.printStackTrace();
                eventUploadCustom(eventName, eventCount);
            }
        }

    }

    /**
     * Returns null when there is no TelephonyManager or READ_PHONE_STATE is not granted. It also
     * returns null when getDeviceId throws, which Android 10 and later does for ordinary apps.
     */
    public String getIMEI(Context context) {
        String imei = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
                return null;
            }
        }
        return imei;
    }

    /**
     * The user id is set on NiuDataAPI first. The "login" event then carries only the fixed count
     * text, not the id itself.
     */
    public void login(String aUserId) {
        Log.d("U8SDK", "NiuDataAPI login 登录成功");
        NiuDataAPI.setUserId(aUserId);
        eventUploadCustom("login", "登录成功");
    }

    /**
     * Only the fixed "pay_success" event is sent. Order ID, price and count are not reported.
     */
    public void pay(String orderId, double price, int num) {
        Log.d("U8SDK", "NiuDataAPI pay_success 支付成功");
        eventUploadCustom("pay_success", "支付成功");
    }

    public void logout() {
        // No event is sent on logout; only NiuDataAPI.logout is called.
        NiuDataAPI.logout();
    }

    private boolean checkPermissionAllGranted(Context context, String[] permissions) {
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * The "exists_imei" flag is written whatever IMEI was set, even "" when permission was
     * missing. A permission granted later does not lead to a retry.
     */
    public void hasPermission2IMEI(Context context) {
        String exists = StoreUtils.getString(context,"exists_imei");
        if(!TextUtils.isEmpty(exists)){
            return;
        }
        Log.e("U8SDK", "hasPermission2IMEI =====" + exists);
        if (checkPermissionAllGranted(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            // From Android 10 the IMEI is always set to "". Below that, the value from getIMEI is
            // passed as is, and it may be null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                NiuDataAPI.setIMEI("");
            } else {
                NiuDataAPI.setIMEI(getIMEI(context));
            }
        } else {
            //如果上面的条件不满足则代表没有获取IMEI权限，没有IMEI的设备直接返回空字符串即可
            NiuDataAPI.setIMEI("");
        }

        StoreUtils.putString(context, "exists_imei", "exists");

    }

    /**
     * Returns the meta-data value as text through string concatenation, so a numeric value 12
     * becomes "12". Returns null when the key or meta-data is absent, or when the lookup throws.
     */
    public static String getMetaData(Context context,String key){
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                Log.e("XSDK", "The meta-data key:" + key + " value:" + appInfo.metaData.get(key));
                return "" + appInfo.metaData.get(key);
            }else{
                Log.e("XSDK", "The meta-data key is not exists." + key);
            }
        } catch (Exception e) {
            Log.e("XSDK", "e." + e.getMessage());
        }
        return null;
    }
}
