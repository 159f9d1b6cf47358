/*
 * Real-name result: adult flag and auth result code, or plain failure.
 */
package com.xg.sdk.listener;

public interface ISDKRealNameListener {
    void onSuccess(boolean isAdult, int realNameAuthResult);
    void onFailed();
}
