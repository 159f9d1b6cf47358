package com.u8.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valrora.fszx.UnityPlayerActivity;
import com.valrora.fszx.runner.GameRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The game's first start asks for the privacy agreement (the U8 init shows
 * FragmentCommonUtils.showUserPro) and keeps the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyProtocolTest {

    private static final String TITLE = "  #u8_x_confim_title \"隐私保护协议\"";

    @Test
    public void agreeingGoesOnWithTheStartAndIsNotAskedAgain() {
        GameRunner runner = new GameRunner().start();
        assertTrue(runner.play("screen").contains(TITLE));

        // A link opens its agreement page full screen; Back returns to the dialog.
        List<String> page = runner.play("tap 《用户协议》", "screen");
        assertTrue(page.contains("  #u8_p_title \"用户协议\"") && page.contains("activity com.u8.sdk.base.BackgroundFullAct"));
        assertTrue(runner.play("back", "screen").contains(TITLE));

        // The U8 init goes on to the XG SDK, which reports its result.
        List<String> agreed = runner.play("tap 同意并继续", "allow", "screen");
        assertTrue(agreed.stream().anyMatch(l -> l.startsWith("toast: 初始化")));
        assertEquals("activity com.valrora.fszx.UnityPlayerActivity", agreed.get(agreed.size() - 1));

        runner.game().finish();
        List<String> second = new GameRunner().start().play("screen");
        assertEquals("activity com.valrora.fszx.UnityPlayerActivity", second.get(second.size() - 1));
    }

    @Test
    public void hostsShowTheirFragmentOnceWithOrWithoutArguments() {
        GameRunner runner = new GameRunner().start();
        runner.play("tap 同意并继续", "allow");
        BackgroundAct.showFragment(runner.game(), null, SdkConfrimFragment.class);
        runner.settle();
        assertTrue(runner.play("screen").contains("activity com.u8.sdk.base.BackgroundAct"));
        BackgroundFullAct.showFragment(runner.game(), null, SdkConfrimFragment.class);
        runner.settle();
        assertTrue(runner.play("screen").contains("activity com.u8.sdk.base.BackgroundFullAct"));

        // A host made anew from its saved state (a configuration change) keeps one fragment.
        BackgroundAct.showFragment(runner.game(), new Bundle(), SdkConfrimFragment.class);
        assertEquals(1, fragmentsAfterRecreate(BackgroundAct.class));
        BackgroundFullAct.showFragment(runner.game(), new Bundle(), SdkConfrimFragment.class);
        assertEquals(1, fragmentsAfterRecreate(BackgroundFullAct.class));
    }

    /** Starts the host the game just asked for, recreates it and counts its fragments. */
    private static int fragmentsAfterRecreate(Class<? extends FragmentActivity> host) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(host, intent).setup().recreate().get().getSupportFragmentManager().getFragments().size();
    }

    @Test
    public void decliningEndsTheGame() {
        GameRunner runner = new GameRunner().start();
        UnityPlayerActivity game = runner.game();
        int exitStatus = GameRunner.exitStatus(() -> runner.click(runner.findById("u8_x_confirm_cancel")));
        runner.settle();
        assertEquals(0, exitStatus);
        assertTrue(game.isFinishing());
    }
}
