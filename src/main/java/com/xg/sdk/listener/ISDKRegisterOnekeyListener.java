/*
 * One-key registration result: account credentials, phone and creation time, or an error code.
 */
package com.xg.sdk.listener;

public interface ISDKRegisterOnekeyListener {
    void onSuccess(String openId, String token, String phone, final String username, final String password, final long createTime);
    void onFailed(int code);
}
