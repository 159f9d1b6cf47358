/*
 * Runtime permission requests with callbacks keyed by request code. requestPermission stores the
 * listener under its code and asks only for permissions not yet granted.
 * onRequestPermissionsResult, which the host Activity's own result callback has to forward to,
 * looks the listener up by code and reports success or failure. After a granted result it also
 * reads the device IMEI and passes it to SdkManager. One shared instance holds the listener map.
 */
package com.xg.sdk.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.permission.utils.PermissionUtils;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.service.SdkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalRequestFactory {
    /**
     * These request codes are keys in the listener map, so each permission flow needs its own code
     * for results to reach the right listener.
     */
    public static final int REQUEST_CODE_STORE = 100001;
    public static final int REQUEST_CODE_READ_PHONE = 100002;
    public static final int REQUEST_CODE_INSTALL_APK = 100003;
    public static final int REQUEST_CODE_WRITE_STORE = 100004;



    private static GlobalRequestFactory instance = null;
    /**
     * Entries are never removed, so a later request with the same code replaces the earlier
     * listener.
     */
    private Map<Integer, IRequestResultListener> listeners = new HashMap<>();

    private GlobalRequestFactory() {
    }

    /**
     * 单例模式
     */
    public static GlobalRequestFactory getInstance() {
        if (instance == null) {
            instance = new GlobalRequestFactory();
        }
        return instance;
    }

    /**
     * 设置IMEI
     */
    private void setImei(Context context) {
       // GUtils.getIMEI is called only when nothing is stored under the key yet, and the key is
       // written only when that call returns a non-empty value.
       String imei = StoreUtils.getString(context, "exists_imei");
        if (TextUtils.isEmpty(imei)) {
            imei = GUtils.getIMEI(context);
            if(!TextUtils.isEmpty(imei)) {
                StoreUtils.putString(context, "exists_imei", "empty");
            }
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Every result must be granted. An empty array (an interrupted request) grants nothing.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (listeners.containsKey(requestCode)) {
            IRequestResultListener listener = listeners.get(requestCode);
            if (listener != null) {
                if (granted) {
                    listener.onSuccess(requestCode);
                    try {
                        // Any Throwable from reading the IMEI is only logged, so the listener has
                        // already been told of success even if this step fails.
                        String imei = GUtils.getIMEI(context);
                        setImei(context);
                        SdkManager.getInstance().setImei(imei);
                    } catch (Throwable e) {
                        LogUtils.d(""+e);
                    }
                } else {
                    listener.onFailed();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(final Activity activity, int requestCode, IRequestResultListener listener,
                                  String... permissions) {
        // When PermissionUtils.isOverMarshmallow() is false, success is reported at once and the
        // listener is not stored.
        if (!PermissionUtils.isOverMarshmallow()) {
            if (listener != null) {
                listener.onSuccess(requestCode);
            }
            return;
        }
        if (listener != null) {
            listeners.put(requestCode, listener);
        }
        List<String> needRequestPermissonList = PermissionUtils.findDeniedPermissions(PermissionUtils.getActivity(activity), permissions);
        // Only still-denied permissions are requested. If all of them are already held, the
        // listener succeeds immediately and no system dialog appears.
        if (needRequestPermissonList.size() > 0) {
            activity.requestPermissions(needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                    requestCode);
        } else {
            if (listener != null) {
                listener.onSuccess(requestCode);
            }
        }
    }

    public interface IRequestResultListener {
        /**
         * 请求成功
         */
        void onSuccess(int requestCode);

        /**
         * 请求失败
         */
        void onFailed();
    }
}
