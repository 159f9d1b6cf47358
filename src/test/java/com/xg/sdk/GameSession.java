package com.xg.sdk;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.ng.sdk.resource.R;
import com.valrora.fszx.UnityPlayerActivity;
import com.valrora.fszx.runner.GameRunner;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.realname.PreventIndulgeRule;
import com.xg.sdk.realname.URNRule;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.FloatWindowManager;
import com.xg.sdk.service.GameSignInFloatService;
import com.xg.sdk.service.GameTimeService;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.GlobalTimer;

import org.junit.After;
import org.robolectric.util.ReflectionHelpers;

/** The game started through the runner, with the player's steps the SDK tests share. */
public abstract class GameSession {

    public static final String ADULT_ID = "110105199003071239";
    public static final String MINOR_ID = "110105201503071235";

    protected GameRunner runner;

    /** Starts the game with these server settings; the player agrees to the privacy terms and init runs. */
    protected void start(String... settings) {
        // a new process: the SDK's singletons of earlier tests go (the Application's onTerminate
        // after each test stopped GlobalTimer's thread)
        for (Class<?> c : new Class<?>[]{SdkManager.class, DataManager.class, URNRule.class, PreventIndulgeRule.class,
                FloatWindowManager.class, GameTimeService.class, GameSignInFloatService.class, BackgroundAct.class,
                GlobalTimer.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(StoreUtils.class, "sp", null);
        runner = new GameRunner().start();
        runner.play(settings);
        runner.play("tap 同意并继续", "allow");
    }

    /** The SDK's screens and the play-time timer go, so that the next test starts clean. */
    @After
    public void closeScreens() {
        URNRule.getInstance().stopLocalTime();
        while (!(runner.top() instanceof UnityPlayerActivity)) {
            runner.top().finish();
            runner.settle();
        }
    }

    protected String play(String... lines) {
        return String.join("\n", runner.play(lines));
    }

    /** Types the last SMS code printed for the phone into the field. */
    protected void typeCode(String out, String field) {
        String code = out.substring(out.lastIndexOf("sms: ")).split("\\s+")[2];
        play("type " + field + " " + code);
    }

    /** LoginIn, then the phone login (past the saved accounts, if any). */
    protected void loginPhone(String phone) {
        if (play("LoginIn", "screen").contains("使用其他账号登录")) {
            play("tap 使用其他账号登录");
        }
        typeCode(play("type x_register_phone_number " + phone, "click x_register_phone_send"), "x_register_phone_code");
        assertTrue(play("click x_register_phone_go", "wait 3000").contains("unity: GameManager LoginInSuccess"));
    }

    /** Phone login through the real-name gate (server setting realNameCheck on). */
    protected void loginRealNamed(String phone, String id) {
        typeCode(play("LoginIn", "type x_register_phone_number " + phone, "click x_register_phone_send"), "x_register_phone_code");
        play("click x_register_phone_go", "type x_realname_name 李四", "type x_realname_identify " + id);
        assertTrue(play("click x_realname_go", "wait 3000").contains("unity: GameManager LoginInSuccess"));
    }

    protected void loginVisitor() {
        assertTrue(play("LoginIn", "click login_fast").contains("unity: GameManager LoginInSuccess"));
    }

    protected static boolean floatBallShown() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown() && v.findViewById(R.id.x_btn) != null) {
                return true;
            }
        }
        return false;
    }

    protected static String base() {
        return "http://127.0.0.1:" + GameRunner.xgServer.getPort();
    }
}
