/*
 * Single callback invoked when the user logs out.
 */
package com.xg.sdk.listener;

public interface ILogoutListener {
    public void onLogout();
}
