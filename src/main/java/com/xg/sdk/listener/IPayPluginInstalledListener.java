/*
 * Continuation that PayPlugin runs once the pay plugin install is reported.
 */
package com.xg.sdk.listener;

public interface IPayPluginInstalledListener {
    public void onInstalled();
}
