/*
 * Visitor account upgrade result: success, or a failure code and message.
 */
package com.xg.sdk.listener;

public interface IVisitorUpdateListener {
    void onSuccess();
    void onFailed(int code, String error);
}
