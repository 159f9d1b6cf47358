/*
 * Account switch result: success, or a failure code and message.
 */
package com.xg.sdk.listener;

public interface ISDKSwitchListener {
    void onSuccess();
    void onFailed(int code, String error);
}
