/*
 * Drives the logged-in player's features end to end: a game started through GameSession's runner,
 * SDK screens reached by runner commands, and assertions on the printed screen dump, toasts,
 * intents and Unity messages. Every test begins with start, some passing server settings such as
 * anti-addiction, real-name checks or a version, and most then log in through one of the shared
 * helpers before acting. State that outlives a screen is read back from DataManager's current
 * user. The runner's server object is changed directly to shift its clock or to stop it and break
 * the connection.
 */
package com.xg.sdk.fragment.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.ng.sdk.resource.R;
import com.valrora.fszx.runner.GameRunner;
import com.xg.sdk.GameSession;
import com.xg.sdk.activities.GiftCenterActivity;
import com.xg.sdk.activities.UserCenterActivity;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.realname.URNRule;
import com.xg.sdk.service.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Clock;
import java.time.Duration;

/** The player's jobs after login (float ball, menu, user centre, rules), through the game runner. */
@RunWith(RobolectricTestRunner.class)
public class InGameAccountTest extends GameSession {

    @Test
    public void floatBallAfterLoginOpensTheMenuAndHidesWhileTheGameIsPaused() {
        start();
        // Before any login the ball's window is absent or not shown.
        assertFalse(floatBallShown());
        loginVisitor();
        // The dump lists the ball's dialog first and the game activity under it, so after the
        // three-second wait the ball sits above the game.
        assertTrue(play("wait 3000", "screen").startsWith("dialog\n  #x_btn\nactivity com.valrora.fszx.UnityPlayerActivity"));

        String menu = play("click x_btn", "screen");
        assertTrue(menu, menu.contains("fragment com.xg.sdk.fragment.sdk.SdkMenuFragment"));
        // For a visitor the menu's real-name entry is labelled as the account upgrade.
        assertTrue(menu.contains("#x_float_realNameAuth_text \"升级账号\""));
        // The ball hides while the menu it opened is up.
        assertFalse(floatBallShown());

        // Closing the menu puts the ball's dialog back on top of the game.
        assertTrue(play("click x_float_menu_close", "screen").startsWith("dialog\n  #x_btn\nactivity com.valrora.fszx.UnityPlayerActivity"));
        // Leaving the menu with back must bring the ball back too.
        play("click x_btn", "back");
        assertTrue(floatBallShown());

        // a tap on the ball just shown again, the finger moving two pixels, opens the menu too
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w.isShown() && w.findViewById(R.id.x_btn) != null) {
                // Down at x 20, move to 22, up at 22, all at y 20: a two-pixel drift that must
                // still count as a tap and not a drag.
                for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 22}, {MotionEvent.ACTION_UP, 22}}) {
                    w.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 20, 0));
                }
            }
        }
        assertTrue(play("wait 10", "screen").contains("fragment com.xg.sdk.fragment.sdk.SdkMenuFragment"));
    }

    @Test
    public void userCentreShowsTheMaskedAccountAndSwitchAccountLogsOut() {
        start();
        loginPhone("13800000001");
        String centre = play("click x_btn", "tap 用户中心", "screen");
        // The middle four digits are masked, so 13800000001 shows as 138 **** 0001; a phone login
        // is not real-named yet.
        assertTrue(centre, centre.contains("#x_accountcenter_username \"138 **** 0001\""));
        assertFalse(centre.contains("已实名"));

        // Switching account ends the session, and the game hears it as LoginOutSuccess.
        assertTrue(play("tap 切换账号").contains("unity: GameManager LoginOutSuccess"));
        // Only the game activity is left in the dump, and the ball goes with the session.
        assertEquals("activity com.valrora.fszx.UnityPlayerActivity", play("screen"));
        assertFalse(floatBallShown());
    }

    @Test
    public void changePasswordChecksTheSmsCodeThenTheNewPasswordTwice() {
        start();
        loginPhone("13800000002");
        play("click x_btn", "tap 用户中心", "click x_cpwd_landscape");
        // With no code typed, the first step stops at the missing-code toast before asking the
        // server.
        assertEquals("toast: 请输入短信验证码", play("click x_pwd_next_btn"));
        // A made-up code is refused; the code goes into the field named x_findpwd_phone_number on
        // this form.
        assertTrue(play("type x_findpwd_phone_number 000000", "wait 500", "click x_pwd_next_btn").contains("toast: 验证码错误"));
        // typeCode takes the last sms line printed after the send button and types its code into
        // the same field.
        typeCode(play("click x_getcode_btn"), "x_findpwd_phone_number");
        // A correct code moves to the second step, whose button now reads confirm.
        assertTrue(play("wait 500", "click x_pwd_next_btn", "screen").contains("#x_pwd_next_btn \"确认\""));

        // Seven characters fail the 8-to-20 length rule.
        assertEquals("toast: 请输入8-20位密码", play("type x_inputpwd_newpwd abc1234", "wait 500", "click x_pwd_next_btn"));
        // A valid new password alone is not enough while the confirm field is empty.
        assertEquals("toast: 请输入并确认您的新密码", play("type x_inputpwd_newpwd abcd1234", "wait 500", "click x_pwd_next_btn"));
        // The confirmation differs by one trailing character, so the mismatch toast comes.
        assertEquals("toast: 您输入的两次密码不一致", play("type x_inputpwd_comfirm_newpwd abcd12345", "wait 500", "click x_pwd_next_btn"));
        assertEquals("toast: 密码重置成功", play("type x_inputpwd_comfirm_newpwd abcd1234", "wait 500", "click x_pwd_next_btn"));

        // Logging back in by account and the new password shows that the reset reached the server.
        play("tap 切换账号", "LoginIn", "tap 使用其他账号登录", "tap 账号密码登录",
                "type x_login_username 13800000002", "type x_login_userpwd abcd1234");
        assertTrue(play("click x_login_go").contains("unity: GameManager LoginInSuccess"));
    }

    @Test
    public void realNameAuthFromTheMenuIsRecordedAndTheCentreShowsIt() {
        start();
        loginPhone("13800000003");
        play("click x_btn", "tap 实名认证", "type x_realname_name 张三", "type x_realname_identify 110105199003071230");
        // This number differs from ADULT_ID only in its last character and fails the format check.
        assertEquals("toast: 身份证号码格式错误", play("click x_realname_go"));
        assertEquals("toast: 实名验证成功", play("type x_realname_identify " + ADULT_ID, "click x_realname_go"));

        // A second try from the menu is refused with a toast that auth is already done.
        assertTrue(play("click x_btn", "tap 实名认证").contains("toast: 您已完成实名认证"));
        // The user centre then shows the real-named label.
        assertTrue(play("tap 用户中心", "screen").contains("#x_realname_result_landscape \"已实名\""));
    }

    @Test
    public void privacyPolicyAndUserAgreementPagesComeFromTheServer() {
        start();
        loginPhone("13800000004");
        String privacy = play("click x_btn", "tap 用户中心", "click x_privacy_landscape", "screen");
        assertTrue(privacy, privacy.contains("#x_u_title \"隐私政策\""));
        // The web view loads the server's agreement page for game 1001, type 2 for the privacy
        // policy here and type 1 for the user agreement below.
        assertTrue(privacy.contains("#x_u_webaccount web " + base() + "/m_agreement.html?gameId=1001&type=2"));
        String agreement = play("click x_u_back", "click x_user_agreement_landscape", "screen");
        assertTrue(agreement.contains("#x_u_webaccount web " + base() + "/m_agreement.html?gameId=1001&type=1"));
        // Back-to-game closes the centre, so the game activity ends the dump.
        assertTrue(play("click x_u_backgame", "screen").endsWith("activity com.valrora.fszx.UnityPlayerActivity"));
    }

    @Test
    public void customerServiceFromTheMenuShowsTheServersContactsAndBackReturnsToTheMenu() {
        // The contacts screen must show the values set on the server here; the login test sees
        // other defaults.
        start("xgserver servicePhone 400-123-4567", "xgserver serviceQQ 765432");
        loginVisitor();
        String contacts = play("click x_btn", "tap 联系客服", "screen");
        assertTrue(contacts, contacts.contains("#x_tv_connect_phonenumber \"400-123-4567\""));
        assertTrue(contacts.contains("#x_tv_connect_qq \"765432\""));
        // Tapping the number starts a dial intent for it rather than placing a call.
        assertTrue(play("click x_tv_connect_phonenumber").contains("intent: android.intent.action.DIAL tel:400-123-4567"));
        // Back leaves the contacts for the menu, whose customer-service entry is on screen again.
        assertTrue(play("click x_customer_back_button", "screen").contains("#x_float_customerService"));
    }

    @Test
    public void realNameFromTheMenuWithNobodyLoggedInAsksToLogIn() {
        start();
        // the menu as the float ball's click opens it
        BackgroundAct.showFragment(runner.top(), new Bundle(), SdkMenuFragment.class, null);
        // With nobody logged in, the real-name entry answers with a log-in-first toast instead of
        // opening its form.
        assertEquals("toast: 请先登录", play("wait 10", "tap 实名认证"));
    }

    @Test
    public void giftAndUserCentrePagesOpenAndOnlyTheSdkServersPagesUseTheBridge() {
        start();
        loginPhone("13800000011");
        String gift = base() + "/m_gift.html?gameId=1001";
        // Started directly with title and url extras; the title bar and the web view must show
        // both.
        runner.top().startActivity(new Intent(runner.top(), GiftCenterActivity.class).putExtra("title", "礼包中心").putExtra("url", gift));
        String giftCentre = play("wait 10", "screen");
        assertTrue(giftCentre, giftCentre.contains("#x_u_title \"礼包中心\""));
        assertTrue(giftCentre.contains("#x_u_webaccount web " + gift));

        String centre = base() + "/m_usercenter.html?gameId=1001";
        play("click x_u_backgame");
        runner.top().startActivity(new Intent(runner.top(), UserCenterActivity.class).putExtra("title", "用户中心").putExtra("url", centre));
        play("wait 10");
        WebView web = (WebView) runner.findById("x_u_webaccount");
        // The bridge object registered under the name platform is kept, so the same object is
        // called after each navigation.
        Object bridge = shadowOf(web).getJavascriptInterface("platform");
        // Robolectric's WebView runs no client callbacks by itself; this fires the ones of a
        // successful load for the centre's page.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // the page goes to another site: its script can neither send an SMS nor log out
        web.loadUrl("https://example.com/");
        play("wait 10");
        // Called by reflection as page script would call them; off the SDK server neither may act,
        // so no sms line is printed and the user stays logged in.
        ReflectionHelpers.callInstanceMethod(bridge, "sendSMS", ClassParameter.from(String.class, "13800000011"));
        ReflectionHelpers.callInstanceMethod(bridge, "logout");
        assertFalse(play("wait 10").contains("sms: 13800000011"));
        assertNotNull(DataManager.getInstance().getCurrLoginedUser());
        // back on the SDK server's page, logging out works
        web.loadUrl(centre);
        play("wait 10");
        ReflectionHelpers.callInstanceMethod(bridge, "logout");
        // From the SDK server's page the same bridge call clears the current user.
        assertNull(DataManager.getInstance().getCurrLoginedUser());
    }

    @Test
    public void visitorUpgradesToAPhoneAccount() {
        // With anti-addiction on, a visitor's login shows the remaining trial time.
        start("xgserver antiAddiction true");
        loginVisitor();
        String tips = play("screen");
        assertTrue(tips, tips.contains("剩余体验时长：60分钟"));
        // Cancel the tips dialog, then open the upgrade form from the menu and fill the phone.
        play("click btn_alert_cancel", "click x_btn", "tap 升级账号", "type x_input_phone_number 13800000005");
        // the form scrolls on a landscape phone: the button and the link to bind come into sight
        assertFalse(inSight("x_visitor_go") || inSight("x_visitor_exists_button"));
        // Scrolling to the bind link also brings the submit button fully into view.
        play("scroll x_visitor_exists_button");
        assertTrue(inSight("x_visitor_go") && inSight("x_visitor_exists_button"));
        typeCode(play("click x_visitor_phone_send"), "x_findpwd_phone_number");
        // With the password still empty, the length rule stops the submit first.
        assertEquals("toast: 请输入8-20位密码", play("click x_visitor_go"));
        // With a password, the unticked agreement box blocks the upgrade.
        assertEquals("toast: 请先阅读并同意用户协议和隐私政策", play("type x_input_userpwd abcd1234", "wait 500", "click x_visitor_go"));
        // Ticking the box lets the upgrade through.
        assertEquals("toast: 账号升级成功", play("click x_select_imageView", "wait 500", "click x_visitor_go"));

        // The same session user is now a full account, and the centre shows its new phone masked.
        assertFalse(DataManager.getInstance().getCurrLoginedUser().isVisitor());
        assertTrue(play("click x_btn", "tap 用户中心", "screen").contains("\"138 **** 0005\""));
    }

    @Test
    public void visitorUpgradeFormsTellWhenTheUpgradeFails() {
        start();
        loginVisitor();
        play("click x_btn", "tap 升级账号", "type x_input_phone_number 13800000007", "type x_findpwd_phone_number 123456",
                "type x_input_userpwd abcd1234", "click x_select_imageView");
        // the connection to the server is lost
        GameRunner.xgServer.stop();
        // With the server stopped, the register request fails and the form says so.
        assertTrue(play("click x_visitor_go").contains("toast: 注册失败"));
        // The bind-to-existing form fails the same way with the same toast.
        play("click x_visitor_exists_button", "type x_input_phone_number 13800000007", "type x_findpwd_phone_number 123456");
        assertTrue(play("click x_visitor_go").contains("toast: 注册失败"));
    }

    @Test
    public void closingTheUpgradeFormWhileItsRequestIsOnItsWayStillUpgrades() {
        start();
        loginVisitor();
        play("click x_btn", "tap 升级账号", "type x_input_phone_number 13800000008");
        typeCode(play("click x_visitor_phone_send"), "x_findpwd_phone_number");
        play("type x_input_userpwd abcd1234", "click x_select_imageView", "wait 500");
        // submit, then close at once: the form is gone before the server's answer comes
        runner.click(runner.findById("x_visitor_go"));
        runner.click(runner.findById("x_user_close_fragment"));
        // The runner's finishActivities, called by reflection, lets the closed screens finish
        // before the wait.
        ReflectionHelpers.callInstanceMethod(runner, "finishActivities");
        // The success toast still comes and the user is upgraded, though the form that sent the
        // request is gone.
        assertTrue(play("wait 500").contains("toast: 账号升级成功"));
        assertFalse(DataManager.getInstance().getCurrLoginedUser().isVisitor());
    }

    private boolean inSight(String id) {
        View v = runner.findById(id);
        Rect seen = new Rect();
        // A view counts as in sight only if part of it is on screen and that visible part is as
        // tall as the whole view; a view half scrolled off clips the rectangle and fails.
        return v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight();
    }

    @Test
    public void visitorBindsToAnExistingPhoneAccount() {
        start();
        loginPhone("13800000006");
        // The phone account's openId, to compare with the one the visitor ends up with after
        // binding.
        String owner = DataManager.getInstance().getCurrLoginedUser().getOpenId();
        play("click x_btn", "tap 用户中心", "tap 切换账号", "LoginIn", "tap 使用其他账号登录");
        // Switch account, then log in as a new visitor from the saved-accounts screen.
        assertTrue(play("click login_fast", "wait 3000").contains("LoginInSuccess"));
        play("click x_btn", "tap 升级账号", "click x_visitor_exists_button", "type x_input_phone_number 13800000006");
        // Binding to an existing phone asks for no password.
        assertFalse(play("screen").contains("x_input_userpwd"));
        typeCode(play("click x_visitor_phone_send"), "x_findpwd_phone_number");
        assertEquals("toast: 账号升级成功", play("click x_visitor_go"));
        // After binding, the logged-in user carries the phone account's openId.
        assertEquals(owner, DataManager.getInstance().getCurrLoginedUser().getOpenId());
    }

    @Test
    public void minorsSeeThePlayTimeBannerAndTheDailyLimitOnAWeekday() {
        // Real-name check sends the minor through the gate at login; the fixed server clock falls
        // on a weekday, so the weekday allowance applies.
        start("xgserver realNameCheck true", "xgserver antiAddiction true", "xgserver clock 2026-12-16T10:00");
        loginRealNamed("13800000007", MINOR_ID);

        // 76 minutes of play: the game is paused (online time stops on the server) and resumed,
        // then a minute of the play-time timer brings the banner (13 of the 90 minutes left)
        GameRunner.xgServer.clock = Clock.offset(GameRunner.xgServer.clock, Duration.ofMinutes(76));
        play("click x_btn", "click x_float_menu_close");
        // Runs one tick of the play-time timer by reflection instead of waiting a real minute.
        ReflectionHelpers.callInstanceMethod(URNRule.getInstance(), "updateLocalTime");
        assertTrue(play("wait 10", "screen").contains("#x_game_time_details \"今日剩余游戏时长15分钟 ，请合理安排游戏时间！\""));

        // 91 minutes
        GameRunner.xgServer.clock = Clock.offset(GameRunner.xgServer.clock, Duration.ofMinutes(15));
        // Past the daily limit, resuming the game shows the limit dialog, whose button exits the
        // game.
        String limit = play("click x_btn", "click x_float_menu_close", "screen");
        assertTrue(limit, limit.contains("#x_confim_content \"根据国家防沉迷规定，您今日的游戏时长已用完，请注意休息。\""));
        assertTrue(limit.contains("#x_confim_ok \"退出游戏\""));
    }

    @Test
    public void tokenIsRefreshedBeforeItExpiresForTheUserNowLoggedIn() throws Exception {
        // refreshed ten minutes before it expires: here after 2 s
        start("xgserver tokenSeconds 602");
        loginPhone("13800000008");
        play("click x_btn", "tap 用户中心", "tap 切换账号");
        // The refresh must apply to this second user, who is logged in when it fires.
        loginPhone("13800000009");
        String token = DataManager.getInstance().getCurrLoginedUser().getToken();
        // the refreshed token lives two hours: no further refresh during the checks below
        play("xgserver tokenSeconds 7200");
        // Polls up to 100 rounds of 100 ms plus a short runner wait, about ten seconds, until the
        // token changes.
        for (int i = 0; i < 100 && token.equals(DataManager.getInstance().getCurrLoginedUser().getToken()); i++) {
            Thread.sleep(100);
            play("wait 10");
        }
        // The session still belongs to the second phone, now with a new token.
        assertEquals("13800000009", DataManager.getInstance().getCurrLoginedUser().getUsername());
        assertNotEquals(token, DataManager.getInstance().getCurrLoginedUser().getToken());
        // real-name auth sends the refreshed token
        play("click x_btn", "tap 实名认证", "type x_realname_name 张三", "type x_realname_identify " + ADULT_ID);
        assertEquals("toast: 实名验证成功", play("click x_realname_go"));
    }

    @Test
    public void initShowsTheUpdateDialogWhenTheServerHasANewerVersion() {
        // A version code above the app's makes init offer the update; the dialog names both
        // version names.
        start("xgserver versionCode 2", "xgserver versionName 1.1.0");
        String dialog = play("screen");
        assertTrue(dialog, dialog.contains("#x_confim_content \"发现新版本（当前版本 1.0.0，最新版本 1.1.0），是否更新？\""));
        // The download button opens the server's download page with a view intent.
        assertEquals("intent: android.intent.action.VIEW " + base() + "/download.html", play("tap 前往下载"));
        // Cancel leaves only the game.
        assertEquals("activity com.valrora.fszx.UnityPlayerActivity", play("tap 取消", "screen"));
    }
}
