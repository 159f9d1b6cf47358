/*
 * Runs the reset-password-by-phone flow on two panels in one layout: a phone-number panel, and a
 * panel for the SMS code and the new password. send() checks the number, requests a code while the
 * send label still reads 验证码, and swaps to the second panel. The go button checks the code and
 * password, then calls LoginManager.forgetPwd. On success it drops saved accounts named after the
 * phone number and opens the login screen, with the number handed over through
 * FragmentCommonUtils. Back buttons step from the second panel to the first and from the first to
 * the password screen, while close buttons finish the fragment.
 */
package com.xg.sdk.fragment.sdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.receiver.SmsCallback;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.utils.DisplayUtils;

import java.util.List;

public class SdkMobileFindPwdFragment extends AbsFragment {

    /**
     * The phone-number panel, which is shown first.
     */
    private LinearLayout x_self_find_inputview;
    /**
     * The code-and-password panel, shown only once send() moves past the phone panel.
     */
    private LinearLayout x_self_find_inputpwd_view;

    private RelativeLayout x_inputview_close;
    private RelativeLayout x_inputview_back_button;

    private View x_inputpwd_close;
    private View x_inputpwd_back_button;
    private ExtendEditText x_findpwd_phone_number;
    private Button x_pwd_next_btn;

    private Button x_findpwd_phone_go;
    private ExtendEditText x_findpwd_new_phone_pwd;
    private ExtendEditText x_findpwd_new_phone_code;

    /**
     * Its text doubles as state: send() requests a new code only while the label reads exactly
     * 验证码. The view itself is also handed to reqSmsCode.
     */
    private TextView x_findpwd_phone_send;

    // 显示发送到号码
    private TextView x_tv_sendcode_with_number;


    @Override
    protected int getContentLayoutId() {
        return R.layout.x_findpwd_phone_one;
    }


    @Override
    protected void initView(View contentView) {

        x_findpwd_phone_number = contentView
                .findViewById(R.id.x_findpwd_phone_number);
        x_pwd_next_btn = contentView
                .findViewById(R.id.x_pwd_next_btn);
        x_self_find_inputview = contentView
                .findViewById(R.id.x_self_find_inputview);

        // The starting panel is set here: phone panel visible, code panel gone.
        x_self_find_inputview
                .setVisibility(View.VISIBLE);
        x_findpwd_new_phone_code = contentView
                .findViewById(R.id.x_findpwd_new_phone_code);
        x_findpwd_new_phone_pwd = contentView
                .findViewById(R.id.x_findpwd_new_phone_pwd);
        x_self_find_inputpwd_view = contentView
                .findViewById(R.id.x_self_find_inputpwd_view);

        x_self_find_inputpwd_view
                .setVisibility(View.GONE);

        x_inputpwd_back_button = contentView
                .findViewById(R.id.x_inputpwd_back_button);

        x_inputpwd_close = contentView
                .findViewById(R.id.x_inputpwd_close);

        x_inputpwd_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick
                        (x_inputpwd_close)) {
                    // 避免重复点击
                    return;
                }
                finish();
            }
        });
        x_inputpwd_back_button.setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(
                        x_inputpwd_back_button)) {
                    // 避免重复点击
                    return;
                }
                // On the code panel the phone panel is gone, so back returns to it and keeps the
                // typed values. If the phone panel is already showing, back leaves for the
                // password fragment instead.
                if (x_self_find_inputview.getVisibility() == View.GONE) {
                    x_self_find_inputview
                            .setVisibility(View.VISIBLE);
                    x_self_find_inputpwd_view
                            .setVisibility(View.GONE);

                } else {
                    FragmentCommonUtils.getInstance()
                            .goPasswordFragment(getActivity());
                }
            }
        });

        x_findpwd_phone_send = contentView
                .findViewById(R.id.x_findpwd_phone_send);

        x_tv_sendcode_with_number = contentView
                .findViewById(R.id.x_tv_sendcode_with_number);

        // The send label and the next button both run send(), so either one moves on from the
        // phone panel.
        x_findpwd_phone_send.setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(
                        x_findpwd_phone_send)) {
                    // 避免重复点击
                    return;
                }
                send();
            }
        });

        x_pwd_next_btn.setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(
                        x_pwd_next_btn)) {
                    // 避免重复点击
                    return;
                }
                send();
            }
        });

        x_findpwd_phone_go = contentView
                .findViewById(R.id.x_findpwd_phone_go);

        x_findpwd_phone_go.setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(
                        x_findpwd_phone_go)) {
                    // 避免重复点击
                    return;
                }

                // Checks run in order: empty code, then empty password, then length. An empty
                // password gets the same length tip. The length must be 8 to 20 characters
                // inclusive, so 7 or 21 characters shows the tip, while 8 or 20 passes.
                final String pwd = x_findpwd_new_phone_pwd.getText()
                        .toString();
                String validCode = x_findpwd_new_phone_code.getText()
                        .toString();
                if (TextUtils.isEmpty(validCode)) {
                    ResourceUtils.showTip(getActivity(), "请输入短信验证码");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ResourceUtils.showTip(getActivity(),
                            "R.string.x_register_invalid_pwd_length");
                    return;
                }
                if (pwd.length() < 8 || pwd.length() > 20) {
                    ResourceUtils.showTip(getActivity(),
                            "R.string.x_register_invalid_pwd_length");
                } else {
                    // The number comes from the first panel's field, which send() checked before
                    // the panel switch. It is also the key used below to find saved accounts.
                    final String phoneNumber = x_findpwd_phone_number
                            .getText().toString();
                    LoginManager.getInstance().forgetPwd(phoneNumber,
                            pwd, validCode, new ILoginListener() {

                                // The account fields in the reply are not used. The success path
                                // needs only the phone number captured above.
                                @Override
                                public void onSuccess(String accountId,
                                                      String accountName,
                                                      String token, long invalidTimeSec, int visitor) {
                                    ResourceUtils.showTip(getActivity(),
                                            "R.string.x_resetpwd_suc");

                                    // 1 清除本地之前登录的帐号
                                    List<SimpleUser> users = DataManager
                                            .getInstance()
                                            .getAllLoginedUsersWithoutSdk(
                                                    getActivity());
                                    // Every locally saved account whose username equals the reset
                                    // phone number is removed (the reset reply carries no username).
                                    // getUsername() must not be null for any saved user.
                                    if (users != null && users.size() > 0) {
                                        for (SimpleUser user : users) {
                                            if (user.getUsername().equals(
                                                    phoneNumber)) {// 删除当前重置密码的帐号
                                                DataManager
                                                        .getInstance()
                                                        .removeLoginedUser(
                                                                getActivity(),
                                                                user);
                                            }
                                        }
                                    }
                                    // 2 帐号密码登录界面
                                    FragmentCommonUtils.getInstance()
                                            .setFromFindPwd(true);
                                    FragmentCommonUtils.getInstance()
                                            .setFromFindPwdPhome(
                                                    phoneNumber);

                                    // Both flags are set before goLoginFragment, so they are
                                    // already in place when the login screen is opened.
                                    FragmentCommonUtils.getInstance()
                                            .goLoginFragment(null,
                                                    getActivity());
                                }

                                // On failure both panels stay as they are, and the tip shows the
                                // message passed to onFailed.
                                @Override
                                public void onFailed(int code, String message) {
                                    ResourceUtils.showTip(getActivity(),
                                            message);
                                }
                            });
                }
            }
        });

        x_inputview_back_button = contentView
                .findViewById(R.id.x_inputview_back_button);
        x_inputview_close = contentView
                .findViewById(R.id.x_inputview_close);

        x_inputview_close.setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(
                        x_inputview_close)) {
                    // 避免重复点击
                    return;
                }
                finish();
            }
        });

        x_inputview_back_button.setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils
                        .isFastDoubleClick(
                                x_inputview_back_button)) {
                    // 避免重复点击
                    return;
                }
                // Leaving from the phone panel empties all three fields first.
                clear();

                FragmentCommonUtils.getInstance()
                        .goPasswordFragment(getActivity());
            }
        });
    }

    /**
     * Empties the code, password and phone fields. Only the phone panel's back button calls it, so
     * stepping back from the code panel keeps the values.
     */
    private void clear() {
        x_findpwd_new_phone_code.setText("");
        x_findpwd_new_phone_pwd.setText("");
        x_findpwd_phone_number.setText("");
    }

    /**
     * Validates the number, then moves to the code panel. An empty number and one rejected by
     * DisplayUtils.isPhoneLegal give the same tip and stop here.
     */
    private void send() {
        final String phone = x_findpwd_phone_number.getText()
                .toString();
        if (TextUtils.isEmpty(phone)) {
            ResourceUtils.showTip(getActivity(),
                    "R.string.x_register_invalid_phoneNumber");
            return;
        }
        if (!DisplayUtils.isPhoneLegal(phone)) {
            ResourceUtils.showTip(getActivity(),
                    "R.string.x_register_invalid_phoneNumber");
            return;
        }

        String text = x_findpwd_phone_send.getText()
                .toString();
        // Only the label 验证码 starts an SMS request. The panel swap then waits for
        // SmsCallback.onSuccess, so without that call the phone panel stays visible. Any other
        // label skips the request and swaps panels at once.
        if (text.equals("验证码")) {
            SdkManager.getInstance().reqSmsCode(phone,
                    x_findpwd_phone_send, new SmsCallback() {
                @Override
                public void onSuccess() {
                    // The notice shows the number as formatted by DisplayUtils.fomartPhoneNumber.
                    x_tv_sendcode_with_number
                            .setText("短信验证码将发送至手机"
                                    + DisplayUtils
                                    .fomartPhoneNumber(phone));
                    x_self_find_inputview
                            .setVisibility(View.GONE);
                    x_self_find_inputpwd_view
                            .setVisibility(View.VISIBLE);
                }
            }, "2");
        } else {
            // This is the same notice and panel swap as on success, done without a new request.
            x_tv_sendcode_with_number.setText("短信验证码将发送至手机"
                    + DisplayUtils.fomartPhoneNumber(phone));

            x_self_find_inputview.setVisibility(View.GONE);
            x_self_find_inputpwd_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void closeFragment() {

    }
}
