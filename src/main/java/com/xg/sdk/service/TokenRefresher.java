/*
 * Keeps one token refresh scheduled on GlobalTimer under a single key: addRefreshTask replaces any
 * pending task, and when it fires doRefresh asks LoginManager for a new token, stores it and
 * schedules the next refresh from the new expiry.
 */
package com.xg.sdk.service;

import com.xg.sdk.core.log.Log;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.utils.GlobalTimer;

public class TokenRefresher {

    private static final String KEY_REFRESH = "x_token_refresh";

    public static void addRefreshTask(final String uid, final String token, long expiresSeconds) {
        // refresh ten minutes before expiry
        if (expiresSeconds > 60 * 10) {
            expiresSeconds -= 60 * 10;
        }

        // Cancelling first keeps at most one refresh pending for this key.
        GlobalTimer.getInstance().cancel(KEY_REFRESH);
        Log.d("XGSDK", String.format("add a token refresh task. will do in %s seconds", expiresSeconds));
        GlobalTimer.getInstance()
                .delayRun(KEY_REFRESH, (int) expiresSeconds, new GlobalTimer.TTimerRunnable() {
                    @Override
                    public void run() {
                        doRefresh(uid, token);
                    }

                    @Override
                    public void onLeftTimeChanged(GlobalTimer.TDelayTask task) {
                    }
                });
    }

    private static void doRefresh(String uid, String token) {
        LoginManager.getInstance().refreshToken(uid, token, new ILoginListener() {
            @Override
            public void onFailed(int errCode, String message) {
                // On failure the key is removed and nothing is rescheduled, so refreshing stops
                // until addRefreshTask is called again.
                GlobalTimer.getInstance().remove(KEY_REFRESH);
                Log.e("XGSDK", "refresh failed. code:" + errCode + ";msg:" + message);
            }

            @Override
            public void onSuccess(String uid, String username, String token, long expires, int visitor) {
                try {
                    // A failure to save the token is only printed; the next refresh is still
                    // scheduled with the new token and expiry.
                    DataManager.getInstance().updateToken(SdkManager.getInstance().getContext(), uid, token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addRefreshTask(uid, token, expires);
            }
        });
    }
}
