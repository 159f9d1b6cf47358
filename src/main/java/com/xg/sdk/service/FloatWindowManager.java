/*
 * Holds the SDK's single floating logo window and shows or removes it. getInstance uses
 * double-checked locking on a volatile field; showFloatView creates and shows the window only for
 * a live activity and a logged-in user, or resumes the existing one, and hideFloatView tears it
 * down through destroy.
 */
package com.xg.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class FloatWindowManager {

    private static volatile FloatWindowManager instance;
    private Activity mActivity;
    private BaseFloatWindow mBaseFloatWindow;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void destroy() {
        try {
            if (mBaseFloatWindow != null) {
                // Every path ends in dismiss, whatever state the base activity is in; the
                // reference is cleared even if dismiss throws.
                Context context = mBaseFloatWindow.getContext().getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        mBaseFloatWindow.dismiss();
                    }else {
                        mBaseFloatWindow.dismiss();
                    }
                }
                mBaseFloatWindow.dismiss();
            }
        } catch (Exception e) {
        }
        mBaseFloatWindow = null;
    }

    /**
     * 隐藏悬浮球图标
     */
    public void hideFloatView(){
        try {
            // destroy is only called on KITKAT or newer; on older versions the window stays.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                destroy();
            }
        } catch (Exception e) { }
    }

    /**
     * 显示悬浮球图标
     */
    public void showFloatView(Activity activity){
        try {
            if(activity == null ||
                    activity.isFinishing()){
                return;
            }
            if(!SdkManager.getInstance().isUserLogined()){
                return;
            }
            mActivity = activity;

            // An existing window only reloads its saved position and width; it is not attached to
            // the new activity.
            if(mBaseFloatWindow != null){
                mBaseFloatWindow.onResume();
            }else{
                mBaseFloatWindow = new XnSDKFloatWindow(mActivity);
                mBaseFloatWindow.show();
            }
        } catch (Exception e) {
        }
    }
}
