/*
 * Runs the phone-number registration screen: it collects a phone number, password and SMS code,
 * lets the user request a code, show or hide the password and tick the agreement box, then submits
 * through LoginManager.register. The submit handler checks the inputs in a fixed order, stops at
 * the first failure with a tip, and calls register only when every check passes. A successful
 * register hands the account data, the typed password, the content view and this fragment to
 * SdkManager.loginSucCallBack. Two boolean fields carry UI state between clicks: agreementChecked
 * gates submission and showRegPhonePwd drives the eye icon. Back clears the inputs and goes to the
 * login fragment; close only finishes.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.constants.ServerStateCode;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.utils.DisplayUtils;

public class LoginRegisterFragment extends AbsFragment {

    private ExtendEditText x_register_phone_number, x_register_phone_pwd, x_register_phone_code;
    private Button x_register_phone_go;
    private View x_back_button_from_register, x_close_button;
    private TextView x_register_phone_send;
    private TextView x_useragrement_button;
    private TextView x_privacy_agreement_button;
    private ImageView x_select_imageView;
    //true：勾选，false:没有勾选.
    private boolean agreementChecked = false;
    /**
     * Starts true, so the first tap on the eye icon flips it to false and applies password
     * masking; the flag only drives the field's look through that handler.
     */
    private boolean showRegPhonePwd = true;
    private ImageView x_regp_showpwdImg;

    /**
     * Empties all three inputs; the back handler calls it before leaving, so the typed number,
     * password and code are not kept.
     */
    private void clearEditText() {
        x_register_phone_number.setText("");
        x_register_phone_pwd.setText("");
        x_register_phone_code.setText("");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_register_phone_view;
    }

    @Override
    protected void initView(final View contentView) {
        // The same contentView is later passed to loginSucCallBack on a successful registration.
        GameApplication.getInstance().setParentView(contentView);
        x_back_button_from_register = contentView.findViewById(R.id.x_back_button_from_register);
        x_close_button = contentView.findViewById(R.id.x_close_button);
        x_register_phone_number = contentView.findViewById(R.id.x_register_phone_number);
        x_register_phone_pwd = contentView.findViewById(R.id.x_register_phone_pwd);
        x_register_phone_code = contentView.findViewById(R.id.x_register_phone_code);
        x_register_phone_go = contentView.findViewById(R.id.x_register_phone_go);
        x_select_imageView = contentView.findViewById(R.id.x_select_imageView);
        x_useragrement_button = contentView.findViewById(R.id.x_useragrement_button);
        x_privacy_agreement_button = contentView.findViewById(R.id.x_privacy_agreement_button);
        x_regp_showpwdImg = contentView.findViewById(R.id.x_regp_showpwdImg);

        x_register_phone_send = contentView.findViewById(R.id.x_register_phone_send);
        x_register_phone_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap is dropped if ButtonUtils reports it as a fast repeat on the same view,
                // so a burst of taps sends one request.
                if (ButtonUtils.isFastDoubleClick(x_register_phone_send)) {
                    return;
                }
                // The number is not checked here; it goes to reqSmsCode exactly as typed, even
                // when empty, together with the send button view itself.
                SdkManager.getInstance().reqSmsCode(x_register_phone_number.getText().toString(), x_register_phone_send, "1");
            }
        });

        x_useragrement_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_useragrement_button)) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The fromRegister key is set the same way in the privacy-policy handler, so both
                // agreement pages get identical bundle flags and differ only in title and URL.
                bundle.putBoolean("fromRegister", true);
                FragmentCommonUtils.getInstance().goAgreement(bundle, getActivity(), "用户协议", SdkManager.getInstance().getSdkConfig().getUserAgreementUrl());
            }
        });

        x_regp_showpwdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_regp_showpwdImg)) {
                    return;
                }
                // The flag is flipped first, so the branch applies the new state: true means plain
                // text via HideReturnsTransformationMethod, false means dots via
                // PasswordTransformationMethod.
                showRegPhonePwd = !showRegPhonePwd;
                if (showRegPhonePwd) {
                    x_register_phone_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    x_regp_showpwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing_bi"));
                } else {
                    x_register_phone_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    x_regp_showpwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing"));
                }
                // Moves the cursor to the end of the text after the transformation changes.
                x_register_phone_pwd.setSelection(x_register_phone_pwd.getText().toString().length());
            }
        });

        x_privacy_agreement_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromRegister", true);
                FragmentCommonUtils.getInstance().goAgreement(bundle, getActivity(), "隐私政策", SdkManager.getInstance().getSdkConfig().getPrivacyUrl());
            }
        });

        x_select_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_select_imageView)) {
                    return;
                }
                // The icon is chosen from the old value before the flip: unchecked shows the
                // checked image, then agreementChecked becomes true.
                if (!agreementChecked) {
                    x_select_imageView.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.checked"));
                } else {
                    x_select_imageView.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.normal"));
                }
                agreementChecked = !agreementChecked;
            }
        });

        x_register_phone_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_register_phone_go)) {
                    return;
                }
                String phoneNumber = x_register_phone_number.getText().toString();
                String phone_pwd = x_register_phone_pwd.getText().toString();
                String code = x_register_phone_code.getText().toString();
                // Checks run in this order: empty number, empty password, empty code, phone
                // format, password length, agreement. An empty password gets the same tip string
                // as a wrong length.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ResourceUtils.showTip(getActivity(), "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(phone_pwd)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_pwd_length");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ResourceUtils.showTip(getActivity(), "请输入短信验证码");
                    return;
                }
                if (!DisplayUtils.isPhoneLegal(phoneNumber)) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_phoneNumber");
                    return;
                }

                // Accepts 8 to 20 characters inclusive: an 8- or 20-character password passes,
                // while 7 or 21 stops here with the length tip.
                if (phone_pwd.length() < 8 || phone_pwd.length() > 20) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_pwd_length");
                    return;
                }

                if (!agreementChecked) {
                    ResourceUtils.showTip(getActivity(), "R.string.x_params_xieyi");
                    return;
                }
                // ServerStateCode.REGISTER_PHONE is passed as the registration kind; on failure
                // the server's message is shown as a tip and the inputs stay as typed.
                LoginManager.getInstance().register(getActivity(), ServerStateCode.REGISTER_PHONE, phoneNumber, phone_pwd, code, new ILoginListener() {
                    @Override
                    public void onFailed(int errorCode, String message) {
                        ResourceUtils.showTip(getActivity(), message);
                    }

                    @Override
                    public void onSuccess(String accountId, String accountName, String token, long invalidTimeSec, int visitor) {
                        // phone_pwd is the plain password captured when submit was tapped, not the
                        // field's current text.
                        SdkManager.getInstance().loginSucCallBack(accountId, "2", accountName, phone_pwd, token, invalidTimeSec, contentView, LoginRegisterFragment.this, visitor);
                    }
                });
            }
        });

        x_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_close_button))
                    return;
                // Finishes without calling clearEditText, unlike the back button.
                finish();
            }
        });

        x_back_button_from_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_back_button_from_register))
                    return;
                clearEditText();
                FragmentCommonUtils.getInstance().goLoginFragment(LoginRegisterFragment.this, getActivity());
            }
        });
    }

    @Override
    protected void closeFragment() {

    }


}
