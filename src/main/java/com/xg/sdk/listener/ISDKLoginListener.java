/*
 * SDK login result: open id, token and username, or an error.
 */
package com.xg.sdk.listener;

public interface ISDKLoginListener {
    void onSuccess(String openId, String token, String username);
    void onFailed(int code, String error);
}
