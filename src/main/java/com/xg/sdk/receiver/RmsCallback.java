package com.xg.sdk.receiver;

public interface RmsCallback {
    void onSuccess();
}
