/*
 * Callback run when a fragment shown through the host is dismissed.
 */
package com.xg.sdk.core.base;

public interface OnFragmentDismissCallBack {
    void onDismiss();
}
