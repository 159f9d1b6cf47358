/*
 * Enforces a guest-play allowance for each logged-in user: a stored minute counter (60 by default)
 * and a stored deadline date 15 days ahead. experienceEnable acts as a login gate. It seeds the
 * deadline on first use, resets both values once the deadline has passed, and otherwise refuses
 * while the stored minutes fall outside 1 to 60. A singleton CountDownTimer is started by onResume
 * and cancelled by onPause or onLogout, for visitor users only. Each minute it lowers the stored
 * count, shows a remaining-time tip at 5 or fewer, and opens SdkVisitorTipsFragment at zero.
 */
package com.xg.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.fragment.sdk.SdkVisitorTipsFragment;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 防沉迷规则
 */
public class PreventIndulgeRule {
    /**
     * Created on the first getInstance call, which also builds the timer, so every caller shares
     * one timer and one countStarted flag.
     */
    private static PreventIndulgeRule instance;
    private CountDownTimer countDownTimer;
    // 体验期截止日期的存储键
    private static final String EXPERIENCE_START_DAY = "EXPERIENCE_START_DAY";
    private static final String EXPERIENCE_START_TIME = "EXPERIENCE_START_TIME";
    /**
     * Fallback when no minute count is stored, the value restored by each reset, and the upper
     * bound accepted by experienceEnable.
     */
    private static final int EXPERIENCE_MINUTE = 60;
    // 计时器是否已经开始
    private boolean countStarted = false;

    private PreventIndulgeRule() {

    }

    public static PreventIndulgeRule getInstance() {
        if (null == instance) {
            instance = new PreventIndulgeRule();
            // Runs for 60 minutes with one tick per 60,000 ms. onFinish does nothing and leaves
            // countStarted true, so a finished timer starts again only after stopTimer has run.
            instance.countDownTimer = new CountDownTimer(1000 * 60 * 60, 1000 * 60) {
                public void onTick(long millisUntilFinished) {
                    Activity activity = GameApplication.getInstance().getGameActivity();
                    SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
                     // The tick does nothing while the game activity is finishing or no user with
                     // an openId is logged in.
                     if(activity.isFinishing()||null==simpleUser||TextUtils.isEmpty(simpleUser.getOpenId())){
                         return;
                     }

                    Log.d("XGSDK", millisUntilFinished + "");
                    int experienceMinute = getSurplusPlayGameTime(activity);
                    if (experienceMinute > 0) {
                        // Example: a stored 6 becomes 5, is written back and shows the "5分钟" tip.
                        // A stored 1 becomes 0 and falls into the block below on the same tick.
                        experienceMinute = experienceMinute - 1;
                        StoreUtils.putInt(GameApplication.getInstance().getGameActivity(),
                                EXPERIENCE_START_TIME, experienceMinute, simpleUser.getOpenId());
                        if (experienceMinute <= 5) {
                            SdkManager.getInstance().showVisitorGameTimeRule((experienceMinute) + "分钟");
                        }
                    }
                    // Also reached when the stored value was already 0 or below. While the timer
                    // keeps running, each later tick writes 0 again and reopens the tips fragment.
                    if (experienceMinute <= 0) {
                        StoreUtils.putInt(GameApplication.getInstance().getGameActivity(),
                                EXPERIENCE_START_TIME, 0, simpleUser.getOpenId());
                        // 时间结束，断掉
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromUser", true);
                        Log.d("XGSDK", "通知弹出游客提醒弹窗");
                        // The remaining-time tip is hidden before the blocking fragment is shown.
                        SdkManager.getInstance().hideGameTimeRule();
                        BackgroundAct.showFragment(activity, bundle, SdkVisitorTipsFragment.class, new OnFragmentDismissCallBack() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                    }

                }

                public void onFinish() {
                }
            };
        }

        return instance;
    }

    /**
     * Needs a logged-in user; the openId suffix gives each user its own deadline key, e.g.
     * "EXPERIENCE_START_DAY_abc".
     */
    private String getOpenIdKey(String key) {
        return key + "_" + DataManager.getInstance().getCurrLoginedUser().getOpenId();
    }

    /**
     * 获取剩余游戏时间，分钟
     */
    public static int getSurplusPlayGameTime(Context context) {
        // Returns 0 when nobody is logged in. Otherwise it reads the user's stored count, with
        // EXPERIENCE_MINUTE as the fallback.
        int experienceMinute = 0;
        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
        if (null != simpleUser) {
            experienceMinute = StoreUtils.getInt(context, EXPERIENCE_START_TIME, EXPERIENCE_MINUTE, simpleUser.getOpenId());
        }
        return experienceMinute;
    }

    private boolean isInExperienceDay(String time) {
        // Only the day is parsed, so the stored date means midnight at its start; the experience
        // period ends as that day begins. An unparsable value returns false and is treated as
        // expired.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            Date oldData = format.parse(time);
            Date currData = new Date();
            // 如果当前时间在过期时间之前，就说明是在体验期
            return currData.before(oldData);
        } catch (ParseException ex) {
            return false;
        }
    }

    /**
     * Needs a logged-in user for both the deadline key and the minute count.
     */
    private String resetExperienceTime(Context context) {
        String experienceStartDay = getOpenIdKey(EXPERIENCE_START_DAY);
        // 写入15天后的截止日期，并把剩余体验时间重置为60分钟
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date d = new Date();
        Calendar cld = Calendar.getInstance();
        cld.setTime(d);
        // Example: a reset on day N stores day N+15, so isInExperienceDay stays true until
        // midnight starting day N+15.
        cld.add(Calendar.DATE, 15);
        d = cld.getTime();
        String time = format.format(d);
        StoreUtils.putString(context, experienceStartDay, time);
        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
        StoreUtils.putInt(GameApplication.getInstance().getGameActivity(), EXPERIENCE_START_TIME, EXPERIENCE_MINUTE, simpleUser.getOpenId());
        return time;
    }

    /**
     * 体验期限制规则
     */
    public boolean experienceEnable(Context context) {
        String experienceStartDay = getOpenIdKey(EXPERIENCE_START_DAY);
        // 先读取本地已存储的体验截止日期
        String time = StoreUtils.getString(context, experienceStartDay);
        // A missing deadline means first use, which writes a fresh deadline and 60 minutes.
        if (TextUtils.isEmpty(time)) {
            // 首次进入，重置体验时间
            time = resetExperienceTime(context);
        }
        // 如果当前日期在体验日期范围之内
        boolean isInExperienceDay = isInExperienceDay(time);
        // Once the deadline has passed, login is allowed and the user gets a new 15-day window
        // with 60 minutes.
        if (!isInExperienceDay) {
            // 如果在体验期范围外，需要重置体验期
            resetExperienceTime(context);
            return true;
        } else {
            // 获取游戏剩余游戏时长
            int experienceMinute = getSurplusPlayGameTime(context);
            // Both a used-up count (0 or below) and a value above the allowance block login.
            if (experienceMinute <= 0 || experienceMinute > EXPERIENCE_MINUTE) {
                // 如果超过体验时间，不可登陆
                return false;
            }
        }
        return true;
    }

    private void startTimer() {
        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
        // Only visitor users are timed; countStarted keeps a repeated onResume from restarting a
        // running timer.
        if (null != instance && null != instance.countDownTimer && null != simpleUser && simpleUser.isVisitor()) {
            if (!countStarted) {
                countStarted = true;
                instance.countDownTimer.start();
            }
        }
    }

    private void stopTimer() {
        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
        if (null != instance && null != instance.countDownTimer && null != simpleUser && simpleUser.isVisitor()) {
            countStarted = false;
            instance.countDownTimer.cancel();
        }
    }

    /**
     * Nothing happens on login; the countdown starts only through onResume.
     */
    public void onLogin() {
    }

    public void onLogout() {
        // 登出的时候要停止计时器
        stopTimer();
    }

    public void onPause() {
        stopTimer();
    }

    public void onResume() {
        startTimer();
    }

    /**
     * Cancels for any user type but leaves countStarted unchanged.
     */
    public void onDestroy() {
        if (null != instance && null != instance.countDownTimer) {
            instance.countDownTimer.cancel();
        }
    }

    /**
     * None of the methods in this class read this flag.
     */
    public boolean isPreventIndulgeOpen() {
        return SdkManager.getInstance().getSdkConfig().isPreventIndulgeOpen();
    }
}
