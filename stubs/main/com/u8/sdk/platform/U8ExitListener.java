package com.u8.sdk.platform;

/**
 * Stand-in for the U8 framework's exit callback: the game shows its own exit dialog when the user
 * plugin has no exit of its own.
 */
public interface U8ExitListener {

    void onGameExit();
}
