/*
 * Turns the pay plugin's result broadcast into SDK callbacks: code 0 stores the reported coin
 * balance and reports success, and any other code goes to the failure callback with that code.
 */
package com.xg.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;

public class PayResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("receive pay plugin result");
        if("android.intent.action.PAY_RESULT_NOTIFY".equalsIgnoreCase(intent.getAction())){
            // A broadcast without a code extra defaults to 1, so it counts as a failure.
            final int code = intent.getIntExtra("code", 1);
            int coinNum = intent.getIntExtra("leftCoin", 0);
            Log.d("XGSDK", "receive pay plugin result code:" + code + ";coin:" + coinNum);

            if(code == 0){
                DataManager.getInstance().setCoinNum(coinNum);
                SdkManager.getInstance().paySucCallback("pay success");
            }else{
                SdkManager.getInstance().payFailCallback(code);
            }
        }
    }
}
