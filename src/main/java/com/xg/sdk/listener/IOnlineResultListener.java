/*
 * Callbacks for an online-info request: failure, or success with an OnlineInfo.
 */
package com.xg.sdk.listener;

import com.xg.sdk.data.OnlineInfo;

public interface IOnlineResultListener {
    public void onFailed();
    public void onSuccess(OnlineInfo info);
}
