/*
 * Public entry point of the SDK: a lazily created singleton whose methods mostly forward the
 * game's calls (init, login, pay, exit, lifecycle events, activity results, float window)
 * unchanged to the SdkManager singleton. Permission results go to GlobalRequestFactory instead.
 * The real-name query answers from SdkManager's stored flag and age. startRealName builds a bundle
 * from the logged-in user in DataManager and opens SdkRealNameFragment through BackgroundAct. A
 * configuration change shows the float window again.
 */
package com.xg.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.data.GameUserData;
import com.xg.sdk.data.PayOrder;
import com.xg.sdk.fragment.sdk.FragmentCommonUtils;
import com.xg.sdk.fragment.sdk.ISDKCheckRealNameListener;
import com.xg.sdk.fragment.sdk.SdkRealNameFragment;
import com.xg.sdk.listener.ILogoutListener;
import com.xg.sdk.listener.ISDKExitListener;
import com.xg.sdk.listener.ISDKListener;
import com.xg.sdk.listener.ISDKLoginListener;
import com.xg.sdk.listener.ISDKPayListener;
import com.xg.sdk.listener.ISDKRealNameListener;
import com.xg.sdk.listener.ISDKSwitchListener;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.GlobalRequestFactory;

public class XPlatform {

    private static XPlatform instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static XPlatform getInstance() {
        if (instance == null) {
            instance = new XPlatform();
        }
        return instance;
    }

    /**
     * sdk初始化
     * @param activity
     * @param xConfig
     * @param sdkListener
     */
    public void init(Activity activity, XConfig xConfig, ISDKListener sdkListener, ILogoutListener logoutListener, ISDKSwitchListener switchListener) {
        // The config and all three listeners go to SdkManager in a single call.
        SdkManager.getInstance().init(activity, xConfig, sdkListener, logoutListener, switchListener);
    }

    /**
     * 游戏登陆
     *
     * @param sdkLoginListener
     */
    public void login(ISDKLoginListener sdkLoginListener) {
        SdkManager.getInstance().login(sdkLoginListener);
    }

    /**
     * 游戏退出登陆
     * 退出完成后,游戏调回登陆界面重新登陆即可,不需要重启游戏
     */
    public void logout() {
        SdkManager.getInstance().logout();
    }

    /**
     * 游戏支付
     *
     * @param activity
     * @param order
     * @param listener
     */
    public void pay(Activity activity, PayOrder order, ISDKPayListener listener) {
        SdkManager.getInstance().pay(activity, order, listener);
    }

    /**
     * 退出游戏
     */
    public void exit(Activity activity, ISDKExitListener isdkExitListener) {
        SdkManager.getInstance().exit(activity, isdkExitListener);
    }

    /**
     * Activity生命周期,onActivityResult回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is not passed on; only the request code, result code and intent
        // reach SdkManager.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void submitGameData(Activity activity, GameUserData gameUserData, ISDKListener sdkListener) {
        SdkManager.getInstance().submitGameData(activity, gameUserData, sdkListener);
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatWindow() {
        SdkManager.getInstance().showFloatView();
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results skip SdkManager and go straight to GlobalRequestFactory with all four
        // arguments.
        GlobalRequestFactory.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d("屏幕旋转了,是横屏吗?:" + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
        LogUtils.d("屏幕旋转了,是竖屏吗?:" + (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT));

        // Both cases are empty, so apart from the two log lines the only effect of a change is
        // showing the float window below.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                break;
        }
        // Runs after every configuration change, including ones that leave the orientation as it
        // was.
        getInstance().showFloatWindow();
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatWindow() {
        SdkManager.getInstance().hideFloatView();
    }

    /**
     * 游戏恢复
     */
    public void onResume() {
        SdkManager.getInstance().onResume();
    }

    /**
     * 游戏暂停
     */
    public void onPause() {
        SdkManager.getInstance().onPause();
    }

    /**
     * 销毁sdk
     */
    public void destroy() {
        SdkManager.getInstance().destroy();
    }


    public void queryRealNameState(final Activity activity, final ISDKRealNameListener isdkRealNameListener) {
        // A null listener makes this a no-op; otherwise SdkManager's real-name flag and age go
        // straight to onSuccess on the caller's thread.
        if (isdkRealNameListener != null) {
            isdkRealNameListener.onSuccess(SdkManager.getInstance().isRealnameAuth(), SdkManager.getInstance().getRealnameAge());
        }
    }

    public void onApplicationCreate(Application application) {
        SdkManager.getInstance().onApplicationCreate(application);
    }

    public void onApplicationTerminate() {
        SdkManager.getInstance().onApplicationTerminate();
    }

    public void startRealName(final Activity activity, ISDKRealNameListener isdkRealNameListener) {
        // With a null listener no fragment is shown.
        if (isdkRealNameListener != null) {
            Bundle bundle = new Bundle();
            // fromUser is set to true; typeName and loginName are read from DataManager's current
            // user, so a user must be logged in before this call.
            bundle.putBoolean("fromUser", true);
            bundle.putString("typeName", DataManager.getInstance().getCurrLoginedUser().getTypeName());
            bundle.putString("loginName", DataManager.getInstance().getCurrLoginedUser().getUsername());
            // Installs a check-result listener on the shared FragmentCommonUtils whose two
            // callbacks do nothing.
            FragmentCommonUtils.getInstance().setCheckRealNameListener(new ISDKCheckRealNameListener() {
                @Override
                public void onCheckSuccess() {
                }

                @Override
                public void onCheckFailed() {
                }
            });
            // Opens SdkRealNameFragment with the bundle above through BackgroundAct; its dismissal
            // triggers no action here.
            BackgroundAct.showFragment(activity, bundle, SdkRealNameFragment.class, new OnFragmentDismissCallBack() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

}
