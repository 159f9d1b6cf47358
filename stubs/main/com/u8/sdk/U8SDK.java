/*
 * Keeps one shared instance that U8Application feeds first. attachBaseContext reloads the asset
 * config and rebuilds the application listeners, and later app and activity calls only loop over
 * what it built. Plugins exist only after init, which on first run waits for agreement in the
 * privacy dialog when that dialog class is present. onResult drops results that arrive before
 * setSDKListener and delivers the rest on the main thread. User ids come from a preference
 * counter, and order ids from the clock plus an in-memory counter.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.u8.sdk.permission.IProtocolListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.utils.StoreUtils;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the U8 framework's core (com.u8.sdk.U8SDK). It reads assets/u8_config.properties
 * (SDK params for the plugins, channel, plugin and application-listener class names), creates the
 * listed classes by reflection (a class not in the build is skipped with a log line), hands the
 * game activity's lifecycle to every registered activity callback, and turns plugin results into
 * U8InitListener calls. It also plays the U8 server: a channel login becomes a UToken, and each pay
 * gets an order id.
 */
public class U8SDK {

    private static final String TAG = "U8SDK";
    private static final String CONFIG = "u8_config.properties";
    private static final String PROTOCOL_AGREED = "u8_protocol_agreed";

    private static U8SDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<>();
    private final List<IApplicationListener> applicationListeners = new ArrayList<>();
    private Properties config;
    private SDKParams sdkParams;
    private Application application;
    private Activity context;
    private U8InitListener listener;
    private U8UserAdapter user;
    private IPay pay;
    private int orderSeq;

    public static synchronized U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    // ---- Application (called by U8Application)

    public void onAppAttachBaseContext(Application app, Context base) {
        // A new Application is a new process: nothing registered before stays.
        applicationListeners.clear();
        activityCallbacks.clear();
        application = app;
        config = new Properties();
        try (InputStream in = base.getAssets().open(CONFIG)) {
            config.load(in);
        } catch (Exception e) {
            Log.e(TAG, "config " + CONFIG + " not read: " + e);
        }
        sdkParams = new SDKParams(config);
        for (String name : config.getProperty("u8.applicationListeners", "").split(",")) {
            IApplicationListener l = (IApplicationListener) newInstance(name.trim(), null, null);
            if (l != null) {
                applicationListeners.add(l);
            }
        }
        for (IApplicationListener l : applicationListeners) {
            l.onProxyAttachBaseContext(base);
        }
    }

    public void onAppCreate() {
        for (IApplicationListener l : applicationListeners) {
            l.onProxyCreate();
        }
    }

    public void onAppConfigurationChanged(Configuration newConfig) {
        for (IApplicationListener l : applicationListeners) {
            l.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onTerminate() {
        for (IApplicationListener l : applicationListeners) {
            l.onProxyTerminate();
        }
    }

    // ---- game side

    public void setSDKListener(U8InitListener listener) {
        this.listener = listener;
    }

    public void init(final Activity activity) {
        context = activity;
        // The privacy dialog comes once, before the first init; the answer is kept.
        if (StoreUtils.getString(activity, PROTOCOL_AGREED) == null && showProtocol(activity, new IProtocolListener() {
            @Override
            public void onAgreed() {
                StoreUtils.putString(activity, PROTOCOL_AGREED, "1");
                initPlugins();
            }
        })) {
            return;
        }
        initPlugins();
    }

    /** Shows the project's privacy dialog; false when it isn't in the build. */
    private boolean showProtocol(Activity activity, IProtocolListener agreed) {
        try {
            Class<?> c = Class.forName("com.u8.sdk.base.FragmentCommonUtils");
            Object utils = c.getMethod("getInstance").invoke(null);
            c.getMethod("showUserPro", Activity.class, IProtocolListener.class).invoke(utils, activity, agreed);
            return true;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "privacy dialog skipped: com.u8.sdk.base.FragmentCommonUtils not in the build");
            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void initPlugins() {
        user = (U8UserAdapter) newPlugin("user");
        pay = (IPay) newPlugin("pay");
    }

    /** Creates the plugin the config names under u8.plugin.<type> with the game activity. */
    public Object newPlugin(String type) {
        return newInstance(config.getProperty("u8.plugin." + type), Activity.class, context);
    }

    private Object newInstance(String className, Class<?> argType, Object arg) {
        if (className == null || className.isEmpty()) {
            return null;
        }
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "skipped " + className + ": not in the build");
            return null;
        }
        try {
            return argType == null ? c.newInstance() : c.getConstructor(argType).newInstance(arg);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public U8UserAdapter getUser() {
        return user;
    }

    public void pay(PayParams params) {
        if (pay == null) {
            Log.w(TAG, "no pay plugin");
            return;
        }
        // The U8 server's order step: one order id per pay.
        params.setOrderID(System.currentTimeMillis() + String.format("%04d", ++orderSeq % 10000));
        pay.pay(params);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getCurrChannel() {
        return Integer.parseInt(config.getProperty("u8.channel", "0"));
    }

    public int getSubChannel() {
        return Integer.parseInt(config.getProperty("u8.subChannel", "0"));
    }

    public void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    // ---- plugin results

    public void onResult(final int code, final String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        if (listener == null) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    case 1:
                    case 2:
                        listener.onInitResult(code, msg);
                        break;
                    case 5:
                        listener.onLoginResult(code, null);
                        break;
                    case 10:
                    case 11:
                    case 33:
                    case 34:
                        listener.onPayResult(code, msg);
                        break;
                    default:
                        listener.onResult(code, msg);
                }
            }
        });
    }

    /**
     * Channel login {"uid","uname","token"}: the U8 server's part gives the channel user a game
     * user id (kept across runs) and a new session token, then reports login code 4.
     */
    public void onLoginResult(String result) {
        String uid;
        try {
            JSONObject json = new JSONObject(result);
            uid = json.getString("uid");
            // A login without a channel token is refused.
            json.getString("token");
        } catch (Exception e) {
            onResult(5, "login result not understood: " + result);
            return;
        }
        String key = "u8_user_" + uid;
        String id = StoreUtils.getString(context, key);
        if (id == null) {
            String last = StoreUtils.getString(context, "u8_user_last");
            id = String.valueOf(last == null ? 1 : Integer.parseInt(last) + 1);
            StoreUtils.putString(context, "u8_user_last", id);
            StoreUtils.putString(context, key, id);
        }
        final UToken token = new UToken(Integer.parseInt(id), UUID.randomUUID().toString().replace("-", ""));
        if (listener != null) {
            listener.onLoginResult(4, token);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    /** A channel-side account switch leaves the game logged out; it logs in again. */
    public void onSwitchAccount() {
        onLogout();
    }

    // ---- activity callbacks

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter c : activityCallbacks) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter c : activityCallbacks) {
            c.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter c : activityCallbacks) {
            c.onNewIntent(intent);
        }
    }

    public void onStart() {
        for (ActivityCallbackAdapter c : activityCallbacks) {
            c.onStart();
        }
    }

    public void onRestart() {
        for (ActivityCallbackAdapter c : activityCallbacks) {
            c.onRestart();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter c : activityCallbacks) {
            c.onResume();
        }
    }

    public void onPause() {
        for (ActivityCallbackAdapter c : activityCallbacks) {
            c.onPause();
        }
    }

    public void onStop() {
        for (ActivityCallbackAdapter c : activityCallbacks) {
            c.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter c : activityCallbacks) {
            c.onDestroy();
        }
    }
}
