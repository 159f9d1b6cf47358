/*
 * Real-name verification form for the user who is already logged in. Submit checks that name and
 * ID number are present and that the ID passes SdkCommonUtil.cardCodeVerify. It then shows
 * progress and sends both, with the current user's type name and username, to LoginManager.auth.
 * Both outcomes hide the progress and report through SdkManager, and success also leaves through
 * BackgroundAct.popGameActivity. Back opens the account centre full screen, close sets
 * SdkManager's close-centre flag before popping, and the hardware back key is routed to finish
 * this fragment.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackHandledInterface;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.listener.ISDKListener;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.SdkCommonUtil;

/**
 * desc description：实名认证页面
 */
public class SdkRealAuthFragment extends AbsFragment {

    private ExtendEditText x_realname_name;
    private ExtendEditText x_realname_identify;
    private Button x_realname_go;
    private RelativeLayout x_inputpwd_back_button;
    private RelativeLayout x_inputpwd_close;

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_realname_auth_fragment_layout;
    }

    @Override
    protected void initView(View view) {
        x_realname_name = view.findViewById(R.id.x_realname_name);
        x_realname_identify = view.findViewById(R.id.x_realname_identify);
        x_realname_go = view.findViewById(R.id.x_realname_go);
        x_realname_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String realName = x_realname_name.getText().toString();
                final String identify = x_realname_identify.getText().toString();

                // Checks stop at the first failure: empty name, then empty ID, then ID format.
                // Each tip text is looked up with ResourceUtils.getString before it is shown.
                if (TextUtils.isEmpty(realName)) {
                    ResourceUtils.showTip(getActivity(), ResourceUtils.getString(getContext(), "R.string.x_params_name_empty"));
                    return;
                } else if (TextUtils.isEmpty(identify)) {
                    ResourceUtils.showTip(getActivity(), ResourceUtils.getString(getContext(), "R.string.x_params_id_empty"));
                    return;
                } else if (!SdkCommonUtil.cardCodeVerify(identify)) {
                    ResourceUtils.showTip(getActivity(), ResourceUtils.getString(getContext(), "R.string.x_realname_auth_idcard_fail"));
                    return;
                }
                // Progress is shown only after validation passes, and both listener paths hide it
                // again.
                SdkManager.getInstance().showProgress(getContext(), true);

                // Assumes a logged-in user is present: if this returns null, the getTypeName call
                // throws NullPointerException.
                SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
                LoginManager.getInstance().auth(realName, identify, user.getTypeName(), user.getUsername(), new ISDKListener() {
                    @Override
                    public void onFailed(int code, String msg) {
                        SdkManager.getInstance().hideProgress();
                        // SdkManager is told of the failure through onRealNameFailed. An empty
                        // message falls back to a fixed "real-name verification failed" tip.
                        SdkManager.getInstance().onRealNameFailed();
                        ResourceUtils.showTip(getActivity(), TextUtils.isEmpty(msg) ? "实名验证失败." : msg);
                    }

                    @Override
                    public void onSuccess() {
                        SdkManager.getInstance().hideProgress();
                        ResourceUtils.showTip(getActivity(), "实名验证成功");
                        // Reports success with the age SdkManager already holds; no age is derived
                        // from the entered ID number here.
                        SdkManager.getInstance().onRealNameSuccess(SdkManager.getInstance().getRealnameAge());
                        BackgroundAct.popGameActivity();
                    }
                });
            }
        });

        x_inputpwd_back_button = view.findViewById(R.id.x_inputpwd_back_button);
        x_inputpwd_close = view.findViewById(R.id.x_inputpwd_close);
        x_inputpwd_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the account centre with "isFullScreen" true. The dismiss callback is
                // empty, so nothing happens to this fragment when that screen closes.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFullScreen",true);
                BackgroundAct.showFragment(getActivity(), bundle, SdkAccountCenterFragment.class, new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        x_inputpwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before popping, so it is already in place when the game activity
                // is left.
                SdkManager.getInstance().setCloseCenter(true);
                BackgroundAct.popGameActivity();
            }
        });

        //栈顶Fragment设置backcallback
        BackHandledInterface backHandledInterface = new BackHandledInterface() {
            @Override
            public void onSdkBackPressed() {
                SdkRealAuthFragment.this.finish();
            }
        };
        ((BackgroundAct) getActivity()).setSdkBackPressed(backHandledInterface);
    }

    /**
     * Empty override: closing triggers nothing extra here.
     */
    @Override
    protected void closeFragment() {

    }
}
