/*
 * Payment result: the order id on success, or an error code and message.
 */
package com.xg.sdk.listener;

public interface ISDKPayListener {
    void onSuccess(String orderId);
    void onFailed(int code, String error);
}
