/*
 * Applies server-backed playtime and payment limits to users under 18. startRule and onResume send
 * an online-start request. Its result is handed to the UI thread, which stores the OnlineInfo and
 * the day's total seconds, then runs checkOnlineTip. That check either starts a 60-second local
 * Timer or stops it. Each tick adds 60 seconds locally, raises 15-, 5- and 1-minute warnings, and
 * runs the check again. A breach (night, 3 hours on holidays, 1.5 hours otherwise) sets
 * STATE_LIMITED and shows a dialog offering exit or real-name verification. onPause and onResume
 * move between STARTED and STOPPED. payCheck applies per-order and monthly caps by age band.
 */
package com.xg.sdk.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.OnlineInfo;
import com.xg.sdk.data.PayOrder;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.fragment.sdk.FragmentCommonUtils;
import com.xg.sdk.fragment.sdk.ISDKCheckRealNameListener;
import com.xg.sdk.fragment.sdk.SdkRealNameFragment;
import com.xg.sdk.listener.IOnlineResultListener;
import com.xg.sdk.listener.IPayRuleResult;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.RealNameManager;
import com.xg.sdk.service.SdkManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class URNRule {
    /**
     * Ages at or above this value skip every play limit; the payment bands in checkPayTip compare
     * against literal ages instead.
     */
    private static final int ADULT = 18;

    // 已开始在线计时
    private static final int STATE_STARTED = 1;
    // 已停止在线计时
    private static final int STATE_STOPPED = 2;
    // 已游戏限制状态
    private static final int STATE_LIMITED = 3;

    // 本地判定间隔，60s
    private static final int LOCAL_CHECK_INTERVAL_SECS = 60;

    // 用户年龄
    private volatile int age;

    // 周期更新定时器
    private volatile Timer timer = new Timer();
    // 在线信息(目前启动游戏 到 最近一次 在线信息更新)
    private volatile OnlineInfo onlineInfo;

    // 当前状态
    private volatile int state;


    // 总时长
    private AtomicInteger totalOnlineTime;

    /**
     * Value of totalOnlineTime when the current local timer was created; updateLocalTime measures
     * its 600-second span from here.
     */
    private int startTime;

    /**
     * Lazily created singleton; the listener, timer and counters all belong to this one instance.
     */
    private static URNRule instance;

    // 在线信息回调
    private IOnlineResultListener onlineResultListener = new IOnlineResultListener() {

        // The server result arrives on the listener's thread. It is moved to the UI thread because
        // updateOnlineInfo may show dialogs.
        @Override
        public void onSuccess(final OnlineInfo info) {
            // 主线程执行更新
            SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateOnlineInfo(info);
                }
            });

        }

        @Override
        public void onFailed() {
            // On failure only a log line is written: no timer starts and state stays STARTED.
            Log.e("XGSDK", "online report failed.");
        }
    };

    // 在线信息更新
    private void updateOnlineInfo(OnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
        // The server's daily total, in seconds, replaces any locally accumulated count on each
        // report.
        totalOnlineTime = new AtomicInteger(this.onlineInfo.getDayTotalTime().intValue());
        LogUtils.d("totalOnlineTime:" + totalOnlineTime);
        if (checkOnlineTip()) {
            LogUtils.d("check ok");
            startLocalTime();
        } else {
            LogUtils.d("check failed");
            stopLocalTime();
        }
    }

    /**
     * 启动游戏规则(被动调用)，向服务器发起 启动游戏 请求接口
     */
    public void startRule(int age) {
        // For adults any running timer is stopped and state is left as it was. onPause and
        // onResume then return early because of the age check.
        if (age >= ADULT) {
            Log.d("XGSDK", "start Rule . age > 18. don't apply any limit rules");
            stopLocalTime();
            return;
        }
        // State must be STARTED before the request, otherwise startLocalTime would ignore the
        // later report.
        state = STATE_STARTED;
        this.age = age;
        // Needs a logged-in user for the openId.
        RealNameManager.getInstance().onlineStart(DataManager.getInstance().getCurrLoginedUser().
                getOpenId(), onlineResultListener);
    }

    private URNRule() {
    }

    public static URNRule getInstance() {
        if (instance == null) {
            instance = new URNRule();
        }
        return instance;
    }

    /**
     * Only stores the age; limits are not re-checked until the next online report or timer tick.
     */
    public void updateAge(int age) {
        this.age = age;
    }

    /**
     * 如果游戏暂停，发起 退出游戏 请求 接口
     */
    public void onPause() {

        if (!SdkManager.getInstance().getSdkConfig().isRealNameCheckEnabled()) {
            return;
        }
        if (age >= ADULT) {
            Log.d("XGSDK", "age over 18. not report game time...");
            return;
        }
        // Only a STARTED session can pause. A repeated pause, or a session that is limited or was
        // never started, sends no stop request.
        if (state != STATE_STARTED) {
            Log.w("XGSDK", "onGamePause failed. curr state is not started. state:" + state);
            return;
        }
        state = STATE_STOPPED;
        Log.d("XGSDK", "on game pause called before stop timer.");
        // The local timer is cancelled before the server is told to stop; no result callback is
        // passed.
        stopLocalTime();
        RealNameManager.getInstance().onlineStop(DataManager.getInstance().getCurrLoginedUser().
                getOpenId(), null);
    }

    /**
     * 若游戏继续，发起 启动游戏 请求 接口
     */
    public void onResume() {
        if (!SdkManager.getInstance().getSdkConfig().isRealNameCheckEnabled()) {
            return;
        }
        if (age >= ADULT) {
            Log.d("XGSDK", "age over 18. not report game time...");
            return;
        }
        // Only a paused session resumes. A limited user stays limited, and the very first start
        // has to go through startRule.
        if (state != STATE_STOPPED) {
            Log.w("XGSDK", "onGameResume failed. curr state is not stopped. state:" + state);
            return;
        }
        state = STATE_STARTED;
        Log.d("XGSDK", "on game resume called.");
        RealNameManager.getInstance().onlineStart(DataManager.getInstance().getCurrLoginedUser().
                getOpenId(), onlineResultListener);
    }

    /**
     * 停止本地计时器
     */
    public void stopLocalTime() {

        Log.d("XGSDK", "begin stop local timer.");
        try {
            // Setting the field to null makes repeated calls harmless. The Timer created at
            // construction is cancelled here too.
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void goRealName() {
        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromHealth", true);
        // Needs a logged-in user; its type name and username are passed to the real-name fragment.
        bundle.putString("typeName", simpleUser.getTypeName());
        bundle.putString("loginName", simpleUser.getUsername());
        FragmentCommonUtils.getInstance().setCheckRealNameListener(new ISDKCheckRealNameListener() {
            @Override
            public void onCheckSuccess() {

            }

            @Override
            public void onCheckFailed() {
                LogUtils.d("check failed.............................");
            }
        });
        BackgroundAct.showFragment(SdkManager.getInstance().getActivity(), bundle, SdkRealNameFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 开始游戏时间计时规则
     */
    public void startLocalTime() {
        // Only a STARTED session gets a timer, so a LIMITED or STOPPED session never counts
        // locally.
        if (state != STATE_STARTED) {
            LogUtils.d("start local timer ignored. curr state is :" + state);
            return;
        }
        // Any earlier timer is cancelled first so only one schedule adds time.
        stopLocalTime();
        LogUtils.d("begin start local timer to check online time.");
        try {
            timer = new Timer();
            // Would throw if no online report has set totalOnlineTime yet.
            startTime = totalOnlineTime.get();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updateLocalTime();
                }
            }, LOCAL_CHECK_INTERVAL_SECS * 1000, LOCAL_CHECK_INTERVAL_SECS * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新本地计时信息(每隔一分钟检测一次)
     */
    private void updateLocalTime() {

        // While prevent-indulge is off, ticks neither count time nor check limits.
        if (!SdkManager.getInstance().getSdkConfig().isPreventIndulgeOpen()) {
            return;
        }

        // Every tick adds a fixed 60 seconds, whatever time actually passed.
        totalOnlineTime.addAndGet(LOCAL_CHECK_INTERVAL_SECS);
        LogUtils.d("update local time. curr total online time:" + totalOnlineTime.get());
        // Once this timer has added 600 seconds (ten ticks), SdkManager.onPause is called, and
        // again on every later tick while this timer runs.
        if ((totalOnlineTime.get() - startTime) >= 600) {

            LogUtils.d("update local time. curr total online time startTime:" + startTime + ",nowTime:" + totalOnlineTime.get());
            SdkManager.getInstance().onPause();
        }
        LogUtils.d("game play time:" + getPlayGameTime() + " , total online time:" + totalOnlineTime.get());

        // Remaining = allowance − total. Example on a weekday: 5400 − 4560 = 840 ≤ 900 shows the
        // 15-minute tip. Each flag is cleared only and never set back in this class, so each
        // warning appears at most once per instance.
        if ((getPlayGameTime() - totalOnlineTime.get())<= 900 && fifteenFlag) {
            SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fifteenFlag = false;
                    SdkManager.getInstance().showGameTimeRule("15分钟");
                }
            });
        }

        // Checks are independent. If a report starts counting at 5200 on a weekday, remaining is
        // 200 on the first tick, and the 15- and 5-minute tips are both queued.
        if ((getPlayGameTime() - totalOnlineTime.get()) <= 300 && fiveFlag) {
            SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fiveFlag = false;
                    SdkManager.getInstance().showGameTimeRule("5分钟");
                }
            });
        }

        if ((getPlayGameTime() - totalOnlineTime.get()) <= 60 && oneFlag) {
            SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    oneFlag = false;
                    SdkManager.getInstance().showGameTimeRule("1分钟");
                }
            });
        }

        // The limit check runs on the UI thread because a breach shows a dialog; the timer is
        // stopped there.
        SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkOnlineTip()) {
                    stopLocalTime();
                }
            }
        });
    }

    private boolean fifteenFlag = true;
    private boolean fiveFlag = true;
    private boolean oneFlag = true;

    private boolean checkOnlineTip() {

        // A limited session stays blocked without showing the dialog again.
        if (state == STATE_LIMITED) {
            Log.d("XGSDK", "now already is limited state. just ignore check online tip");
            return false;
        }
        if (age >= ADULT) {
            Log.d("XGSDK", "now age is over 18. just ignore check online tip");
            return true;
        }
        LogUtils.d("=============checkOnlineTip==============");
        // At night the session is limited, and the dialog text depends on whether full real-name
        // authentication is done. Unlike the duration branches, no onlineStop request is sent
        // here.
        if (onlineInfo.isAtNight()) {
            state = STATE_LIMITED;
            Log.d("XGSDK", "online rule. curr time is at night. can not game.");
            if (SdkManager.getInstance().isAllRealNameAuth()) {
                showRuleDialog(ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule1"));
            } else {
                showRuleDialog(ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule1_1"));
            }
            return false;
        }

        // 3个小时
        if (onlineInfo.isInHoliday() && totalOnlineTime.get() >= 60 * 60 * 3) {
            state = STATE_LIMITED;
            Log.d("XGSDK", "online rule. curr time is over holiday time 3H. can not game.");
            RealNameManager.getInstance().onlineStop(DataManager.getInstance().getCurrLoginedUser().
                    getOpenId(), null);
            showRuleDialog("");
            return false;
        }

        // 1个半小时
        if (!onlineInfo.isInHoliday() && totalOnlineTime.get() >= 60 * 90) {
            state = STATE_LIMITED;
            Log.d("XGSDK", "online rule. curr time is over time 1.5H. can not game.");
            RealNameManager.getInstance().onlineStop(DataManager.getInstance().getCurrLoginedUser().
                    getOpenId(), null);
            showRuleDialog("");
            return false;
        }
        return true;
    }


    /**
     * 查询在线信息，成功后检测本次支付是否超出了支付限制；
     * 查询失败时直接放行。
     *
     * @param data
     * @param resultCallback
     */
    public void payCheck(final PayOrder data, final IPayRuleResult resultCallback) {
        LogUtils.d("begin check order money in real name plugin.");
        // With real-name checks disabled, payment passes right away on the calling thread.
        if (!SdkManager.getInstance().getSdkConfig().isRealNameCheckEnabled()) {
            resultCallback.onResult(true, data);
            LogUtils.d("begin check order money in real name plugin 111.");
            return;
        }
        // Needs a logged-in user. The check runs against the month total the server reports now,
        // not the stored onlineInfo.
        RealNameManager.getInstance().onlineQuery(DataManager.getInstance()
                .getCurrLoginedUser().getOpenId(), new IOnlineResultListener() {
            @Override
            public void onSuccess(final OnlineInfo onlineInfo) {
                SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The age-band check and the result callback both run on the UI thread.
                        boolean isPass = checkPayTip(onlineInfo, data);
                        resultCallback.onResult(isPass, data);
                    }
                });

            }

            @Override
            public void onFailed() {
                // 失败也需要继续走流程
                SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed query lets the payment through.
                        resultCallback.onResult(true, data);
                    }
                });
            }
        });
    }

    private boolean checkPayTip(OnlineInfo onlineInfo, PayOrder payData) {
        // 小于8岁不能支付
        if (age < 8) {
            Log.d("XGSDK", "pay rule. age < 8 . can not pay.");
            showPayTip(ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule4"));
            return false;
        }
        // 8岁以上，16岁以下，只能充值50元，每月 200 元
        if (age < 16) {
            Log.d("XGSDK", "pay rule. age < 16 . check pay.");
            // Example: age 12, month total 18000, price 3000 gives 21000 > 20000, which refuses
            // with rule5. An order that passes here also passes the next band, whose caps are
            // higher.
            if (payData.getPrice() > 5000 || (onlineInfo.getMonthTotalPay().intValue() + payData.getPrice() > 20000)) {
                showPayTip(ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule5"));
                return false;
            }
        }
        // 16岁以上，18岁以下，单笔只能充值100,一个月充值400.
        if (age < 18) {
            Log.d("XGSDK", "pay rule. age < 18 . check pay.");
            // Ages 16 and 17 are capped at 10000 per order and 40000 per month in getPrice units;
            // age 18 and above passes.
            if (payData.getPrice() > 10000 || onlineInfo.getMonthTotalPay().intValue() + payData.getPrice() > 40000) {
                showPayTip(ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule6"));
                return false;
            }
        }
        return true;
    }


    /**
     * 显示规则对话框
     */
    private void showRuleDialog(String msg) {
        SimpleUser lastUser = DataManager.getInstance().getLastLoginedUser(SdkManager.
                getInstance().getActivity());
        // If the last logged-in user was a visitor, no dialog is shown, though the caller has
        // already set STATE_LIMITED.
        if (null != lastUser && lastUser.isVisitor()) {
            return;
        }
        LogUtils.d("======================showRuleDialog======================");
        // For fully authenticated users, only minors with prevent-indulge on get a single exit
        // button, with rule2_1 as the default text.
        if (SdkManager.getInstance().isAllRealNameAuth()) {
            if (age < ADULT && SdkManager.getInstance().getSdkConfig().isPreventIndulgeOpen()) {
                showOnlineTip(TextUtils.isEmpty(msg) ? ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule2_1") : msg);
            }
        } else {
            if (TextUtils.isEmpty(msg)) {
                // Unauthenticated users get rule3_1 by default and a choice between exiting and
                // real-name verification, but only when both config switches are on.
                msg = ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_rule3_1");
            }
            //加上实名开关判断
            if (SdkManager.getInstance().getSdkConfig().isRealNameCheckEnabled() && SdkManager.getInstance().getSdkConfig().isPreventIndulgeOpen()) {
                showOnlineTip(msg, "退出游戏",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The activity is finished and then the whole process is
                                // terminated.
                                SdkManager.getInstance().getActivity().finish();
                                System.exit(0);
                            }
                        },
                        "立即实名",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goRealName();
                            }
                        });
            }
        }
    }

    /**
     * 显示在线时长提示
     */
    private void showOnlineTip(String msg) {
        // Empty cancel text with a null listener leaves "退出游戏" as the single action, which ends
        // the process.
        showOnlineTip(msg, "", null, "退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().getActivity().finish();
                System.exit(0);
            }
        });
    }


    private void showOnlineTip(String msg, String cancelText, View.OnClickListener cancelListener, String okText, View.OnClickListener okListener) {
        // Every rule dialog shares the x_rn_tip_title title.
        String title = ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_title");
        FragmentCommonUtils.getInstance().goConfrimFragment(null, SdkManager.getInstance().getActivity(), title, msg, cancelText, okText, false, cancelListener, okListener);
    }

    /**
     * 显示支付限制提示
     */
    private void showPayTip(String msg) {
        String title = ResourceUtils.getString(SdkManager.getInstance().getActivity(), "R.string.x_rn_tip_title");
        String btnStr = "确定";
        // Only a confirm button with no listener; the payment refusal itself goes through the
        // IPayRuleResult callback.
        FragmentCommonUtils.getInstance().goConfrimFragment(null, SdkManager.getInstance().getActivity(), title, msg, null, btnStr, false, null, null);
    }

    /**
     * Daily allowance in seconds: 5400 on ordinary days, 10800 on holidays.
     */
    private int getPlayGameTime() {
        // 每日可玩时长：平日1个半小时，节假日3个小时（与 checkOnlineTip 的限制相同）
        int time = 60 * 90;
        if (onlineInfo.isInHoliday()) {
            time = 60 * 60 * 3;
        }
        return time;
    }
}
