/*
 * Generic SDK operation result: success, or a failure code with message.
 */
package com.xg.sdk.listener;

public interface ISDKListener {
    void onSuccess();
    void onFailed(int code, String error);
}
