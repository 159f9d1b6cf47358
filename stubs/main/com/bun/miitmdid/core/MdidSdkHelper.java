package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA device identifier SDK (OAID). This device has no OAID provider, so every
 * request is answered "not supported" through the listener (no supplier), and the call itself is
 * accepted (0): the answer comes only through the listener.
 */
public class MdidSdkHelper {

	public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
		if (listener != null) {
			listener.OnSupport(false, null);
		}
		return 0;
	}
}
