/*
 * Upgrades the current visitor account to a phone-bound account. The user enters a phone number
 * and an SMS code requested through SdkManager; a new binding also needs a password and acceptance
 * of the agreement. The exists_access argument sets existsAccess. That flag relaxes verifyFields
 * and picks the type sent to LoginManager.updateVisitorAccount: 1 when set, 2 otherwise. The
 * exists button opens SdkVisitorExistsUpdateFragment with that flag set. A successful update shows
 * a tip and pops the game activity through BackgroundAct.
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
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackHandledInterface;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.listener.IVisitorUpdateListener;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.utils.DisplayUtils;

public class SdkVisitorUpdateFragment extends AbsFragment {
    private Button x_visitor_go;
    private ExtendEditText x_input_phone_number, x_input_userpwd, x_findpwd_phone_number;
    private TextView x_visitor_text, x_visitor_exists_button, x_visitor_phone_send, x_privacy_agreement_button, x_useragrement_button;
    private View x_visitor_password_layout, x_user_back_fragment, x_user_close_fragment, agrement_layout;
    private ImageView x_select_imageView, x_regp_showpwdImg;
    private boolean agreementChecked = false;  //用户协议
    /**
     * True means the password field is masked; the first tap on the eye icon flips it to false and
     * shows plain text.
     */
    private boolean hideRegPhonePwd = true;
    /**
     * Set only from the exists_access argument. When true, verifyFields skips the password and
     * agreement checks and the update type becomes 1.
     */
    private boolean existsAccess = false;

    @Override
    protected void closeFragment() {
        // Only logs; this fragment holds no state that needs releasing here.
        LogUtils.d("updateVisitorAccount success");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_visitor_update_fragment_layout;
    }

    @Override
    protected void initView(View rootView) {
        // getArguments is dereferenced directly, so the fragment must be started with arguments; a
        // missing or false exists_access key leaves existsAccess false.
        Bundle extras = getArguments();
        if (extras.containsKey("exists_access") && extras.getBoolean("exists_access")) {
            existsAccess = true;
        }
        // Back presses reported by the host call finish on this fragment; the cast below requires
        // the host to be a BackgroundAct.
        BackHandledInterface backHandledInterface = new BackHandledInterface() {
            @Override
            public void onSdkBackPressed() {
                finish();
            }
        };
        ((BackgroundAct) getActivity()).setSdkBackPressed(backHandledInterface);

        // Views are resolved by resource name through ResourceUtils, and the casts below fail if
        // the layout's view types differ.
        x_user_close_fragment = ResourceUtils.getView(getActivity(), rootView, "R.id.x_user_close_fragment");
        x_user_back_fragment = ResourceUtils.getView(getActivity(), rootView, "R.id.x_user_back_fragment");
        x_input_phone_number = (ExtendEditText) ResourceUtils.getView(getActivity(), rootView, "R.id.x_input_phone_number");
        x_input_userpwd = (ExtendEditText) ResourceUtils.getView(getActivity(), rootView, "R.id.x_input_userpwd");
        x_regp_showpwdImg = (ImageView) ResourceUtils.getView(getActivity(), rootView, "R.id.x_regp_showpwdImg");
        agrement_layout = ResourceUtils.getView(getActivity(), rootView, "R.id.agrement_layout");
        x_findpwd_phone_number = (ExtendEditText) ResourceUtils.getView(getActivity(), rootView, "R.id.x_findpwd_phone_number");
        x_select_imageView = (ImageView) ResourceUtils.getView(getActivity(), rootView, "R.id.x_select_imageView");
        x_useragrement_button = (TextView) ResourceUtils.getView(getActivity(), rootView, "R.id.x_useragrement_button");
        x_privacy_agreement_button = (TextView) ResourceUtils.getView(getActivity(), rootView, "R.id.x_privacy_agreement_button");
        x_visitor_text = (TextView) ResourceUtils.getView(getActivity(), rootView, "R.id.x_visitor_text");
        x_visitor_go = (Button) ResourceUtils.getView(getActivity(), rootView, "R.id.x_visitor_go");

        x_visitor_phone_send = (TextView) ResourceUtils.getView(getActivity(), rootView, "R.id.x_visitor_phone_send");
        x_visitor_exists_button = (TextView) ResourceUtils.getView(getActivity(), rootView, "R.id.x_visitor_exists_button");
        x_visitor_password_layout = ResourceUtils.getView(getActivity(), rootView, "R.id.x_visitor_password_layout");

        x_visitor_phone_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ButtonUtils.isFastDoubleClick flags are ignored, so repeated taps do
                // not send repeated SMS requests.
                if (ButtonUtils.isFastDoubleClick(x_visitor_phone_send)) {
                    return;
                }
                // The phone number goes out as typed, with no local format check. The send view
                // itself is passed along, and the type argument is fixed at "3" for this flow.
                SdkManager.getInstance().reqSmsCode(x_input_phone_number.getText().toString(), x_visitor_phone_send, "3");
            }
        });

        x_user_back_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_user_back_fragment)) {
                    return;
                }
                finish();
            }
        });
        x_user_close_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_user_close_fragment)) {
                    return;
                }
                // Unlike the back button, close also sets SdkManager's close-center flag before
                // finishing.
                SdkManager.getInstance().setCloseCenter(true);
                finish();
            }
        });

        x_useragrement_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里打开用户协议
                if (ButtonUtils.isFastDoubleClick(x_useragrement_button)) {
                    return;
                }
                Bundle bundle = new Bundle();
                // fromRegister makes WebContentFragment's back control finish itself once page
                // history is used up, instead of opening the account center.
                bundle.putBoolean("fromRegister", true);
                FragmentCommonUtils.getInstance().goAgreement(bundle, getActivity(), "用户协议", SdkManager.getInstance().getSdkConfig().getUserAgreementUrl());
            }
        });
        x_regp_showpwdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, then applied: true masks the text and shows the
                // closed-eye icon, false shows plain text with the open-eye icon.
                hideRegPhonePwd = !hideRegPhonePwd;
                if (hideRegPhonePwd) {
                    x_input_userpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    x_regp_showpwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing_bi"));
                } else {
                    x_input_userpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    x_regp_showpwdImg.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.yanjing"));
                }
                // The cursor is moved back to the end of the text after the transformation change,
                // so further typing appends.
                x_input_userpwd.setSelection(x_input_userpwd.getText().toString().length());
            }
        });
        x_privacy_agreement_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这里打开隐私政策
                if (ButtonUtils.isFastDoubleClick(x_privacy_agreement_button)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromRegister", true);
                FragmentCommonUtils.getInstance().goAgreement(bundle, getActivity(), "隐私政策", SdkManager.getInstance().getSdkConfig().getPrivacyUrl());
            }
        });
        x_select_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agreementChecked records whether the agreement is accepted. The icon is chosen
                // from the old value, then the flag is flipped.
                if (!agreementChecked) {
                    x_select_imageView.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.checked"));
                } else {
                    x_select_imageView.setImageResource(ResourceUtils.getResourceID(getActivity(), "R.mipmap.normal"));
                }
                agreementChecked = !agreementChecked;
            }
        });
        x_visitor_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_visitor_go)) {
                    return;
                }
                // verifyFields shows its own tip on the first failing check, so nothing else is
                // reported when it returns false.
                if (verifyFields()) {
                    String phoneNumber = x_input_phone_number.getText().toString();
                    String userPwd = x_input_userpwd.getText().toString();
                    String code = x_findpwd_phone_number.getText().toString();
                    // The current username identifies the visitor account being upgraded;
                    // getCurrLoginedUser must return a user here.
                    String oldusername = DataManager.getInstance().getCurrLoginedUser().getUsername();
                    // The update type defaults to 2 and becomes 1 when existsAccess was passed in.
                    int type = 2;
                    if (existsAccess) {
                        type = 1;
                    }
                    LoginManager.getInstance().updateVisitorAccount(phoneNumber, userPwd, code, type, oldusername, new IVisitorUpdateListener() {
                        @Override
                        public void onFailed(int code, String message) {
                            // LoginManager has shown the failure; the form stays open with its input.
                            LogUtils.e("updateVisitorAccount code:" + code + ",msg:" + message);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtils.d("updateVisitorAccount success");
                            ResourceUtils.showTip(getActivity(), "R.string.x_visitor_update_success");
                            // On success the whole game activity is popped, not just this
                            // fragment.
                            BackgroundAct.getInstance().popGameActivity();
                        }
                    });
                }
            }
        });
        x_visitor_exists_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_visitor_exists_button)) {
                    return;
                }
                Bundle bundle = new Bundle();
                // Both flags go to SdkVisitorExistsUpdateFragment; the dismiss callback does
                // nothing, so this form is left as it is.
                bundle.putBoolean("isFullScreen", true);
                bundle.putBoolean("exists_access", true);
                BackgroundAct.showFragment(getActivity(), bundle, SdkVisitorExistsUpdateFragment.class, new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                    }
                }, 0, 0);
            }
        });

    }

    /**
     * Checks run in a fixed order and stop at the first failure with a tip: empty phone, empty
     * code, phone format. Only when existsAccess is false do empty password, length outside 8 to
     * 20, and an unticked agreement follow. With existsAccess true, the password field and the
     * agreement are ignored.
     */
    private boolean verifyFields() {
        String phoneNumber = x_input_phone_number.getText().toString();
        String userPwd = x_input_userpwd.getText().toString();
        String code = x_findpwd_phone_number.getText().toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            ResourceUtils.showTip(getActivity(), "请输入手机号");
            return false;
        }
        // The empty-code check runs before the format check, so a malformed number with no code
        // reports the missing code first.
        if (TextUtils.isEmpty(code)) {
            ResourceUtils.showTip(getActivity(), "请输入短信验证码");
            return false;
        }
        if (!DisplayUtils.isPhoneLegal(phoneNumber)) {
            ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_phoneNumber");
            return false;
        }

        if (!existsAccess) {
            if (TextUtils.isEmpty(userPwd)) {
                ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_pwd_length");
                return false;
            }
            // Bounds are inclusive: 8 and 20 characters pass, while 7 and 21 fail even with the
            // agreement ticked.
            if (userPwd.length() < 8 || userPwd.length() > 20) {
                ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_pwd_length");
                return false;
            }
            if (!agreementChecked) {
                ResourceUtils.showTip(getActivity(), "R.string.x_params_xieyi");
                return false;
            }

        }
        return true;
    }
}
