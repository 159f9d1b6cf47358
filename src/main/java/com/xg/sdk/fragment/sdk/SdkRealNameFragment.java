/*
 * Real-name check screen opened at login, before payment, or with "fromHealth", chosen by boolean
 * arguments. If SdkManager already marks the user as verified, it reports success to the shared
 * check listener and finishes at once. Otherwise the flags set the notice text and which dismiss
 * control is visible. Submit validates name and ID and calls LoginManager.auth with the type name
 * and login name from the arguments. On success it stores the verified state and the age derived
 * from the ID, then reports success. Dismissing goes through close(), whose result depends on the
 * entry flags and the SDK config's two force settings.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.listener.ISDKListener;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.SdkCommonUtil;

/**
 * desc: 实名认证页面
 */
public class SdkRealNameFragment extends AbsFragment {
    /**
     * Entry flags read from the arguments: they pick the notice text and the visible dismiss
     * control, and they decide what close() reports.
     */
    private boolean fromUser;
    private boolean fromPay;
    private boolean fromHealth;
    /**
     * Passed unchanged to LoginManager.auth; it is null if its argument key is missing.
     */
    private String typeName;
    private String loginName;

    private ExtendEditText x_realname_name;
    private ExtendEditText x_realname_identify;
    private Button x_realname_go;
    private TextView x_realname_content;
    private View x_realname_back;
    private View x_inputview_close;
    private LinearLayout x_realname_auth;

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_realname_auth;
    }

    @Override
    protected void initView(View view) {
        x_realname_auth = view.findViewById(R.id.x_realname_auth);
        // This early exit leaves every other field unbound and no listeners set, so none of the
        // code below runs for a user who is already verified.
        if (SdkManager.getInstance().isRealnameAuth()) {
            x_realname_auth.setVisibility(View.GONE);
            FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckSuccess();
            finish();
            return;
        } else {
            x_realname_auth.setVisibility(View.VISIBLE);
        }
        x_realname_content = view.findViewById(R.id.x_realname_content);
        x_realname_back = view.findViewById(R.id.x_realname_close);
        x_inputview_close = view.findViewById(R.id.x_inputview_close);
        // The close control starts hidden; only the fromPay branch below makes it visible.
        x_inputview_close.setVisibility(View.INVISIBLE);
        x_realname_name = view.findViewById(R.id.x_realname_name);
        x_realname_identify = view.findViewById(R.id.x_realname_identify);
        x_realname_go = view.findViewById(R.id.x_realname_go);
        // Arguments are required: a null Bundle makes the containsKey calls throw. Missing flag
        // keys default to false.
        Bundle bundle = getArguments();
        fromUser = bundle.containsKey("fromUser") ? bundle.getBoolean("fromUser") : false;
        fromPay = bundle.containsKey("fromPay") ? bundle.getBoolean("fromPay") : false;
        fromHealth = bundle.containsKey("fromHealth") ? bundle.getBoolean("fromHealth") : false;
        typeName = bundle.getString("typeName");
        loginName = bundle.getString("loginName");
        String str = "根据国家《关于防止未成年人沉迷网络游戏工作的通知》要求，网络游戏用户须登记本人有效实名信息后可进入游戏和充值";
        // The two checks are not exclusive and the fromPay one runs last, so it wins. For example,
        // fromUser and fromPay both true give the payment text, a visible close control and a
        // hidden back control.
        if (fromUser || fromHealth) {
            str = "根据国家《关于防止未成年人沉迷网络游戏工作的通知》要求，网络游戏用户须登记本人有效实名信息后可进入游戏和充值";
            x_realname_back.setVisibility(View.VISIBLE);
            x_inputview_close.setVisibility(View.INVISIBLE);
        }
        if (fromPay) {
            str = "根据国家《关于防止未成年人沉迷网络游戏工作的通知》要求，网络游戏用户须登记本人有效实名信息后可以进行充值和消费。";
            x_inputview_close.setVisibility(View.VISIBLE);
            x_realname_back.setVisibility(View.INVISIBLE);
        }
        x_realname_content.setText(str);
        // Logs the flags, names and both force settings for debugging; fromHealth is not included.
        LogUtils.d("real name params:" +
                "\nfromUser:" + fromUser +
                "\nfromPay:" + fromPay + "," +
                "\ntypeName:" + typeName + "\n" +
                "username:" + loginName + "\n" +
                "登录强制:" + SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin() + "\n" +
                "支付强制:" + SdkManager.getInstance().getSdkConfig().isRealNameForceOnPay());
        // Both dismiss controls call close(), so they behave the same for a given set of flags.
        x_realname_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        x_inputview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        x_realname_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String realName = x_realname_name.getText().toString();
                final String idCard = x_realname_identify.getText().toString();
                // An empty name or ID gives one combined tip, shown before the ID format is
                // checked.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_realname_auth_idcard_real");
                    return;
                }
                if (!SdkCommonUtil.cardCodeVerify(idCard)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_realname_auth_idcard_fail");
                    return;
                }
                // Uses the type name and login name from the arguments, not the current logged-in
                // user.
                LoginManager.getInstance().auth(realName, idCard, typeName, loginName, new ISDKListener() {
                    @Override
                    public void onFailed(int code, String msg) {
                        // An empty failure message falls back to a fixed "identity information
                        // invalid" tip. The check listener is not told, and the screen stays open
                        // for another try.
                        ResourceUtils.showTip(getActivity(), TextUtils.isEmpty(msg) ? "身份信息无效" : msg);
                    }

                    @Override
                    public void onSuccess() {
                        ResourceUtils.showTip(getActivity(), "R.string.x_realname_auth_idcard_success");
                        // State is stored before the listener is notified, so code reacting to
                        // onCheckSuccess already sees the verified flag and the age that
                        // GUtils.getAgeByIdCard computes from the ID.
                        SdkManager.getInstance().setRealnameAuth(true);
                        SdkManager.getInstance().setRealnameAge(GUtils.getAgeByIdCard(idCard));
                        FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckSuccess();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Empty override: closing triggers nothing extra here.
     */
    @Override
    protected void closeFragment() {

    }

    /**
     * Result per flag: fromUser reports failure if forcing on login is on, otherwise success with
     * age reset to 0. fromPay reports failure if forcing on pay is on, otherwise success without
     * touching the age. fromHealth only finishes. With no flag set, nothing happens and the screen
     * stays open.
     */
    private void close() {
        if (fromUser) {
            if (SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin()) {//强制弹窗
                FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckFailed();
                finish();
            } else {//非强制弹窗
                FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckSuccess();
                // The age is reset only on the login path, after the success report, when the user
                // skips verification.
                SdkManager.getInstance().setRealnameAge(0);
                finish();
            }

        }
        if (fromPay) {
            if (SdkManager.getInstance().getSdkConfig().isRealNameForceOnPay()) {
                FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckFailed();
                finish();
            } else {
                FragmentCommonUtils.getInstance().getCheckRealNameListener().onCheckSuccess();
                finish();
            }
        }
        if (fromHealth) {
            finish();
        }
    }

}
