/*
 * Login result callback with account id, name, token and visitor flag, or an error.
 */
package com.xg.sdk.listener;

public interface ILoginListener {
    public void onSuccess(final String accountId, final String accountName, final String token, final long invalidTimeSec, int visitor);
    public void onFailed(int code, String error);
}
