/*
 * Form that upgrades the current guest account into a phone account, from a phone number, a
 * password field and an SMS code. An `exists_access` argument switches the account type sent to
 * the server from 2 to 1. The send-code button requests an SMS for the typed number. The done
 * button checks the fields, then calls `LoginManager.updateVisitorAccount` with the current user's
 * username. Back press, the back button and the close button all finish the fragment; only close
 * also sets `setCloseCenter(true)`. A hidden "exists" button can open a second copy of this screen
 * with `exists_access` set.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class SdkVisitorExistsUpdateFragment extends AbsFragment {

    private View x_user_close_fragment;
    private View x_user_back_fragment;
    private ExtendEditText x_input_phone_number;
    private ExtendEditText x_input_userpwd;
    private View agrement_layout;
    private ExtendEditText x_findpwd_phone_number;
    private TextView x_visitor_text;
    private Button x_visitor_go;
    private TextView x_visitor_phone_send;
    private TextView x_visitor_exists_button;
    private View x_visitor_password_layout;

    /**
     * True only when the arguments carry `exists_access` = true. It makes the done button send
     * account type 1 instead of 2.
     */
    private boolean existsAccess = false;
    @Override
    protected void initView(View contentView) {
        Bundle bundle = getArguments();
        // `getArguments()` must not be null here; a missing key leaves `existsAccess` false.
        if(bundle.containsKey("exists_access")&&bundle.getBoolean("exists_access")) {
            existsAccess = true;
        }

        //给背景页面设置回调处理回退按钮
        BackHandledInterface backHandledInterface = new BackHandledInterface() {
            @Override
            public void onSdkBackPressed() {
                finish();
            }
        };
        ((BackgroundAct)getActivity()).setSdkBackPressed(backHandledInterface);

        // Every view is resolved from a resource-name string through `ResourceUtils.getView`.
        x_user_close_fragment = ResourceUtils.getView(getActivity(),contentView, "R.id.x_user_close_fragment");
        x_user_back_fragment = ResourceUtils.getView(getActivity(),contentView, "R.id.x_user_back_fragment");
        x_input_phone_number = (ExtendEditText) ResourceUtils.getView(getActivity(),contentView, "R.id.x_input_phone_number");
        x_input_userpwd = (ExtendEditText) ResourceUtils.getView(getActivity(),contentView, "R.id.x_input_userpwd");
        agrement_layout = ResourceUtils.getView(getActivity(),contentView, "R.id.agrement_layout");
        x_findpwd_phone_number = (ExtendEditText) ResourceUtils.getView(getActivity(),contentView, "R.id.x_findpwd_phone_number");
        x_visitor_text = (TextView) ResourceUtils.getView(getActivity(),contentView, "R.id.x_visitor_text");
        x_visitor_go = (Button) ResourceUtils.getView(getActivity(),contentView, "R.id.x_visitor_go");
        x_visitor_phone_send = (TextView) ResourceUtils.getView(getActivity(),contentView, "R.id.x_visitor_phone_send");
        x_visitor_exists_button = (TextView) ResourceUtils.getView(getActivity(),contentView,"R.id.x_visitor_exists_button");
        x_visitor_password_layout  = ResourceUtils.getView(getActivity(),contentView,"R.id.x_visitor_password_layout");
        // The agreement row, the password layout and the "exists" button start hidden; their
        // listeners are still set below.
        agrement_layout.setVisibility(View.GONE);
        x_visitor_password_layout.setVisibility(View.GONE);
        x_visitor_exists_button.setVisibility(View.GONE);

        //设置描述文字
        x_visitor_text.setText(R.string.x_visitor_exis_update_des);
        //发送验证码
        x_visitor_phone_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_visitor_phone_send)) {
                    return;
                }
                // Sends whatever phone text is typed with type "3", without validating it here,
                // and passes the button itself to `SdkManager`.
                SdkManager.getInstance().reqSmsCode(x_input_phone_number.getText().toString(),x_visitor_phone_send,"3");
            }
        });


        //回退
        x_user_back_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_user_back_fragment)) {
                    return;
                }
                finish();
            }
        });
        //关闭
        x_user_close_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_user_close_fragment)) {
                    return;
                }
                // The close flag is set before `finish()`; the back button finishes without
                // setting it.
                SdkManager.getInstance().setCloseCenter(true);
                finish();
            }
        });
        //点击完成
        x_visitor_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_visitor_go)) {
                    return;
                }
                // Nothing is sent unless `verifyFields` passes; it shows its own tip on the first
                // failing check.
                if (verifyFields()) {
                    String username = x_input_phone_number.getText().toString();
                    String userPwd = x_input_userpwd.getText().toString();
                    String smsCode = x_findpwd_phone_number.getText().toString();
                    // The current user's username names the guest account being upgraded, so a
                    // logged-in user must exist when done is tapped.
                    String user = DataManager.getInstance().getCurrLoginedUser().getUsername();
                    // For example, `existsAccess` false sends type 2, and true sends type 1.
                    int accountType = 2;
                    if(existsAccess){
                        accountType = 1;
                    }
                    LoginManager.getInstance().updateVisitorAccount(username,userPwd,smsCode,accountType,user,new IVisitorUpdateListener(){
                        @Override
                        public void onFailed(int code, String message) {
                            // LoginManager has shown the failure; the form stays open with its input.
                            LogUtils.e("updateVisitorAccount code:"+code+",msg:"+message);
                        }
                        @Override
                        public void onSuccess() {
                            LogUtils.d("updateVisitorAccount success");
                            // The tip uses `SdkManager`'s activity rather than this fragment's,
                            // and then `popGameActivity` is called.
                            ResourceUtils.showTip(SdkManager.getInstance().getActivity(),"R.string.x_visitor_update_success");
                            BackgroundAct.getInstance();
                            BackgroundAct.popGameActivity();
                        }
                    });
                }
            }
        });

        // Opens a full-screen copy of this fragment with `exists_access` true and 0, 0 as the last
        // arguments. When that copy is dismissed, this one finishes too.
        x_visitor_exists_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_visitor_exists_button)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFullScreen",true);

                bundle.putBoolean("exists_access",true);
                BackgroundAct.showFragment(getActivity(),bundle, SdkVisitorExistsUpdateFragment.class, new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                },0,0);
            }
        });

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_visitor_update_fragment_layout;
    }


    @Override
    protected void closeFragment() {

    }


    /**
     * 验证输入项
     */
    private boolean verifyFields() {
        // Checks run in order and stop at the first failure: empty phone, empty SMS code, then
        // phone format. For example, with both fields blank only the phone tip appears. The
        // password is not checked.
        String phone = x_input_phone_number.getText().toString();
        String smsCode = x_findpwd_phone_number.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ResourceUtils.showTip(getActivity(),"请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ResourceUtils.showTip(getActivity(),"请输入短信验证码");
            return false;
        }
        if (!DisplayUtils.isPhoneLegal(phone)) {
            ResourceUtils.showTip(getActivity(),"R.string.x_register_invalid_phoneNumber");
            return false;
        }
        return true;
    }
}
