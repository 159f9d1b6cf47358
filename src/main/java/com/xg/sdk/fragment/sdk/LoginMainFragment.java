/*
 * Login screen for an account name and password. initView binds the layout's views, prefills the
 * username from the FragmentCommonUtils singleton when its find-password flag is set, and wires
 * each button either to a FragmentCommonUtils navigation call or to closing, logging in or showing
 * and hiding the password. A login sends the typed name and password to LoginManager; success goes
 * on to SdkManager.loginSucCallBack, and failure shows the returned message. Moving to another
 * screen clears the fields and the stored phone number, and onHiddenChanged refills the username
 * each time the fragment is shown again.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.widgets.ExtendTextView;

public class LoginMainFragment extends AbsFragment {

    private ImageView x_login_showpwd;
    private View x_user_back_fragment;
    private View x_user_close_fragment;
    private ExtendTextView x_login_register;
    private ExtendTextView x_login_findpwd;
    private ExtendEditText x_login_username;
    private ExtendEditText x_login_userpwd;
    private Button x_login_go;
    LinearLayout x_login_view;

    /**
     * Starts false, so the password begins masked; each click on the toggle flips it.
     */
    private boolean showLoginPwd;

    private boolean isFromPwd = false;

    @Override
    protected void closeFragment() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_login_view;
    }

    @Override
    protected void initView(View contentView) {
        GameApplication.getInstance().setParentView(contentView);
        Bundle bundle = getArguments();
        LogUtils.d("bundle:"+ FragmentCommonUtils.getInstance().isFromFindPwd());
        // getArguments() must not return null here, and goLoginFragment always supplies a bundle.
        // The flag is true only when the key is present and set to true.
        isFromPwd = bundle.containsKey("fromFindPwd") && bundle.getBoolean("fromFindPwd");
        x_login_view = contentView.findViewById(R.id.x_login_view);
        x_login_view.setVisibility(View.VISIBLE);


        x_user_back_fragment = contentView.findViewById(R.id.x_user_back_fragment);
        x_user_close_fragment = contentView.findViewById(R.id.x_user_close_fragment);
        x_login_username = contentView.findViewById(R.id.x_login_username);
        x_login_userpwd = contentView.findViewById(R.id.x_login_userpwd);
        x_login_register = contentView.findViewById(R.id.x_login_register);
        x_login_findpwd = contentView.findViewById(R.id.x_login_findpwd);



        // The prefill follows the singleton's flag, not the bundle value read above.
        if (FragmentCommonUtils.getInstance().isFromFindPwd()) {
            x_login_username.setText(FragmentCommonUtils.getInstance().getFromFindPwdPhome());
        }

        x_user_back_fragment.setVisibility(View.VISIBLE);
        x_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler first asks ButtonUtils whether this view was clicked too
                // recently and ignores the click if so.
                if (ButtonUtils.isFastDoubleClick(x_login_register)) {
                    return;
                }
                // The fields and the stored phone number are cleared before leaving. If
                // isFromFindPwd is still true when the screen comes back, onHiddenChanged sets the
                // username to that cleared, empty phone number.
                clearEditText();
                FragmentCommonUtils.getInstance().goRegisterFragment(getActivity());
            }
        });
        x_login_findpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_login_findpwd)) {
                    return;
                }
                clearEditText();
                FragmentCommonUtils.getInstance().goPasswordFragment(getActivity());
            }
        });
        x_login_go = contentView.findViewById(R.id.x_login_go);
        x_user_back_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_user_back_fragment)) {
                    return;
                }
                clearEditText();
                // Passes this fragment as the one being left.
                FragmentCommonUtils.getInstance().goMobileFragment(LoginMainFragment.this,getActivity());
            }
        });
        x_user_close_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_user_close_fragment)) {
                    return;
                }
                // Closes only this fragment; the fields are not cleared on this path.
                finish();
            }
        });
        x_login_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_login_go)) {
                    return;
                }
                String username = x_login_username.getText().toString();
                String pwd = x_login_userpwd.getText().toString();
                // The username is checked before the password, so with both empty only the account
                // tip appears. Text made only of spaces counts as filled, because
                // TextUtils.isEmpty checks only null and length.
                if (TextUtils.isEmpty(username)) {
                    ResourceUtils.showTip(getActivity(), "请输入手机号/账号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ResourceUtils.showTip(getActivity(), "请输入密码");
                    return;
                }
                LoginManager.getInstance().login(username, pwd, new ILoginListener() {
                    @Override
                    public void onSuccess(String accountId, String accountName, String token, long invalidTimeSec, int visitor) {
                        // The password typed on this screen is passed on together with the token
                        // and this fragment, so the success handler can act on the view.
                        SdkManager.getInstance().loginSucCallBack(accountId, "1", accountName, pwd, token, invalidTimeSec,
                                contentView, LoginMainFragment.this, visitor);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // msg is shown exactly as LoginManager returned it.
                        ResourceUtils.showTip(getActivity(), msg);
                    }
                });
            }
        });
        x_login_showpwd = contentView.findViewById(R.id.x_login_showpwdImg);
        x_login_showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_login_showpwd)) {
                    return;
                }
                // For example, the first click sets the flag to true, shows the password as plain
                // text and sets the yanjing_bi icon; a second click masks it again and sets the
                // yanjing icon.
                showLoginPwd = !showLoginPwd;
                if (showLoginPwd) {
                    x_login_userpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    x_login_showpwd.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing_bi"));
                } else {
                    x_login_userpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    x_login_showpwd.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing"));
                }
                // Moves the cursor to the end of the text after the transformation changes, for
                // example to position 6 for a six-character password.
                x_login_userpwd.setSelection(x_login_userpwd.getText().toString().length());

            }
        });
    }

    /**
     * Also empties the singleton's phone number, but leaves its isFromFindPwd flag as it is.
     */
    private void clearEditText(){
        x_login_username.setText("");
        x_login_userpwd.setText("");
        FragmentCommonUtils.getInstance().setFromFindPwdPhome("");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            // The refill is posted to a Handler on the current thread's looper, so it runs after
            // the current message instead of inside this callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (FragmentCommonUtils.getInstance().isFromFindPwd()) {
                        x_login_username.setText(FragmentCommonUtils.getInstance().getFromFindPwdPhome());
                    }
                }
            });

        }

    }


}
