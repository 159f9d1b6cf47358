/*
 * Hooks the NiuData analytics into the application lifecycle. On proxy creation, the shared SDK
 * object is initialised with the U8SDK application and its params. On attach, an activity callback
 * is registered that runs on every permission result. Each time, it retries the one-time IMEI
 * setup and then reports every permission's outcome to NiuDataPlusAPI through onGrand.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.xiaoniu.plus.statistic.plus.NiuDataPlusAPI;

import java.util.HashMap;

public class NiuDataAndNiuDataPlusApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        // The U8SDK application is passed as the context because initData casts it to Application
        // to build the Plus configuration.
        NiuDataAndNiuDataPlusSDK.getInstance().initData(U8SDK.getInstance().getApplication(), U8SDK.getInstance().getSDKParams());
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyAttachBaseContext( Context base) {
        // The callback captures the base context so that it can read and write the stored IMEI
        // flag later, whichever activity raised the permission result.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                Log.d("U8SDK", "NiuDataApplication IMEI");
                // Runs for any request code. It only does work until its own stored flag is
                // written, so later permission results skip the IMEI setup.
                NiuDataAndNiuDataPlusSDK.getInstance().hasPermission2IMEI(base);
                // Each permission is reported with its own result (0 is PERMISSION_GRANTED). For
                // example, grantResults {-1, 0} reports the first as "0" and the second as "1".
                if(grantResults!=null){
                    // Permissions and grantResults are read with the same index, so grantResults
                    // needs at least one entry per permission.
                    for(int i=0;i<permissions.length;i++){
                        // A fresh map is built for each permission, so every onGrand call carries
                        // exactly one permission and its result.
                        HashMap<String, Object> permissionMap = new HashMap();
                        permissionMap.put("permission", permissions[i]);

                        if(grantResults[i] == PackageManager.PERMISSION_GRANTED){ //授权了
                            Log.d("U8sdk ", "授权了");
                            permissionMap.put("permission_result", "1");
                        }else{
                            permissionMap.put("permission_result", "0");
                        }
                        NiuDataPlusAPI.getInstance().onGrand(permissionMap);
                    }
                }

            }
        });
    }

    @Override
    public void onProxyTerminate(){

    }

    /**
     * Returns false at the first permission that is not granted. An empty array returns true.
     */
    private boolean checkPermissionAllGranted(Context context,String[] permissions) {
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }
}
