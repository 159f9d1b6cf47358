/*
 * Forgot-password menu offering two routes, self-service through goFindPwdFragment and support
 * contact through goConnectFragment, plus a back link to login and a close button. Each handler
 * ignores rapid repeat taps through ButtonUtils.isFastDoubleClick, then hands the navigation to
 * the shared FragmentCommonUtils instance or finishes the fragment.
 */
package com.xg.sdk.fragment.sdk;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.utils.ButtonUtils;

/**
 * desc description：找回密码页面
 */
public class SdkPasswordFragment extends AbsFragment {

    private LinearLayout x_select_self_btn;
    private LinearLayout x_connect_customer_btn;
    private RelativeLayout x_pwd_back_button;
    private RelativeLayout x_findpwd_close;

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_forget_password_view;
    }

    @Override
    protected void initView(View view) {
        x_select_self_btn = view.findViewById(R.id.x_select_self_btn);
        x_connect_customer_btn = view.findViewById(R.id.x_connect_customer_btn);
        x_pwd_back_button = view.findViewById(R.id.x_pwd_back_button);
        x_findpwd_close = view.findViewById(R.id.x_findpwd_close);


        x_pwd_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(SdkPasswordFragment.this.x_pwd_back_button)){
                    return;
                }
                // Back to login passes this fragment as well as the activity, unlike the two
                // routes below, which pass only the activity.
                FragmentCommonUtils.getInstance().goLoginFragment(SdkPasswordFragment.this,getActivity());

            }
        });
        x_connect_customer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(SdkPasswordFragment.this.x_connect_customer_btn)){
                    return;
                }
                // The second argument is null, so this menu hands no extra data to the support
                // screen.
                FragmentCommonUtils.getInstance().goConnectFragment(getActivity(),null);
            }
        });
        x_select_self_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(SdkPasswordFragment.this.x_select_self_btn)){
                    return;
                }
               FragmentCommonUtils.getInstance().goFindPwdFragment(getActivity());
            }
        });

        x_findpwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(SdkPasswordFragment.this.x_findpwd_close)){
                    return;
                }
                // Close only finishes this fragment; no callback or flag is set first.
                finish();
            }
        });
    }

    @Override
    protected void closeFragment() {

    }
}
