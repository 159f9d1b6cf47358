/*
 * Takes an in-game payment request through its checks to the purchase screen. pay stores the
 * request in instance fields, and checkPay blocks visitor users and users without full real-name
 * verification. payInternal then waits for URNRule's asynchronous adult check and either opens the
 * purchase fragment directly or first copies and installs a bundled plugin APK. The later
 * callbacks (onRealNameSuccess, onRealNameFailed, onActivityResult, payPluginInstalledCallback)
 * reuse the stored request, so they must follow a pay call on the same shared instance. Failures
 * go to SdkManager.payFailCallback: code 2 for the blocked-user cases and code 1 for all others.
 */
package com.xg.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.xg.sdk.constants.Constants;
import com.xg.sdk.constants.PayPlatformType;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.ApkHelper;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.data.PayOrder;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.fragment.sdk.FragmentCommonUtils;
import com.xg.sdk.fragment.sdk.ISDKCheckRealNameListener;
import com.xg.sdk.fragment.sdk.SdkRealAuthFragment;
import com.xg.sdk.fragment.sdk.SdkVisitorUpdateFragment;
import com.xg.sdk.listener.IConfirmListener;
import com.xg.sdk.listener.IPayPluginInstalledListener;
import com.xg.sdk.listener.IPayRuleResult;
import com.xg.sdk.realname.URNRule;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.GlobalRequestFactory;
import com.xg.sdk.widgets.ConfirmDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPlugin {
	/**
	 * StoreUtils keys: whether the plugin APK has been copied out of the assets, and the plugin
	 * version code that was last copied.
	 */
	private static final String SKEY_PAY_PLUGIN_CP = "x_pp_copied";
	private static final String SKEY_PAY_PLUGIN_VC = "x_pp_version";
	
	private static PayPlugin instance;

	/**
	 * The last pay request. doPay writes it, and payInternal's adult branch writes it again. The
	 * real-name callbacks, onActivityResult and getPluginTempPath read it.
	 */
	private Activity context;
	private PayOrder payOrder;
	private int paySource;
	private PayPlatformType payType;

	/**
	 * Set when the user confirms the plugin install; payPluginInstalledCallback fires it once to
	 * continue to the purchase screen.
	 */
	private IPayPluginInstalledListener payInstallListener;

	/**
	 * Path of the copied plugin APK. payInternalWithPlugin sets it, and onActivityResult reuses it
	 * after the install-permission screen.
	 */
	private String apkFile;
	private boolean alreadyShowRealName = false;

	private PayPlugin() {

	}

	/**
	 * Returns false and reports failure code 2 when the user cannot pay yet. A visitor account
	 * gets a tip and the non-full-screen upgrade screen; a user missing real-name verification
	 * gets the full-screen verification screen. The visitor check comes first, so a visitor is
	 * never sent to verification here. Expects a logged-in user, since the result of
	 * getCurrLoginedUser is used directly.
	 */
	private boolean checkPay(Activity activity) {
		SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
		if(user.isVisitor()) {
			Bundle data = new Bundle();
			data.putBoolean("isFullScreen", false);
			data.putBoolean("fromMenu", true);
			ResourceUtils.showTip(activity, "当前是游客账号，请先升级账号");
			BackgroundAct.showFragment(activity, data, SdkVisitorUpdateFragment.class, new OnFragmentDismissCallBack() {
				@Override
				public void onDismiss() {

				}
			}, 0, 0);
			SdkManager.getInstance().payFailCallback(2);
			return false;
		}
		if (!SdkManager.getInstance().isAllRealNameAuth()) {
			Bundle data = new Bundle();
			data.putBoolean("isFullScreen", true);
			data.putBoolean("fromMenu", true);
			BackgroundAct.showFragment(activity, data, SdkRealAuthFragment.class, new OnFragmentDismissCallBack() {
				@Override
				public void onDismiss() {

				}
			}, 0,0);
			SdkManager.getInstance().payFailCallback(2);
			return false;
		}
		return true;
	}

	/**
	 * Saves the request in the fields, then pays at once if checkPay passes. If the check fails
	 * and the source is PAY_SOURCE_APP, it registers a real-name check listener: a later success
	 * resumes payInternal and a failure reports code 1. Other sources are only logged. The result
	 * is always true, since payInternal also always returns true.
	 */
	private boolean doPay(final Activity context, final PayOrder data, final int paySource, final PayPlatformType payType) {
		this.context = context;
		this.payOrder = data;
		this.paySource = paySource;
		this.payType = payType;

		boolean isAllReady = checkPay(context);
		if (isAllReady) {
			return payInternal(context, data, paySource, payType);
		}else {
			if (paySource == Constants.PAY_SOURCE_APP) {
				SimpleUser user = DataManager.getInstance().getCurrLoginedUser();

				Bundle data1 = new Bundle();
				data1.putBoolean("fromPay", true);
				data1.putString("typeName", user.getTypeName());
				data1.putString("loginName", user.getUsername());
				FragmentCommonUtils.getInstance().setCheckRealNameListener(new ISDKCheckRealNameListener() {
					@Override
					public void onCheckFailed() {
						LogUtils.d("check failed.............................");
						SdkManager.getInstance().payFailCallback(1);
					}

					@Override
					public void onCheckSuccess() {
						payInternal(context, data, paySource, payType);
					}
				});
			}else {
				LogUtils.d("paySource:" + paySource + (paySource == 1));
			}
		}

		return true;

	}
	/**
	 * Lazily creates the single shared instance; the fields above carry state between calls on it.
	 */
	public static PayPlugin getInstance() {
		if (instance == null) {
			instance = new PayPlugin();
		}
		return instance;
	}

	/**
	 * 拼接支付界面界面要传递的参数
	 * @param context
	 * @param source
	 * @param data
	 * @param payType
	 * @return
	 * @throws JSONException
	 */
	private Intent getPayIntent(final Context context, final int source, final PayOrder data, PayPlatformType payType) throws JSONException {
		// A null context returns null here. The callers then fail on getExtras, and their catch
		// reports code 1.
		if (context == null) {
			Log.e("XGSDK", "getPayIntent error.context is null");
			return null;
		}
		SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		JSONObject json = data.toJSON();
		json.put("uid", user.getOpenId());
		json.put("token", user.getToken());
		json.put("leftCoin", DataManager.getInstance().getCoinNum());
		// Sends the enum ordinal, so reordering PayPlatformType's constants changes the value the
		// purchase screen receives.
		json.put("payType", payType.ordinal());
		// Only web-sourced orders carry a coin amount, taken from the order's extra field. An
		// app-sourced order always sends coinNum 0.
		if (source == Constants.PAY_SOURCE_WEB) {
			json.put("coinNum", data.getExtra());
		}else {
			json.put("coinNum", 0);
		}
		json.put("subChannelID", SdkManager.getInstance().getSubChannelID());
		bundle.putString("payData", json.toString());
		// The second bundle entry holds the pay-related SDK config plus the order URL, the base
		// URL and the host package name.
		JSONObject configJson = SdkManager.getInstance().getSdkConfig().toPayJSON();
		configJson.put("orderUrl", Constants.getURL("/order/create"));
		configJson.put("baseUrl", SdkManager.getInstance().getSdkConfig().getBaseUrl());
		configJson.put("singleGame", false);
		configJson.put("mainPackageName", context.getPackageName());
		bundle.putString("sdkConfig", configJson
				.toString());
		intent.putExtras(bundle);

		return intent;
	}

	private String getPluginTempApk() {
		return getPluginTempPath() + "/XSDKPayPlugin.apk";
	}

	/**
	 * Reads the context field, so it must run after doPay or payInternal has set it.
	 */
	private String getPluginTempPath() {
		// 应用私有目录，其他应用无法替换复制出的插件
		return context.getFilesDir().getAbsolutePath() + "/paytend_wx/pay_apk";
	}

	/**
	 * Opens the system installer on the APK. From Android 7.0 a file URI cannot be passed to
	 * another app, so the file is shared through a FileProvider. Its authority, the package name
	 * plus .xsdk.fileprovider, must match the authority the provider is registered with.
	 * Exceptions are only printed, so a failed launch reports no pay failure.
	 */
	private void installPlugin(final Context context, String apkPath) {
		try {
			Log.d("XGSDK", "begin to install pay plugin." + apkPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(apkPath);
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
				//7.0以上的版本需要使用 fileProvider
				Log.w("XGSDK", "版本大于 N ，开始使用 fileProvider 进行安装");
				String name = context.getPackageName() + ".xsdk.fileprovider";
				Log.d("XGSDK", "curr provider name:" + name);
				// setFlags replaces the NEW_TASK flag added above, leaving only the read grant the
				// installer needs to open the content URI.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".xsdk.fileprovider", file);
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			}else {

				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the stored copied flag is set and the file still exists. A set flag with a
	 * missing file is cleared, so the next check forces a fresh copy.
	 */
	private boolean isPluginAlreadyCopied(Context context, String path) {
		if (!StoreUtils.getBoolean(context, SKEY_PAY_PLUGIN_CP, false)) {
			return false;
		}else {
			File file = new File(path);
			if (!file.exists()) {
				StoreUtils.putBoolean(context, SKEY_PAY_PLUGIN_CP, false);
				return false;
			}else {
				return true;
			}
		}
	}

	/**
	 * URNRule decides asynchronously, and this method returns true before that result arrives. On
	 * an adult result, the fields are refreshed with the order URNRule passes back, which is the
	 * order used from then on, and the config chooses direct purchase or the plugin route.
	 * Otherwise failure code 1 is reported.
	 */
	private boolean payInternal(final Activity context, final PayOrder data, final int paySource, final PayPlatformType payType) {
		URNRule.getInstance().payCheck(data, new IPayRuleResult() {
			@Override
			public void onResult(boolean isAdult, PayOrder order) {
				if (isAdult) {
					PayPlugin.this.context = context;
					PayPlugin.this.payOrder = order;
					PayPlugin.this.paySource = paySource;
					PayPlugin.this.payType = payType;
					if(!SdkManager.getInstance().getSdkConfig().isPayWithPlugin()) {
						payInternalWithoutPlugin(context, order, paySource, payType);
						return;
					}else {
						payInternalWithPlugin(context, order, paySource, payType);

					}
				}else {
					SdkManager.getInstance().payFailCallback(1);
					Log.e("XGSDK", "sdk pay failed. real name check failed.");
				}
			}
		});
		return true;
	}

	private boolean payInternalWithPlugin(final Activity context, final PayOrder data, final int paySource, final PayPlatformType payType) {
		try {
			apkFile = getPluginTempApk();
			String path = getPluginTempPath();

			// 从asset目录复制插件apk，插件版本有更新时重新复制
			int currVcode = SdkManager.getInstance().getSdkConfig().getPayPluginVersion();
			// Defaults to 0, so the first run with a positive config version both copies the APK
			// and prompts for install.
			int lastVcode = StoreUtils.getInt(context, SKEY_PAY_PLUGIN_VC, 0);
			// Example: with stored version 3 and config version 4, the APK is copied again and 4
			// is stored. lastVcode still holds 3, so the check below also prompts for install. On
			// the next pay both values are 4, and the prompt appears only if the com.xg.sdk
			// package is missing.
			if (!isPluginAlreadyCopied(context, apkFile) || currVcode > lastVcode) {
				boolean copySuccess = ApkHelper.copyApkFromAssets(context, "XSDKPayPlugin.apk",path);
				if(!copySuccess) {
					Log.e("XGSDK", "copy pay plugin apk failed.");
					SdkManager.getInstance().payFailCallback(1);
					return false;
				}else {
					StoreUtils.putBoolean(context, SKEY_PAY_PLUGIN_CP, true);
					StoreUtils.putInt(context, SKEY_PAY_PLUGIN_VC, currVcode);
				}
			}

			Log.d("XGSDK", "curr pay plugin version code:" + currVcode);
			Log.d("XGSDK", "last pay plugin version code:" + lastVcode);

			if (currVcode > lastVcode || !ApkHelper.isApkInstalled(context, "com.xg.sdk")) {
				// 插件有更新或未安装时，提示用户安装插件
				ConfirmDialog dialog = new ConfirmDialog(context, ResourceUtils.getString(context, "R.string.x_plugin_install"));
				dialog.setListener(new IConfirmListener() {
					@Override
					public void onConfirm() {
						try {

							// Stored before installing so the install-complete callback resumes
							// this same order.
							payInstallListener = new IPayPluginInstalledListener() {
								@Override
								public void onInstalled() {
									startPayActivity(context, data, paySource, payType);
								}
							};
							Log.d("XGSDK", "begin cehck install pay plugin");
							// From Android 8.0, installing from an app needs the per-app
							// unknown-sources permission. Without it, the settings screen is
							// opened for a result, and the host must forward that result to
							// onActivityResult to continue the install.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								Log.d("XGSDK", "begin cehck install pay plugin sdk int > 26");
								if (context.getPackageManager().canRequestPackageInstalls()) {
									installPlugin(context, apkFile);
								}else {
									Log.d("XGSDK", "begin cehck install pay plugin sdk int > 26, to request install permission");
									Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_pm_install_tip"), Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES , Uri.parse("package:" + context.getPackageName()));
									context.startActivityForResult(intent, GlobalRequestFactory.REQUEST_CODE_INSTALL_APK);
								}
							}else {
								installPlugin(context, apkFile);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						Log.d("XGSDK", "pay plugin install canceled.");
						SdkManager.getInstance().payFailCallback(1);
					}

				});
				dialog.show();
			}else {
				startPayActivity(context, data, paySource, payType);
			}

		} catch (Exception e) {
			SdkManager.getInstance().payFailCallback(1);
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Opens the purchase screen with no plugin copy or install step. Always returns true; failures
	 * are reported inside.
	 */
	private boolean payInternalWithoutPlugin(final Activity context, final PayOrder data, final int paySource, final PayPlatformType payType) {
		startPayActivityDirectly(context, data, paySource, payType);

		return true;
	}

	/**
	 * Builds the purchase extras and opens the purchase fragment. Any exception, including one
	 * from a null intent, reports failure code 1.
	 */
	private void startPayActivity(final Activity context, final PayOrder data, final int  paySource, final PayPlatformType payType) {
		try {
			final Intent intent = getPayIntent(context, paySource, data, payType);
			FragmentCommonUtils.getInstance().goPurchaseFragment(context, intent.getExtras());
		} catch (Exception e) {
			SdkManager.getInstance().payFailCallback(1);
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as startPayActivity, used by the route that skips the plugin.
	 */
	private void startPayActivityDirectly(final Activity context, final PayOrder data, final int  paySource, final PayPlatformType payType) {
		try {
			final Intent intent = getPayIntent(context, paySource, data, payType);
			FragmentCommonUtils.getInstance().goPurchaseFragment(context, intent.getExtras());
		} catch (Exception e) {
			SdkManager.getInstance().payFailCallback(1);
			e.printStackTrace();
		}
	}

	/**
	 * Continues the install only when the unknown-sources screen returns RESULT_OK for the install
	 * request code, using the stored context and apkFile. Other results are ignored and report
	 * nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == GlobalRequestFactory.REQUEST_CODE_INSTALL_APK && resultCode == Activity.RESULT_OK) {
			installPlugin(context, apkFile);
		}
	}

	/**
	 * Retries the stored request after a failed real-name step only when the config does not force
	 * real-name verification for payment; otherwise nothing further happens.
	 */
	public void onRealNameFailed() {
		if (!SdkManager.getInstance().getSdkConfig().isRealNameForceOnPay()) {
			payInternal(context, payOrder, paySource, payType);
		}
	}
	/**
	 * Resumes the stored request through payInternal, so the adult check still runs.
	 */
	public void onRealNameSuccess() {
		payInternal(context, payOrder, paySource, payType);
	}
	/**
	 * Public entry point. The return value is always true, and outcomes arrive through
	 * SdkManager's callbacks.
	 */
	public boolean pay(final Activity context, final PayOrder data, final int paySource, final PayPlatformType payType) {
		doPay(context, data, paySource, payType);
		return true;
	}
	
	/**
	 * Runs the pending continuation at most once. It is cleared after use, so a repeated call does
	 * not reopen the purchase screen.
	 */
	public void payPluginInstalledCallback() {
		if (payInstallListener != null) {
			payInstallListener.onInstalled();
		}
		payInstallListener = null;
	}
}
