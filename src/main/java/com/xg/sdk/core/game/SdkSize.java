/*
 * Persists the SDK's width and height as integers through StoreUtils, using the game activity from
 * GameApplication as the context. The getters pass 0 as the fallback for a value never stored.
 */
package com.xg.sdk.core.game;

import com.xg.sdk.core.utils.StoreUtils;

public class SdkSize {
    public static int getHeight() {
        // Height and width use separate keys, so each can be stored and read on its own.
        return StoreUtils.getInt(GameApplication.getInstance().getGameActivity(),"sdk_height", 0);
    }
    public static int getWidth() {
        return StoreUtils.getInt(GameApplication.getInstance().getGameActivity(),"sdk_width", 0);
    }
    public static void setHeight(int height) {
        StoreUtils.putInt(GameApplication.getInstance().getGameActivity(), "sdk_height",height);
    }
    public static void setWidth(int width) {
        StoreUtils.putInt(GameApplication.getInstance().getGameActivity(), "sdk_width",width);
    }

}
