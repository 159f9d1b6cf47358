/*
 * Exit prompt outcome callbacks: the user either exits or cancels.
 */
package com.xg.sdk.listener;

public interface ISDKExitListener {
    void onExit();
    void onCancel();
}
