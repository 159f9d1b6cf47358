/*
 * Callbacks for the two outcomes of a confirm prompt: confirm or cancel.
 */
package com.xg.sdk.listener;

public interface IConfirmListener {
    public void onConfirm();
    public void onCancel();
}
