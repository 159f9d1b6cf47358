/*
 * Plays each login-related job as the game and the player would: U8 calls such as LoginIn or
 * mU8SdkModule.Exit, taps and typing on SDK screens, and server settings changed by runner
 * commands. Helpers from LoginTestBase start the game with begin, build the phone-and-code steps,
 * register accounts, and pick out of the runner's printed lines either the login-success JSON or
 * the last line with a given prefix. Settings that init reads are played before begin. The last
 * tests reach below the runner to check fragment hosting, the foreground activity, a toast's
 * layout size and a plain HTTP GET.
 */
package com.xg.sdk.fragment.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ng.sdk.resource.R;
import com.valrora.fszx.UnityPlayerActivity;
import com.valrora.fszx.runner.GameRunner;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.http.IHttpClientListener;
import com.xg.sdk.core.http.methods.HttpGet;
import com.xg.sdk.core.utils.FUtils;
import com.xg.sdk.core.utils.FragmentUtils;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.DisplayUtils;
import com.xg.sdk.widgets.AutoLoginDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The game's login, logout, exit and role-data calls through U8, the XG screens and the stand-in
 * server, one test per job, played as the game and the player do it (README's runner commands).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends LoginTestBase {

    @Test
    public void phoneAndSmsCodeLogInAndTheBannerShowsTheMaskedName() throws Exception {
        begin();
        // LoginIn with no saved account opens the phone-and-code screen.
        assertTrue(play("LoginIn", "screen").contains("  fragment com.xg.sdk.fragment.sdk.SdkMobileFragment"));
        List<String> printed = play(phoneCode("13800138000"));
        JSONObject user = loginSuccess(printed);
        // The channel comes from the U8 config, the same value the activity test reads.
        assertEquals(10086, user.getInt("channal"));
        assertTrue(user.has("userID") && user.has("token") && user.has("subChannel"));

        // The welcome banner shows the masked name and is gone after a little over two seconds.
        assertTrue(play("screen").contains("  #sign_username_tv \"138 **** 8000\""));
        assertTrue(!play("wait 2100", "screen").contains("  #sign_username_tv \"138 **** 8000\""));
    }

    @Test
    public void visitorLogsIn() throws Exception {
        begin();
        loginSuccess(play("LoginIn", "click login_fast"));
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        begin();
        register("13900139001", "pass1234");
        play("LoginIn", "click go_pass_login_view", "click go_pass_login_view");

        // Empty username, empty password and a wrong password each stop with their own toast
        // before the right password logs in.
        assertEquals("toast: 请输入手机号/账号", last(play("click x_login_go"), "toast: "));
        assertEquals("toast: 请输入密码", last(play("type x_login_username 13900139001", "wait 600",
                "click x_login_go"), "toast: "));
        // One extra character makes the password wrong.
        assertEquals("toast: 用户名或密码错误", last(play("type x_login_userpwd pass12345", "wait 600",
                "click x_login_go"), "toast: "));
        loginSuccess(play("type x_login_userpwd pass1234", "wait 600", "click x_login_go"));
    }

    @Test
    public void registrationLogsInAndItsLinksOpenTheServersPages() throws Exception {
        begin();
        play("LoginIn", "click go_pass_login_view", "click x_login_register");
        // Each link opens the web content screen with its title, and the page fetched from the url
        // it loaded contains that title.
        for (String[] link : new String[][]{{"x_useragrement_button", "用户协议"}, {"x_privacy_agreement_button", "隐私政策"}}) {
            List<String> page = play("click " + link[0], "screen");
            assertTrue(page.contains("  fragment com.xg.sdk.fragment.sdk.WebContentFragment"));
            assertTrue(page.contains("  #x_u_title \"" + link[1] + "\""));
            assertTrue(fetch(shadowOf((WebView) runner.findById("x_u_webaccount")).getLastLoadedUrl()).contains(link[1]));
            play("click x_u_back");
        }

        loginSuccess(play("type x_register_phone_number 13900139002", "click x_register_phone_send",
                "type x_register_phone_code {sms}", "type x_register_phone_pwd pass1234",
                "click x_select_imageView", "click x_register_phone_go"));
    }

    @Test
    public void savedAccountsArePickedDeletedAndLoggedInWithTheirToken() throws Exception {
        begin();
        // The first account's userID, so the later token login can be checked against it.
        String first = loginSuccess(play(concat(new String[]{"LoginIn"}, phoneCode("13800138001")))).getString("userID");
        play("LoginOut", "LoginIn", "click go_pass_login_view");
        loginSuccess(play(phoneCode("13800138002")));
        play("LoginOut");

        // The last account is shown; the list holds both.
        assertTrue(play("LoginIn", "screen").contains("  #x_current_user_tv \"138 **** 8002\""));
        List<String> list = play("click account_view", "screen");
        assertTrue(list.contains("  #x_user_account \"138 **** 8001\"") && list.contains("  #x_user_account \"138 **** 8002\""));

        // Delete the last account (its row comes first): cancel keeps it, confirm removes it.
        assertTrue(play("click x_delet_account", "tap 取消", "screen").contains("  #x_user_account \"138 **** 8002\""));
        List<String> left = play("click x_delet_account", "tap 确认", "screen");
        assertTrue(!left.contains("  #x_user_account \"138 **** 8002\"") && left.contains("  #x_user_account \"138 **** 8001\""));

        // Pick the other one; it logs in with its saved token.
        assertTrue(play("tap 138 **** 8001", "screen").contains("  #x_current_user_tv \"138 **** 8001\""));
        // The saved token logs the first account back in without a code, with the same userID.
        assertEquals(first, loginSuccess(play("click go_login_btn")).getString("userID"));
    }

    @Test
    public void autoLoginLogsTheLastAccountInAfterThreeSecondsUnlessSwitched() throws Exception {
        begin();
        loginSuccess(play(concat(new String[]{"LoginIn"}, phoneCode("13800138003"))));
        // A new start of the game: the account and auto-login are saved, nobody is logged in yet.
        List<String> loading = play("restart", "LoginIn", "screen");
        assertTrue(loading.contains("  fragment com.xg.sdk.fragment.sdk.SdkSwitchAccountFragment"));
        assertTrue(loading.contains("  #account_Tv \"138 **** 8003\""));
        // No login success is printed at once after LoginIn.
        assertEquals(null, last(loading, SUCCESS));
        // Three seconds later the auto-login completes.
        loginSuccess(play("wait 3000"));

        // Switching during the wait stops the auto-login and shows the account selection screen
        // instead.
        List<String> switched = play("restart", "LoginIn", "click x_loading_switch_btn", "wait 3000", "screen");
        assertEquals(null, last(switched, SUCCESS));
        assertTrue(switched.contains("  fragment com.xg.sdk.fragment.sdk.SdkSelectAccountFragment"));
    }

    @Test
    public void autoLoginBannerWithoutASavedUserTakesTouchesAndClosesAfterTwoSeconds() {
        begin();
        AutoLoginDialog banner = new AutoLoginDialog();
        // Shown on the game's framework FragmentManager with no user saved.
        banner.show(runner.game().getFragmentManager(), "autologin");
        assertTrue(play("screen").contains("  #x_autologin_changeuser \"切换账号\""));
        // A touch on the banner is taken, and it still closes on its own after two seconds.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(!play("wait 2000", "screen").contains("  #x_autologin_changeuser \"切换账号\""));
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        begin();
        register("13900139003", "pass1234");
        play("LoginIn", "click go_pass_login_view", "click go_pass_login_view", "click x_login_findpwd");

        // Customer service, from the server's init config.
        List<String> contacts = play("click x_connect_customer_btn", "screen");
        assertTrue(contacts.contains("  #x_tv_connect_phonenumber \"400-000-0000\""));
        assertTrue(contacts.contains("  #x_tv_connect_qq \"10000\""));
        assertEquals("intent: android.intent.action.DIAL tel:400-000-0000", last(play("click x_tv_connect_phonenumber"), "intent: "));

        // Step 1 sends the code, step 2 sets the password; the login screen comes with the phone.
        List<String> step2 = play("click x_customer_back_button", "click x_select_self_btn",
                "type x_findpwd_phone_number 13900139003", "click x_pwd_next_btn", "screen");
        // Step 2 names the phone masked the same way as the banners.
        assertTrue(step2.contains("  #x_tv_sendcode_with_number \"短信验证码将发送至手机139 **** 9003\""));
        List<String> reset = play("type x_findpwd_new_phone_code {sms}", "type x_findpwd_new_phone_pwd newpass12",
                "click x_findpwd_phone_go", "screen");
        // After the reset the login form comes back with the phone already filled in.
        assertEquals("toast: 密码重置成功", last(reset, "toast: "));
        assertTrue(reset.contains("  #x_login_username [请输入手机号/账号] \"13900139003\""));
        loginSuccess(play("type x_login_userpwd newpass12", "click x_login_go"));
    }

    @Test
    public void realNameGateCompletesTheLoginWithAValidIdNumber() throws Exception {
        // The server's init config asks for real names on login.
        play("xgserver realNameCheck true", "xgserver realNameOnLogin true");
        begin();

        List<String> gate = play(concat(new String[]{"LoginIn"}, phoneCode("13800138004")));
        // The code login alone prints no success while the real-name gate is up.
        assertEquals(null, last(gate, SUCCESS));
        assertTrue(play("screen").contains("  fragment com.xg.sdk.fragment.sdk.SdkRealNameFragment"));

        assertEquals("toast: 请输入真实姓名和身份证号码", last(play("click x_realname_go"), "toast: "));
        // This number fails the format check; with its last character changed to X it passes.
        assertEquals("toast: 身份证号码格式错误", last(play("type x_realname_name 张三",
                "type x_realname_identify 110105194912310021", "click x_realname_go"), "toast: "));
        List<String> done = play("type x_realname_identify 11010519491231002X", "click x_realname_go");
        loginSuccess(done);
        // One submit brings both the success toast and the game's login success.
        assertTrue(done.contains("toast: 实名认证成功"));
    }

    @Test
    public void closingTheAccountLoginScreenWhileItsRequestIsOnItsWayKeepsTheGameRunning() throws Exception {
        begin();
        register("13900139030", "pass1234");
        // The login screen is shown directly on the game activity, not through the LoginIn call.
        BackgroundAct.showFragment(runner.game(), new Bundle(), LoginFragment.class);
        runner.settle();
        play("type x_login_username 13900139030", "type x_login_userpwd pass1234");
        // login, then close at once: the screen is gone before the server's answer comes
        runner.click(runner.findById("x_login_go"));
        runner.click(runner.findById("x_user_close_fragment"));
        ReflectionHelpers.callInstanceMethod(runner, "finishActivities");
        runner.settle();
        // The game activity is back on top once the late answer has been handled.
        assertTrue(runner.top() instanceof UnityPlayerActivity);
    }

    @Test
    public void logoutReachesTheGame() throws Exception {
        begin();
        loginSuccess(play("LoginIn", "click login_fast"));
        // The Unity message is compared whole, trailing space included.
        assertEquals("unity: GameManager LoginOutSuccess ", last(play("mU8SdkModule.LoginOut"), "unity: "));
    }

    @Test
    public void exitAsksCancelKeepsTheGameConfirmEndsIt() {
        begin();
        assertTrue(play("mU8SdkModule.Exit", "screen").contains("  #tv_alert_content \"确认退出游戏\""));
        play("tap 取消");
        UnityPlayerActivity game = runner.game();
        assertTrue(!game.isFinishing() && !play("screen").contains("  #tv_alert_content \"确认退出游戏\""));

        play("mU8SdkModule.Exit");
        // exitStatus runs the click and returns the status the exit ends the process with; 0 is a
        // normal exit, and the game activity is finishing.
        int exitStatus = GameRunner.exitStatus(() -> runner.click(runner.findById("btn_alert_ok")));
        assertEquals(0, exitStatus);
        assertTrue(game.isFinishing());
    }

    @Test
    public void levelUpReachesTheServer() throws Exception {
        begin();
        loginSuccess(play("LoginIn", "click login_fast"));
        // Submits role level 12; the server keeps the fields of the last submit.
        play("mU8SdkModule.SubmitExtraData 12");
        Map<String, String> submitted = GameRunner.xgServer.getLastSubmit();
        assertEquals("3", submitted.get("opType"));
        assertEquals("12", submitted.get("roleLevel"));
    }

    @Test
    public void initTakesThePluginPaySwitchFromTheServer() {
        // Set before begin so init reads it from the server.
        play("xgserver payWithPlugin true");
        begin();
        assertTrue(SdkManager.getInstance().getSdkConfig().isPayWithPlugin());
    }

    @Test
    public void aScreenStartedTwiceIsNoLongerTheForegroundOnceDestroyed() {
        begin();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Two start-stop cycles, then destroy: the application's foreground activity must fall
        // back to the game rather than stay on the destroyed screen.
        screen.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(runner.game(), GameApplication.getInstance().getForgroundActivity());
    }

    @Test
    public void theLoginHostShowsTheFragmentBackOnPopAndOneItRestored() {
        begin();
        play("LoginIn");
        BackgroundAct host = (BackgroundAct) runner.top();
        FragmentManager fm = host.getSupportFragmentManager();
        String mobile = SdkMobileFragment.class.getName();

        // The back stack entry of a switch also takes back the hide of the screen before.
        FUtils.getInstance().getFragmentUtils().switchTo(SdkConnectFragment.class, new Bundle());
        runner.settle();
        assertTrue(fm.findFragmentByTag(mobile).isHidden());
        fm.popBackStackImmediate();
        assertTrue(!fm.findFragmentByTag(mobile).isHidden());

        // A new helper (as after a recreate) shows the fragment the manager holds.
        new FragmentUtils(host, R.id.ll_act_background_content).switchTo(SdkMobileFragment.class, new Bundle());
        runner.settle();
        // isVisible needs the fragment added, not hidden and with its view attached.
        assertTrue(fm.findFragmentByTag(mobile).isVisible());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theSignInTipIsSizedByItsDimensions() {
        begin();
        DisplayUtils.showTipView(runner.game(), "13800138000");
        android.view.View tip = ShadowToast.getLatestToast().getView().findViewById(R.id.game_sign_in_parent_view);
        // The tip's width must come from the dp325 dimension resource.
        assertEquals(runner.game().getResources().getDimensionPixelSize(R.dimen.dp325), tip.getLayoutParams().width);
    }

    @Test
    public void aGetSendsItsParameters() {
        begin();
        // A one-slot array, so the anonymous listener can hand back the result.
        final String[] page = new String[1];
        // The type 2 parameter must reach the server in the GET: the page returned, read after the
        // runner settles, is the privacy policy.
        HttpGet.getInstance().execute("http://127.0.0.1:" + GameRunner.xgServer.getPort() + "/m_agreement.html", "page", Collections.singletonMap("type", "2"),
                new IHttpClientListener() {
                    @Override
                    public void onSuccess(String result) {
                        page[0] = result;
                    }

                    @Override
                    public void onFail() {
                    }
                });
        runner.settle();
        assertTrue(page[0].contains("隐私政策"));
    }
}
