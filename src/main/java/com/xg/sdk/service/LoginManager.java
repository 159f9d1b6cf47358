/*
 * Sends a game SDK's account requests to its server and reports each outcome to a caller-supplied
 * listener. The requests cover initialisation, several kinds of login, registration, SMS codes,
 * password reset, phone binding, real-name checks, visitor upgrade and role-data reports. Nearly
 * every method follows one pattern: read the app id and key from SdkManager's game config, fill a
 * string map, add an MD5 signature made with the key, and post the map through the shared
 * HttpClient inside GUtils.runInThread. Replies are read for a numeric code, where 0 or
 * ServerStateCode.SUCCESS means success, and failures reach the listener with a small error number
 * and a reason. Successful logins and registrations also write coin count, real-name state and age
 * into DataManager and SdkManager, which other SDK parts read later.
 */
package com.xg.sdk.service;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.xg.sdk.constants.Constants;
import com.xg.sdk.constants.ServerStateCode;
import com.xg.sdk.core.http.HttpClient;
import com.xg.sdk.core.http.IHttpClientListener;
import com.xg.sdk.core.http.SdkHttpListener;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.MSAHelper;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.GameUserData;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.data.entity.InitData;
import com.xg.sdk.data.entity.LoginData;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.listener.ISDKListener;
import com.xg.sdk.listener.ISDKRegisterOnekeyListener;
import com.xg.sdk.listener.IVisitorUpdateListener;
import com.xg.sdk.realname.URNRule;
import com.xnsdk.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. Its instance state is the listener of the latest login request;
 * everything else lives in SdkManager and DataManager.
 */
public class LoginManager {

    /**
     * Set once by getInstance and never cleared.
     */
    private static LoginManager instance = null;

    /**
     * Request tag passed to HttpClient for login and real-name requests. loginCancel hands this
     * tag to HttpClient.cancel, so an auth request posted under it is cancelled together with a
     * login.
     */
    private static final String LOGIN_TAG = "loginDefault";

    /**
     * Listener of the most recent loginHttp call, used as a gate. Each loginHttp callback checks
     * this field for null before reporting, so loginCancel clearing it silences replies that
     * arrive afterwards.
     */
    private ILoginListener mILoginListener;

    /**
     * Asks the server to create an account with no user input and reports the new id, name, token,
     * login name, password and token lifetime. The activity argument is not read here;
     * registerOnekey routes every call to this method.
     */
    private void doRegisterOnekey(final Activity activity, String extra,
                                  final ISDKRegisterOnekeyListener listener) {
        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppId();
        final String appKey = SdkManager.getInstance().getSdkConfig()
                .getGameCfg().getAppKey();
        // Current time in milliseconds as a decimal string, included in the signed fields.
        final String time = System.currentTimeMillis() + "";

        final Map<String, String> params = new HashMap<>();
        params.put("gameAppId", appId);
        params.put("extra", extra);
        params.put("time", time);
        // Concatenating with "" turns the sub-channel id into its text form, so a numeric id of 12
        // is sent as "12".
        params.put("subChannelID", SdkManager.getInstance().getSubChannelID()
                + "");

        // The signature is built from the four entries present at this point, before "sign" itself
        // is stored. An entry put after this line would be sent without being covered by the
        // signature.
        final String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTERONEKEY),
                        params, new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                // A network failure reports 1, the same number as a nonzero server
                                // code; only a parse error reports 2.
                                listener.onFailed(1);
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Log.d("XGSDK",
                                            "registerOnekey result json:" + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int result = joRet.getInt("code");

                                    // A fresh account starts with zero coins and no real-name
                                    // record, so the shared state left by any previous account is
                                    // reset before the listener runs.
                                    if (result == 0) {
                                        DataManager.getInstance().setCoinNum(
                                                0L);
                                        SdkManager.getInstance().setRealnameAuth(
                                                false);
                                        SdkManager.getInstance().setRealnameAge(
                                                0);

                                        // getString throws if any of the five text keys is
                                        // missing, which lands in the catch and reports 2.
                                        // tokenInvalidTimes alone has a fallback: a reply without
                                        // it yields 3600.
                                        listener.onSuccess(
                                                joRet.getString("id"),
                                                joRet.getString("name"),
                                                joRet.getString("accessToken"),
                                                joRet.getString("loginName"),
                                                joRet.getString("password"),
                                                joRet.optLong("tokenInvalidTimes", 3600L));
                                    } else {
                                        listener.onFailed(1);
                                    }

                                } catch (Exception e) {
                                    Log.e("XGSDK", "registerOnekey:",
                                            e);
                                    listener.onFailed(2);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }

        return instance;
    }

    /**
     * Reports device identifiers and screen details to the server, without a listener. The outcome
     * is only logged, so callers cannot tell whether the report arrived.
     */
    private void updateDevice(Activity activity, String oaid) {
        try {
            // The IMEI read here is sent as the imei field. TextUtils.isEmpty covers both null and
            // "", and either becomes "", so no null value enters the signed map.
            String imei = GUtils.getIMEI(activity);
            Log.d("XGSDK", "update device . the oaid is " + oaid + "; imei:" + imei);

            String appId = SdkManager.getInstance().getSdkConfig().getGameCfg()
                    .getAppId();
            final String appKey = SdkManager.getInstance().getSdkConfig()
                    .getGameCfg().getAppKey();

            final Map<String, String> params = new HashMap<>();
            params.put("gameAppId", appId);
            // The unified device id is the same value that the login and register requests send as
            // deviceID, so the server can relate the two.
            params.put("deviceID", GUtils.getUniDeviceID(activity));
            params.put("imei", TextUtils.isEmpty(imei) ? "" : imei);
            params.put("oaid", TextUtils.isEmpty(oaid) ? "" : oaid);
            params.put("macAddr", GUtils.getMacAddress(activity));
            params.put("deviceType", Build.MODEL);
            // osType is the fixed text "1" here, as it is in init.
            params.put("osType", "1");
            params.put("dpi", GUtils.getScreenDpi(activity));
            params.put("time", System.currentTimeMillis() + "");
            params.put("location", "unknown");
            // Signed after every field is in place; "sign" is added last so the signature does not
            // cover itself.
            String sign = GUtils.md5Sign(params, appKey);
            params.put("sign", sign);

            Log.d("XGSDK",
                    "update device id:" + params
                            .get("deviceID"));

            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_UPDATE_DEVICE),
                            params, new IHttpClientListener() {

                                @Override
                                public void onFail() {
                                    Log.e("XGSDK", "update device info failed.");
                                }

                                @Override
                                public void onSuccess(String data) {
                                    Log.d("XGSDK", "update device info success. result:" + data);
                                }
                            });
                }
            });

        } catch (Exception e) {
            Log.e("XGSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Obtains the OAID from MSAHelper and then sends the device report. On failure the report
     * still goes out with an empty OAID. The two other ids passed to onSuccess are not used.
     */
    private void updateDeviceInfo(final Activity context) {
        MSAHelper.getInstance().getDeviceIds(context, new MSAHelper.IMSAListener() {
            @Override
            public void onFailed(String error) {
                updateDevice(context, "");
            }

            @Override
            public void onSuccess(String oaid, String deviceIdA, String deviceIdB) {
                updateDevice(context, oaid);
            }
        });
    }

    /**
     * Submits a real name and ID number for the user held by SdkManager.getRealUser. Without such
     * a user, it reports 4 at once and sends nothing. extra1 and extra2 are accepted but not sent.
     */
    public void auth(String realName, final String identifyId, String extra1, String extra2,
                     final ISDKListener listener) {
        SimpleUser realUser = SdkManager.getInstance().getRealUser();
        if(realUser == null) {
            Log.e("XGSDK", "user not login. auth failed");
            listener.onFailed(4, "用户还没登录,实名认证失败");
            return;
        }

        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppKey();

        final Map<String, String> params = new HashMap<>();
        // The open id and token of the real user identify the session on the server side.
        params.put("uid", realUser.getOpenId());
        params.put("gameAppId", appId);
        params.put("accessToken", realUser.getToken());
        params.put("realName", realName);
        // identifyId is final so the success callback can still read it later to work out the age.
        params.put("idCardNo", identifyId);

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                // Posted under LOGIN_TAG, so loginCancel also cancels a pending real-name request.
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REALNAME_AUTH), LOGIN_TAG, params,
                        new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                listener.onFailed(4, "网络请求失败");
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Log.d("XGSDK", "auth result:" + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int result = joRet.getInt("code");

                                    // On code 0 the auth flag is set. The age is computed locally
                                    // from the submitted ID number by GUtils.getAgeByIdCard, not
                                    // taken from the reply.
                                    if (result == 0) {
                                        SdkManager.getInstance().setRealnameAuth(
                                                true);
                                        SdkManager.getInstance().setRealnameAge(
                                                GUtils.getAgeByIdCard(identifyId));
                                        listener.onSuccess();
                                    } else {
                                        // A server refusal reports 4 with the server's reason, as
                                        // does a network failure. A parse failure reports 2 with
                                        // the exception message.
                                        listener.onFailed(4, joRet.optString("reason"));
                                    }
                                } catch (Exception e) {
                                    Log.e("XGSDK", "auth:", e);
                                    listener.onFailed(2, "" +
                                            e.getMessage());
                                }

                            }
                        });
            }
        });
    }

    /**
     * Binds a phone number to the logged-in account using an SMS code. The user comes from
     * DataManager.getCurrLoginedUser, a different source than auth uses; without one it reports 1
     * and sends nothing.
     */
    public void bindPhone(String phone, String code, String extra1,
                          String extra2, final ISDKListener listener) {
        SimpleUser currUser = DataManager.getInstance().getCurrLoginedUser();
        if (currUser == null) {
            Log.e("XGSDK", "user not login. bindPhone failed");
            listener.onFailed(1, "用户未登录");
            return;
        }

        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

        final Map<String, String> params = new HashMap<>();
        params.put("uid", currUser.getOpenId());
        params.put("gameAppId", appId);
        params.put("phone", phone);
        params.put("code", code);
        // The token travels with the uid so the server can check the session; both come from the
        // stored user.
        params.put("accessToken", currUser.getToken());

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUN_BINDPHONE),
                        params, new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                listener.onFailed(1, "网络请求失败");
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Log.d("XGSDK", "bind result json:" + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int result = joRet.getInt("code");

                                    // Code 0 is the only success. Any other code is logged with
                                    // its reason and reported as 1, the same number a network
                                    // failure gets; parse errors report 2.
                                    if (result == 0) {
                                        listener.onSuccess();
                                    } else {
                                        Log.e("XGSDK",
                                                "bindPhone failed. reason:"
                                                        + joRet.optString("reason"));
                                        listener.onFailed(1, joRet.optString("reason"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("XGSDK", "bindPhone:", e);
                                    listener.onFailed(2, "" + e.getMessage());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Checks an SMS code for a phone number with no login required. Only the reply code matters;
     * nothing is stored.
     */
    public void checkSMSCode(String phone, String code, final ISDKListener listener) {
        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppKey();
        String time = System.currentTimeMillis() + "";

        final Map<String, String> params = new HashMap<>();
        params.put("gameAppId", appId);
        params.put("phone", phone);
        params.put("code", code);
        params.put("time", time);

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.CHECK_SMS_CODE),
                        params, new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                listener.onFailed(1, "网络请求失败");
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Log.d("XGSDK",
                                            "sendSMS result json:" + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int result = joRet.getInt("code");

                                    // 0 gives onSuccess. Other codes and network failure report 1;
                                    // a reply that fails to parse reports 2 with the exception
                                    // message.
                                    if (result == 0) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onFailed(1,
                                                joRet.optString("reason"));
                                    }

                                } catch (Exception e) {
                                    Log.e("XGSDK", "sendSMS:", e);
                                    listener.onFailed(2, "" + e.getMessage());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Logs in by device id alone, signing just gameAppId and deviceID. It then goes through
     * loginHttp, so it shares that method's gate and state updates.
     */
    public void fastLogin(ILoginListener listener) {
        Activity activity = SdkManager.getInstance().getActivity();
        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppKey();

        Map<String, String> params = new HashMap<>();
        params.put("gameAppId", appId);
        params.put("deviceID", GUtils.getUniDeviceID(activity));
        // md5Sign runs before put stores its result, so the map holds only the two earlier entries
        // while it is being signed.
        params.put("sign", GUtils.md5Sign(params, appKey));

        loginHttp(Constants.FUC_FAST_LOGIN, params, listener, false);
    }

    /**
     * Resets an account password from a phone number and SMS code. Success gives no session: the
     * listener gets empty id, name and token, a zero lifetime and visitor 0.
     */
    public void forgetPwd(String phone, String password, String code, final ILoginListener listener) {
        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppKey();

        final Map<String, String> params = new HashMap<>();
        params.put("gameAppId", appId);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUN_FORGET_PWD),
                        params, new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                listener.onFailed(1, "找回密码失败");
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Log.d("XGSDK",
                                            "find pwd result json:" + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int result = joRet.getInt("code");

                                    if (result == 0) {
                                        listener.onSuccess("", "", "", 0L, 0);
                                    } else {
                                        // A refusal shows the server's reason as an on-screen tip
                                        // and also reports it as 1. A network failure reports 1
                                        // with a fixed message, and a parse failure reports 2.
                                        ResourceUtils.showTip(SdkManager.getInstance().getActivity(),
                                                "" + joRet.optString("reason"));
                                        listener.onFailed(1, joRet.optString("reason"));
                                    }

                                } catch (Exception e) {
                                    Log.e("XGSDK", "forgetPwd:", e);
                                    listener.onFailed(2, "操作异常");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Initialises the SDK by sending device details and loading the reply into SdkManager's
     * config. Only after a successful load does it report success, store the IMEI and start the
     * device report.
     */
    public void init(final Activity context, final ISDKListener listener) {
        try {
            String appId = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
            final String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

            LogUtils.d("Init appId:" + appId);
            final Map<String, String> params = new HashMap<>();
            params.put("gameAppId", appId);
            // Device id, MAC address, model and DPI are read synchronously on the caller's thread
            // while the map is built; an exception here is handled by the outer catch.
            params.put("deviceID", GUtils.getUniDeviceID(context));
            params.put("macAddr", GUtils.getMacAddress(context));
            params.put("deviceType", Build.MODEL);
            params.put("osType", "1");
            params.put("dpi", GUtils.getScreenDpi(context));
            params.put("time", System.currentTimeMillis() + "");
            params.put("location", "unknown");

            // Signed after all eight fields are present; the signature is stored afterwards, so it
            // does not cover itself.
            String sign = GUtils.md5Sign(params, appKey);

            params.put("sign", sign);

            Log.d("XGSDK",
                    "init device id:" + params
                            .get("deviceID"));

            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    // Posted under the tag "init", not LOGIN_TAG, so loginCancel does not affect
                    // it. SdkHttpListener hands over the reply already parsed into InitData.
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_INIT),
                            "init", params, new SdkHttpListener<InitData>(InitData.class) {

                                @Override
                                public void onFail() {
                                    listener.onFailed(
                                            4, "初始化请求失败");
                                }

                                @Override
                                public void onSuccess(InitData data) {
                                    try {
                                        // Success is judged against ServerStateCode.SUCCESS, the
                                        // same constant loginHttp uses.
                                        if (data.getCode() == ServerStateCode.SUCCESS) {
                                            try {
                                                // The config part and then the whole reply are
                                                // converted to fastjson objects for the config
                                                // parsers. An exception from either falls to the
                                                // inner catch, which reports 3 with the server's
                                                // reason.
                                                SdkManager
                                                        .getInstance()
                                                        .getSdkConfig()
                                                        .fromServerJson(
                                                                (com.xnsdk.fastjson.JSONObject) JSON
                                                                        .toJSON(data
                                                                                .getConfig()));
                                                SdkManager
                                                        .getInstance()
                                                        .getSdkConfig()
                                                        .parseVersionInfo(
                                                                (com.xnsdk.fastjson.JSONObject) JSON
                                                                        .toJSON(data));

                                                // Game info is parsed in its own try, and anything
                                                // it throws is printed and ignored. Missing or
                                                // malformed game info therefore never fails
                                                // initialisation.
                                                try {
                                                    SdkManager
                                                            .getInstance()
                                                            .getSdkConfig()
                                                            .parseGameInfo(
                                                                    (com.xnsdk.fastjson.JSONObject) JSON
                                                                            .toJSON(data.getGame()));
                                                } catch (Throwable th){
                                                    th.printStackTrace();
                                                }

                                                // The listener is told of success before the IMEI is
                                                // stored and the device report starts, so code it
                                                // runs cannot rely on either.
                                                listener.onSuccess();
                                                SdkManager.getInstance().setImei(GUtils.getIMEI(context));
                                                updateDeviceInfo(context);
                                            } catch (Exception e) {
                                                listener.onFailed(
                                                        3,
                                                        data.getReason());
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // A non-success code reports 4 with the server's
                                            // reason, the same number a network failure gets.
                                            listener.onFailed(
                                                    4,
                                                    data.getReason());
                                        }

                                    } catch (Exception e) {
                                        // Anything thrown outside the inner try, such as reading
                                        // the code, reports 4 with the exception message.
                                        Log.e("XGSDK", "init failed:", e);
                                        listener.onFailed(
                                                4, "" + e.getMessage());
                                    }
                                }
                            });
                }
            });
        } catch (Exception e) {
            // Failures while building the request report 3 synchronously, on the caller's thread,
            // before any request is made.
            listener.onFailed(3,
                    "" + e.getMessage());
            Log.e("XGSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Logs in with a name and passport as login type "1", through loginHttp.
     */
    public void login(String name, String passport, ILoginListener listener) {
        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        String time = System.currentTimeMillis() + "";

        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("name", name);
        params.put("passport", passport);
        params.put("gameAppId", appId);
        params.put("time", time);
        // The device id is read from SdkManager's stored activity, since no activity is passed in.
        params.put("deviceID",
                GUtils.getUniDeviceID(SdkManager.getInstance().getActivity()));

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        loginHttp(Constants.FUC_LOGIN, params, listener, false);
    }

    /**
     * Cancels a pending login. The gate is cleared before the tagged requests are cancelled, so no
     * reply can reach the listener once cancel begins, even a late one.
     */
    public void loginCancel() {
        LogUtils.d("login cancel." + LOGIN_TAG);
        mILoginListener = null;
        HttpClient.getInstance().cancel(LOGIN_TAG);
    }

    /**
     * Shared request path for login, fastLogin and loginWithToken. It stores the listener as the
     * gate, posts under LOGIN_TAG and turns a LoginData reply into shared state plus a listener
     * call. isAutoLogin is not read.
     */
    public void loginHttp(final String method, final Map<String, String> params,
                          final ILoginListener listener, final boolean isAutoLogin) {
        // Each callback checks this shared field but calls the listener captured with its own
        // request. A later loginHttp call sets the field again, which also reopens the check for
        // earlier requests still in flight.
        mILoginListener = listener;

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient
                        .getInstance()
                        .post(Constants.getURL(method),
                                LOGIN_TAG, params, new SdkHttpListener<LoginData>(
                                        LoginData.class) {

                                    @Override
                                    public void onFail() {
                                        // A network failure reports 3 with a fixed message, and
                                        // only while the gate is set.
                                        if (mILoginListener != null) {
                                            LogUtils.d("login onFail: loginHttp");
                                            listener.onFailed(
                                                    3,
                                                    "登录失败");
                                        }
                                    }

                                    @Override
                                    public void onSuccess(LoginData data) {
                                        try {
                                            LogUtils.d("login result:"
                                                    + data
                                                    .toString());

                                            // On success the coin count is stored first, then the
                                            // real-name flag and age, and only then is the
                                            // listener told.
                                            if (data.getCode() == ServerStateCode.SUCCESS) {
                                                DataManager
                                                        .getInstance()
                                                        .setCoinNum(
                                                                data.getCoinNum());

                                                // The flag is true only when getRealName is non-null
                                                // and its string form is non-empty. For example, a
                                                // null or "" value gives false, and any non-empty
                                                // name gives true.
                                                if(data.getRealName()!=null){
                                                    if (data.getRealName().toString().length() > 0) {
                                                        SdkManager.getInstance().setRealnameAuth(
                                                                true);
                                                    } else {
                                                        SdkManager.getInstance().setRealnameAuth(
                                                                false);
                                                    }

                                                }else {
                                                    SdkManager.getInstance().setRealnameAuth(
                                                            false);
                                                }

                                                // The age is written only when nonzero, so a reply
                                                // with age 0 leaves the age stored by an earlier
                                                // login or auth in place.
                                                if (data.getAge() != 0) {
                                                    SdkManager.getInstance()
                                                            .setRealnameAge(
                                                                    data.getAge());
                                                }

                                                if (mILoginListener != null) {
                                                    // Each string is prefixed with "", so a null open
                                                    // id, name or token reaches the listener as the text
                                                    // "null" rather than as null.
                                                    listener.onSuccess("" + data
                                                                    .getOpenId(),
                                                            "" + data
                                                                    .getName(),
                                                            "" + data
                                                                    .getAccessToken(),
                                                            data.getTokenInvalidTimes(), data.getVisitor());
                                                }

                                            } else if (data.getCode() == 3) {
                                                ResourceUtils.showTip(SdkManager.getInstance().getActivity(),
                                                        data.getReason() + "");
                                            } else {
                                                // Any other code shows the reason and reports 3,
                                                // both only while the gate is set.
                                                if (mILoginListener != null) {
                                                    ResourceUtils.showTip(SdkManager.getInstance().getActivity(),
                                                            data.getReason() + "");
                                                    // 登录失败。
                                                    listener.onFailed(
                                                            3,
                                                            data.getReason());
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A parse or state-update exception reports 2, also
                                            // only while the gate is set.
                                            if (mILoginListener != null) {
                                                listener.onFailed(
                                                        2,
                                                        "登录异常");
                                            }
                                        }

                                    }
                                });
            }
        });
    }

    /**
     * Logs in again with a stored uid and token, through loginHttp with isAutoLogin true.
     */
    public void loginWithToken(String open_id, String token,
                               ILoginListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", open_id);
        params.put("accessToken", token);
        params.put("deviceID",
                GUtils.getUniDeviceID(SdkManager.getInstance().getActivity()));
        params.put("gameAppId", SdkManager.getInstance().getSdkConfig()
                .getGameCfg().getAppId());
        params.put("time", "" + System.currentTimeMillis());
        String sign = GUtils.md5Sign(params, SdkManager.getInstance()
                .getSdkConfig().getGameCfg().getAppKey());
        params.put("sign", sign);

        Log.d("XGSDK", "login loginWithToken:");

        loginHttp(Constants.FUC_LOGIN_TOKEN, params, listener, true);
    }

    /**
     * Asks the server for a fresh token. The request is posted without a tag and its callbacks do
     * not check mILoginListener, so loginCancel does not stop it. The reply is handed to the
     * listener without touching shared state.
     */
    public void refreshToken(String open_id, String token, ILoginListener listener) {
        final Map<String, String> params = new HashMap<>();
        params.put("uid", open_id);
        params.put("accessToken", token);
        params.put("gameAppId", SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId());
        params.put("time", System.currentTimeMillis() + "");
        params.put("deviceID", GUtils.getUniDeviceID(SdkManager.getInstance().getActivity()));
        String gameSign = GUtils.md5Sign(params,
                SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey());
        params.put("sign", gameSign);

        Log.d("XGSDK", "begin refresh token");

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REFRESH_TOKEN), params,
                        new IHttpClientListener() {
                            @Override
                            public void onFail() {
                                listener.onFailed(3, "刷新token失败");
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    Log.d("XGSDK", "refresh token result:"
                                            + result);

                                    JSONObject joRet = new JSONObject(result);
                                    int retCode = joRet.getInt("code");

                                    // Success passes openId, name and token, a lifetime that
                                    // defaults to 3600 when absent, and visitor 0. A missing text
                                    // key throws, which reports 2.
                                    if (retCode == 0) {
                                        listener.onSuccess(joRet.getString("openId"),
                                                joRet.getString("name"),
                                                joRet.getString("accessToken"),
                                                joRet.optLong("tokenInvalidTimes", 3600L), 0);
                                    } else {
                                        // A server refusal and a network failure both report 3; a
                                        // parse failure reports 2.
                                        listener.onFailed(3, joRet.optString("reason"));
                                    }
                                } catch (Exception e) {
                                    Log.e("XGSDK", "refreshToken:", e);
                                    listener.onFailed(2, "刷新token异常");
                                }

                            }
                        });
            }
        });
    }

    /**
     * Registers an account of the caller-given type. On success it sets coin count, real-name
     * state and age from the reply before handing over the new session.
     */
    public void register(final Activity context, final String type, String name, String passport,
                         String extra, final ILoginListener listener) {
        //读取配置
        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
        String time = System.currentTimeMillis() + "";

        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("name", name);
        params.put("passport", passport);
        params.put("gameAppId", appId);
        params.put("extra", extra);
        params.put("time", time);
        params.put("deviceID", GUtils.getUniDeviceID(context));
        // The sub-channel id is sent with registration, as it is in the one-key and
        // visitor-upgrade requests.
        params.put("subChannelID", SdkManager.getInstance().getSubChannelID() + "");

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTER), params,
                        new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                listener.onFailed(1, "注册失败");
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Log.d("XGSDK", "register result json:" + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int result = joRet.getInt("code");

                                    if (result == 0) {
                                        DataManager.getInstance().setCoinNum(0L);
                                        // realName, age and visitor are read with getString and
                                        // getInt, so a reply missing any of them throws and
                                        // reports 2.
                                        String realNameResult = joRet.getString("realName");
                                        int age = joRet.getInt("age");
                                        int visitor = joRet.getInt("visitor");
                                        // A JSON null read with getString on Android comes back as
                                        // the text "null", so that value and an empty string both
                                        // mean no record. For example, realName "" gives false
                                        // with age 0, while a non-empty realName with age 20 gives
                                        // true with age 20.
                                        if(TextUtils.isEmpty(realNameResult)||realNameResult.equalsIgnoreCase("null")){
                                            SdkManager.getInstance().setRealnameAuth(false);
                                            SdkManager.getInstance().setRealnameAge(0);
                                        }else{
                                            SdkManager.getInstance().setRealnameAuth(true);
                                            SdkManager.getInstance().setRealnameAge(age);
                                        }

                                        // tokenInvalidTimes defaults to 3600 when absent; the
                                        // visitor value from the reply is passed through
                                        // unchanged.
                                        listener.onSuccess(joRet.getString("openId"), joRet.getString("name"),
                                                joRet.getString("accessToken"), joRet.optLong("tokenInvalidTimes", 3600L), visitor);

                                    } else {
                                        // A refusal shows the reason as a tip and reports it as 1.
                                        // A network failure also reports 1, and an exception
                                        // reports 2 with the exception text appended.
                                        ResourceUtils.showTip(context, "" + joRet.optString("reason"));
                                        listener.onFailed(1,
                                                joRet.optString("reason"));
                                    }

                                } catch (Exception e) {
                                    Log.e("XGSDK", "register:", e);
                                    listener.onFailed(2, "注册异常" + e);
                                }

                            }
                        });
            }
        });
    }

    /**
     * The condition is the constant false, so every call goes to doRegisterOnekey;
     * registerWithDeviceId runs only when called directly.
     */
    public void registerOnekey(final Activity activity, String extra,
                               ISDKRegisterOnekeyListener listener) {
        // registration by temporary device id is switched off
        if (false) {
            registerWithDeviceId(activity, extra, listener);
        } else {
            doRegisterOnekey(activity, extra, listener);
        }
    }

    /**
     * Checks a phone number with the server. Success requires both code 0 and an "exist" value
     * whose text is exactly "true".
     */
    public void registerVerify(String phone, final ISDKListener listener) {
        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppKey();

        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("gameAppId", appId);

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUN_VERIFY),
                        params, new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                listener.onFailed(
                                        1, "网络请求失败");
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Log.d("XGSDK", "verify result json:" + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int result = joRet.getInt("code");

                                    if (result == 0) {
                                        // exist is compared as text. A missing key makes getString
                                        // throw and report 2, while any value other than "true"
                                        // reports 1 with the reason.
                                        String exist = joRet.getString("exist");
                                        if (exist.equals("true")) {
                                            listener.onSuccess();
                                        } else {
                                            listener.onFailed(
                                                    1, joRet.optString("reason"));
                                        }

                                    } else {
                                        listener.onFailed(1,
                                                joRet.optString("reason"));
                                    }

                                } catch (Exception e) {
                                    Log.e("XGSDK", "registerVerify:", e);
                                    listener.onFailed(
                                            2, "" + e.getMessage());
                                }

                            }
                        });
            }
        });
    }

    /**
     * Registers an account named by GUtils.getTempUID, with type "3" and an empty passport, on the
     * same endpoint as register. It reports through the one-key listener.
     */
    public void registerWithDeviceId(Activity activity, String extra,
                                     final ISDKRegisterOnekeyListener listener) {
        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppKey();
        String time = System.currentTimeMillis() + "";
        String uid = GUtils.getTempUID(activity);

        final Map<String, String> params = new HashMap<>();
        params.put("type", "3");
        params.put("name", uid);
        params.put("passport", "");
        params.put("gameAppId", appId);
        params.put("extra", extra);
        params.put("time", time);
        params.put("deviceID", GUtils.getUniDeviceID(activity));
        params.put("subChannelID", SdkManager.getInstance().getSubChannelID()
                + "");

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_REGISTER), params,
                        new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                listener.onFailed(1);
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Log.d("XGSDK",
                                            "login with temp uid result json:"
                                                    + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int result = joRet.getInt("code");

                                    if (result == 0) {
                                        DataManager.getInstance().setCoinNum(0L);

                                        // The flag is true only when realName is present, is not
                                        // the text "null" and is non-empty. Unlike the other
                                        // registration paths, the age is left untouched.
                                        if (joRet.has("realName")
                                                && !joRet.getString("realName").equals("null")) {
                                            if (joRet.getString("realName")
                                                    .length() > 0) {
                                                SdkManager.getInstance()
                                                        .setRealnameAuth(true);
                                            } else {
                                                SdkManager.getInstance()
                                                        .setRealnameAuth(false);
                                            }
                                        } else {
                                            SdkManager.getInstance()
                                                    .setRealnameAuth(false);
                                        }

                                        // Login name and password default to "" when absent,
                                        // whereas doRegisterOnekey throws without them.
                                        listener.onSuccess(
                                                joRet.getString("id"),
                                                joRet.getString("name"),
                                                joRet.getString("accessToken"),
                                                joRet.optString("loginName", ""),
                                                joRet.optString("password", ""),
                                                joRet.optLong("tokenInvalidTimes", 3600L));
                                    } else {
                                        listener.onFailed(1);
                                    }

                                } catch (Exception e) {
                                    Log.e("XGSDK",
                                            "login with temp id:",
                                            e);
                                    listener.onFailed(2);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Requests an SMS code for a phone number. The caller's type string is sent as given, and only
     * the reply code decides the outcome.
     */
    public void sendSMS(String phone, String type, final ISDKListener listener) {
        String appId = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg()
                .getAppKey();
        String time = System.currentTimeMillis() + "";

        final Map<String, String> params = new HashMap<>();
        params.put("gameAppId", appId);
        params.put("phone", phone);
        params.put("time", time);
        params.put("type", type);

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_SMS),
                        params, new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                listener.onFailed(
                                        1, "网络请求失败");
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Log.d("XGSDK",
                                            "sendSMS result json:" + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int result = joRet.getInt("code");

                                    // 0 gives onSuccess. A nonzero code or a network failure
                                    // reports 1; a parse failure reports 2 with the exception
                                    // message.
                                    if (result == 0) {
                                        listener.onSuccess();
                                    } else {
                                        listener.onFailed(
                                                1,
                                                joRet.optString("reason"));
                                    }

                                } catch (Exception e) {
                                    Log.e("XGSDK", "sendSMS:", e);
                                    listener.onFailed(2, "" + e.getMessage());
                                }

                            }
                        });
            }
        });
    }

    /**
     * Reports a role event for the logged-in user. opType is sent as its text form, and the
     * server, role, level and VIP fields are passed exactly as GameUserData returns them.
     */
    public void submitGameData(Activity context, GameUserData data,
                               final ISDKListener listener) {
        try {
            SimpleUser currUser = DataManager.getInstance().getCurrLoginedUser();
            // Without a logged-in user it reports 2 and sends nothing.
            if (currUser == null) {
                Log.e("XGSDK", "user not login. submit game data failed");
                listener.onFailed(2, "User not login. Submit game data failed");
                return;
            }

            String appId = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
            String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

            final Map<String, String> params = new HashMap<>();
            params.put("gameAppId", appId);
            params.put("uid", currUser.getOpenId());
            params.put("accessToken", currUser.getToken());
            params.put("opType", data.getOpType() + "");
            params.put("serverID", data.getServerID());
            params.put("serverName", data.getServerName());
            params.put("roleID", data.getRoleID());
            params.put("roleName", data.getRoleName());
            params.put("roleLevel", data.getRoleLevel());
            params.put("vip", data.getVip());
            params.put("deviceID", GUtils.getUniDeviceID(context));
            params.put("location", "unknown");
            String sign = GUtils.md5Sign(params, appKey);
            params.put("sign", sign);

            GUtils.runInThread(new Runnable() {
                @Override
                public void run() {
                    HttpClient.getInstance().post(Constants.getURL(Constants.FUC_SUBMIT), params,
                            new IHttpClientListener() {
                                @Override
                                public void onFail() {
                                    listener.onFailed(4, "网络请求失败");
                                }

                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        Log.d("XGSDK", "submitGameData result:"
                                                + result);
                                        JSONObject joRet = new JSONObject(result);
                                        int retCode = joRet.getInt("code");

                                        // A server refusal, a network failure and a parse failure
                                        // all report 4.
                                        if (retCode == 0) {
                                            listener.onSuccess();
                                        } else {
                                            listener.onFailed(4, joRet.optString("reason"));
                                        }
                                    } catch (Exception e) {
                                        Log.e("XGSDK", "submitGameData:", e);
                                        listener.onFailed(4, "" + e.getMessage());
                                    }
                                }
                            });
                }
            });
        } catch (Exception e) {
            Log.e("XGSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Upgrades the current visitor account into a phone account. On success it swaps the saved
     * visitor entry for the new account and applies the real-name rule with the server's age.
     */
    public void updateVisitorAccount(String phone, String password, String code, final int type, final String visitorName, final IVisitorUpdateListener listener) {
        SimpleUser currUser = DataManager.getInstance().getCurrLoginedUser();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

        final Map<String, String> params = new HashMap<>();
        // The open id comes from DataManager's current user, which is read without a null check.
        params.put("openId", currUser.getOpenId());
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        // type is sent as its decimal text, so 2 becomes "2".
        params.put("type", String.valueOf(type));
        params.put("subChannelID", SdkManager.getInstance().getSubChannelID() + "");
        params.put("gameAppId", SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId());

        String sign = GUtils.md5Sign(params, appKey);
        params.put("sign", sign);

        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUC_VISITOR_UPDATE), params,
                        new IHttpClientListener() {

                            @Override
                            public void onFail() {
                                ResourceUtils.showTip(SdkManager.getInstance().getActivity(), "注册失败");
                                listener.onFailed(1, "注册失败");
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Activity activity = SdkManager.getInstance().getActivity();
                                    Log.d("XGSDK", "visitor update result json:" + data);
                                    JSONObject joRet = new JSONObject(data);
                                    int code = joRet.getInt("code");
                                    // These fields are read with opt methods before the code is
                                    // checked, so missing ones become 0 or "" instead of throwing.
                                    // realName is tested with isNull so that a JSON null stays
                                    // distinct from an empty string.
                                    long coinNum = joRet.optLong("coinNum");
                                    final String openId = joRet.optString("openId");
                                    final String name = joRet.optString("name");
                                    String realNameResult = joRet.isNull("realName") ? null : joRet.getString("realName");
                                    final String accessToken = joRet.optString("accessToken");
                                    final long tokenInvalidTimeSecs = joRet.optLong("tokenInvalidTimes");

                                    if (code == 0) {
                                        DataManager.getInstance().setCoinNum(coinNum);
                                        // age is read with getInt only on success, so a success
                                        // reply without it throws and reports 2.
                                        final int age = joRet.getInt("age");
                                        // The real-name flag is true only for a non-null,
                                        // non-empty realName. The age is written only when
                                        // nonzero, as in loginHttp.
                                        if (realNameResult != null) {
                                            if (realNameResult.length() > 0) {
                                                SdkManager.getInstance()
                                                        .setRealnameAuth(true);
                                            } else {
                                                SdkManager.getInstance()
                                                        .setRealnameAuth(false);
                                            }

                                        } else {
                                            SdkManager.getInstance()
                                                    .setRealnameAuth(false);
                                        }

                                        if (age != 0) {
                                            SdkManager.getInstance()
                                                    .setRealnameAge(age);
                                        }
                                        // Marks the visitor upgrade in SdkManager before the
                                        // session records are replaced.
                                        SdkManager.getInstance().setVisitorUpdate();
                                        LogUtils.d("openId:" + openId);
                                        LogUtils.d("typeNme:2");
                                        LogUtils.d("name:" + name);
                                        // The password and token are masked in the log, while the
                                        // open id, name and lifetime are logged in full.
                                        LogUtils.d("password:***");
                                        LogUtils.d("accessToken:***");
                                        LogUtils.d("tokenInvalidTimeSecs:" + tokenInvalidTimeSecs);

                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("userId", openId);
                                            if ("2".equals("2")) {
                                                json.put("phone", name);
                                            }
                                        } catch (JSONException e) {

                                        }

                                        // The saved entry whose username equals visitorName is
                                        // removed before the upgraded account is recorded. This
                                        // leaves the saved list holding the new account, not the
                                        // old visitor one.
                                        SimpleUser tmp = new SimpleUser();
                                        tmp.setUsername(visitorName);
                                        DataManager.getInstance().removeLoginedUser(activity, tmp);

                                        // The upgraded account is recorded as the current user, as
                                        // SdkManager's real user and in the saved list. All three
                                        // use type "2", the caller's password and the new token.
                                        DataManager
                                                .getInstance()
                                                .setCurrLoginedUser(
                                                        openId, "2", name,
                                                        password, accessToken, 0);
                                        SdkManager.getInstance().setRealUser(openId, "2", name,
                                                password, accessToken);
                                        DataManager
                                                .getInstance()
                                                .addLoginedUser(
                                                        activity,
                                                        openId,
                                                        "2",
                                                        name,
                                                        password, accessToken, true, 0);

                                        // The listener and URNRule.startRule run on the UI thread
                                        // of SdkManager's activity. startRule receives the reply's
                                        // age even when it is 0.
                                        SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onSuccess();
                                                }
                                                URNRule.getInstance().startRule(age);
                                            }
                                        });
                                    } else {
                                        // A refusal shows the reason and reports it as 1. A
                                        // network failure shows a fixed tip and reports 1, and an
                                        // exception reports 2 with the exception text appended.
                                        ResourceUtils.showTip(SdkManager.getInstance().getActivity(),
                                                "" + joRet.optString("reason"));
                                        listener.onFailed(1,
                                                joRet.optString("reason"));
                                    }

                                } catch (Exception e) {
                                    Log.e("XGSDK", "register:", e);
                                    listener.onFailed(2, "游客升级异常" + e);
                                }
                            }
                        });
            }
        });
    }
}
