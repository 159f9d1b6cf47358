/*
 * Requests Android runtime permissions and passes each result to a listener registered under its
 * request code. requestPermission stores the listener, asks only for permissions not yet granted,
 * and succeeds at once on pre-Marshmallow devices or when nothing is denied. The Activity must
 * forward its onRequestPermissionsResult call here so the stored listener is resolved and removed.
 */
package com.xg.sdk.plugin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.xg.sdk.core.permission.utils.PermissionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalRequestFactory {
    public static final int REQUEST_CODE_READ_PHONE = 100002;
    public static final int REQUEST_CODE_WRITE_STORE = 100004;

    private static GlobalRequestFactory instance;

    /**
     * onFailed receives no request code, so a shared listener cannot tell which request failed.
     */
    public interface IRequestResultListener {
        public void onSuccess(int requestCode);

        public void onFailed();

    }

    /**
     * Holds one listener per request code; a new request with the same code replaces the earlier
     * listener.
     */
    private Map<Integer, IRequestResultListener> listeners = new HashMap<Integer, GlobalRequestFactory.IRequestResultListener>();

    private GlobalRequestFactory() {

    }

    public static GlobalRequestFactory getInstance() {
        if (instance == null) {
            instance = new GlobalRequestFactory();
        }
        return instance;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // All results must be granted for success; an empty grantResults array leaves this true
        // and counts as success.
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (listeners.containsKey(requestCode)) {
            // Removed before it is invoked, so each listener fires at most once.
            IRequestResultListener listener = listeners.remove(requestCode);
            if (listener != null) {
                if (granted) {
                    listener.onSuccess(requestCode);
                } else {
                    listener.onFailed();
                }
            }
        }
    }

    @TargetApi(23)
    public void requestPermission(Activity activity, int requestCode, IRequestResultListener l, String... permissions) {
        // Before API 23 permissions are granted at install, so the listener succeeds without being
        // stored.
        if (!PermissionUtils.isOverMarshmallow()) {
            if (l != null) {
                l.onSuccess(requestCode);
            }
            return;
        }
        if (l != null) {
            listeners.put(requestCode, l);
        }

        // Only denied permissions are requested; asking for two with one already granted sends
        // just the other.
        List<String> deniedList = PermissionUtils.findDeniedPermissions(PermissionUtils.getActivity(activity), permissions);

        if (deniedList.size() > 0) {
            activity.requestPermissions(
                    deniedList.toArray(new String[deniedList.size()]),
                    requestCode);
        } else {
            // Nothing needs asking, so the registration is dropped and the listener succeeds
            // synchronously.
            listeners.remove(requestCode);
            if (l != null) {
                l.onSuccess(requestCode);
            }
        }

    }
}
