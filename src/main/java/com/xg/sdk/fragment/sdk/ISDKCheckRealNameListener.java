/*
 * Callback pair reporting whether a real-name check succeeded or failed.
 */
package com.xg.sdk.fragment.sdk;

public interface ISDKCheckRealNameListener {

    void onCheckSuccess();

    void  onCheckFailed();

}
