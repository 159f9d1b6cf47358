/*
 * Runs the game through GameSession with the xgserver clock set to fixed dates, and checks the
 * limits enforced by URNRule and PreventIndulgeRule. dialogAt moves the server clock, starts the
 * rule for an age, reads the confirm dialog from the screen dump and closes it, so the next call
 * starts clear. The pay test calls updateAge and then payCheck for each age and price and records
 * the callback's verdict. The visitor test advances time with wait lines and reads the trial
 * minutes kept per open id.
 */
package com.xg.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrora.fszx.runner.GameRunner;
import com.xg.sdk.GameSession;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.data.OnlineInfo;
import com.xg.sdk.data.PayOrder;
import com.xg.sdk.service.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;

/** Minors' play and pay limits by age, and the visitor's trial minutes. */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeRulesTest extends GameSession {

    /** The rule dialog on top after the rule started at that server time for that age, if any; it is closed. */
    String dialogAt(String time, int age) {
        // Clock.offset by the gap between now and the given time makes the server clock read that
        // time and then keep ticking in real time.
        GameRunner.xgServer.clock = Clock.offset(Clock.systemDefaultZone(),
                Duration.between(LocalDateTime.now(), LocalDateTime.parse(time)));
        URNRule.getInstance().startRule(age);
        String top = play("wait 10", "screen");
        // Only SdkConfrimFragment counts as a rule dialog; with none, the empty string the tests
        // compare against is returned.
        if (!top.contains("SdkConfrimFragment")) {
            return "";
        }
        // Closing and then waiting keeps this dialog from still showing in the next call's screen
        // dump.
        BackgroundAct.popGameActivity();
        play("wait 10");
        // Everything from #x_confim_content to the end of the dump is returned, and callers test
        // it with contains.
        return top.substring(top.indexOf("#x_confim_content"));
    }

    @Test
    public void minorsPlayInTheDaytimeUpToOneAndAHalfHoursOnWeekdaysAndThreeOnHolidays() {
        start("xgserver realNameCheck true", "xgserver antiAddiction true", "xgserver clock 2026-12-19T10:00");
        // The adult ID is only for logging in; the age tested comes from each dialogAt call.
        loginRealNamed("13800000011", ADULT_ID);

        // Saturday: 91 minutes are still allowed, 181 are not
        assertEquals("", dialogAt("2026-12-19T10:00", 17));
        assertEquals("", dialogAt("2026-12-19T11:31", 17));
        assertTrue(dialogAt("2026-12-19T13:01", 17).contains("您今日的游戏时长已用完"));
        // Monday: 89 minutes allowed, 91 not
        assertEquals("", dialogAt("2026-12-21T10:00", 17));
        assertEquals("", dialogAt("2026-12-21T11:29", 17));
        assertTrue(dialogAt("2026-12-21T11:31", 17).contains("您今日的游戏时长已用完"));
        // night: minors not at all, adults as they like
        assertTrue(dialogAt("2026-12-21T22:30", 17).contains("未成年人仅可在规定时段进入游戏"));
        // At 22:30, age 17 gets the night tip and age 18 gets nothing.
        assertEquals("", dialogAt("2026-12-21T22:30", 18));
    }

    @Test
    public void minorsAreWarnedFifteenMinutesBeforeTheDaysPlayTimeRunsOut() {
        start("xgserver realNameCheck true", "xgserver antiAddiction true", "xgserver clock 2026-12-21T10:00");
        loginRealNamed("13800000013", ADULT_ID);
        assertEquals("", dialogAt("2026-12-21T10:00", 17));
        // Monday: six minutes on the server, one on the local clock: 83 of the 90 are left
        assertEquals("", dialogAt("2026-12-21T10:06", 17));
        // updateLocalTime is private and is called through reflection, so the time is updated
        // without waiting.
        ReflectionHelpers.callInstanceMethod(URNRule.getInstance(), "updateLocalTime");
        assertFalse(play("wait 10", "screen").contains("#x_game_time_details"));
        // 76 and one: 13 are left
        assertEquals("", dialogAt("2026-12-21T11:16", 17));
        ReflectionHelpers.callInstanceMethod(URNRule.getInstance(), "updateLocalTime");
        assertTrue(play("wait 10", "screen").contains("#x_game_time_details \"今日剩余游戏时长15分钟 ，请合理安排游戏时间！\""));
    }

    @Test
    public void minorsPayNothingUnderEightThenFiftyYuanAnOrderUnderSixteenAndAHundredUnderEighteen() {
        start("xgserver realNameCheck true", "xgserver clock 2026-12-16T10:00");
        loginRealNamed("13800000012", MINOR_ID);
        // Each row is age, price in fen, and 1 if allowed: 7 is refused even 100, 8 may pay 5000,
        // 15 is refused 5001, 16 may pay 10000, 17 is refused 10001, and 18 may pay 100000.
        int[][] cases = {{7, 100, 0}, {8, 5000, 1}, {15, 5001, 0}, {16, 10000, 1}, {17, 10001, 0}, {18, 100000, 1}};
        for (int[] c : cases) {
            PayOrder order = new PayOrder();
            order.setPrice(c[1]);
            // A one-element array, because the lambda can only write through an effectively final
            // local.
            final boolean[] passed = {false};
            URNRule.getInstance().updateAge(c[0]);
            URNRule.getInstance().payCheck(order, (ok, o) -> passed[0] = ok);
            String top = play("wait 10", "screen");
            assertEquals("age " + c[0] + " price " + c[1], c[2] == 1, passed[0]);
            // A refusal, and only a refusal, shows the 健康游戏提示 dialog.
            assertEquals(c[2] == 0, top.contains("#x_confim_title \"健康游戏提示\""));
            // The dialog is closed each round, so the next row's dump does not still show it.
            BackgroundAct.popGameActivity();
            play("wait 10");
        }
    }

    @Test
    public void visitorsTrialMinutesRunOnlyWhileTheGameIsShownAndLastFifteenDays() {
        start("xgserver antiAddiction true");
        loginVisitor();
        // The open id is kept for the storage key that the trial start day is read from below.
        String openId = DataManager.getInstance().getCurrLoginedUser().getOpenId();
        // the countdown starts when the game is back, with its first minute
        play("click btn_alert_cancel");
        // Back in the game the count starts, and its first minute is already used: 59 of 60.
        assertEquals(59, PreventIndulgeRule.getSurplusPlayGameTime(runner.game()));
        play("wait 60000");
        assertEquals(58, PreventIndulgeRule.getSurplusPlayGameTime(runner.game()));
        // ten minutes in the menu do not count
        play("click x_btn", "wait 600000", "click x_float_menu_close");
        assertEquals(57, PreventIndulgeRule.getSurplusPlayGameTime(runner.game()));

        // 57 minus 52 leaves the 5 that the tip shows.
        assertTrue(play("wait " + 52 * 60000, "screen").contains("#x_game_time_details \"剩余游戏体验时长5分钟 ，请尽快升级账号。\""));
        // Five more minutes reach 0, and the trial-over dialog offers to switch accounts.
        String over = play("wait " + 5 * 60000, "screen");
        assertTrue(over, over.contains("剩余体验时长：0分钟"));
        assertTrue(over.contains("#btn_alert_cancel \"切换账号\""));
        assertFalse(PreventIndulgeRule.getInstance().experienceEnable(runner.game()));

        // after the fifteen days of the trial a new one begins
        StoreUtils.putString(runner.game(), "EXPERIENCE_START_DAY_" + openId, "2000-01-01");
        assertTrue(PreventIndulgeRule.getInstance().experienceEnable(runner.game()));
        assertEquals(60, PreventIndulgeRule.getSurplusPlayGameTime(runner.game()));
    }

    @Test
    public void onlineInfoWithoutTheNightAndHolidayFieldsIsNeither() {
        start();
        OnlineInfo info = new OnlineInfo();
        // A fresh OnlineInfo, with neither field set, reads as neither night nor holiday.
        assertFalse(info.isAtNight() || info.isInHoliday());
    }
}
