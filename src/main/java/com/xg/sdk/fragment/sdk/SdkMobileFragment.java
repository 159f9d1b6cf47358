/*
 * Phone-number login screen that binds its layout's views and gives each button a click handler
 * that first drops rapid repeat taps through ButtonUtils.isFastDoubleClick. The login button
 * checks the number and SMS code, then sends them to LoginManager.register. On success it hands
 * the result, the form view and this fragment to SdkManager.loginSucCallBack. The send button asks
 * SdkManager for an SMS code. A flag shared through FragmentCommonUtils and set from the
 * "fromHistory" argument decides whether a back link to the account history screen is shown. The
 * other links start fast login, open the password login screen, or close this fragment.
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
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.game.SdkSize;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.utils.SdkCommonUtil;
import com.xg.sdk.widgets.ExtendTextView;

/**
 * desc description：手机号登录页面
 */
public class SdkMobileFragment extends AbsFragment {


    /**
     * Root container of the form: its declared width goes to SdkSize, and it is handed to both
     * login success callbacks.
     */
    private LinearLayout x_register_phone_view;
    private TextView x_register_phone_send;
    private ExtendEditText x_register_phone_number;
    private ExtendEditText x_register_phone_code;
    private Button x_register_phone_go;
    private ExtendTextView login_fast;
    private TextView go_pass_login_view;
    private View x_user_close_fragment;
    private View x_user_back_fragment;

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_mobile_code_login_layout;
    }

    @Override
    protected void initView(View view) {
        x_register_phone_view = view.findViewById(R.id.x_register_phone_view);
        // Uses the width declared in the layout params, not a measured width.
        SdkSize.setWidth(x_register_phone_view.getLayoutParams().width);
        go_pass_login_view = view.findViewById(R.id.go_pass_login_view);
        x_user_close_fragment = view.findViewById(R.id.x_user_close_fragment);
        x_register_phone_send = view.findViewById(R.id.x_register_phone_send);
        x_register_phone_number = view.findViewById(R.id.x_register_phone_number);
        x_register_phone_code = view.findViewById(R.id.x_register_phone_code);
        x_register_phone_go = view.findViewById(R.id.x_register_phone_go);
        login_fast = view.findViewById(R.id.login_fast);
        // The fragment expects arguments: a null Bundle makes the containsKey call below throw
        // NullPointerException.
        Bundle bundle = getArguments();
        x_user_back_fragment = view.findViewById(R.id.x_user_back_fragment);
        // The shared flag is overwritten only when the key is present, so without "fromHistory"
        // the value left by an earlier screen still decides whether the back link shows.
        if (bundle.containsKey("fromHistory")) {
            FragmentCommonUtils.getInstance().setFromSelectAccount(bundle.containsKey("fromHistory") ? bundle.getBoolean("fromHistory") : false);
        }

        if (FragmentCommonUtils.getInstance().isFromSelectAccount()) {
            x_user_back_fragment.setVisibility(View.VISIBLE);
        } else {
            x_user_back_fragment.setVisibility(View.GONE);
        }
        x_user_back_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler in this screen returns at once when ButtonUtils.isFastDoubleClick
                // reports a repeated tap on the same view.
                if (ButtonUtils.isFastDoubleClick(SdkMobileFragment.this.x_user_back_fragment)) {
                    return;
                }
                // Both inputs are emptied before switching to the history screen, so the typed
                // number and code are not left behind.
                clearEditText();
                FragmentCommonUtils.getInstance().goAccountHistoryFragment(SdkMobileFragment.this, getActivity());
            }
        });
        x_register_phone_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(SdkMobileFragment.this.x_register_phone_go)) {
                    return;
                }
                final String username = "" + x_register_phone_number.getText().toString();
                final String phoneCode = x_register_phone_code.getText().toString();

                // Checks run in order and stop at the first failure: empty number, then format
                // through SdkCommonUtil.isMobileNO, then empty code. For example, a well-formed
                // number with no code gives the prompt asking for the SMS verification code.
                if (TextUtils.isEmpty(username)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_phoneNumber");
                    return;
                } else if (!SdkCommonUtil.isMobileNO(username)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_phonenumber_error");
                    return;
                } else if (TextUtils.isEmpty(phoneCode)) {
                    ResourceUtils.showTip(getActivity(), "请输入短信验证码");
                    return;
                }
                // Sends the number and SMS code with an empty fourth argument. A failure only
                // shows the returned message as a tip and leaves the form open.
                LoginManager.getInstance().register(getActivity(),
                        "2",
                        username,
                        "",
                        phoneCode,
                        new ILoginListener() {
                            @Override
                            public void onFailed(int code, String msg) {
                                ResourceUtils.showTip(SdkMobileFragment.this.getActivity(), msg);
                            }

                            @Override
                            public void onSuccess(String accountId, String accountName, String token, long invalidTimeSec, int visitor) {
                                // The typed number is forwarded as the username, not the
                                // accountName from the listener. It goes along with the token, the
                                // expiry seconds, the form view, this fragment and the visitor
                                // value.
                                SdkManager.getInstance().loginSucCallBack(
                                        accountId,
                                        "2",
                                        username,
                                        "",
                                        token,
                                        invalidTimeSec,
                                        x_register_phone_view, SdkMobileFragment.this, visitor);
                            }
                        });
            }
        });
        x_register_phone_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(SdkMobileFragment.this.x_register_phone_send)) {
                    return;
                }
                // Only an empty number is rejected before the code request. The format check used
                // by the login button is not applied here.
                String phoneNumber = ("" + x_register_phone_number.getText().toString());
                if (TextUtils.isEmpty(phoneNumber)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_phonenumber_error");
                    return;
                }
                // reqSmsCode receives the send view itself along with the number and the fixed "0"
                // argument.
                SdkManager.getInstance().reqSmsCode(phoneNumber, x_register_phone_send, "0");
            }
        });

        x_user_close_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(SdkMobileFragment.this.x_user_close_fragment)) {
                    return;
                }
                finish();
            }
        });
        login_fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(SdkMobileFragment.this.login_fast)) {
                    return;
                }
                // Fast login ignores the typed number. An empty username is forwarded.
                LoginManager.getInstance().fastLogin(new ILoginListener() {
                    @Override
                    public void onFailed(int code, String msg) {
                        ResourceUtils.showTip(SdkMobileFragment.this.getActivity(), msg);
                    }

                    @Override
                    public void onSuccess(String accountId, String accountName, String token, long invalidTimeSec, int visitor) {
                        // Fast-login success goes to fastLoginSucCallBack, which takes no visitor
                        // argument even though the listener supplies one.
                        SdkManager.getInstance().fastLoginSucCallBack(
                                accountId,
                                "2",
                                "",
                                "",
                                token,
                                invalidTimeSec,
                                x_register_phone_view, SdkMobileFragment.this);
                    }
                });
            }
        });
        go_pass_login_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(SdkMobileFragment.this.go_pass_login_view)) {
                    return;
                }
                clearEditText();
                // Opens LoginMainFragment with "fromUser" set to true. This fragment finishes only
                // when that screen is dismissed, so it stays underneath until then.
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromUser", true);
                BackgroundAct.showFragment(getActivity(), bundle, LoginMainFragment.class, new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }
        });

    }

    /**
     * Empties both input fields. It is called before switching to the history screen or the
     * password login screen.
     */
    private void clearEditText() {
        x_register_phone_number.setText("");
        x_register_phone_code.setText("");
    }
    /**
     * Empty override: closing does nothing here beyond what AbsFragment does.
     */
    @Override
    protected void closeFragment() {

    }
}
