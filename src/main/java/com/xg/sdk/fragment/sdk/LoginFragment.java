/*
 * Runs the SDK's account window. One inflated layout holds many LinearLayout panels: login, user
 * and phone registration, real-name check, password recovery, customer service, auto-login
 * loading, tips and phone binding. Only one panel is shown at a time; the field view_resource
 * tracks it, and viewSet and viewBack swap panels. initView wires the login, recovery-choice,
 * registration and real-name panels at once, wires the rest when they open, and then posts message
 * 1 so that MyHandler picks the first panel from the "layoutId" argument. Each button checks its
 * input and calls LoginManager. Callbacks return to the UI thread, store the session through
 * saveLoginInfo, and end in closeFragment and closeSuccess, which either open the real-name panel
 * or show the game sign-in and finish.
 */
package com.xg.sdk.fragment.sdk;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ng.sdk.resource.R;
import com.xg.sdk.constants.Constants;
import com.xg.sdk.constants.ServerStateCode;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackHandledInterface;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.listener.ISDKListener;
import com.xg.sdk.listener.ISDKRegisterOnekeyListener;
import com.xg.sdk.pay.PayPlugin;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.utils.CommonUtils;
import com.xg.sdk.utils.DisplayUtils;
import com.xg.sdk.widgets.ExtendTextView;

import java.lang.ref.WeakReference;

/**
 * A fragment whose content is the x_user_login layout. The panels inside it are found by string
 * resource names through ResourceUtils rather than by R constants, so every panel key used below
 * must match an id in that layout.
 */
public class LoginFragment extends AbsFragment {
    private final static String login_tag = "login";

    private static final int REQUEST_CODE_PM_STORE = 10001;
    private static final int SMS_DELAY_SECS = 60;
    private static final String TKEY_BIND = "reg_bind";
    private static final String TKEY_FIND_PWD = "reg_find_pwd";
    private static final String TKEY_REG = "reg_phone";

    private ExtendEditText x_login_username;
    private ExtendEditText x_login_userpwd;
    private ImageView x_login_showpwdImg;
    private LinearLayout x_login_accountlist_img;

    private ExtendEditText x_register_name;
    private ExtendEditText x_register_pwd;
    private ExtendEditText x_register_phone_number;
    private ExtendEditText x_register_phone_code;
    private ExtendEditText x_register_phone_pwd;

    private ExtendEditText x_realname_name;
    private ExtendEditText x_realname_identify;

    private ExtendEditText x_findpwd_phone_number;
    private ExtendEditText x_findpwd_phone_code;
    private ExtendEditText x_findpwd_phone_pwd;
    private TextView x_findpwd_phone_send;

    private ExtendEditText x_bind_phone_code;
    private ExtendEditText x_bindphone_phonenum;

    private ImageView x_user_back_fragment;
    private ImageView x_user_close_fragment;

    private RelativeLayout x_inputpwd_back_button;
    private RelativeLayout x_inputpwd_close;
    private RelativeLayout x_inputview_back_button;
    private RelativeLayout x_inputview_close;

    private Button x_loading_switch_btn;
    private Button x_back_login_button;


    private ImageView loadingImageView;
    private TextView tipsInfoTextView;
    private TextView account_Tv;
    private Button x_check_tips_button;

    private Button x_pwd_next_btn;

    private boolean showLoginPwd;

    private ImageView x_select_imageView;


    /**
     * While an animation that uses this listener runs, SdkManager's touch flag is set to false so
     * taps are ignored. It is set back to true when the animation ends; a repeat does not change
     * it.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            SdkManager.getInstance().setCan_touch(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            SdkManager.getInstance().setCan_touch(true);
        }
    };


    /**
     * Root view handed to initView. Every findViewById and ResourceUtils.getView call below
     * searches inside it, so it must be set before any init method runs.
     */
    private View itemView;
    /**
     * This instance wraps whatever getActivity returns while the fragment is being built. initView
     * replaces it with one bound to the attached activity before it posts any message.
     */
    private MyHandler handler = new MyHandler(getActivity());
    /**
     * Resource-name key of the panel shown now, for example "R.id.x_login_view". viewSet and
     * viewBack read it to hide the current panel, and the back handler reads it to choose what
     * Back does. It stays null until startLogin sets it.
     */
    private String view_resource;
    /**
     * State of the agreement tick box on the phone registration panel. Phone registration is
     * refused while it is false, and it starts unticked each time the fragment is created.
     */
    private boolean agreementChecked = false;
    /**
     * Starts true because initRegister puts both registration password fields in plain-text mode.
     * The first tap on the eye icon therefore masks the text.
     */
    private boolean showRegUserPwd = true;

    private boolean showRegPhonePwd = true;
    private boolean showFindPwd = true;

    /**
     * Where the fragment was opened from, read from the arguments in initView. They choose what
     * happens after real-name success or failure and when the real-name panel is closed.
     * doRealName clears each one once it has acted on it.
     */
    private boolean fromPay = false;
    private boolean fromAutoLogin = false;
    private boolean fromUser = false;
    private boolean fromUserForce = false;

    /**
     * User stored by DataManager from the last login. startLogin(String) reads it to retry the
     * login silently on the loading panel.
     */
    private SimpleUser mSimpleUser;
    /**
     * The fragment arguments. MyHandler's message 1 reads the optional "layoutId" key from it, so
     * it is assigned before that message is sent.
     */
    private Bundle fromBundleFragment;

    private ContentObserver contentObserver;
    /**
     * Set by the loading panel's switch button. The delayed step after auto-login success checks
     * it, so a user who chose to switch accounts is not carried on into the game. The delayed step
     * then flips it.
     */
    private boolean isSwitch = false;

    /**
     * Session data from the last successful login or registration, filled by saveLoginInfo.
     * closeSuccess writes these values to DataManager, and doBindPhone stores them again with type
     * "2".
     */
    private String loginId;
    private String loginName;
    private String loginPwd;


    /**
     * Turns numbered messages into panel changes on the main looper. Listeners post a number
     * instead of calling viewSet directly. Codes 3–10, 14, 16 and 17 show a panel; 2 goes back to
     * login; 1 picks the first panel; 13 opens real-name; 15 shows the game sign-in.
     */
    private class MyHandler extends Handler {
        //使用弱引用来避免handler发生内存泄漏
        private final WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped without effect, so no
            // panel change touches views of a dead screen.
            Activity activity = mActivity.get();
            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        //显示首页
                        /**
                         * 判断弹出哪个fragment
                         */
                        String layoutId;
                        // "layoutId" is optional. When it is missing or empty, the login panel is
                        // shown; otherwise startLogin(String) opens the panel named by that
                        // resource key.
                        if (fromBundleFragment.containsKey("layoutId")) {
                            layoutId = fromBundleFragment.getString("layoutId");
                        } else {
                            layoutId = "";
                        }
                        LogUtils.d(layoutId);
                        if (TextUtils.isEmpty(layoutId)) {
                            startLogin();
                        } else {
                            startLogin(layoutId);
                        }
                        break;
                    case 2:
                        // 回退到默认登陆提示框
                        viewBack("R.id.x_login_view");
                        break;
                    case 3:
                        // Codes 3 to 10 move forward from the current panel with viewSet: phone
                        // registration, user registration, forgot password, help, the two recovery
                        // steps, phone binding and real-name.
                        viewSet("R.id.x_register_phone_view");
                        break;
                    case 4:
                        viewSet("R.id.x_register_user_view");
                        break;
                    case 5:
                        viewSet("R.id.x_forget_password_view");
                        break;
                    case 6:
                        viewSet("R.id.x_findpwd_help_view");
                        break;
                    case 7:
                        viewSet("R.id.x_findpwd_phone_viewone");
                        break;
                    case 8:
                        viewSet("R.id.x_findpwd_phone_viewtwo");
                        break;
                    case 9:
                        viewSet("R.id.x_bindphone_view");
                        break;
                    case 10:
                        viewSet("R.id.x_realname_auth");
                        break;
                    case 11:
                        viewBack("R.id.x_forget_password_view");
                    case 12:
                        viewBack("R.id.x_forget_password_view");
                        break;
                    case 13:
                        //弹出实名认证对话框
                        startRealName();
                        break;
                    case 14:
                        // Shows the auto-login loading panel. startLogin(String) normally opens it
                        // directly when "layoutId" names it.
                        viewSet("R.id.x_login_loading_view");
                        break;
                    // Code 15 is posted by closeSuccess and by the auto-login path after finish().
                    // It is still handled because the check above looks at the activity, not at
                    // the fragment.
                    case 15:
                        //展示游戏首页
                        showGameIn();
                        break;
                    case 16:
                        // 弹出通知界面
                        viewSet("R.id.x_tips_view");
                        break;
                    case 17:
                        //显示客服中心
                        viewSet("R.id.x_connect_customer_view");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public LoginFragment() {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_user_login;
    }

    @Override
    protected void initView(final View itemView) {
        // Stored first because every init method and every listener below looks up views through
        // this field.
        this.itemView = itemView;
        // Back key behaviour depends on the visible panel. The real-name panel swallows Back. On
        // login, Back opens the mobile login fragment. On phone binding, Back goes through
        // closeFragment so the real-name rules still apply. Any other panel returns to login
        // through message 2. While view_resource is still null, Back does nothing.
        BackHandledInterface sdkBackPressed = new BackHandledInterface() {
            @Override
            public void onSdkBackPressed() {
                if (view_resource != null) {

                    // Back cannot skip a required identity check; the user must use that panel's
                    // close button instead.
                    if (view_resource.equals("R.id.x_realname_auth")) {
                        return;
                    }

                    if (view_resource.equals("R.id.x_login_view")) {
                        //如果是登陆页面，返回手机登录界面
                        FragmentCommonUtils.getInstance().goMobileFragment(null, getActivity());
                    } else if (view_resource.equals("R.id.x_bindphone_view")) {
                        //如果是绑定手机页面，直接关闭当前访问
                        closeFragment();
                    } else {
                        // Routed through the handler so that the swap runs on the main looper,
                        // like every other panel change.
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        };
        // Read before message 1 is posted, because MyHandler looks up "layoutId" in this bundle.
        fromBundleFragment = getArguments();
        ((BackgroundAct) getActivity()).setSdkBackPressed(sdkBackPressed);

        // Replaces the field's first handler with one bound to the now-attached activity, so that
        // its weak reference points at a live activity.
        handler = new MyHandler(getActivity());
        // Wires the panels that exist from the start. The panels for customer service, recovery
        // input and loading are wired later, when they are opened.
        initView();

        // The flags are read after the panels are wired but before message 1 runs. Because message
        // 1 is handled later on the looper, they are already set when the first panel appears.
        fromPay = this.getArguments().getBoolean("fromPay", false);
        fromAutoLogin = this.getArguments().getBoolean("fromAutoLogin", false);
        fromUser = this.getArguments().getBoolean("fromUser", false);
        fromUserForce = this.getArguments().getBoolean("fromUserForce", false);

        // Posting the first panel choice, instead of calling startLogin here, lets the fragment's
        // view finish being attached first.
        handler.sendEmptyMessage(1);
    }


    /**
     * Wires the real-name panel. The submit button calls doRealName. The close button's result
     * depends on where the fragment came from and on whether the SDK config forces real-name at
     * login.
     */
    private void initRealName() {
        this.x_realname_name = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_realname_name"));
        this.x_realname_identify = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_realname_identify"));
        // setnextedit links the name field to the ID field, presumably so that finishing the name
        // moves input to the ID number.
        x_realname_name.setnextedit(x_realname_identify);
        Button x_realname_go = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_realname_go"));

        x_realname_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment.this.doRealName();
            }
        });

        final RelativeLayout x_realname_close = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_realname_close"));
        x_realname_close.setEnabled(true);
        x_realname_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_realname_close)) {
                    return;
                }

                LogUtils.d("fromPay:" + fromPay);

                //支付过来的，取消返回，并关闭当前fragment
                if (fromPay) {
                    // When opened from payment, closing the panel reports failure to PayPlugin and
                    // finishes, so the payment flow can continue without a real-name result.
                    PayPlugin.getInstance().onRealNameFailed();
                    LinearLayout gamepaytype = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), view_resource));
                    LoginFragment.this.finish();
                } else {

                    LogUtils.d("isRealNameForceOnLogin:" + SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin());

                    // If real-name is forced at login, closing does not let the user through. The
                    // login panel is shown again and the real-name panel is re-wired for the next
                    // attempt.
                    if (SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin()) {
                        //退回登陆框
                        LoginFragment.this.viewBack("R.id.x_login_view");
                        initRealName();
                    } else {
                        // The non-empty "realName" type makes closeSuccess skip its real-name
                        // check. It goes straight to the game sign-in and finishes, so the
                        // optional check can be skipped.
                        closeSuccess("realName");
                    }
                }
            }
        });
    }


    /**
     * [用户注册-短信验证]初始化
     */
    private void initRegister() {
        // Wires both registration panels: the user-name panel (name, password, eye toggle, jump
        // link) and the phone panel (number, SMS code, password, agreement box, links, send-code,
        // back, close and submit).
        TextView x_register_user_jump = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_register_user_jump"));
        x_register_user_jump.setEnabled(true);
        x_register_user_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump link on the user panel switches to phone registration through message
                // 3.
                handler.sendEmptyMessage(3);
            }
        });
        // ResourceUtils.getView resolves the id by its name inside itemView. It is used here in
        // the same way as findViewById with getResourceID.
        this.x_register_name = (ExtendEditText) ResourceUtils.getView(getActivity(), itemView, "R.id.x_register_name");
        this.x_register_pwd = (ExtendEditText) ResourceUtils.getView(getActivity(), itemView, "R.id.x_register_pwd");
        x_register_name.setnextedit(x_register_pwd);
        Button x_register_user_go = (Button) ResourceUtils.getView(getActivity(), itemView, "R.id.x_register_user_go");
        x_register_user_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = x_register_name.getText().toString();
                final String password = x_register_pwd.getText().toString();

                //使用手机号码注册
                if (!DisplayUtils.isPhoneLegal(username)) {
                    // Names must pass the phone-number check even for user-name registration.
                    // doRegister repeats this check together with the character and length rules.
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_phoneNumber");
                    return;
                }

                doRegister(username, password, false);
            }
        });

        LinearLayout x_register_user_back = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_register_user_back"));
        x_register_user_back.setEnabled(true);
        x_register_user_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });
        final ImageView regUserShowPwdImg = (ImageView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_regu_showpwdImg");
        LinearLayout x_regu_showpwd = (LinearLayout) ResourceUtils.getView(getActivity(), itemView, "R.id.x_regu_showpwd");
        x_regu_showpwd.setEnabled(true);

        // Shows the password in plain text at first; this matches showRegUserPwd starting as true.
        x_register_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        x_regu_showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the new value is then applied. From true, one tap
                // gives false, so PasswordTransformationMethod masks the text and the "yanjing"
                // icon is shown.
                showRegUserPwd = !showRegUserPwd;
                if (showRegUserPwd) {
                    x_register_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    regUserShowPwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing_bi"));
                } else {
                    x_register_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    regUserShowPwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing"));
                }
            }
        });

        x_select_imageView = (ImageView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_select_imageView");

        x_select_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the old value before the flag is flipped. A tap while
                // unticked shows "checked" and leaves agreementChecked true.
                if (!agreementChecked) {
                    x_select_imageView.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.checked"));
                } else {
                    x_select_imageView.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.normal"));
                }
                agreementChecked = !agreementChecked;
            }
        });


        x_register_phone_number = (ExtendEditText) ResourceUtils.getView(getActivity(), itemView, "R.id.x_register_phone_number");
        x_register_phone_code = (ExtendEditText) ResourceUtils.getView(getActivity(), itemView, "R.id.x_register_phone_code");
        x_register_phone_pwd = (ExtendEditText) ResourceUtils.getView(getActivity(), itemView, "R.id.x_register_phone_pwd");

        // Chains the number field to the code field and the code field to the password field, in
        // the order the panel is filled in.
        x_register_phone_number.setnextedit(x_register_phone_code);
        x_register_phone_code.setnextedit(x_register_phone_pwd);

        TextView x_useragrement_button = (TextView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_useragrement_button");
        TextView x_privacy_agreement_button = (TextView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_privacy_agreement_button");
        x_useragrement_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open the agreement page through FragmentCommonUtils with a fixed
                // title and the URL from the SDK config.
                FragmentCommonUtils.getInstance().goAgreement(null, getActivity(), "用户协议", SdkManager.getInstance().getSdkConfig().getUserAgreementUrl());
            }
        });

        x_privacy_agreement_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentCommonUtils.getInstance().goAgreement(null, getActivity(), "隐私政策", SdkManager.getInstance().getSdkConfig().getPrivacyUrl());
            }
        });

        final TextView x_register_phone_send = (TextView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_register_phone_send");
        x_register_phone_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request type "1" is sent for registration codes; the recovery flow sends "2".
                // The TextView is passed to SdkManager.reqSmsCode, presumably so that it can run
                // the button's countdown.
                SdkManager.getInstance().reqSmsCode(x_register_phone_number.getText().toString(), x_register_phone_send, "1");
            }
        });

        RelativeLayout x_back_button_from_register = (RelativeLayout) ResourceUtils.getView(getActivity(), itemView, "R.id.x_back_button_from_register");
        x_back_button_from_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone, code and password fields are cleared so the form starts empty the
                // next time. Then message 2 returns to the login panel.
                x_register_phone_number.setText("");
                x_register_phone_pwd.setText("");
                x_register_phone_code.setText("");
                handler.sendEmptyMessage(2);
            }
        });

        // 注册界面，直接关闭当前的窗口
        RelativeLayout x_close_button = (RelativeLayout) ResourceUtils.getView(getActivity(), itemView, "R.id.x_close_button");
        // Closes the whole fragment from registration, without going through closeFragment's
        // real-name check.
        x_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button x_register_phone_go = (Button) ResourceUtils.getView(getActivity(), itemView, "R.id.x_register_phone_go");
        x_register_phone_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = x_register_phone_number.getText().toString();
                String password = x_register_phone_pwd.getText().toString();
                String code = x_register_phone_code.getText().toString();

                // Checks are made in a fixed order: agreement ticked, phone not empty, code not
                // empty, password not empty, phone valid, password 8–20 characters. The first
                // failure shows its tip and stops.
                if (!agreementChecked) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_params_xieyi");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    ResourceUtils.showTip(getActivity(), "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ResourceUtils.showTip(getActivity(), "请输入短信验证码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_pwd_length");
                    return;
                }

                if (!DisplayUtils.isPhoneLegal(phone)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_phoneNumber");
                    return;
                }

                // The length check counts chars: "abc1234" (7) is refused, "abc12345" (8) passes,
                // and 21 characters are refused.
                if (password.length() > 20 || password.length() < 8) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_pwd_length");
                    return;
                }
                // The fields are read again here instead of reusing the local copies. The last two
                // arguments are resource-name keys for the success tip; the failure tip is passed
                // but the failure path shows the server message instead.
                doRegisterPhone(x_register_phone_number.getText().toString(), x_register_phone_pwd.getText().toString(), x_register_phone_code.getText().toString(), "R.string.x_register_suc", "R.string.x_register_fail");
            }
        });

        final ImageView regPhoneShowPwdImg = (ImageView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_regp_showpwdImg");
        LinearLayout x_regp_showpwd = (LinearLayout) ResourceUtils.getView(getActivity(), itemView, "R.id.x_regp_showpwd");
        x_regp_showpwd.setEnabled(true);
        // Like the user panel, the phone password starts in plain text, matching showRegPhonePwd
        // being true.
        x_register_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        x_regp_showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegPhonePwd = !showRegPhonePwd;
                if (showRegPhonePwd) {
                    x_register_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    regPhoneShowPwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing_bi"));
                } else {
                    x_register_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    regPhoneShowPwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing"));
                }
            }
        });
    }

    /**
     * 登陆页面的初始化
     */
    private void initLogin() {
        // Wires the account login panel: the back arrow to the mobile login, submit to doLogin,
        // the eye toggle, the account list, the register and forgot-password links, and close.
        this.x_login_username = (ExtendEditText) ResourceUtils.getView(getActivity(), itemView, "R.id.x_login_username");
        this.x_login_userpwd = (ExtendEditText) ResourceUtils.getView(getActivity(), itemView, "R.id.x_login_userpwd");
        this.x_user_close_fragment = (ImageView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_user_close_fragment");

        x_login_username.setnextedit(x_login_userpwd);

        this.x_user_back_fragment = (ImageView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_user_back_fragment");

        x_user_back_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() is called before the mobile login fragment is opened, so Back from here
                // replaces this fragment instead of stacking on it.
                LoginFragment.this.finish();
                FragmentCommonUtils.getInstance().goMobileFragment(LoginFragment.this, getActivity());
            }
        });

        final Button x_login_go = (Button) ResourceUtils.getView(getActivity(), itemView, "R.id.x_login_go");
        x_login_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击登陆，短时间内只让点击一次
                if (ButtonUtils.isFastDoubleClick(x_login_go)) {
                    return;
                }

                // Both fields must be non-empty, and the user name must pass the phone-number
                // check before doLogin is called.
                final String username = x_login_username.getText().toString();
                final String password = x_login_userpwd.getText().toString();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_name_tip");
                    return;
                }

                if (!DisplayUtils.isPhoneLegal(username)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_phoneNumber");
                    return;
                }

                // The click is throttled by ButtonUtils.isFastDoubleClick, which stops one tap
                // from sending the same login twice.
                doLogin(username, password);
            }
        });
        x_login_showpwdImg = (ImageView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_login_showpwdImg");
        LinearLayout x_login_showpwd = (LinearLayout) ResourceUtils.getView(getActivity(), itemView, "R.id.x_login_showpwd");

        x_login_showpwd.setEnabled(true);

        x_login_showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_login_showpwd)) {
                    return;
                }
                // showLoginPwd defaults to false, so the first tap puts the password in plain text
                // with the "yanjing_bi" icon. doRegister's one-key success also sets it to true.
                showLoginPwd = !showLoginPwd;
                if (showLoginPwd) {
                    x_login_userpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    x_login_showpwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing_bi"));
                } else {
                    x_login_userpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    x_login_showpwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing"));
                }
            }
        });

        x_login_accountlist_img = (LinearLayout) ResourceUtils.getView(getActivity(), itemView, "R.id.x_login_accountlist_img");

        // The account-list and register links are optional in the layout. Their listeners are
        // attached only when the view exists.
        if (x_login_accountlist_img != null) {
            x_login_accountlist_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick(x_login_accountlist_img)) {
                        return;
                    }

                    doChoose();
                }
            });
        }

        ExtendTextView x_login_register = (ExtendTextView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_login_register");

        if (x_login_register != null) {
            x_login_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick(x_login_register)) {
                        return;
                    }
                    // Register opens phone registration (message 3), and the forgot-password link
                    // opens the recovery choice (message 5). Both pass through the double-tap
                    // throttle.
                    handler.sendEmptyMessage(3);
                }
            });
        }

        final ExtendTextView x_login_findpwd = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_login_findpwd"));
        x_login_findpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_login_findpwd)) {
                    return;
                }
                handler.sendEmptyMessage(5);
            }
        });
        x_user_close_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_user_close_fragment)) {
                    return;
                }
                LoginFragment.this.finish();
            }
        });
    }

    public void startLogin() {
        LogUtils.d("eee start login.");
        // Sets the panel key before the panel is made visible, so that later viewSet and viewBack
        // calls hide the right panel.
        this.view_resource = "R.id.x_login_view";
        itemView.findViewById(ResourceUtils.getResourceID(getActivity(), view_resource)).setVisibility(View.VISIBLE);
    }

    /**
     * 中转开始界面，需要加载哪个界面
     */
    public void startLogin(String view_resource) {
        // Loaded for every named panel, even though only the loading panel uses it. The parameter
        // hides the field of the same name, so the field is set through this.
        mSimpleUser = DataManager.getInstance().getLastLoginedUser(GameApplication.getInstance().getGameActivity());

        if (TextUtils.isEmpty(view_resource)) {
            //如果没有，直接显示登陆界面
            startLogin();
        } else {
            // 显示指定的界面
            this.view_resource = view_resource;
            itemView.findViewById(ResourceUtils.getResourceID(getActivity(), this.view_resource)).setVisibility(View.VISIBLE);
            // 加载中页面直接访问登陆接口
            if (view_resource.equals("R.id.x_login_loading_view")) {
                // The loading panel shows the stored account and sends a login with the stored
                // credentials, without any user input.
                initLoginLoading(mSimpleUser.getUsername(), 1);
                // On success, control returns to the UI thread and waits 2.5 seconds. Then, unless
                // a switch was asked for, it either opens real-name (forced and not yet done) or
                // finishes and posts message 15 for the game sign-in.
                LoginManager.getInstance().login(mSimpleUser.getUsername(), mSimpleUser.getPassword(), new ILoginListener() {
                    @Override
                    public void onSuccess(String accountId, final String username, String token, long tokenExpireTime, int isVisitor) {
                        ResourceUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // 加载中页面延迟2.5秒后继续处理
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.d("isSwitch:" + isSwitch);
                                        // Flow with no switch: isSwitch is false, the step runs,
                                        // and the toggle below sets it to true. Flow with a
                                        // switch: the button set it to true, the step is skipped,
                                        // and the toggle resets it to false.
                                        if (!isSwitch) {
                                            try {
                                                loginName = username;
                                                if (!SdkManager.getInstance().isRealnameAuth() && SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin()) {
                                                    // 显示实名认证页面
                                                    viewSet("R.id.x_realname_auth");
                                                    return;
                                                } else {
                                                    //直接展示游戏界面
                                                    finish();
                                                    handler.sendEmptyMessage(15);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The return inside the real-name branch skips this line,
                                        // so isSwitch stays false on that path.
                                        isSwitch = !isSwitch;
                                    }
                                }, 2500);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int statusCode, String msg) {
                        ResourceUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                //调用接口失败，切换登录方式
                                ResourceUtils.showTip(SdkManager.getInstance().getActivity(), "R.string.x_auto_login_failed");
                                //自动切换登陆
                                DataManager.getInstance().removeLoginedUser(getActivity(), mSimpleUser);
                                // On a failed auto-login, the stored user is removed first, so the
                                // next launch does not retry the same credentials. Then the mobile
                                // login fragment is opened in place of this one.
                                FragmentCommonUtils.getInstance().goMobileFragment(LoginFragment.this, getActivity());
                            }
                        });
                    }
                });
            }

            // When opened straight to customer service, that panel is wired with mode 2, so its
            // back button closes the fragment instead of returning to recovery.
            if (view_resource.equals("R.id.x_connect_customer_view")) {
                initConnectCustomer(2);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All activity results are forwarded to SdkManager, which handles request codes on its
        // own.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void initAni() {
    }

    /**
     * 忘记密码页面的显示
     */
    private void initFindPwd() {

        RelativeLayout x_pwd_back_button = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_pwd_back_button"));
        x_pwd_back_button.setEnabled(true);
        // Back from the recovery choice goes through message 2 to the login panel.
        x_pwd_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("back login view.");
                handler.sendEmptyMessage(2);
            }
        });

        final RelativeLayout x_findpwd_close = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_findpwd_close"));
        x_findpwd_close.setEnabled(true);
        x_findpwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_findpwd_close)) {
                    return;
                }
                LoginFragment.this.finish();
            }
        });


        LinearLayout x_connect_customer_btn = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_connect_customer_btn"));
        x_connect_customer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("点击联系客服");
                // The customer panel is wired in mode 1 before it is shown, so its back button
                // returns to the recovery choice.
                initConnectCustomer();
                handler.sendEmptyMessage(17);
            }
        });

        LinearLayout x_select_self_btn = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_select_self_btn"));
        x_select_self_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("点击自助找回");
                // Re-wiring on each visit re-enables the next button, which doFindPwdVerify
                // disables after a successful check.
                initSelectPhone();
                viewSet("R.id.x_self_find_inputview");
            }
        });

    }

    /**
     * 初始化客服中心界面
     */
    private void initConnectCustomer() {
        // Mode 1 means the panel was reached from forgot-password.
        initConnectCustomer(1);
    }

    private void initConnectCustomer(final int from) {
        // The config string holds website, phone and QQ separated by ';'. Each value starts as
        // empty and is kept as empty if the string is missing or short.
        String cfg_string = SdkManager.getInstance().getSdkConfig().getFindpwdCfg();
        String network = "";
        String phonenumber = "";
        String qq = "";
        if (TextUtils.isEmpty(cfg_string)) {
            ResourceUtils.showTip(getActivity(), "客服信息获取失败");
        } else {
            try {
                // 配置格式：网站;电话;QQ
                String[] results = cfg_string.split(";");
                // split drops trailing empty parts, so "a;b" and "a;b;" both give two parts.
                // Reading index 2 then throws and is caught: network="a", phone="b", qq="". The
                // values set before the throw are kept.
                network = results[0];
                phonenumber = results[1];
                qq = results[2];

            } catch (Exception e) {
                LogUtils.d("cfg_string:" + cfg_string);
            }
        }
        // Final copies, so that the click listeners below can capture the parsed website and
        // phone.
        final String web = network;
        final String pho = phonenumber;

        RelativeLayout x_customer_back_button = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_customer_back_button"));
        x_customer_back_button.setEnabled(true);
        x_customer_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("back login view.");
                if (ButtonUtils.isFastDoubleClick(x_customer_back_button)) {
                    return;
                }

                //直接打开客服中心的，关闭当前fragment
                if (from == 2) {
                    // Mode 2 (opened directly) closes the whole fragment. Mode 1 goes back to the
                    // forgot-password panel.
                    LoginFragment.this.finish();
                } else {
                    //从忘记密码进的，就回退到忘记密码
                    viewBack("R.id.x_forget_password_view");
                }
            }
        });

        RelativeLayout x_customer_close = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_customer_close"));
        x_customer_close.setEnabled(true);
        x_customer_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_customer_close)) {
                    return;
                }

                LoginFragment.this.finish();
            }
        });


        // The labels get fixed Chinese prefixes followed by the parsed values, which may be empty.
        TextView x_tv_connect_network = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_tv_connect_network"));
        x_tv_connect_network.setText("网站 " + network);
        TextView x_tv_connect_phonenumber = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_tv_connect_phonenumber"));
        x_tv_connect_phonenumber.setText("电话  " + phonenumber);

        TextView x_tv_connect_qq = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_tv_connect_qq"));
        x_tv_connect_qq.setText("QQ    " + qq);

        x_tv_connect_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ButtonUtils.isFastDoubleClick(x_tv_connect_network)) {
                        return;
                    }

                    //访问网站
                    Uri uri = Uri.parse(web);

                    // Tapping the website opens it with ACTION_VIEW. Any exception, such as no
                    // activity to handle the URI, is caught inside the listener.
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

                    getActivity().startActivity(webIntent);
                } catch (Exception ex) {

                }
            }
        });

        x_tv_connect_phonenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    if (ButtonUtils.isFastDoubleClick(x_tv_connect_phonenumber)) {
                        return;
                    }

                    //拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL with a "tel:" URI opens the dialler with the number filled in.
                    // It does not place the call.
                    Uri data = Uri.parse("tel:" + pho);
                    intent.setData(data);
                    getActivity().startActivity(intent);

                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * 找回密码（输入验证码和新密码）
     */
    private void initInputPwd(final String phonenumber) {
        // Wires recovery step two for a phone number that the server has already accepted. Shows
        // where the code was sent, resends codes, checks the new password and calls doForgetPwd.
        x_inputpwd_back_button = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_inputpwd_back_button"));
        x_inputpwd_back_button.setEnabled(true);
        x_inputpwd_close = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_inputpwd_close"));
        x_inputpwd_close.setEnabled(true);
        x_inputpwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_inputpwd_close)) {
                    return;
                }

                LoginFragment.this.finish();
            }
        });

        TextView x_tv_sendcode_with_number = (TextView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_tv_sendcode_with_number");
        // Shows the number in the form produced by DisplayUtils.fomartPhoneNumber, not as typed.
        x_tv_sendcode_with_number.setText("短信验证码将发送至手机" + DisplayUtils.fomartPhoneNumber(phonenumber));

        x_findpwd_phone_send = (TextView) ResourceUtils.getView(getActivity(), itemView, "R.id.x_findpwd_phone_send");
        x_findpwd_phone_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_findpwd_phone_send)) {
                    return;
                }
                // Resend uses request type "2", the recovery type, with the phone captured when
                // this panel was wired.
                SdkManager.getInstance().reqSmsCode(phonenumber, x_findpwd_phone_send, "2");
            }
        });

        this.x_findpwd_phone_code = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_findpwd_new_phone_code"));
        this.x_findpwd_phone_pwd = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_findpwd_new_phone_pwd"));
        final Button x_findpwd_phone_go = (Button) ResourceUtils.getView(getActivity(), itemView, "R.id.x_findpwd_phone_go");

        x_findpwd_phone_code.setnextedit(x_findpwd_phone_pwd);

        x_findpwd_phone_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener already runs on the UI thread; posting through runOnUiThread defers
                // the checks to the next pass of the looper.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ButtonUtils.isFastDoubleClick(x_findpwd_phone_go)) {
                            return;
                        }
                        String code = x_findpwd_phone_code.getText().toString();
                        String pwd = x_findpwd_phone_pwd.getText().toString();
                        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd)) {
                            ResourceUtils.showTip(getActivity(), "参数不可为空.");
                            return;
                        }
                        // Recovery passwords may be 6–20 characters, while phone registration
                        // needs 8–20. A 6-character password is refused by registration but
                        // accepted here.
                        if (pwd.length() < 6 || pwd.length() > 20) {
                            ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_pwd_length");
                            return;
                        }
                        
                        // The last two arguments are the tip keys for success and for failure when
                        // the server gives no message.
                        doForgetPwd(phonenumber, code, pwd, "R.string.x_resetpwd_suc", "R.string.x_resetpwd_fail");
                    }
                });

            }
        });


        x_inputpwd_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ButtonUtils.isFastDoubleClick(x_inputpwd_back_button)) {
                    return;
                }

                // Clears the code and password, returns to the number entry panel, and re-wires
                // it, which also enables its next button again.
                x_findpwd_phone_code.setText("");
                x_findpwd_phone_pwd.setText("");
                viewBack("R.id.x_self_find_inputview");
                initSelectPhone();

            }
        });

    }

    /**
     * 自动登录加载中界面的初始化
     */
    private void initLoginLoading(String accountname, int status) {
        // Starts the repeating rotate animation on the spinner. The animation keeps running until
        // the panel is hidden or the fragment goes away.
        loadingImageView = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.loadingImageView"));
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), ResourceUtils.getResourceID(getActivity(), "R.anim.x_login_loading_rotaterepeat"));
        loadingImageView.startAnimation(operatingAnim);
        account_Tv = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.account_Tv"));


        x_loading_switch_btn = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_loading_switch_btn"));
        if (!TextUtils.isEmpty(accountname)) {
            // The account is shown only when it is not empty. Otherwise the layout's default text
            // stays.
            account_Tv.setText(DisplayUtils.fomartPhoneNumber(accountname));
        }

        x_loading_switch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_loading_switch_btn)) {
                    return;
                }
                //切换账号
                LoginManager.getInstance().loginCancel();
                // Set after loginCancel() so that, if the login answer was already queued, its
                // delayed step sees the switch and does nothing.
                isSwitch = true;
                // 清空登录信息
                SdkManager.getInstance().logout();
                // 进入选择登录的页面
                FragmentCommonUtils.getInstance().goAccountHistoryFragment(LoginFragment.this, getActivity());
            }
        });
    }

    /**
     * @param tip   提示信息
     * @param other 是否显示返回登录按钮
     */
    private void initTips(String tip, boolean other) {
        // Fills the tips panel. other controls whether the return-to-login button is shown; when
        // it is shown, it goes back to the login panel.
        tipsInfoTextView = (TextView) ResourceUtils.getView(getActivity(), itemView, "R.id.tipsInfoTextView");
        x_back_login_button = (Button) ResourceUtils.getView(getActivity(), itemView, "R.id.x_back_login_button");
        if (other) {
            x_back_login_button.setVisibility(View.VISIBLE);
        } else {
            x_back_login_button.setVisibility(View.GONE);
        }

        x_check_tips_button = (Button) ResourceUtils.getView(getActivity(), itemView, "R.id.x_check_tips_button");
        x_back_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_back_login_button)) {
                    return;
                }
                viewBack("R.id.x_login_view");
            }
        });
        tipsInfoTextView.setText(tip);
        x_check_tips_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_check_tips_button)) {
                    return;
                }
                // The check button shows a toast and finishes the fragment.
                Toast.makeText(getActivity(), "调用公告", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * 找回密码，直接选择手机号码或者输入自己的手机号码
     */
    private void initSelectPhone() {
        // Wires recovery step one, where the user types the phone number whose password should be
        // reset.
        x_inputview_back_button = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_inputview_back_button"));
        x_inputview_back_button.setEnabled(true);
        x_inputview_close = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_inputview_close"));
        x_inputview_close.setEnabled(true);
        x_inputview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment.this.finish();
            }
        });

        x_findpwd_phone_number = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_findpwd_phone_number"));
        x_pwd_next_btn = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_pwd_next_btn"));

        // Enabled again on every wiring, because a successful verify disables it.
        x_pwd_next_btn.setEnabled(true);
        x_pwd_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ButtonUtils.isFastDoubleClick(x_pwd_next_btn)) {
                    return;
                }

                LogUtils.d(".next onclick");
                String phonenumber = x_findpwd_phone_number.getText().toString();
                // Only emptiness is checked here; doFindPwdVerify asks the server whether the
                // number is registered.
                if (TextUtils.isEmpty(phonenumber)) {
                    ResourceUtils.showTip(getActivity(), ResourceUtils.getString(getContext(), "R.string.x_phonenumber_error"));
                    return;
                }

                //发送验证码到手机账号
                doFindPwdVerify(x_pwd_next_btn, phonenumber);
            }
        });

        x_inputview_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_inputview_back_button)) {
                    return;
                }

                // Clears the typed number and moves to the forgot-password panel with viewSet; it
                // does not use viewBack.
                x_findpwd_phone_number.setText("");
                viewSet("R.id.x_forget_password_view");
            }
        });
    }

    /**
     * 初始化各个界面
     */
    private void initView() {
        // Called once from initView(View), after itemView is set. Each init method looks up its
        // own panel's views in itemView.
        initAni();
        initLogin();
        initFindPwd();
        initRegister();
        initRealName();
    }

    /**
     * The rest of the session state, filled together with loginId, loginName and loginPwd by
     * saveLoginInfo.
     */
    private String loginTypeName;
    private long tokenInvalidTimeSecs;
    private int visitor;
    private String loginToken;

    /**
     * 保存登录信息
     *
     * @param loginId      登录的用户ID
     * @param loginName    登录用户名
     * @param loginTypeName 登录方式(1:帐号，2:手机号)
     * @param loginToken   登录返回的token
     */
    private void saveLoginInfo(String loginId, String loginTypeName,
                               String loginName, String loginPwd, String loginToken,
                               long tokenInvalidTimeSecs,int visitor) {
        // Only copies the values into fields. Nothing is persisted until closeSuccess calls
        // DataManager.setCurrLoginedUser, or doBindPhone stores them again.
        this.loginId = loginId;
        this.loginName = loginName;
        this.loginTypeName = loginTypeName;
        this.loginPwd = loginPwd;
        this.loginToken = loginToken;
        this.tokenInvalidTimeSecs = tokenInvalidTimeSecs;
        this.visitor=visitor;
    }

    /**
     * 帐号登录
     *
     * @param username
     * @param password
     */
    private void doLogin(final String username, final String password) {
        // Account login. On success it stores the session as type "1" with the typed password and
        // calls closeFragment. On failure it returns to the login panel and shows the server
        // message.
        LoginManager.getInstance().login(username, password, new ILoginListener() {
            @Override
            public void onSuccess(final String accountId, final String accountName, final String token, final long invalidTimeSec, final int visitor) {
                // the screen may have been closed before the answer came
                if (getActivity() == null) {
                    return;
                }
                // The callback may come on a worker thread, so all view and handler work moves to
                // the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("XGSDK", "login success");
                        // 保存登录信息
                        saveLoginInfo(accountId, "1", accountName, password,token,invalidTimeSec,visitor);
                        // 调用完成后需要关闭当前fragment
                        closeFragment();
                    }
                });

            }

            @Override
            public void onFailed(int statusCode, final String msg) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("XGSDK", "login failed");
                        // Message 2 goes back to the login panel even when the login panel is
                        // already visible; then the server's message is shown.
                        handler.sendEmptyMessage(2);
                        ResourceUtils.showTip(getActivity(), msg);
                    }
                });

            }
        });
    }

    /**
     * 用户注册
     *
     * @param username
     * @param password
     */
    private void doRegister(final String username, final String password, final boolean isfast) {

        // Fast mode reuses stored one-key credentials if both exist; otherwise it asks the server
        // to create a one-key account. Normal mode checks the form and registers the typed name.
        if (isfast) {
            String f_username = StoreUtils.getString(getActivity(), Constants.SKEY_FAST_USERNAME);
            String f_password = StoreUtils.getString(getActivity(), Constants.SKEY_FAST_PASSWORD);

            // Both stored values must be non-empty to log in with them. If either is missing, a
            // new one-key account is created and stored again.
            if (TextUtils.isEmpty(f_username) || TextUtils.isEmpty(f_password)) {
                //快速注册
                LoginManager.getInstance().registerOnekey(getActivity(), "", new ISDKRegisterOnekeyListener() {
                    @Override
                    public void onSuccess(final String accountId, final String accountName, final String token,
                                          final String mobile, final String onekeyPassword, final long invalidTimeSec) {
                        Log.d("XGSDK", "username register success");

                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("XGSDK", "onekey register:" + accountId);
                                // 保存登录信息
                                saveLoginInfo(accountId, "1", accountName, onekeyPassword,
                                        token, invalidTimeSec,isfast? 1:0);

                                // The generated account and password are copied into the login
                                // fields so the user can see them and use them again.
                                x_login_username.setText(accountName);
                                x_login_userpwd.setText(onekeyPassword);

                                // 保存快速注册的账号密码，下次直接登陆
                                StoreUtils.putString(getActivity(), Constants.SKEY_FAST_USERNAME, accountName);
                                // Stored under the SDK's fast-login keys, so the next fast
                                // registration logs in with them instead of creating another
                                // account.
                                StoreUtils.putString(getActivity(), Constants.SKEY_FAST_PASSWORD, onekeyPassword);

                                // 默认显示
                                showLoginPwd = true;
                                // The password is forced visible so the user can read the
                                // generated password.
                                x_login_userpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                x_login_showpwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing_bi"));

                                //生成随机账号弹出提示

                                StringBuffer msgsb = new StringBuffer().append(ResourceUtils.getString(getActivity(), "R.string.x_fastlogin_accout")).append(accountName).append("\n").append(ResourceUtils.getString(getActivity(), "R.string.x_fastlogin_pwd")).append(onekeyPassword);
                                // The toast shows the account and password under their resource
                                // labels. CommonUtils.shotScreen is then called, presumably to
                                // capture the screen while the credentials are shown.
                                Toast.makeText(getActivity(), msgsb.toString(), Toast.LENGTH_SHORT).show();

                                CommonUtils.shotScreen(getActivity());

                                // When real-name is forced, closing goes through closeFragment,
                                // which may open the real-name panel. Otherwise the fragment
                                // simply finishes.
                                if (SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin()) {
                                    LoginFragment.this.closeFragment();
                                } else {
                                    LoginFragment.this.finish();
                                }
                            }
                        });


                    }

                    @Override
                    public void onFailed(final int statusCode) {
                        Log.d("XGSDK", "username register failed code=" + statusCode);

                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ResourceUtils.showTip(getActivity(), "R.string.x_fastlogin_accout_fail");

                                // On a failed one-key registration, the user registration fields
                                // are cleared, not the login fields.
                                x_register_name.setText("");
                                x_register_pwd.setText("");
                            }
                        });
                    }
                });
            } else {
                // 有存储的情况下直接进行登陆
                doLogin(f_username, f_password);
            }

        } else {
            // The same rules as the submit button, plus GUtils.isUserNameValid and a length of
            // 6–20 characters. The first failure shows its toast and stops before any network
            // call.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "R.string.x_register_invalid_name_tip"), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!DisplayUtils.isPhoneLegal(username)) {
                ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_phoneNumber");
                return;
            }
            if (!GUtils.isUserNameValid(username)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "R.string.x_register_invalid_name_char"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (password.length() < 6 || password.length() > 20) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "R.string.x_register_invalid_pwd_length"), Toast.LENGTH_SHORT).show();
                return;
            }

            // Progress is shown only for this path and is hidden in both callbacks.
            SdkManager.getInstance().showProgress(getActivity(), true);

            // The email/SMS argument is empty, because this registration type needs no code.
            LoginManager.getInstance().register(getActivity(), ServerStateCode.REGISTER_USER, username, password, "", new ILoginListener() {
                @Override
                public void onSuccess(final String accountId, final String accountName, final String token, final long invalidTimeSec, final int visitor) {
                    Log.d("XGSDK", "username register success");
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SdkManager.getInstance().hideProgress();
                            // The session is stored as type "1" with the typed password. Then
                            // message 9 opens the bind-phone panel instead of closing.
                            saveLoginInfo(accountId, "1", accountName, password,token,invalidTimeSec,visitor);
                            ResourceUtils.showTip(getActivity(), "R.string.x_register_suc");

                            // 注册成功后显示绑定手机页面
                            handler.sendEmptyMessage(9);
                        }
                    });


                }

                @Override
                public void onFailed(final int statusCode, final String msg) {

                    Log.d("XGSDK", "username register failed code=" + statusCode);
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, the progress is hidden, the server message is shown, and
                            // both fields are cleared so the user types them again.
                            SdkManager.getInstance().hideProgress();
                            ResourceUtils.showTip(getActivity(), msg);
                            x_register_name.setText("");
                            x_register_pwd.setText("");
                        }
                    });

                }
            });
        }
    }

    /**
     * 注册手机账号
     *
     * @param phone
     * @param pwd
     * @param sms
     * @param tips
     * @param failtips
     */
    private void doRegisterPhone(final String phone, final String pwd, final String sms, final String tips, final String failtips) {

        // Phone registration sends the SMS code as the last string argument under REGISTER_PHONE.
        LoginManager.getInstance().register(getActivity(), ServerStateCode.REGISTER_PHONE, phone, pwd, sms, new ILoginListener() {
            @Override
            public void onSuccess(final String accountId, final String accountName, final String token, final long invalidTimeSec, final int visitor) {
                Log.d("XGSDK", "phone register success");
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Message 3 makes the phone registration panel current in both outcomes.
                        // On success, closeFragment then runs from that panel.
                        handler.sendEmptyMessage(3);
                        // Stored as type "2" with a null password, so loginPwd stays null for
                        // phone accounts.
                        saveLoginInfo(accountId, "2", accountName, null,token,invalidTimeSec,visitor);
                        ResourceUtils.showTip(getActivity(), tips);
                        // 调用完成后需要关闭当前fragment
                        closeFragment();
                    }
                });


            }

            @Override
            public void onFailed(final int statusCode, final String msg) {
                Log.d("XGSDK", "phone register fail:code=" + statusCode);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(3);
                        ResourceUtils.showTip(getActivity(), msg);

                        // On failure, the phone number is kept and only the code and password are
                        // cleared.
                        x_register_phone_code.setText("");
                        x_register_phone_pwd.setText("");
                    }
                });

            }
        });
    }

    /**
     * 用户实名认证
     */
    private void doRealName() {

        // Sends the typed name and ID number with the current login's type and name. On the
        // result, it routes by source flag in the order payment, auto-login, user centre, and
        // otherwise closeFragment.
        SdkManager.getInstance().showProgress(getActivity(), true);

        // Read for every call but used only when the fragment came from auto-login.
        SimpleUser lastLoginedUser = DataManager.getInstance().getLastLoginedUser(getActivity());

        //自动登陆过来的
        if (fromAutoLogin) {
            // Auto-login never passed through saveLoginInfo here, so the type and name come from
            // the stored last user. This assumes one exists.
            loginTypeName = lastLoginedUser.getTypeName();
            loginName = lastLoginedUser.getUsername();
        }

        // Both text fields are sent as typed; the server does the checking.
        LoginManager.getInstance().auth(x_realname_name.getText().toString(), x_realname_identify.getText().toString(), loginTypeName, loginName, new ISDKListener() {
            @Override
            public void onSuccess() {
                Log.d("XGSDK", "real name auth suc");
                LoginFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marking real-name as passed first makes the closeFragment and
                        // closeSuccess calls below take their success branch instead of looping
                        // back to this panel.
                        SdkManager.getInstance().setRealnameAuth(true);
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(getActivity(), "R.string.x_realname_auth_suc");
                        //认证成功后根据来源处理
                        if (fromPay) {
                            // Each source flag is cleared before it is acted on, so a later path
                            // through this fragment does not repeat the payment or user-centre
                            // callbacks.
                            fromPay = false;
                            LinearLayout gamepaytype = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), view_resource));
                            LoginFragment.this.finish();
                            PayPlugin.getInstance().onRealNameSuccess();
                        } else if (fromAutoLogin) {
                            fromAutoLogin = false;
                            LoginFragment.this.finish();
                        } else if (fromUser) {
                            fromUser = false;
                            // The user-centre source gets the age stored by SdkManager along with
                            // the success.
                            SdkManager.getInstance().onRealNameSuccess(SdkManager.getInstance().getRealnameAge());
                            LoginFragment.this.closeFragment();
                        } else {
                            // With no source flag set, closeFragment decides: since real-name now
                            // counts as passed, it reaches closeSuccess.
                            LoginFragment.this.closeFragment();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int statusCode, final String tips) {
                Log.d("XGSDK", "real name auth failed");
                LoginFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().hideProgress();

                        ResourceUtils.showTip(getActivity(), "R.string.x_realname_auth_fail");
                        // On failure, fromAutoLogin is cleared each time. The user-centre or
                        // payment source is told about the failure and the fragment finishes;
                        // otherwise the user stays on the panel to try again.
                        fromAutoLogin = false;
                        if (fromUser) {
                            //从用户中心过来的，通知认证失败并关闭
                            fromUser = false;
                            SdkManager.getInstance().onRealNameFailed();
                            LoginFragment.this.finish();
                        } else if (fromPay) {
                            //从支付过来的，通知支付流程
                            fromPay = false;
                            PayPlugin.getInstance().onRealNameFailed();
                            LinearLayout gamepaytype = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), view_resource));
                            LoginFragment.this.finish();
                        }
                    }
                });

            }
        });
    }

    /**
     * 使用电话号码请求找回密码
     *
     * @param btn         按钮本身
     * @param phonenumber 手机号码
     */
    private void doFindPwdVerify(final Button btn, final String phonenumber) {
        // Asks the server whether the number may be recovered. On success, it moves to step two
        // and starts a code send. On failure, it returns to the forgot-password panel.
        SdkManager.getInstance().showProgress(getActivity(), true);
        //校验手机号码
        LoginManager.getInstance().registerVerify(phonenumber, new ISDKListener() {
            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                LoginFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        LogUtils.d("phone verify success");
                        // The order matters. initInputPwd assigns x_findpwd_phone_send, so it must
                        // run before reqSmsCode receives that view. The next button is then
                        // disabled until initSelectPhone enables it again.
                        viewSet("R.id.x_self_find_inputpwd_view");
                        initInputPwd(phonenumber);
                        //倒计时
                        SdkManager.getInstance().reqSmsCode(phonenumber, x_findpwd_phone_send, "2");
                        btn.setEnabled(false);
                    }
                });


            }

            @Override
            public void onFailed(final int statusCode, final String tip) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        // An empty server tip falls back to the "x_verify_fail" resource key.
                        ResourceUtils.showTip(getActivity(), TextUtils.isEmpty(tip) ? "R.string.x_verify_fail" : tip);
                        // Message 5 shows the forgot-password panel from the current panel with
                        // viewSet.
                        handler.sendEmptyMessage(5);
                    }
                });
            }
        });
    }

    /**
     * 使用手机号码绑定
     */
    private void doBindPhone() {
        // Binds the typed phone and code to the account named by loginTypeName and loginName from
        // the last saveLoginInfo.
        SdkManager.getInstance().showProgress(getActivity(), true);
        LoginManager.getInstance().bindPhone(x_bindphone_phonenum.getText().toString(), x_bind_phone_code.getText().toString()
                , loginTypeName, loginName, new ISDKListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("XGSDK", "phone bind success");
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After binding, the same session is stored again with type "2";
                                // every other value keeps its stored value.
                                SdkManager.getInstance().hideProgress();
                                //绑定手机成功时，需要修改用户信息
                                saveLoginInfo(loginId, "2", loginName,loginPwd,loginToken,tokenInvalidTimeSecs,visitor);
                                ResourceUtils.showTip(getActivity(), "R.string.x_bind_suc");
                                LoginFragment.this.closeFragment();
                            }
                        });


                    }

                    @Override
                    public void onFailed(final int statusCode, final String msg) {
                        Log.d("XGSDK", "phone bind fail:code=" + statusCode);
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SdkManager.getInstance().hideProgress();
                                ResourceUtils.showTip(getActivity(), "R.string.x_bind_fail");
                                // On failure, only the phone number is cleared; the code field
                                // keeps its text.
                                x_bindphone_phonenum.setText("");
                            }
                        });

                    }
                });
    }

    /**
     * 使用电话号码重置密码
     */
    private void doForgetPwd(final String phone, final String code, final String newPwd, final String tipsSuc, final String tipsFail) {
        // The phone, new password and code are passed in that order to forgetPwd. This order
        // differs from this method's own parameters.
        SdkManager.getInstance().showProgress(getActivity(), true);
        LoginManager.getInstance().forgetPwd(phone, newPwd, code, new ILoginListener() {
            @Override
            public void onSuccess(final String accountId, final String accountName, final String token, final long invalidTimeSec, final int visitor) {
                Log.d("XGSDK", "phone find pwd success");
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        // After a reset, message 2 goes back to the login panel so the user can
                        // sign in with the new password. The session data is not stored.
                        ResourceUtils.showTip(getActivity(), tipsSuc);
                        // 重置密码后返回登陆页面
                        handler.sendEmptyMessage(2);
                    }
                });

            }

            @Override
            public void onFailed(final int statusCode, final String msg) {
                Log.d("XGSDK", "phone register fail:code=" + statusCode+",msg:"+msg);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getInstance().hideProgress();
                        // The server message is preferred, and tipsFail is shown when the server
                        // message is empty.
                        ResourceUtils.showTip(getActivity(), TextUtils.isEmpty(msg) ? tipsFail : msg);

                        // Both inputs are cleared so that a used code is not sent again.
                        x_findpwd_phone_code.setText("");
                        x_findpwd_phone_pwd.setText("");
                    }
                });

            }
        });
    }

    private void doChoose() {
    }

    /**
     * Posted as message 13; shows the real-name panel with viewSet.
     */
    private void startRealName() {
        viewSet("R.id.x_realname_auth");
    }

    private void showGameIn() {
        // Passes the stored loginName and the root view to SdkManager, which shows the signed-in
        // notice for the game.
        SdkManager.getInstance().showSignInGame(loginName, itemView);
    }

    /**
     * Same swap as viewSet, but resource ids are looked up through mContext instead of
     * getActivity().
     */
    private void viewBack(String backView) {
        LogUtils.d("Back Resource:" + backView + ", mContext:" + mContext);
        // Both ids must resolve to LinearLayouts in itemView, and view_resource must already be
        // set; otherwise the lookup or the cast fails.
        LinearLayout currView = itemView.findViewById(ResourceUtils.getResourceID(mContext, view_resource));
        LinearLayout backViewB = itemView.findViewById(ResourceUtils.getResourceID(mContext, backView));
        // The current panel is hidden before the target is shown, so at no point are two panels
        // visible.
        currView.setVisibility(View.GONE);

        backViewB.setVisibility(View.VISIBLE);
        //当前显示区为指定id
        view_resource = backView;
    }

    /**
     * Hides the panel named by view_resource, shows viewKey, and then records viewKey as the
     * current panel. Calling it with the current key hides the panel and shows it again.
     */
    private void viewSet(String viewKey) {
        // Resolved through getActivity(), so it needs the fragment to be attached.
        LinearLayout currView = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), view_resource));
        LinearLayout backViewB = itemView.findViewById(ResourceUtils.getResourceID(getActivity(), viewKey));
        currView.setVisibility(View.GONE);
        backViewB.setVisibility(View.VISIBLE);

        //当前显示区为指定id
        view_resource = viewKey;
    }

    /**
     * 关闭当前fragment
     */
    @Override
    protected void closeFragment() {
        // 判断实名认证是否打开
        if (SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin()) {
            // 判断实名认证是否通过
            if (SdkManager.getInstance().isRealnameAuth()) {
                // Forced mode lets the user through only after real-name is passed; otherwise
                // message 10 opens the real-name panel. When real-name is not forced, closeSuccess
                // makes the final choice.
                closeSuccess();
            } else {
                //实名认证不通过，弹出实名认证
                handler.sendEmptyMessage(10);
            }
        } else {
            // Even here, closeSuccess with no type may still send the user to real-name if it has
            // not been passed.
            closeSuccess();
        }
    }

    /**
     * No type means the real-name state decides the outcome.
     */
    protected void closeSuccess() {
        closeSuccess(null);
    }

    /**
     * With an empty type and real-name not passed, the session is written to DataManager before
     * the real-name panel is shown. Otherwise the game sign-in is posted and the fragment
     * finishes.
     */
    protected void closeSuccess(String type) {
        // A non-empty type such as "realName" always takes the success branch, even if real-name
        // has not been passed.
        if (TextUtils.isEmpty(type) && !SdkManager.getInstance().isRealnameAuth()) {
            //没有实名认证的时候先保存用户数据
            DataManager.getInstance().setCurrLoginedUser(loginId, loginTypeName, loginName,loginPwd,loginToken,visitor);
            //退回到实名认证页面
            handler.sendEmptyMessage(10);
        } else {
            //显示登陆成功画面
            handler.sendEmptyMessage(15);
            // Message 15 is posted before finish() and runs afterwards, while the activity still
            // exists, so the game sign-in still appears.
            ResourceUtils.showTip(getActivity(), "R.string.x_login_suc");
            //关闭当前fragment
            finish();
        }
    }

}
