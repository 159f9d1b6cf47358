/*
 * Uses one lazily made shared instance. init stores the listener before it schedules U8SDK's init,
 * so that init's results find it; login, logout, exit and role data reach the user plugin only
 * when U8SDK has one, and all but login need it to report the method supported.
 */
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.U8UserAdapter;
import com.u8.sdk.UserExtraData;

/**
 * Stand-in for the U8 framework's game-facing entry: hands init, login, logout, exit and pay to
 * U8SDK and its plugins on the main thread.
 */
public class U8Platform {

    private static U8Platform instance;

    public static synchronized U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    public void init(final Activity activity, U8InitListener callback) {
        U8SDK.getInstance().setSDKListener(callback);
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8SDK.getInstance().init(activity);
            }
        });
    }

    public void login(Activity activity) {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8UserAdapter user = U8SDK.getInstance().getUser();
                if (user != null) {
                    user.login();
                }
            }
        });
    }

    public void logout() {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8UserAdapter user = U8SDK.getInstance().getUser();
                if (user != null && user.isSupportMethod("logout")) {
                    user.logout();
                }
            }
        });
    }

    /** The user plugin's own exit when it has one, else the game's exit dialog. */
    public void exitSDK(final U8ExitListener callback) {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8UserAdapter user = U8SDK.getInstance().getUser();
                if (user != null && user.isSupportMethod("exit")) {
                    user.exit();
                } else if (callback != null) {
                    callback.onGameExit();
                }
            }
        });
    }

    /** Role data for the user plugin, when it reports such data. */
    public void submitExtraData(final UserExtraData data) {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8UserAdapter user = U8SDK.getInstance().getUser();
                if (user != null && user.isSupportMethod("submitExtraData")) {
                    user.submitExtraData(data);
                }
            }
        });
    }

    public void pay(Activity activity, final PayParams params) {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8SDK.getInstance().pay(params);
            }
        });
    }
}
