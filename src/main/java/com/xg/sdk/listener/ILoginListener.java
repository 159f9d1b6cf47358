package com.xg.sdk.listener;

public interface ILoginListener {
    public void onSuccess(final String openId, final String token, final String username, final long registTime, int loginCount);
    public void onFailed(int code, String error);
}
