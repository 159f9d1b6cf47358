/*
 * Shows the last logged-in account with a spinning loading icon, then logs in with its stored
 * token after a 3-second delay. On success it hands over to `SdkManager`. On failure it shows the
 * message and opens the account history screen. The switch button cancels the login and opens the
 * history screen instead. The handler and runnable created in `initView` are shared by the button
 * and `onDestroyView`, which both remove the pending login.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.utils.DisplayUtils;

public class SdkSwitchAccountFragment extends AbsFragment {
    /**
     * `mHandle` and `runnable` hold the one delayed login. Both are set in `initView`, so the
     * button and `onDestroyView` depend on `initView` having run.
     */
    private Handler mHandle;
    private Runnable runnable;
    private ImageView loadingImageView;
    private TextView account_Tv;
    private Button x_loading_switch_btn;
    private  SimpleUser  simpleUser;

    @Override
    protected void initView(final View contentView) {
        GameApplication.getInstance().setParentView(contentView);
        account_Tv = contentView.findViewById(R.id.account_Tv);
        x_loading_switch_btn = contentView.findViewById(R.id.x_loading_switch_btn);
        // The view and the animation are looked up by resource-name strings through
        // `ResourceUtils`.
        loadingImageView = contentView.findViewById(ResourceUtils.getResourceID(getActivity(),"R.id.loadingImageView"));
        Animation rotaterepeat = AnimationUtils.loadAnimation(getActivity(),ResourceUtils.getResourceID(getActivity(),"R.anim.x_login_loading_rotaterepeat"));
        loadingImageView.startAnimation(rotaterepeat);
        // This needs a saved account, because the next line reads its username with no null check.
        simpleUser = DataManager.getInstance().getLastLoginedUser(getActivity());
        account_Tv.setText(DisplayUtils.fomartPhoneNumber(simpleUser.getUsername()));
        // A no-argument `Handler` posts to the looper of the thread that creates it, here the
        // thread running view setup.
        mHandle = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().loginWithToken(simpleUser.getOpenId(), simpleUser.getToken(), new ILoginListener() {
                    @Override
                    public void onFailed(int state, final String message) {
                        // Every failure state is treated the same way. It opens history with a
                        // null fragment, where the switch button passes this fragment.
                        ResourceUtils.showTip(getActivity(),message);
                        FragmentCommonUtils.getInstance().goAccountHistoryFragment(null,getActivity());
                    }
                    @Override
                    public void onSuccess(String accountId, String accountName, String token, long invalidTimeSec, int visitor) {
                        SdkManager.getInstance().loginSucCallBack(accountId,simpleUser.getTypeName(),accountName,simpleUser.getPassword(),token,invalidTimeSec,contentView,SdkSwitchAccountFragment.this,visitor);
                    }
                });

            }
        };

        // The 3000 ms delay is the window in which the switch button can stop the automatic login.
        mHandle.postDelayed(runnable, 3000);
        x_loading_switch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_loading_switch_btn)) {
                    return;
                }
                // Order: `loginCancel` is called first, then the pending runnable is removed, so a
                // login not yet started never begins. Only then does the history screen open.
                LoginManager.getInstance().loginCancel();
                mHandle.removeCallbacks(runnable);
                FragmentCommonUtils.getInstance().goAccountHistoryFragment(SdkSwitchAccountFragment.this, getActivity());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A token login not yet started goes with the screen (host activity destroyed).
        mHandle.removeCallbacks(runnable);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_login_loading_view;
    }

    /**
     * Left empty; leaving this screen goes through the login callbacks or the switch button.
     */
    @Override
    protected void closeFragment() {

    }
}
