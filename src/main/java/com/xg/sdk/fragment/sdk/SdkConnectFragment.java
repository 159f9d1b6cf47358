/*
 * Shows customer-service contacts (website, phone, QQ) parsed from the SDK config string, with
 * tapping the website or phone number opening a browser or the dialer. The "fromMenu" argument
 * decides navigation. From the menu, the close button is hidden and back reopens the menu page.
 * Otherwise, including with no arguments, back goes to the password page through
 * FragmentCommonUtils.
 */
package com.xg.sdk.fragment.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;

public class SdkConnectFragment extends AbsFragment{

    private View x_customer_back_button ;
    private View x_customer_close ;
    private TextView x_tv_connect_network ;
    private TextView x_tv_connect_phonenumber ;
    private TextView x_tv_connect_qq ;

    /**
     * Set only from the arguments; stays false when there are none or the key is absent.
     */
    private boolean fromMenu ;

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_connect_customer_view;
    }

    @Override
    protected void initView(View v) {
        x_customer_back_button = v.findViewById(R.id.x_customer_back_button) ;
        x_customer_close = v.findViewById(R.id.x_customer_close) ;
        x_customer_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button always finishes the page; fromMenu changes nothing here.
                finish();
                if (fromMenu){

                }
            }
        });
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromMenu = arguments.containsKey("fromMenu") ? arguments.getBoolean("fromMenu") : false;
            if (fromMenu){
                // INVISIBLE rather than GONE keeps the button's space, so the header layout does
                // not shift.
                x_customer_close.setVisibility(View.INVISIBLE);
                x_customer_back_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonUtils.isFastDoubleClick(x_customer_back_button)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        BackgroundAct.showFragment(getActivity(), bundle, SdkMenuFragment.class,new OnFragmentDismissCallBack() {

                            @Override
                            public void onDismiss() {
                            }
                        });
                    }
                });
            }else {
                x_customer_back_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ButtonUtils.isFastDoubleClick(x_customer_back_button)) {
                            return;
                        }
                        FragmentCommonUtils.getInstance().goPasswordFragment(getActivity());
                    }
                });
            }
        }else {
            // With no arguments, back behaves as in the non-menu case and returns to the password
            // page.
            x_customer_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastDoubleClick(x_customer_back_button)) {
                        return;
                    }
                    FragmentCommonUtils.getInstance().goPasswordFragment(getActivity());
                }
            });
        }
        x_tv_connect_network = v.findViewById(R.id.x_tv_connect_network) ;
        x_tv_connect_phonenumber = v.findViewById(R.id.x_tv_connect_phonenumber) ;
        x_tv_connect_qq = v.findViewById(R.id.x_tv_connect_qq) ;
        // Defaults keep each TextView empty when the config is missing or too short.
        String web = "" ;
        String phone = "" ;
        String qq = "" ;
        String findpwdCfg = SdkManager.getInstance().getSdkConfig().getFindpwdCfg();
        if(TextUtils.isEmpty(findpwdCfg)){
            ResourceUtils.showTip(getActivity(), "客服信息获取失败") ;
        }else {
            try {
                // format: website;phone;qq
                String[] split = findpwdCfg.split(";");
                web = split[0] ;
                phone = split[1] ;
                qq = split[2] ;
            }catch (Exception e){
                // Fields assigned before the failure keep their values: "site;123" fills web and
                // phone, then split[2] throws and qq stays empty.
                LogUtils.d("cfg_string:"+findpwdCfg);
            }
        }
        x_tv_connect_network.setText(web);
        x_tv_connect_phonenumber.setText(phone);
        // The QQ entry is display-only; no click listener is attached to it.
        x_tv_connect_qq.setText(qq);

        final String finalWeb = web;
        x_tv_connect_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ButtonUtils.isFastDoubleClick(x_tv_connect_network)) {
                        return;
                    }
                    // An empty or malformed URI, or no activity that can handle it, throws an
                    // exception that is caught and ignored, so the tap does nothing.
                    Uri uri = Uri.parse(finalWeb);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    getActivity().startActivity(intent);
                }catch (Exception e){

                }
            }
        });
        final String finalPhone = phone;
        x_tv_connect_phonenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ButtonUtils.isFastDoubleClick(x_tv_connect_phonenumber)) {
                        return;
                    }
                    Intent intent=new Intent(Intent.ACTION_DIAL);
                    // Opens the dialer pre-filled with the number rather than placing the call, so
                    // no call permission is involved. An empty phone still opens the dialer with a
                    // bare "tel:" URI.
                    Uri data=Uri.parse("tel:"+ finalPhone);
                    intent.setData(data);
                    getActivity().startActivity(intent);
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    protected void closeFragment() {

    }
}
