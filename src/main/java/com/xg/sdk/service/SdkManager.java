/*
 * Runs one game-side SDK session: it checks init parameters and the phone-state permission, loads
 * the server config, routes login to fragment screens, records the logged-in user, and forwards
 * payments to the pay plugin. One lazily created instance holds the activity, the listeners, the
 * SdkConfig and the flags that these calls share, so init must pass its checks before login, pay
 * or the update check, which all read context and sdkConfig. Init and login are linked: a login
 * requested while init is running, or after it failed, sets loginAfterInited, and doInit's
 * callbacks then resume or fail it. The operating flag and lastOperatingTime form a one-second
 * guard against repeated login and pay, and the success and failure callbacks release it.
 */
package com.xg.sdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xg.sdk.XConfig;
import com.xg.sdk.constants.Constants;
import com.xg.sdk.constants.PayPlatformType;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.http.HttpClient;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ApkHelper;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.MSAHelper;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.data.GameUserData;
import com.xg.sdk.data.PayOrder;
import com.xg.sdk.data.SdkConfig;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.fragment.sdk.FragmentCommonUtils;
import com.xg.sdk.fragment.sdk.ISDKCheckRealNameListener;
import com.xg.sdk.fragment.sdk.SdkRealNameFragment;
import com.xg.sdk.fragment.sdk.SdkVisitorTipsFragment;
import com.xg.sdk.fragment.sdk.XSDKDialogUtils;
import com.xg.sdk.listener.ILogoutListener;
import com.xg.sdk.listener.ISDKExitListener;
import com.xg.sdk.listener.ISDKListener;
import com.xg.sdk.listener.ISDKLoginListener;
import com.xg.sdk.listener.ISDKPayListener;
import com.xg.sdk.listener.ISDKRealNameListener;
import com.xg.sdk.listener.ISDKSwitchListener;
import com.xg.sdk.pay.PayPlugin;
import com.xg.sdk.realname.PreventIndulgeRule;
import com.xg.sdk.realname.URNRule;
import com.xg.sdk.receiver.SmsCallback;
import com.xg.sdk.utils.DisplayUtils;
import com.xg.sdk.utils.GlobalRequestFactory;
import com.xg.sdk.utils.GlobalTimer;
import com.xg.sdk.utils.SdkCommonUtil;
import com.xg.sdk.widgets.SimpleProgressDialog;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide coordinator reached through getInstance; most methods assume init has already
 * stored the activity and config.
 */
public class SdkManager {

    /**
     * Length in seconds of the countdown shown on a send-code view; each tick disables the view
     * and shows the seconds left.
     */
    private static final int SMS_DELAY_SECS = 60;
    /**
     * Prefix of GlobalTimer task keys, joined with the view id, so that reqSmsCancel and a failed
     * send remove only that view's timer; a view with id 5 uses the key "reg_find_pwd_5".
     */
    private static final String TKEY_FIND_PWD = "reg_find_pwd";
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static SdkManager instance;
    private Application application;

    /**
     * The game activity given to init; it is used for UI-thread posting, preference storage and
     * fragments, and stays null until init passes its null checks.
     */
    private Activity context;
    /**
     * Combined with HttpClient's waiting state in isCan_touch.
     */
    private boolean can_touch;
    private ISDKListener initListener;
    /**
     * Reloaded from the stored "autoLogin" key at each login; setAutoLogin writes the store, not
     * this field.
     */
    private boolean autoLogin; // 自动登录
    /**
     * login reads only the stored "isFromLogout" key, which logout writes along with this field.
     */
    private boolean isFromLogout; // 是否是注销之后的登录
    private boolean subChannelRead; // 是否已经读取子渠道id
    /**
     * Comes from the XSDK_CHANNEL_ID manifest meta-data; it becomes 0 when that value is not an
     * integer.
     */
    private int subChannelID; // 子渠道id

    // 登录和初始化锁
    private volatile boolean operating;
    /**
     * Time in milliseconds when login or pay last took the lock; a second request while operating
     * is dropped only within 1000 ms of this, so a lock that is never released stops blocking
     * after one second.
     */
    private long lastOperatingTime;
    /**
     * init refuses to start without it; logout calls it after clearing the session.
     */
    private ILogoutListener logoutListener;
    /**
     * Held for one pay call; both pay callbacks clear it, so a late callback with no pending pay
     * is ignored.
     */
    private ISDKPayListener payListener;
    /**
     * Replaced on every login call that reaches past the network check; the init callbacks use it
     * when a login is pending.
     */
    private ISDKLoginListener loginListener;
    /**
     * Receives the real-name results passed in through onRealNameSuccess and onRealNameFailed when
     * it is non-null.
     */
    private ISDKRealNameListener realNameListener;
    /**
     * Built in init from XConfig and the raw x_params properties; isNeedUpdate, isLandscape,
     * isRealnameAuth and pay dereference it, so they need a successful init first.
     */
    private SdkConfig sdkConfig;
    private ISDKSwitchListener switchListener;
    /**
     * At most one is kept; showProgress dismisses and drops the old one before it creates a new
     * one.
     */
    private SimpleProgressDialog progressDialog;

    /**
     * setRealUser rebuilds it on each login success path.
     */
    private SimpleUser realUser; // sdk实际用户
    private boolean realnameAuth; // 是否完成了实名认证
    /**
     * logout resets it to 0; loginSuccessCallback passes it to URNRule.startRule.
     */
    private int realnameAge;
    private boolean isLogout;
    private boolean isCloseCenter;

    private boolean initing; // 是否正在初始化
    private boolean initFailed; // 初始化是否失败
    /**
     * Whichever init callback runs resets it and then either calls login again or fails the stored
     * login listener with code 1.
     */
    private boolean loginAfterInited; // 初始化之后是否需要执行登录动作

    /**
     * Defaults for a fresh start: touch allowed, auto-login assumed, operation lock free and no
     * init attempted yet.
     */
    public SdkManager() {
        can_touch = true;
        autoLogin = true;
        isFromLogout = false;
        subChannelRead = false;
        subChannelID = 0;
        operating = false;
        lastOperatingTime = 0L;
        initing = false;
        initFailed = false;
        loginAfterInited = false;
    }

    /**
     * Starts LoginManager init unless an attempt is already running, which covers the permission
     * callbacks and login retries. Results reach the init listener and any pending login through
     * context.runOnUiThread, so those listener calls happen on the UI thread.
     */
    private void doInit() {
        if (initing) {
            LogUtils.d("sdk is now is initing. please don't init again.");
            return;
        }
        initing = true;
        // Clearing this first means a login during this attempt waits through the initing branch
        // instead of starting another doInit.
        initFailed = false;
        LoginManager.getInstance().init(this.context, new ISDKListener() {

            public void onFailed(int code, final String msg) {
                LogUtils.e("xgsdk init failed. code:" + code);
                // The flags are set before the UI post, so a login that arrives before the
                // Runnable runs sees initFailed and retries init.
                initing = false;
                initFailed = true;
                context.runOnUiThread(new Runnable() {

                    public void run() {
                        if (initListener != null) {
                            initListener.onFailed(code, TextUtils.isEmpty(msg) ? "初始化失败" : msg);
                        }
                        // A pending login fails with code 1 through the listener stored by the
                        // login call that set the flag.
                        if (loginAfterInited) {
                            loginAfterInited = false;
                            loginListener.onFailed(1, "sdk init failed");
                        }
                    }

                });
            }

            public void onSuccess() {
                initing = false;
                initFailed = false;
                context.runOnUiThread(new Runnable() {

                    public void run() {
                        try {
                            LogUtils.d("init sdk suc");
                            if (initListener != null) {
                                initListener.onSuccess();
                            }
                            // The update check comes first: when an update is needed the dialog is
                            // shown, the pending login does not run, and loginAfterInited stays
                            // true.
                            if (isNeedUpdate(context)) {
                                showUpdateDialog(context);
                            }
                            else if (loginAfterInited) {
                                loginAfterInited = false;
                                // initing is false by now, so login passes the init checks and
                                // continues into the normal flow.
                                login(loginListener);
                            }
                        } catch (Exception exception) {
                            if (initListener != null) {
                                initListener.onFailed(4, "" + exception.getMessage());
                            }
                            if (loginAfterInited) {
                                loginAfterInited = false;
                                loginListener.onFailed(1, "sdk init failed");
                            }
                            exception.printStackTrace();
                        }
                    }

                });
            }

        });
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * True only when the server turns the check on and the installed versionCode is strictly
     * lower: with server 12 and apk 11 it returns true, and with both at 12 it returns false.
     */
    private boolean isNeedUpdate(Activity activity) {
        if (!sdkConfig.isCheckUpdate()) {
            LogUtils.d("no update info configed in server. skip version check.");
            return false;
        }
        int serverVersionCode = sdkConfig.getVersionCode();
        int apkVersionCode = ApkHelper.getVersionCode(activity, activity.getPackageName());
        LogUtils.d("curr version code from server:" + serverVersionCode + "; version code of apk:" + apkVersionCode);
        return apkVersionCode < serverVersionCode;
    }

    /**
     * Final step of every successful login path. It shows the sign-in view, records the current
     * user, releases the operating lock, turns auto-login on, stores the user in the local list
     * and schedules token refresh. Then, on the UI thread, it notifies the login listener, shows
     * the float view and starts the real-name rule. The current user must be set before the post,
     * because showFloatView returns early without one.
     */
    private void loginSuccessCallback(final String openId, final String typeNme, final String name, final String password, String accessToken, long tokenInvalidTimeSecs, View contentView, int isVisitor) {
        showSignInGame(name, contentView);
        DataManager.getInstance().setCurrLoginedUser(openId, typeNme, name, password, accessToken,isVisitor);
        operating = false;
        setAutoLogin(true);
        LogUtils.d("openId:" + openId);
        LogUtils.d("typeNme:" + typeNme);
        LogUtils.d("name:" + name);
        LogUtils.d("password:******");
        LogUtils.d("accessToken:******");
        LogUtils.d("tokenInvalidTimeSecs:" + tokenInvalidTimeSecs);
        // For account type "2" the name is also put under "phone"; JSON errors are ignored.
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("userId", openId);
            if (typeNme.equals("2")) {
                jsonobject.put("phone", name);
            }
        } catch (JSONException jsonexception) { //不处理
        }
        DataManager.getInstance().setCurrLoginedUser(openId, typeNme, name, password, accessToken,isVisitor);
        //这里会添加到本地列表中
        DataManager.getInstance().addLoginedUser(context, openId, typeNme, name, password, accessToken, true,isVisitor);
        // Schedules renewal of this token from its lifetime in seconds.
        TokenRefresher.addRefreshTask(openId, accessToken, tokenInvalidTimeSecs);
        context.runOnUiThread(new Runnable() {

            public void run() {
                if (loginListener != null) {
                    loginListener.onSuccess(openId, name, accessToken);
                }
                showFloatView();
                // Starts with the age stored through setRealnameAge, which is 0 if none was stored
                // since the last logout.
                URNRule.getInstance().startRule(realnameAge);
            }

        });
    }

    /**
     * Persists only; the autoLogin field picks up the value at the next login.
     */
    private void setAutoLogin(boolean autoLogin) {
        StoreUtils.putBoolean(getContext(), "autoLogin", autoLogin);
    }

    /**
     * Formats the x_check_update string with the current and server version names and shows a
     * confirm screen whose confirm button opens the download URL in a browser. A forced update
     * passes an empty cancel label. Any exception, such as a format string that does not fit the
     * two arguments, is logged and no dialog appears.
     */
    private void showUpdateDialog(Activity activity) {
        try {
            final String downloadUrl, msg;
            String serverVers = sdkConfig.getVersionName();
            String currVers = ApkHelper.getVersionName(activity, activity.getPackageName());
            final boolean forceUpdate = sdkConfig.isForceUpdate();
            downloadUrl = sdkConfig.getDownloadUrl();
            LogUtils.d("apk update info:\n version name:" + serverVers + ";force update:" + forceUpdate + ";download url: " + downloadUrl);
            msg = String.format(ResourceUtils.getString(activity, "R.string.x_check_update"), currVers, serverVers);
            String btnCancel = "";
            if (!forceUpdate) {
                btnCancel = "取消";
            }

            FragmentCommonUtils.getInstance().goConfrimFragment(null,activity,"更新提示",msg,btnCancel,"前往下载",false,null, new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                   GUtils.openBrowser(activity, downloadUrl);

                }
            });

        } catch (Exception exception) {
            LogUtils.e("check update failed with exception:" + exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Float view errors are caught here so they cannot break the login callback that calls this.
     */
    private void startFloatViewService(Activity activity) {
        try {
            FloatWindowManager.getInstance().showFloatView(activity);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Errors from the sign-in view are caught and logged, as for the float view.
     */
    private void startGameSign(Activity activity, String text, View contentView) {
        try {
            GameSignInFloatService.getInstance().showFloatView(activity, text, contentView);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 销毁sdk
     */
    public void destroy() {
        // Hides the float view and stops the anti-indulgence rule; an exception is logged and does
        // not propagate.
        try {
            hideFloatView();
            PreventIndulgeRule.getInstance().onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 退出游戏
     */
    public void exit(Activity activity, final ISDKExitListener listener) {
        // Cancel dismisses the dialog and calls onCancel; confirm calls onExit without dismissing.
        // listener must be non-null, since both clicks dereference it.
        XSDKDialogUtils.showDialog(activity, null, "确认退出游戏", "取消", "确认", false, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onCancel();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onExit();
            }
        });
    }


    /**
     * Visitor login path. realUser is set with an empty name, the account is stored as a visitor
     * under the given name, and loginSuccessCallback then records and stores it under a display
     * name of "游客" plus the first four characters of the device id; a device id of "a1b2c3" gives
     * "游客a1b2". A device id shorter than four characters makes substring throw.
     */
    public void fastLoginSucCallBack(final String openId, final String typeNme, final String name, final String password, String accessToken, long tokenInvalidTimeSecs, View contentView, final AbsFragment fragment) {
        getInstance().setRealUser(openId, typeNme, "", password, accessToken);
        DataManager.getInstance().addLoginedUser(context, openId, typeNme, name, password, accessToken, true,SimpleUser.ACCOUNT_TYPE_VISITOR);

        String displayName = "游客" + GUtils.getUniDeviceID(context).substring(0, 4);

        setAutoLogin(true);
        // These arguments (fromUser, typeName and the display name as loginName) go to the visitor
        // tips fragment.
        final Bundle arguments = new Bundle();
        arguments.putBoolean("fromUser", true);
        arguments.putString("typeName", typeNme);
        arguments.putString("loginName", displayName);
        loginSuccessCallback(openId, typeNme, displayName, password, accessToken , tokenInvalidTimeSecs, contentView,SimpleUser.ACCOUNT_TYPE_VISITOR);
        if (PreventIndulgeRule.getInstance().isPreventIndulgeOpen()) {
            // When anti-indulgence is on, the rule is told of the login and the login fragment
            // closes only after the visitor tips are dismissed; otherwise it closes at once.
            PreventIndulgeRule.getInstance().onLogin();
            BackgroundAct.showFragment(context, arguments, SdkVisitorTipsFragment.class, new OnFragmentDismissCallBack() {
                @Override
                public void onDismiss() {
                    fragment.finish();
                }
            });
        } else {
            fragment.finish();
        }

    }

    public Activity getActivity() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public ISDKLoginListener getLoginListener() {
        return loginListener;
    }


    public SimpleUser getRealUser() {
        return realUser;
    }

    public int getRealnameAge() {
        return realnameAge;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public int getSubChannelID() {
        return subChannelID;
    }

    /**
     * Opens the account history screen after 500 ms; new Handler() binds to the calling thread's
     * Looper, so the caller must be on a thread that has one.
     */
    public void handleAccount() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentCommonUtils.getInstance().goAccountHistoryFragment(null, context);
            }
        }, 500);
    }

    public void hideFloatView() {
        FloatWindowManager.getInstance().hideFloatView();
    }


    public void hideGameTimeRule() {
        GameTimeService.getInstance().hideFloatView();
    }

    /**
     * Dismisses only a dialog that is still showing; exceptions from dismiss are caught and
     * logged.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Steps in order: record the game activity; a null listener gets only a toast, since there is
     * nothing to call back; other null parameters give code 4, a failed properties load code 2 and
     * no network code 4. It then stores the config, listeners and activity, parses the sub-channel
     * and requests READ_PHONE_STATE. Any other exception gives code 3.
     */
    public void init(final Activity activity, XConfig xConfig, final ISDKListener listener, ILogoutListener logoutlistener, ISDKSwitchListener switchListener) {
        GameApplication.getInstance().setGameActivity(activity);
        if (listener == null) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.x_init_param_error"), Toast.LENGTH_SHORT).show();
            LogUtils.e("init failed. listener can not be null");
            return;
        }

        if (activity == null || xConfig == null || logoutlistener == null) {
            LogUtils.e("init failed. every param can not be null");
            listener.onFailed(4, "初始化失败");
            return;
        }
        Properties properties = null;
        try {
            properties = ResourceUtils.getProperties(activity, "R.raw.x_params");
        } catch (Exception e) {
            LogUtils.e("init:" + e.getMessage());
            listener.onFailed(2, "" + e.getMessage());
            return;
        }

        // Assigned before the listeners and context, so a later failure leaves the new config in
        // place.
        sdkConfig  = new SdkConfig(xConfig, properties);

        initListener = listener;
        this.logoutListener = logoutlistener;
        this.switchListener = switchListener;
        context = activity;

        try {
            parseSubChannelID(context);
            LogUtils.d("curr sub channel id:" + getSubChannelID());
            if (!GUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
                listener.onFailed(4, "初始化失败");
                return ;
            }
            // doInit runs whether the permission is granted or denied; a denial only shows a tip.
            GlobalRequestFactory.getInstance().requestPermission(activity, 100002, new GlobalRequestFactory.IRequestResultListener() {

                @Override
                public void onFailed() {
                    LogUtils.d("read phone request failed");
                    Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.x_pm_store_tip"), Toast.LENGTH_SHORT).show();
                    doInit();
                }

                @Override
                public void onSuccess(int requestCode) {
                    LogUtils.d("read phone permission request success");
                    doInit();
                }

            }, "android.permission.READ_PHONE_STATE");
        } catch (Exception ex) {
            LogUtils.e("init" + ex.getMessage());
            listener.onFailed(3, "" + ex.getMessage());
        }

    }

    public boolean isAllRealNameAuth() {
        return realnameAuth;
    }

    public boolean isCan_touch() {
        // Reports false while HttpClient is waiting, even when can_touch is true.
        return can_touch && !HttpClient.getInstance().isWaiting();
    }

    public boolean isCloseCenter() {
        return isCloseCenter;
    }

    /**
     * 当前game是否是横屏
     */
    public boolean isLandscape() {
        return sdkConfig.getGameCfg().isLandscape();
    }

    public boolean isLogout() {
        return isLogout;
    }

    public boolean isRealnameAuth() {
        // When the server disables the real-name check, this counts every user as verified;
        // isAllRealNameAuth returns the raw flag.
        return (getSdkConfig().isRealNameCheckEnabled() ? realnameAuth : true);
    }

    public boolean isUserLogined() {
        return DataManager.getInstance().getCurrLoginedUser() != null;
    }

    /**
     * 登录
     */
    public void login(ISDKLoginListener listener) {
        if (!GUtils.isNetworkAvailable(context)) {
            ResourceUtils.showTip(context, ResourceUtils.getString(context, "R.string.x_no_network"));
            return;
        }
        loginListener = listener;

        // 如果正在初始化，则等待初始化完毕之后调用login
        if (initing) {
            loginAfterInited = true;
            return;
        }
        // 如果上次初始化失败，则进行一次初始化，并置login标志位，待初始化结束之后再登录
        if (initFailed) {
            loginAfterInited = true;
            doInit();
            return;
        }

        // 非初始化流程中的处理
        if (this.operating) {
            long currTime = System.currentTimeMillis();
            if (currTime - lastOperatingTime <= 1000L) {
                return;
            }
        }
        this.operating = true;
        lastOperatingTime = System.currentTimeMillis();
        FragmentCommonUtils.getInstance().setFromFindPwd(false);
        // The stored value wins over the field and defaults to true when it was never written.
        autoLogin = StoreUtils.getBoolean(getContext(), "autoLogin", true); // 优先检查是否能自动登录
        SimpleUser lastLoginedUser = DataManager.getInstance().getLastLoginedUser(context);

        if (!autoLogin && StoreUtils.getBoolean(context, "isFromLogout", false) && lastLoginedUser != null) {
            FragmentCommonUtils.getInstance().goAccountHistoryFragment(null, context);

        } else if (autoLogin && (lastLoginedUser != null) && !isUserLogined()) {
            // Clears the stored logout mark, so later logins route on auto-login alone.
            StoreUtils.putBoolean(context, "isFromLogout", false);
            FragmentCommonUtils.getInstance().setFromSelectAccount(false);
            FragmentCommonUtils.getInstance().goLoadingFragment(context);

        } else {
            FragmentCommonUtils.getInstance().goAccountHistoryFragment(null, context);
        }

    }

    /**
     * 登录失败回调
     */
    public void loginFailCallBack(final int type, final String msg) {
        LogUtils.d("loginFailCallBack code:" + type + ",msg:" + msg);
        operating = false;
        setAutoLogin(false);
        hideFloatView();
        context.runOnUiThread(new Runnable() {
            public void run() {
                if (loginListener != null) {
                    loginListener.onFailed(type, msg);
                }
            }
        });
    }

    /**
     * Non-visitors are stored, then either finish at once or pass a real-name check first. The
     * login fragment closes on check success, failure or dismissal, and only check success
     * completes the login through loginSuccessCallback.
     */
    public void loginSucCallBack(final String openId, final String typeNme, final String name, final String password, String accessToken, long tokenInvalidTimeSecs,
                                 View contentView, final AbsFragment fragment, final int isVisitor) {

        getInstance().setRealUser(openId, typeNme, name, password, accessToken);

        //游客状态进行弹窗防沉迷提示
        if(isVisitor == SimpleUser.ACCOUNT_TYPE_VISITOR){
            fastLoginSucCallBack(openId, typeNme, name, password, accessToken , tokenInvalidTimeSecs, contentView,fragment);
            return;
        }

        //正常登录用户这里会添加到本地列表中
        DataManager.getInstance().addLoginedUser(context, openId, typeNme, name, password, accessToken, true,isVisitor);

        if (getSdkConfig().isRealNameCheckEnabled()) { // 是否打开实名认证
            // Auto-login stays off while the check is pending, so an interrupted check leads to
            // account history next time; loginSuccessCallback turns it back on.
            setAutoLogin(false);
            final Bundle bundle = new Bundle();
            bundle.putBoolean("fromUser", true);
            bundle.putString("typeName", typeNme);
            bundle.putString("loginName", name);

            FragmentCommonUtils.getInstance().setCheckRealNameListener(new ISDKCheckRealNameListener() {
                @Override
                public void onCheckFailed() {
                    fragment.finish();
                }

                @Override
                public void onCheckSuccess() {
                    fragment.finish();
                    loginSuccessCallback(openId, typeNme, name, password, accessToken, tokenInvalidTimeSecs, contentView,isVisitor);

                }
            });
            BackgroundAct.showFragment(context, bundle, SdkRealNameFragment.class, new OnFragmentDismissCallBack() {
                @Override
                public void onDismiss() {
                    fragment.finish();
                }
            });
        } else {
            fragment.finish();
            loginSuccessCallback(openId, typeNme, name, password, accessToken, tokenInvalidTimeSecs, contentView,isVisitor);
        }

    }

    /**
     * 注销登录
     */
    public void logout() {
        setAutoLogin(false);
        realnameAuth = false;
        realnameAge = 0;
        URNRule.getInstance().onPause();
        PreventIndulgeRule.getInstance().onLogout();
        DataManager.getInstance().setCurrLoginedUser(null);
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideFloatView();
                }
            });
        }

        if (logoutListener != null) {
            isFromLogout = true;
            StoreUtils.putBoolean(context, "isFromLogout", true);
            logoutListener.onLogout();
        }
    }

    /**
     * 结算返回
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so payment flows started by the plugin receive their outcome.
        PayPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    public void onApplicationCreate(Application application) {
        this.application = application;
        GameApplication.getInstance().setApplication(application);
        MSAHelper.getInstance().initInApplication(application);

        HttpClient.getInstance().init();
    }

    /**
     * 游戏程序终止，释放资源
     */
    public void onApplicationTerminate() {
        // Closes the log, cancels HttpClient work and destroys the global timer, which also stops
        // pending SMS countdowns.
        Log.destory();
        HttpClient.getInstance().cancel(null);
        GlobalTimer.getInstance().destroy();
    }

    /**
     * 游戏暂停
     */
    public void onPause() {
        // Pauses both timing rules; onResume resumes them.
        PreventIndulgeRule.getInstance().onPause();
        URNRule.getInstance().onPause();

    }

    public void onRealNameFailed() {
        LogUtils.d("onRealNameFailed. in xgsdk.");
        if (realNameListener != null) {
            realNameListener.onFailed();
        }
    }

    /**
     * Forwards the age with a true flag; realnameAuth and realnameAge change only through their
     * setters.
     */
    public void onRealNameSuccess(int age) {
        LogUtils.d("onRealNameSuccess. in xgsdk.age:" + age);
        if (realNameListener != null) {
            realNameListener.onSuccess(true, age);
        }

    }

    /**
     * 游戏恢复
     */
    public void onResume() {
        PreventIndulgeRule.getInstance().onResume();
        URNRule.getInstance().onResume();

    }

    /**
     * 从AndroidManifest.xml文件中解析当前渠道子渠道的ID
     */
    public void parseSubChannelID(Context context) {
        String channelId = GUtils.getMetaData(context, "XSDK_CHANNEL_ID");
        if (!TextUtils.isEmpty(channelId)) {
            try {
                subChannelID = Integer.valueOf(channelId);
            } catch (Exception ex) {
                subChannelID = 0;
            }
        }
    }

    /**
     * 充值入口
     */
    public void pay(Activity activity,PayOrder order, ISDKPayListener listener) {
        if (listener == null) {
            LogUtils.e("ISDKPayListener can not be null");
            return;
        }
        if (!GUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataManager.getInstance().getCurrLoginedUser() == null) {
            ResourceUtils.showTip(activity, "R.string.x_pay_login_tip");
            login(loginListener);
            return;
        }


        if (!getInstance().getSdkConfig().isPayOpen()) {
            listener.onFailed(4, "充值功能已关闭.");
            return;
        }

        if (TextUtils.isEmpty(order.getProductID())) {
            LogUtils.e("productID can not be empty. please fix it");
            if (listener != null) {
                listener.onFailed(1, "商品ID不可为空,请添加");
            }
            return;
        }

        if (TextUtils.isEmpty(order.getProductName())) {
            LogUtils.e("productName can not be empty. please fix it");
            if (listener != null) {
                listener.onFailed(1, "商品名不可为空,请添加");
            }
            return;
        }

        if (TextUtils.isEmpty(order.getProductDesc())) {
            LogUtils.e("productDesc can not be empty. please fix it");
            if (listener != null) {
                listener.onFailed(1, "商品详情不可为空,请添加");
            }
            return;
        }

        // This uses the same lock and timestamp as login, so a pay within a second of a login that
        // is still running is dropped.
        if (this.operating) {
            long currTime = System.currentTimeMillis();
            if (currTime - lastOperatingTime <= 1000L) {
                LogUtils.w("login is operating. please don't do it again.");
                return;
            }

        }
        lastOperatingTime = System.currentTimeMillis();
        this.operating = true;
        payListener = listener;

        PayPlugin.getInstance().pay(activity, order, Constants.PAY_SOURCE_APP, PayPlatformType.ALIPAY);
    }

    /**
     * 支付失败
     */
    public void payFailCallback(int code) {
        // Releases the lock and hides the progress dialog; code 4 reports the closed message and
        // any other code the generic failure.
        operating = false;
        SdkManager.getInstance().hideProgress();
        String msg = "支付失败";
        if (payListener != null) {
            if (code == 4) {
                msg = "充值功能已关闭";
            }
            payListener.onFailed(code, msg);
        }
        payListener = null;
    }

    /**
     * 支付成功
     */
    public void paySucCallback(String token) {
        // Same release as the failure path, then passes the token to the listener.
        operating = false;
        SdkManager.getInstance().hideProgress();
        Log.d("U8SDK", (new StringBuilder("支付成功:")).append(token).toString());
        if (payListener != null) {
            payListener.onSuccess(token);
        }
        payListener = null;
    }

    /**
     * Stops this view's countdown and restores its enabled state and text.
     */
    public void reqSmsCancel(final TextView tv) {
        if (tv != null) {
            LogUtils.d("reqSmsCancel == " + TKEY_FIND_PWD + "_" + tv.getId());
            GlobalTimer.getInstance().remove(TKEY_FIND_PWD + "_" + tv.getId());

            tv.setEnabled(true);
            tv.setText(ResourceUtils.getString(context, "R.string.x_findpwd_phone_getcode_go"));
        }
    }

    /**
     * Runs the same empty and format checks, then sends type "2" with no view, so no countdown
     * runs.
     */
    public void reqSmsCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ResourceUtils.showTip(getActivity(), "R.string.x_params_phonenumber_empty");
            return;
        }

        if (!SdkCommonUtil.isMobileNO(phone)) {
            ResourceUtils.showTip(getActivity(), "R.string.x_phonenumber_error");
            return;
        }

        reqSmsCode(phone, null, "2");
    }

    /**
     * The countdown starts before the request goes out. On failure the timer is removed, the view
     * reset, and the tip shows the server message or, when that is empty, the default resource
     * name. On success smsCallback is notified and the countdown keeps running.
     */
    public void reqSmsCode(String phone, final TextView sendTextView, SmsCallback smsCallback, String type) {
        if (TextUtils.isEmpty(phone)) {
            ResourceUtils.showTip(getActivity(), "R.string.x_params_phonenumber_empty");
            return;
        }

        if (!SdkCommonUtil.isMobileNO(phone)) {
            ResourceUtils.showTip(getActivity(), "R.string.x_phonenumber_error");
            return;
        }

        if (!DisplayUtils.isPhoneLegal(phone)) {
            ResourceUtils.showTip(context, "R.string.x_register_invalid_phoneNumber");
            return;
        }

        if (sendTextView != null) {
            GlobalTimer.getInstance().delayRun(TKEY_FIND_PWD + "_" + sendTextView.getId(), SMS_DELAY_SECS, new GlobalTimer.TTimerRunnable() {

                @Override
                public void onLeftTimeChanged(GlobalTimer.TDelayTask task) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendTextView.setEnabled(false);
                            sendTextView.setText(String.format(ResourceUtils.getString(context, "R.string.x_left_secs"), task.leftSecs));
                        }
                    });
                }

                @Override
                public void run() {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendTextView.setEnabled(true);
                            sendTextView.setText(ResourceUtils.getString(context, "R.string.x_findpwd_phone_getcode_go"));
                        }
                    });

                }

            });
        }

        LoginManager.getInstance().sendSMS(phone, type, new ISDKListener() {

            @Override
            public void onFailed(int code, String msg) {
                if (sendTextView != null) {
                    GlobalTimer.getInstance().remove(TKEY_FIND_PWD + "_" + sendTextView.getId());
                    sendTextView.setEnabled(true);
                    sendTextView.setText(ResourceUtils.getString(context, "R.string.x_findpwd_phone_getcode_go"));
                }

                ResourceUtils.showTip(context, TextUtils.isEmpty(msg) ? "R.string.x_send_smscode_fail" : msg);
            }

            @Override
            public void onSuccess() {
                if (sendTextView != null) {
                    LogUtils.d("sendSms success:" + TKEY_FIND_PWD + "_" + sendTextView.getId());
                }
                if (smsCallback != null) {
                    smsCallback.onSuccess();
                }

            }
        });
    }

    /**
     * Same as the four-argument form with no success callback.
     */
    public void reqSmsCode(String phone, TextView sendTextView, String type) {
        reqSmsCode(phone, sendTextView, null, type);
    }

    public void setCan_touch(boolean can_touch) {
        this.can_touch = can_touch;
    }

    public void setCloseCenter(boolean mCloseCenter) {
        isCloseCenter = mCloseCenter;
    }

    /**
     * A stored "imei_count" allows one update: when it is 0 it becomes 1, and in the same call a
     * non-empty imei takes it to 2. With a count of 0 and an empty imei, 1 is stored and a later
     * non-empty call stores 2. Calls at 2 or above do nothing, and exceptions are ignored.
     */
    public void setImei(String imei) {
        JSONObject obj;
        int hasModifyFlag;
        try {
            hasModifyFlag = StoreUtils.getInt(context, "imei_count", 0);
            if (hasModifyFlag == 0) {
                obj = new JSONObject();
                obj.put("imei", imei);
                hasModifyFlag++;
                StoreUtils.putInt(context, "imei_count", hasModifyFlag);
            }

            if ((hasModifyFlag == 1) && (!TextUtils.isEmpty(imei))) {
                obj = new JSONObject();
                obj.put("imei", imei);
                StoreUtils.putInt(context, "imei_count", hasModifyFlag + 1);
            }
        } catch (Exception exception) {

        }

    }

    public void setLogout(boolean logout) {
        isLogout = logout;
    }

    /**
     * Lets other components take or release the lock shared by login and pay.
     */
    public void setOperating(boolean isOperating) {
        operating = isOperating;
    }

    /**
     * 设置充值回调
     */
    public void setPayListener(ISDKPayListener listener) {
        payListener = listener;
    }

    public void setRealUser(String openId, String typeName, String name, String password, String accessToken) {
        // Rebuilt with the current time in milliseconds as a string and a trailing 0.
        this.realUser = new SimpleUser(openId, typeName, name, password, accessToken, true, String.valueOf(System.currentTimeMillis()),0);
    }

    /**
     * 设置实名验证的年龄
     */
    public void setRealnameAge(int age) {
        LogUtils.d("Sdk Set Real Age:" + age);
        // The new age also goes to URNRule.
        realnameAge = age;
        URNRule.getInstance().updateAge(age);
    }

    public void setRealnameAuth(boolean auth) {
        LogUtils.d("set real name :" + auth);
        realnameAuth = auth;

    }

    public void setSubChannelID(int subChannelID) {
        this.subChannelID = subChannelID;
    }

    public void setVisitorUpdate() {
        // Turns stored auto-login back on.
        setAutoLogin(true);
    }

    /**
     * 显示浮点
     */
    @SuppressLint("NewApi")
    public void showFloatView() {
        // Shows nothing until an activity is known and a user is logged in.
        if (context == null) {
            return;
        }

        if (DataManager.getInstance().getCurrLoginedUser() == null) {
            return;
        }

        startFloatViewService(context);
    }

    /**
     * 防沉迷顶部提示
     */
    public void showGameTimeRule(final String msg) {
        // Shows the tip only when a parent view exists and the current user is not a visitor;
        // without a parent view it shows "未登录". Any exception, including a missing current user,
        // is swallowed.
        try {

            if (GameApplication.getInstance().getParentView() != null) {
                LogUtils.d(" showGameTimeRule 1");
                if(!DataManager.getInstance().getCurrLoginedUser().isVisitor()){
                    GameTimeService.getInstance().showFloatTips(context, GameApplication.getInstance().getParentView(), msg);
                }
            } else {
                ResourceUtils.showTip(getActivity(), "未登录");
                LogUtils.d("未登录 未登录 未登录 未登录");
            }
        } catch (Exception e) {
        }
    }

    public void showProgress(Context context, boolean hasDimBg) {
        try {
            // Replaces any previous dialog; the masked style is used when hasDimBg is set. The
            // passed context is used, not the stored activity.
            if (progressDialog != null) {
                hideProgress();
                progressDialog = null;
            }

            if (hasDimBg) {
                progressDialog = new SimpleProgressDialog(context, ResourceUtils.getResourceID(context, "R.style.x_dialog_with_mask"));
            } else {
                progressDialog = new SimpleProgressDialog(context);
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSignInGame(String text, View contentView) {
        LogUtils.d("now to show game sign in view...");
        // Uses the stored activity.
        startGameSign(context, text, contentView);
    }

    /**
     * 防沉迷顶部提示
     */
    public void showVisitorGameTimeRule(final String msg) {
        try {

            // Like showGameTimeRule without the visitor check, using the visitor tips view.
            if (GameApplication.getInstance().getParentView() != null) {
                GameTimeService.getInstance().showVisitorFloatTips(context, GameApplication.getInstance().getParentView(), msg);
            } else {
                ResourceUtils.showTip(getActivity(), "未登录");
                LogUtils.d("未登录 未登录 未登录 未登录");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 提交角色数据
     */
    public void submitGameData(Activity activity, GameUserData gameUserData, ISDKListener listener) {
        // Passes the role data straight to LoginManager.
        LoginManager.getInstance().submitGameData(activity, gameUserData, listener);
    }

    /**
     * 切换账户
     */
    public void switchAccount() {
        // Clears the session like logout but keeps the real-name state and the running rules, then
        // tells the switch listener.
        setAutoLogin(false);
        DataManager.getInstance().setCurrLoginedUser(null);
        hideFloatView();
        if (switchListener != null) {
            switchListener.onSuccess();
        }
    }

}
