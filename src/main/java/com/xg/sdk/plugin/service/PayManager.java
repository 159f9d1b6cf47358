/*
 * Creates payment orders on a server, starts the matching payment plugin with the returned order
 * data, and can query the state of the last started order; every outcome is sent as a Message to a
 * caller-supplied Handler. A payWith* method calls pay, which stores that Handler and runs
 * reqOrderInfo on a background thread. reqOrderInfo posts signed order fields to the configured
 * order URL and sends what=110 carrying an OrderResult. callPayPlugin takes such an OrderResult,
 * starts the plugin and records the order id that queryCurrOrderState later sends. The config must
 * be set through setSdkConfig or parseExtraData before paying, and a pay call must run before any
 * method that posts to the stored handler.
 */
package com.xg.sdk.plugin.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xg.sdk.core.http.HttpClient;
import com.xg.sdk.core.http.IHttpClientListener;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.plugin.constants.PayPlatformType;
import com.xg.sdk.plugin.data.OrderQueryResult;
import com.xg.sdk.plugin.data.OrderResult;
import com.xg.sdk.plugin.data.PayOrder;
import com.xg.sdk.plugin.data.SdkConfig;
import com.xg.sdk.plugin.pay.IPayPlugin;
import com.xg.sdk.plugin.pay.alipay.AliPayPugin;
import com.xg.sdk.plugin.pay.upmp.UnionPayPlugin;
import com.xg.sdk.plugin.pay.weixin.WXPayH5Plugin;
import com.xg.sdk.plugin.pay.weixin.WXPayPlugin;
import com.xg.sdk.plugin.widgets.SimpleProgressDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayManager {
	/**
	 * Created lazily by getInstance; all callers share this one object, its config, handler and
	 * current order id.
	 */
	private static PayManager instance;
	private SimpleProgressDialog progressDialog;
	/**
	 * Plugin cache keyed by platform, filled on first use by getPayPlugin; XCOIN never gets an
	 * entry.
	 */
	private Map<PayPlatformType, IPayPlugin> payPlugins = new HashMap<PayPlatformType, IPayPlugin>();
	/**
	 * Starts as a fresh SdkConfig and is replaced whole by setSdkConfig or parseExtraData.
	 */
	private SdkConfig config = new SdkConfig();
	/**
	 * Handler from the most recent pay call; checkPaying, the pay callbacks and the order query
	 * all post to it.
	 */
	private Handler handler;
	/**
	 * Order id taken from a successful create-order response in callPayPlugin; empty until then.
	 */
	private String currOrderID;

	/**
	 * Reports what=114 with an OrderQueryResult, or what=115 when there is no current order, the
	 * request fails, the response code is not 0, or a field is missing.
	 */
	private void doQueryCurrOrderState(){
		if(TextUtils.isEmpty(this.currOrderID)){
			Log.d("XGSDK", "queryCurrOrderState failed. currOrderID is null");
			handler.sendEmptyMessage(115);
			return ;
		}
		final String appKey = this.config.getAppKey();
		// LinkedHashMap keeps insertion order, so md5Sign and the request see orderID, time and
		// then sign in that order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("orderID", this.currOrderID);
		params.put("time", System.currentTimeMillis() + "");
		// The map holds only orderID and time at this point, so the signature is computed over
		// those two entries.
		params.put("sign", GUtils.md5Sign(params, appKey));
		String queryUrl = this.config.getQueryUrl();
		Log.d("XGSDK", "order query url:" + queryUrl);

		HttpClient.getInstance().post(queryUrl, params,
				new IHttpClientListener() {
					@Override
					public void onFail() {
						Log.e("XGSDK", "query order state failed.");
						handler.sendEmptyMessage(115);
					}

					@Override
					public void onSuccess(String json) {
						Log.d("XGSDK", "query order result:" + json);
						try {
							JSONObject jobj = new JSONObject(json);
							// A missing code reads as -1, so it counts as failure.
							if (jobj.optInt("code", -1) == 0) {
								JSONObject data = jobj.getJSONObject("data");
								OrderQueryResult oqr = new OrderQueryResult();
								oqr.setOrderId(data.getString("orderId"));
								oqr.setTransid(data.getString("transid"));
								oqr.setState(data.getInt("state"));
								Message m = handler.obtainMessage();
								m.what = 114;
								m.obj = oqr;
								handler.sendMessage(m);
								// Return here so the success path does not fall through to the
								// what=115 failure message.
								return ;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached for a non-zero code and for any JSON error caught above.
						handler.sendEmptyMessage(115);
					}
				});
	}
	
	public static PayManager getInstance() {
		if (PayManager.instance == null)
			PayManager.instance = new PayManager();
		return PayManager.instance;
	}

	/**
	 * The handler is stored before the thread starts so that failure callbacks raised during the
	 * request can reach it.
	 */
	private void pay(Context context, final PayPlatformType type, final int orderType,
			final PayOrder params, final Handler handler) {
		this.handler = handler;
		GUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				try {
					PayManager.this.reqOrderInfo(type, orderType, params, handler);
				} catch (Exception e) {
					// Any exception while building or sending the request is reported as failure
					// code 1.
					PayManager.this.payFailCallback(1);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 请求订单信息
	 * */
	private void reqOrderInfo(final PayPlatformType payType, int orderType, final PayOrder order,
			final Handler handler) {
		String appID = this.config.getAppID();
		String appKey = this.config.getAppKey();
		// Platform to server code: ALIPAY 1, UNION 2, WEIXIN 3, XCOIN 4, WEIXIN_H5 6; any other
		// type is sent as 0.
		int payTypeCode = 0;
		switch (payType) {
		case ALIPAY:
			payTypeCode = 1;
			break;
		case UNION:
			payTypeCode = 2;
			break;
		case WEIXIN:
			payTypeCode = 3;
			break;
		case XCOIN:
			payTypeCode = 4;
			break;
		case WEIXIN_H5:
			payTypeCode = 6;
			break;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", order.getUid());
		params.put("payType", payTypeCode + "");
		params.put("orderType", orderType + "");
		params.put("price", order.getPrice() + "");
		params.put("gameAppId", appID);// 游戏appID
		params.put("productID", order.getProductID());
		params.put("productName", order.getProductName());
		params.put("productDesc", order.getProductDesc());
		params.put("roleID", order.getRoleID());
		params.put("roleName", order.getRoleName());
		params.put("roleLevel", order.getRoleLevel());
		params.put("serverID", order.getServerID());
		params.put("serverName", order.getServerName());
		params.put("vip", order.getVip());
		params.put("extra", order.getExtra());
		params.put("accessToken", order.getToken());
		params.put("time", System.currentTimeMillis() + "");
		params.put("notifyUrl", order.getPayNotifyUrl());
		params.put("subChannelID", order.getSubChannelID() + "");
		// Added last, so the signature covers every field put before it; time gives each request a
		// different signed value.
		params.put("sign", GUtils.md5Sign(params, appKey));
		String orderUrl = this.config.getOrderUrl();
		Log.d("XGSDK", "order url:" + orderUrl);

		HttpClient.getInstance().post(orderUrl, params,
				new IHttpClientListener() {
					@Override
					public void onFail() {
						Log.e("XGSDK", "get order failed.");
						payFailCallback(1);
					}

					@Override
					public void onSuccess(String json) {
						Log.d("XGSDK", "get order result:" + json);
						// The raw response is not parsed here; it is wrapped with the platform
						// type and parsed later in callPayPlugin.
						Message m = handler.obtainMessage();
						OrderResult result = new OrderResult(json, payType);
						m.what = 110;
						m.obj = result;
						handler.sendMessage(m);
					}
				});
	}

	/**
	 * Parses the create-order response. On code 0, an XCOIN order is reported as success right
	 * away; for other platforms the order id is saved and the plugin gets orderInfo and
	 * orderExtra. optString yields an empty string when orderExtra is absent. A missing or
	 * non-zero code reports failure 1, and code 2 also shows the token tip.
	 */
	public void callPayPlugin(Activity activity, OrderResult orderResult) {
		try {
			// Fetched before the code check; for XCOIN this is null but is never used, because
			// that branch returns first.
			IPayPlugin payPugin = this.getPayPlugin(orderResult.getType());
			String res = orderResult.getResult();
			Log.d("XGSDK", "get order returned:" + res);
			JSONObject jobj = new JSONObject(res);
			int code = -1;
			if (jobj.has("code"))
				code = jobj.getInt("code");
			// 判断是否订单创建成功
			if (code == 0) {
				// 如果是平台币支付，则直接回调支付完成
				if(orderResult.getType() == PayPlatformType.XCOIN){
					this.paySucCallback("pay success");
					return ;
				}
				// Saved before the plugin starts so that a later queryCurrOrderState asks about
				// this order.
				this.currOrderID = jobj.getString("orderId");
				payPugin.pay(activity, jobj.getString("orderInfo"), jobj.optString("orderExtra"));
			} else {// 创建订单失败
				Log.e("XGSDK", "pay failed.<<get order failed.code:" + code);
				this.payFailCallback(1);
				if (code == 2) {
					ResourceUtils.showTip(activity, "R.string.x_p_pay_token_invalid");
				}
			}
		} catch (Exception e) {
			Log.e("XGSDK", e.getMessage());
			// Also covers a malformed response and a missing orderId or orderInfo.
			this.payFailCallback(1);
			e.printStackTrace();
		}
	}

	public void checkPaying() {
		Message m = new Message();
		m.what = 113;
		this.handler.sendMessage(m);
	}

	/**
	 * Creates a plugin on first request per type and reuses it after that; XCOIN and unlisted
	 * types return null.
	 */
	public IPayPlugin getPayPlugin(PayPlatformType type) {
		if (this.payPlugins.get(type) == null) {
			switch (type) {
			case ALIPAY:
				this.payPlugins.put(PayPlatformType.ALIPAY, new AliPayPugin());
				break;
			case UNION:
				this.payPlugins.put(PayPlatformType.UNION, new UnionPayPlugin());
				break;
			case WEIXIN:
				this.payPlugins.put(PayPlatformType.WEIXIN, new WXPayPlugin());
				break;
			case WEIXIN_H5:
				this.payPlugins.put(PayPlatformType.WEIXIN_H5, new WXPayH5Plugin());
				break;
			default:
				break;
			}
		}
		return this.payPlugins.get(type);
	}

	public SdkConfig getSdkConfig() {
		return this.config;
	}

	/**
	 * The sdkConfig string replaces the shared config before payData is turned into the PayOrder
	 * that is returned.
	 */
	public PayOrder parseExtraData(Activity activity, Bundle state) {
		// 获取支付参数
		String json = state.getString("sdkConfig");
		this.setSdkConfig(new SdkConfig().fromJSON(json));
		json = state.getString("payData");
		return new PayOrder().fromJSON(json);
	}

	public void payCompleteUnknown() {
		Message m = new Message();
		m.what = 111;
		// Result value 3 in the same what=111 message that payFailCallback and paySucCallback use.
		m.obj = 3;
		this.handler.sendMessage(m);
	}

	public void payFailCallback(int error) {
		Message m = new Message();
		m.what = 111;
		m.obj = error;
		this.handler.sendMessage(m);
	}

	public void paySucCallback(String orderId) {
		Message m = new Message();
		m.what = 111;
		// Success is always sent as value 0; the orderId argument is not put into the message.
		m.obj = 0;
		this.handler.sendMessage(m);
	}

	public void payWithAlipay(Context context, PayOrder order, int orderType, Handler handler) {
		this.pay(context, PayPlatformType.ALIPAY, orderType, order, handler);
	}

	public void payWithCoin(Context context, PayOrder order, Handler handler) {
		// Coin payments always use orderType 1.
		this.pay(context, PayPlatformType.XCOIN, 1, order, handler);
	}

	public void payWithUpmp(Context context, PayOrder order, int orderType, Handler handler) {
		this.pay(context, PayPlatformType.UNION, orderType, order, handler);
	}

	public void payWithWeixin(Context context, PayOrder order, int orderType, Handler handler) {
		// Reads the config on each call, so a new config switches between the H5 and app WeChat
		// flows.
		if(getInstance().getSdkConfig().isWxH5()){
			this.pay(context, PayPlatformType.WEIXIN_H5, orderType, order, handler);
		}else{
			this.pay(context, PayPlatformType.WEIXIN, orderType, order, handler);
		}
	}
	
	/**
	 * Runs the query off the calling thread; an exception thrown there is reported as what=115.
	 */
	public void queryCurrOrderState(){
		GUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				try {
					PayManager.this.doQueryCurrOrderState();
				} catch (Exception e) {
					PayManager.this.handler.sendEmptyMessage(115);
					e.printStackTrace();
				}
			}
		});
	}

	public void setSdkConfig(SdkConfig sdkConfig) {
		this.config = sdkConfig;
	}

}
