/*
 * Runs the account center screen for the logged-in user: it shows the username and real-name
 * status, and offers change password, real-name verification or visitor upgrade, the privacy
 * policy, the user agreement and account switching. The layout holds both a portrait and a
 * landscape block; initView shows the one that matches the current orientation, then finds the
 * orientation-specific views by adding "portrait" or "landscape" to their resource ID names. Each
 * child screen opens through BackgroundAct.showFragment, and every dismiss callback finishes this
 * fragment too, so closing a child also closes the account center. getContentLayoutId also
 * registers a back-press handler on the host AbsAct that finishes this fragment.
 */
package com.xg.sdk.fragment.sdk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.sdk.core.base.AbsAct;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackHandledInterface;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.utils.DisplayUtils;

public class SdkAccountCenterFragment extends AbsFragment {
    /**
     * The last five views here are looked up with the orientation suffix; the two container blocks
     * are looked up by fixed names.
     */
    private LinearLayout x_sdkaccount_portrait, x_sdkaccount_landscape, x_cpwd, x_realname, x_privacy, x_user_agreement;
    private TextView x_realname_result, x_realname_text, x_realname_text_portrait;
    private TextView x_accountcenter_username;
    private RelativeLayout x_accountcenter_swtichaccount, x_inputpwd_back_button, x_inputpwd_close;
    /**
     * Overwritten in initView before any suffixed lookup; the default only matters if those
     * lookups ran first.
     */
    private String oriString = "landscape";

    @Override
    protected int getContentLayoutId() {
        // The host activity must be an AbsAct, or the cast below throws ClassCastException; back
        // press then finishes this fragment.
        BackHandledInterface mBackHandedInterface = new BackHandledInterface() {
            @Override
            public void onSdkBackPressed() {
                finish();
            }
        };
        ((AbsAct) getActivity()).setSdkBackPressed(mBackHandedInterface);
        // The layout ID is resolved from its name at run time through ResourceUtils rather than
        // from an R constant.
        return ResourceUtils.getResourceID(getContext(), "R.layout.x_sdkaccount_fragment_layout");
    }

    @Override
    protected void initView(View contentView) {
        x_sdkaccount_portrait = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_sdkaccount_portrait"));
        x_sdkaccount_landscape = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_sdkaccount_landscape"));
        x_realname_text = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_realname_text"));
        x_realname_text_portrait = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_realname_text_portrait"));
        // Only one block is made visible, so the suffixed lookups below must use the same
        // orientation to find views inside it.
        if (isLandscape()) {
            LogUtils.d("横屏");
            x_sdkaccount_portrait.setVisibility(View.GONE);
            x_sdkaccount_landscape.setVisibility(View.VISIBLE);
            oriString = "landscape";
        } else {
            x_sdkaccount_portrait.setVisibility(View.VISIBLE);
            x_sdkaccount_landscape.setVisibility(View.GONE);
            oriString = "portrait";
        }

        // IDs are built from the orientation suffix, e.g. "R.id.x_cpwd_" + "portrait" gives
        // "R.id.x_cpwd_portrait".
        x_cpwd = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_cpwd_" + oriString));
        x_realname = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_realname_" + oriString));
        x_privacy = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_privacy_" + oriString));
        x_realname_result = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_realname_result_" + oriString));
        x_user_agreement = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_user_agreement_" + oriString));
        // The username, switch-account, back and close views and both real-name labels use fixed
        // IDs shared by both orientations.
        x_accountcenter_username = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_accountcenter_username"));
        x_accountcenter_swtichaccount = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_accountcenter_swtichaccount"));

        x_inputpwd_back_button = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_inputpwd_back_button"));
        x_inputpwd_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        x_inputpwd_close = contentView.findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_inputpwd_close"));
        x_inputpwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //1、账号名
        final SimpleUser currLoginedUser = DataManager.getInstance().getCurrLoginedUser();
        // With no logged-in user, a tip is shown and the fragment finishes; the return skips every
        // listener set up below.
        if (currLoginedUser != null) {
            x_accountcenter_username.setText(DisplayUtils.fomartPhoneNumber(currLoginedUser.getUsername()));
        } else {
            ResourceUtils.showTip(getActivity(), "登录已失效,请重新登录");
            finish();
            return;
        }
        //2、切换账号.
        x_accountcenter_swtichaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out first, then pops the game activity, so the next screen starts from a
                // logged-out state.
                if (ButtonUtils.isFastDoubleClick(x_accountcenter_swtichaccount)) return;
                SdkManager.getInstance().logout();
                BackgroundAct.popGameActivity();
            }
        });

        //3、实名结果
        if (SdkManager.getInstance().isAllRealNameAuth()) {
            // Users who are not fully verified see no status label at all rather than an empty
            // one.
            x_realname_result.setText("已实名");
        } else {
            x_realname_result.setVisibility(View.GONE);
        }

        //4、游客
        SimpleUser simpleUser = DataManager.getInstance().getCurrLoginedUser();
        // Reads the current user again; the null check above returned early, so this relies on the
        // second read giving the same non-null user.
        if (simpleUser.isVisitor()) {
            x_realname_text.setText("升级账号");
            x_realname_text_portrait.setText("升级账号");
            // In portrait a visitor never sees change password; in landscape the entry stays and
            // the click handler shows a tip instead.
            if (!isLandscape()) {
                x_cpwd.setVisibility(View.GONE);//游客竖屏不显示修改密码
            }
        }

        x_cpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_cpwd)) return;
                // simpleUser is captured when initView runs, so a visitor who upgrades elsewhere
                // still gets this tip until the screen is rebuilt.
                if (simpleUser.isVisitor()) {
                    ResourceUtils.showTip(getActivity(), "请先升级账号");
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isFullScreen", true);
                BackgroundAct.showFragment(getActivity(), mBundle, SdkChangePwdFragment.class, new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });

            }
        });

        x_realname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_realname)) return;
                // Visitors are sent to the upgrade screen with fromMenu set, and the return skips
                // the real-name checks below.
                if (simpleUser.isVisitor()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFullScreen", true);
                    bundle.putBoolean("fromMenu", true);
                    BackgroundAct.showFragment(getActivity(), bundle, SdkVisitorUpdateFragment.class, new OnFragmentDismissCallBack() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    }, 0, 0);
                    return;
                }
                LogUtils.d("实名认证");
                // Already verified users get a tip instead of SdkRealAuthFragment, matching the
                // status label set above.
                if (SdkManager.getInstance().isAllRealNameAuth()) {
                    ResourceUtils.showTip(getActivity(), ResourceUtils.getString(getContext(), "R.string.x_realname_auth_had"));
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isFullScreen", true);
                BackgroundAct.showFragment(getActivity(), mBundle, SdkRealAuthFragment.class, new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            }
        });

        x_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_privacy))
                    return;
                Bundle mBundle = new Bundle();
                // Both document entries open WebContentFragment and pass the page through the
                // title and url bundle keys.
                mBundle.putString("title", "隐私政策");
                mBundle.putString("url", SdkManager.getInstance().getSdkConfig().getPrivacyUrl());
                mBundle.putBoolean("isFullScreen", true);
                BackgroundAct.showFragment(getActivity(), mBundle, WebContentFragment.class, new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                }, 0, 0);
            }
        });


        x_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick(x_user_agreement))
                    return;
                Bundle mBundle = new Bundle();
                mBundle.putString("title", "用户协议");
                mBundle.putString("url", SdkManager.getInstance().getSdkConfig().getUserAgreementUrl());
                mBundle.putBoolean("isFullScreen", true);
                BackgroundAct.showFragment(getActivity(), mBundle, WebContentFragment.class, new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                }, 0, 0);
            }
        });

    }

    /**
     * 判断横竖屏
     *
     * @return 横屏时为 true
     */
    public boolean isLandscape() {
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Only ORIENTATION_LANDSCAPE gives true; portrait, undefined or any other value gives
        // false, so the portrait block is the fallback.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    @Override
    protected void closeFragment() {

    }
}
