package com.u8.sdk.permission;

/**
 * Stand-in for the U8 framework's privacy-dialog callback: called when the player agrees.
 */
public interface IProtocolListener {

    void onAgreed();
}
