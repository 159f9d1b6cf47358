/*
 * Shows the floating menu, with entries for the user center, real-name verification or visitor
 * upgrade, customer service, and close. initView registers a back handler on the hosting
 * BackgroundAct and reads the logged-in user once. It then wires each entry either to close the
 * menu or to open another fragment through BackgroundAct.showFragment. The user read at build time
 * decides what the verification entry does, and relabels that entry for a visitor. The layout and
 * every view are looked up by resource name strings through ResourceUtils.getResourceID instead of
 * generated R constants.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class SdkMenuFragment extends AbsFragment {

    private TextView x_float_realNameAuth_text;
    private View x_float_customerService;
    private View x_float_realNameAuth;
    private View x_float_userCenter;
    private RelativeLayout x_float_menu_close;

    @Override
    protected int getContentLayoutId() {
        return ResourceUtils.getResourceID(getContext(), "R.layout.x_float_menu_layout");
    }


    @Override
    protected void initView(View contentView) {

        // The back handler closes the menu. The cast below requires the host activity to be a
        // BackgroundAct, or it throws ClassCastException.
        BackHandledInterface backInterface = new BackHandledInterface() {

            @Override
            public void onSdkBackPressed() {
                finish();
            }
        };
        ((BackgroundAct) getActivity()).setSdkBackPressed(backInterface);

        // The user is read once and captured as final by the click handlers. Login changes made
        // while the menu is open are not seen by those handlers.
        final SimpleUser user = DataManager.getInstance().getCurrLoginedUser();

        x_float_realNameAuth_text = contentView
                .findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_float_realNameAuth_text"));
        x_float_customerService = contentView
                .findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_float_customerService"));
        x_float_realNameAuth = contentView
                .findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_float_realNameAuth"));
        x_float_userCenter = contentView
                .findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_float_userCenter"));
        x_float_menu_close = contentView
                .findViewById(ResourceUtils.getResourceID(getContext(), "R.id.x_float_menu_close"));

        x_float_menu_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_float_menu_close)) {
                    // 避免重复点击
                    return;
                }
                finish();
            }
        });

        x_float_userCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (ButtonUtils.isFastDoubleClick(x_float_userCenter)) {
                    // 避免重复点击
                    return;
                }

                // The account center opens with isFullScreen set to true.
                Bundle arguments = new Bundle();
                arguments.putBoolean("isFullScreen", true);

                BackgroundAct.showFragment(getActivity(), arguments, SdkAccountCenterFragment.class,
                        new OnFragmentDismissCallBack() {

                            // When the account center is dismissed, the menu finishes on both
                            // branches. If no user is logged in at that moment, SdkManager is
                            // first marked logged out through setLogout(true).
                            @Override
                            public void onDismiss() {
                                if (!SdkManager.getInstance().isUserLogined()) {
                                    SdkManager.getInstance().setLogout(true);
                                    LogUtils.d("============================================================");
                                    finish();
                                } else {
                                    finish();
                                }
                            }
                        }, 0, 0);
            }
        });

        x_float_realNameAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ButtonUtils.isFastDoubleClick(x_float_realNameAuth)) {
                    // 避免重复点击
                    return;

                }
                // Nobody was logged in when the menu was built: there is no account to verify.
                if (user == null) {
                    // showTip is given a resource name string here. Elsewhere it is given literal
                    // text.
                    ResourceUtils.showTip(getActivity(), "R.string.x_need_login");
                    return;
                }
                // A visitor gets the upgrade screen instead of verification. The menu is finished
                // first, then SdkVisitorUpdateFragment opens with fromMenu set, and its dismiss
                // callback calls finish again.
                if (user.isVisitor()) {
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("isFullScreen", true);
                    arguments.putBoolean("fromMenu", true);
                    finish();
                    BackgroundAct.showFragment(getActivity(), arguments, SdkVisitorUpdateFragment.class,
                            new OnFragmentDismissCallBack() {
                                @Override
                                public void onDismiss() {
                                    finish();
                                }
                            }, 0, 0);
                } else {
                    // A non-visitor who has passed every real-name check only gets a tip.
                    // Otherwise SdkRealAuthFragment opens with an empty dismiss callback, so
                    // nothing here finishes the menu.
                    if (SdkManager.getInstance().isAllRealNameAuth()) {
                        ResourceUtils.showTip(getActivity(),
                                ResourceUtils.getString(getContext(), "R.string.x_realname_auth_had"));
                    } else {
                        Bundle arguments = new Bundle();
                        arguments.putBoolean("isFullScreen", true);
                        arguments.putBoolean("fromMenu", true);
                        BackgroundAct.showFragment(getActivity(), arguments, SdkRealAuthFragment.class,
                                new OnFragmentDismissCallBack() {
                                    @Override
                                    public void onDismiss() {
                                    }
                                }, 0, 0);
                    }
                }
            }
        });
        x_float_customerService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_float_customerService)) {
                    // 避免重复点击
                    return;
                }

                // Customer service passes the view to show as a resource name string under
                // layoutId. It uses the showFragment overload without the two trailing int
                // arguments.
                Bundle arguments = new Bundle();
                arguments.putString("layoutId", "R.id.x_connect_customer_view");
                arguments.putBoolean("fromMenu", true);
                BackgroundAct.showFragment(getActivity(), arguments, SdkConnectFragment.class,
                        new OnFragmentDismissCallBack() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        });
        // With no user, the verification label keeps its layout text. A visitor sees 升级账号, which
        // matches the upgrade screen that entry opens.
        if (user == null) {
            return;
        }
        
        if(user.isVisitor()){
            x_float_realNameAuth_text.setText("升级账号");
        }
    }

    @Override
    protected void closeFragment() {

    }

}
