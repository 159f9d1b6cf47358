/*
 * A one-method callback that reports success only, never failure.
 */
package com.xg.sdk.receiver;

public interface SmsCallback {
    void onSuccess();
}
