/*
 * Drives the purchase screen by messages. A created order goes to the payment plugin. A finished
 * payment or an answered order query sets payCode, and each ends by posting message 112, which
 * broadcasts the result and closes the activity. It shares the current order and progress dialog
 * through FragmentUtils, and reads the selected channel and coin cost from the fragment.
 */
package com.xg.sdk.plugin.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.plugin.constants.PayPlatformType;
import com.xg.sdk.plugin.constants.StateCode;
import com.xg.sdk.plugin.data.OrderQueryResult;
import com.xg.sdk.plugin.data.OrderResult;
import com.xg.sdk.plugin.data.PayOrder;
import com.xg.sdk.plugin.service.PayManager;

/**
 * 描述: 支付流程中的状态控制，Handler可以防止消息丢失等问题。
 */
public class PurchaseHandler extends Handler{
   
  /**支付结果码*/
  public int payCode = StateCode.PayStateCode.PAY_UNKNOWN;
  
  /**是否支付完成*/
  public boolean payed = false;
  
  /**
   * Taken from the fragment once in the constructor; used to start the payment plugin, send the
   * broadcast and finish.
   */
  private Activity context;

  private SimplePuchaseFragment fragment;
  
  /**
   * Must be built while the fragment is attached, since getActivity gives null otherwise.
   */
  public PurchaseHandler(SimplePuchaseFragment simplePuchaseFragment) {
      this.context = simplePuchaseFragment.getActivity();
      this.fragment = simplePuchaseFragment;
  }
  @Override
  public void handleMessage(Message msg) {
      // Message codes: 110 order created, 111 payment finished, 112 report result, 113 external
      // payment page returned, 114 order query answered, 115 payment error.
      switch (msg.what)
      {
         case 110:{
             /**生成订单完成，调用支付插件*/
             OrderResult result =  (OrderResult) msg.obj;
             PayManager.getInstance().callPayPlugin(context, result);
         }
         break;
            
         case 111:{
             /**支付完成，获取支付结果*/
             FragmentUtils.getInstance().hideProgress();
             // msg.obj must hold an Integer from StateCode.PayStateCode; it is unboxed here.
             payCode = (int) msg.obj;
             payed = true;
             if(payCode == StateCode.PayStateCode.PAY_SUCCESS) {
                 // 平台币支付成功后本地扣减余额，回调的leftCoin即为支付后的余额
                 if(fragment.currSelected != null && fragment.currSelected.typeID == PayPlatformType.XCOIN) {
                     PayOrder order = FragmentUtils.getInstance().getOrder();
                     // Example: leftCoin 100 and needCoin 30 leave 70, which message 112 then
                     // sends as the leftCoin extra.
                     order.setLeftCoin(order.getLeftCoin() - fragment.needCoin());
                 }
                 // Both branches post 112, so the result is reported whatever the outcome.
                 sendEmptyMessage(112);
             } else {
                 sendEmptyMessage(112);
             }
         }
         break;
            
         case 113:{
             /**进入支付处理中界面*/
             FragmentUtils.getInstance().hideProgress();
             fragment.showPaying();
         }
         break;

         case 115:{
             /**支付出现错误*/
            FragmentUtils.getInstance().hideProgress();
            // Reports PAY_UNKNOWN through PayManager directly instead of posting 112, so no
            // broadcast is sent and the activity is not finished here.
            PayManager.getInstance().payFailCallback(StateCode.PayStateCode.PAY_UNKNOWN);
         }
         break;
         case 112:{
             /**设置并回调支付结果*/
             Intent result = new Intent(); 
             result.putExtra("code", payCode);
             // Reads the order from FragmentUtils, so one must have been set before this message.
             result.putExtra("leftCoin", FragmentUtils.getInstance().getOrder().getLeftCoin());
             result.setAction("android.intent.action.PAY_RESULT_NOTIFY");
             // With mainPackageName set, the broadcast is addressed to that package's receiver
             // class; with it empty, the broadcast goes out by action alone.
             if(!TextUtils.isEmpty(PayManager.getInstance().getSdkConfig().getMainPackageName())) {
                 LogUtils.d("send pay result broadcast with package name:"+PayManager.getInstance().getSdkConfig().getMainPackageName());
                 result.setComponent(new ComponentName(PayManager.getInstance().getSdkConfig().getMainPackageName(), "com.xg.sdk.receiver.PayResultReceiver"));
                 result.setPackage(PayManager.getInstance().getSdkConfig().getMainPackageName());
             }
             // Lets the broadcast reach a receiver in a package that is in the stopped state.
             result.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
             LogUtils.d("do send pay result broadcast");
             context.sendBroadcast(result);
             // Ends the purchase screen right after the result goes out.
             context.finish();
         }
         break;
         case 114:{
             /**处理订单查询结果*/
             FragmentUtils.getInstance().hideProgress();
             OrderQueryResult  result = (OrderQueryResult) msg.obj;
             // Only state 1 counts as success; any other state reports PAY_FAILED, never
             // PAY_UNKNOWN.
             if(result.getState() == 1) {
                 payCode = StateCode.PayStateCode.PAY_SUCCESS;
             } else {
                 payCode = StateCode.PayStateCode.PAY_FAILED;
             }
             sendEmptyMessage(112); 
         }
         break;
         
         default:
            break;
      }
  }
}
