/*
 * Runs a payment with no selection screen, because the order itself names the platform. onCreate
 * parses the extras and initUI starts that platform's payment at once with argument 2. Each
 * outcome ends in message 111, which adds purchased coins on success, broadcasts the code and
 * balance to the host app's result receiver, and finishes. Setup failures, unsupported types and
 * back presses all report failure (1).
 */
package com.xg.sdk.plugin.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xg.sdk.activities.BaseActivity;
import com.xg.sdk.core.http.HttpClient;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.plugin.constants.PayPlatformType;
import com.xg.sdk.plugin.data.OrderResult;
import com.xg.sdk.plugin.data.PayOrder;
import com.xg.sdk.plugin.pay.upmp.UnionPayPlugin;
import com.xg.sdk.plugin.service.PayManager;

public class PayForWebActivity extends BaseActivity {
	
	private PayOrder order;
	
	/**
	 * A null order is reported as failure through 111, which also closes the activity.
	 */
	private void doPay() {
		if (order == null) {
			Log.e("XGSDK", "pay data is null");
			Message msg2 = new Message();
			msg2.what = 111;
			msg2.obj = 1;
			mHandler.sendMessage(msg2);
			return;
		}
		
		// getPayType is used as the enum ordinal, so reordering PayPlatformType changes the
		// mapping. An out-of-range value throws and is caught in onCreate, which reports failure.
		PayPlatformType payType = PayPlatformType.values()[order.getPayType()];

		switch (payType) {
		case ALIPAY:
			PayManager.getInstance().payWithAlipay(this, order, 2, mHandler);
			break;
		case WEIXIN:
			PayManager.getInstance().payWithWeixin(this, order, 2, mHandler);
			break;
		case UNION:
			PayManager.getInstance().payWithUpmp(this, order, 2, mHandler);
			break;
		// Any type without its own case, XCOIN among them, is reported as failure (1).
		default:
			Message msg = new Message();
			msg.what = 111;
			msg.obj = 1;
			mHandler.sendMessage(msg);
			break;
		}
		
	}

	private void initUI() {
		// Locked to portrait, unlike PayActivity, which follows the sensor.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(ResourceUtils.getResourceID(this, "R.layout.x_p_pay_web"));
		doPay();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				OrderResult orderResult = (OrderResult) msg.obj;
				PayManager.getInstance().callPayPlugin(PayForWebActivity.this, orderResult);
				break;
			case 111:
				int payCode = (Integer) msg.obj;
				if (payCode == 0) {//支付成功
					// Success adds the purchased coins to the balance. For example, leftCoin 5
					// with coinNum 30 sends 35.
					order.setLeftCoin(order.getLeftCoin() + order.getCoinNum());
				}
				
				Intent callIntent = new Intent();
				callIntent.putExtra("code", payCode);
				// Without a parsed order (no extras) the balance goes as 0; the receiver reads it only on success.
				callIntent.putExtra("leftCoin", order == null ? 0 : order.getLeftCoin());
				callIntent.setAction("android.intent.action.PAY_RESULT_NOTIFY");
				if (!TextUtils.isEmpty(PayManager.getInstance().getSdkConfig().getMainPackageName())) {
					Log.d("XGSDK", "send pay result broadcast with package name:" + PayManager.getInstance().getSdkConfig().getMainPackageName());
					// With a package name set, the broadcast targets the receiver class in that
					// package explicitly.
					callIntent.setComponent(new ComponentName(PayManager.getInstance().getSdkConfig().getMainPackageName(), 
							"com.xg.sdk.receiver.PayResultReceiver"));
					callIntent.setPackage(PayManager.getInstance().getSdkConfig().getMainPackageName());
				}
				callIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				Log.d("XGSDK", "do send pay result broadcast");
				sendBroadcast(callIntent);
				finish();
				break;
			case 113:
				// An unknown completion is passed to PayManager, and this case neither broadcasts
				// nor finishes.
				PayManager.getInstance().payCompleteUnknown();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Log.init(this);
			HttpClient.getInstance().init();
			order = PayManager.getInstance().parseExtraData(this, getIntent().getExtras());
			initUI();
		} catch (Exception e) {
			e.printStackTrace();
			// Setup failed (no extras, or a pay type index out of range): report failure (1) and close.
			Message msg = new Message();
			msg.what = 111;
			msg.obj = 1;
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		 super.onActivityResult(requestCode, resultCode, data);
		 Log.d("XGSDK","onActivityResult:................");
		 // The UnionPay control returns here, and its data is forwarded to the UNION plugin
		 // whatever the requestCode.
		 UnionPayPlugin plugin = (UnionPayPlugin) PayManager.getInstance().getPayPlugin(PayPlatformType.UNION);
		 plugin.handlePayResult(data);
	}
	
	@Override
	public void onBackPressed() {
		// Back reports failure (1) instead of cancel, then broadcasts and finishes through 111.
		Message msg2 = new Message();
		msg2.what = 111;
		msg2.obj = 1;
		mHandler.sendMessage(msg2);
	}
}
