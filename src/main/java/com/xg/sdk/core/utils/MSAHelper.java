/*
 * Fetches the OAID, VAID and AAID identifiers through MdidSdkHelper and reports them to an
 * IMSAListener. getDeviceIds passes InitSdk a callback that delivers the identifiers or a failure.
 * It also maps the code InitSdk returns to a boolean, calling onFailed for the error codes it
 * recognises. Failures can therefore reach the listener either from the callback or from the
 * return-code check. The class is a lazily created singleton with no other state.
 */
package com.xg.sdk.core.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MSAHelper {

	private static MSAHelper instance;

	/**
	 * Return codes of InitSdk compared in getDeviceIds. INIT_ERROR_RESULT_DELAY is not in the
	 * failure set.
	 */
	private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
	private static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
	private static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
	private static final int INIT_ERROR_RESULT_DELAY = 1008614;
	private static final int INIT_HELPER_CALL_ERROR = 1008615;

	private MSAHelper() {
	}

	public static MSAHelper getInstance() {
		if (instance == null) {
			instance = new MSAHelper();
		}
		return instance;
	}

	public void initInApplication(Context context) {
	}

	public boolean getDeviceIds(Context context, final IMSAListener listener) {
		try {
			int errCode = MdidSdkHelper.InitSdk(context, true,
					new IIdentifierListener() {
						@Override
						public void OnSupport(boolean isSupport,
								IdSupplier _supplier) {
							// onSuccess is called whenever a supplier is present, whatever
							// isSupport says.
							if (_supplier == null) {
								Log.d("XGSDK", "不支持oaid");
								listener.onFailed("not support.");
								return;
							} else {
								Log.d("XGSDK", "支持oaid:" + isSupport);
								String oaid = _supplier.getOAID();
								String vaid = _supplier.getVAID();
								String aaid = _supplier.getAAID();
								StringBuilder builder = new StringBuilder();
								builder.append("support: ")
										.append(isSupport ? "true" : "false")
										.append("\n");
								builder.append("OAID: ").append(oaid)
										.append("\n");
								builder.append("VAID: ").append(vaid)
										.append("\n");
								builder.append("AAID: ").append(aaid)
										.append("\n");
								final String idInfo = builder.toString();
								Log.d("XGSDK", "msa device ids result:"
										+ idInfo);
								listener.onSuccess(oaid, vaid, aaid);
							}
						}
					});

			Log.d("XGSDK", "getMSA Device id result code:" + errCode);
			boolean success = true;
			// Any code not listed here, including INIT_ERROR_RESULT_DELAY, returns true and leaves
			// reporting to the callback.
			switch (errCode) {
			case INIT_ERROR_DEVICE_NOSUPPORT:
			case INIT_ERROR_LOAD_CONFIGFILE:
			case INIT_ERROR_MANUFACTURER_NOSUPPORT:
			case INIT_HELPER_CALL_ERROR:
				success = false;
				listener.onFailed("msa device id get failed");
				break;
			}
			return success;
		} catch (Exception e) {
			// An exception from InitSdk reports failure to the listener and returns false.
			listener.onFailed("msa device id get failed");
			Log.e("XGSDK", "doGetDeviceIds failed with exception:"
					+ e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Receives the identifiers or a failure description from getDeviceIds.
	 */
	public interface IMSAListener {
		public void onSuccess(String oaid, String vaid, String aaid);

		public void onFailed(String errorDesc);
	}
}
