package com.u8.sdk;

import static org.junit.Assert.assertTrue;

import com.valrora.fszx.runner.GameRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * U8 creates XGUser after the privacy agreement; XGSDK.initSDK runs XPlatform.init against the
 * stand-in SDK server (/user/init) and the game shows the result.
 */
@RunWith(RobolectricTestRunner.class)
public class XGUserInitTest {

    private static List<String> init(boolean serverUp, String answer) {
        GameRunner runner = new GameRunner().start();
        if (!serverUp) {
            GameRunner.xgServer.stop();
        }
        return runner.play("tap 同意并继续", answer);
    }

    @Test
    public void initSucceedsWithPhoneStateAllowed() {
        assertTrue(init(true, "allow").contains("toast: 初始化成功"));
    }

    @Test
    public void initSucceedsWithPhoneStateDenied() {
        assertTrue(init(true, "deny").contains("toast: 初始化成功"));
    }

    @Test
    public void initFailsWhenTheServerDoesNotAnswer() {
        assertTrue(init(false, "allow").contains("toast: 初始化失败"));
    }
}
