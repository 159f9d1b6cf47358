/*
 * Routes the SDK's screens. Each go method builds a Bundle, keeps it in the shared fragmentBundle
 * field and hands it, with a fragment class, to BackgroundAct.showFragment; the agreement page
 * goes to BackgroundFullAct instead. Callers reach the class as a process-wide singleton through
 * getInstance, so its fields also carry state from one screen to the next: the find-password flag
 * and phone number, the select-account flag, the real-name listener, and the click listeners that
 * the input and confirm screens read back. Every navigation call overwrites fragmentBundle, and
 * the dialog methods overwrite the listeners, so the most recent call decides what the next screen
 * gets.
 */
package com.xg.sdk.fragment.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.BackgroundFullAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.ResourceUtils;

public class FragmentCommonUtils {

    /**
     * Phone number that the login screen copies into its username field while isFromFindPwd is
     * true; LoginMainFragment.clearEditText resets it to the empty string.
     */
    private String fromFindPwdPhome;

    public boolean isFromSelectAccount() {
        return fromSelectAccount;
    }

    public void setFromSelectAccount(boolean fromSelectAccount) {
        this.fromSelectAccount = fromSelectAccount;
    }

    private boolean fromSelectAccount;

    public String getFromFindPwdPhome() {
        return fromFindPwdPhome;
    }

    public void setFromFindPwdPhome(String fromFindPwdPhome) {
        this.fromFindPwdPhome = fromFindPwdPhome;
    }

    public boolean isFromFindPwd() {
        return isFromFindPwd;
    }

    public void setFromFindPwd(boolean fromFindPwd) {
        isFromFindPwd = fromFindPwd;
    }

    /**
     * LoginMainFragment reads this flag when it builds its view and again each time it is shown
     * after being hidden; while the flag is true, the stored phone number overwrites the username
     * field.
     */
    private boolean isFromFindPwd;

    private ISDKCheckRealNameListener checkRealNameListener;

    /**
     * Bundle from the most recent navigation call, replaced by each go method. When a caller
     * passes its own bundle, this field holds that same object, so later puts also change the
     * caller's bundle.
     */
    private Bundle fragmentBundle;

    /**
     * volatile so that a thread that sees a non-null instance in the unsynchronized first check
     * also sees the object fully constructed.
     */
    private volatile static FragmentCommonUtils instance;

    /**
     * Listener for the input screen's button. goInputContentFragment stores it here because that
     * method puts only strings into the bundle.
     */
    private View.OnClickListener onClickListener;

    public View.OnClickListener getCancelOnClick() {
        return cancelOnClick;
    }

    public void setCancelOnClick(View.OnClickListener cancelOnClick) {
        this.cancelOnClick = cancelOnClick;
    }

    public View.OnClickListener getOkOnClick() {
        return okOnClick;
    }

    public void setOkOnClick(View.OnClickListener okOnClick) {
        this.okOnClick = okOnClick;
    }

    /**
     * Button listeners for the confirm dialog, written by goConfrimFragment and goExitFragment and
     * read back through the getters. Each new dialog replaces both of them, even with null.
     */
    private View.OnClickListener cancelOnClick, okOnClick;

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static FragmentCommonUtils getInstance() {
        if (instance == null) {
            synchronized (FragmentCommonUtils.class) {
                if (instance == null) {
                    instance = new FragmentCommonUtils();
                }
            }
        }
        return instance;
    }

    public ISDKCheckRealNameListener getCheckRealNameListener() {
        return checkRealNameListener;
    }

    public void setCheckRealNameListener(ISDKCheckRealNameListener checkRealNameListener) {
        this.checkRealNameListener = checkRealNameListener;
    }

    public void finish(AbsFragment fragment) {
    }

    /**
     * 进入登录界面
     *
     * @param activity 当前fragment的activity
     */
    public void goLoginFragment(AbsFragment fromFragment,Activity activity) {
        goLoginFragment(fromFragment,activity,null);
    }

    /**
     * 进入登录界面
     *
     * @param activity 当前fragment的activity
     */
    public void goLoginFragment(AbsFragment fromFragment,Activity activity, Bundle bundle) {
        finish(fromFragment);
        // A null bundle is replaced by one with fromFindPwd set to false, so LoginMainFragment
        // always receives an arguments bundle. A bundle from the caller is passed through
        // unchanged and keeps its own fromFindPwd value.
        if(bundle == null){
            fragmentBundle = new Bundle();
            fragmentBundle.putBoolean("fromFindPwd",false);
        }else{
            fragmentBundle = bundle;
        }
        // The dismiss callback is empty, so closing the login screen triggers nothing here.
        BackgroundAct.showFragment(activity, fragmentBundle, LoginMainFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 进入历史账号登录界面
     *
     * @param activity 当前fragment的activity
     */
    public void goAccountHistoryFragment(AbsFragment fromFragment,Activity activity) {

        finish(fromFragment);
        // A new empty bundle on every call; this method gives the account list screen no
        // arguments.
        fragmentBundle = new Bundle();
        BackgroundAct.getInstance().showFragment(activity, fragmentBundle, SdkSelectAccountFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * 进入手机快速登录界面
     */
    public void goMobileFragment(AbsFragment fromFragment,Activity activity) {
        goMobileFragment(fromFragment,activity,null);
    }

    /**
     * 进入手机快速登录界面
     */
    public void goMobileFragment(AbsFragment fromFragment,Activity activity,Bundle bundle) {
        finish(fromFragment);

        // Starts empty and is swapped for the caller's bundle when one is given, so a null bundle
        // shows the screen with no arguments.
        fragmentBundle = new Bundle();
        if(bundle != null){
            fragmentBundle = bundle;
        }
        LogUtils.d("00000000000000000000000000000000000000000000000000000000000000000000000000");
        BackgroundAct.showFragment(activity, fragmentBundle, SdkMobileFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 进入连接账号界面
     *
     * @param activity 当前activity
     */
    public void goConnectFragment(Activity activity, Bundle bundle) {
        // Unlike goLoginFragment, no default key is added to a new bundle, and this method takes
        // no fragment to leave.
        if (bundle == null) {
            fragmentBundle = new Bundle();
        } else {
            fragmentBundle = bundle;
        }
        BackgroundAct.showFragment(activity, fragmentBundle, SdkConnectFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 进入注册界面
     *
     * @param activity 当前fragment的activity
     */
    public void goRegisterFragment(Activity activity) {

        fragmentBundle = new Bundle();
        BackgroundAct.getInstance().showFragment(activity, fragmentBundle, LoginRegisterFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * 进入找回密码流程
     *
     * @param activity 当前fragment的activity
     */
    public void goFindPwdFragment(Activity activity) {
        fragmentBundle = new Bundle();
        // Uses the showFragment overload that takes no dismiss callback.
        BackgroundAct.showFragment(activity, fragmentBundle, SdkMobileFindPwdFragment.class);
    }

    /**
     * 进入加载界面
     *
     * @param activity 当前fragment的activity
     */
    public void goLoadingFragment(AbsFragment fromFragment,Activity activity) {

        finish(fromFragment);
        fragmentBundle = new Bundle();
        // The layout id is sent as text naming a resource, not as an int id.
        fragmentBundle.putString("layoutId", "R.id.x_login_loading_view");
        BackgroundAct.getInstance().showFragment(activity, fragmentBundle, LoginFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Same name as the overload above, but this one shows SdkSwitchAccountFragment with an empty
     * bundle and takes no fragment to leave.
     */
    public void goLoadingFragment(Activity activity) {
        fragmentBundle = new Bundle();
        BackgroundAct.showFragment(activity, fragmentBundle, SdkSwitchAccountFragment.class);
    }

    /**
     * 进入设置密码界面
     *
     * @param activity 当前fragment的activity
     */
    public void goPasswordFragment(Activity activity) {
        // Passes a new empty bundle directly and leaves fragmentBundle as it was.
        BackgroundAct.showFragment(activity, new Bundle(), SdkPasswordFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 进入协议界面
     *
     * @param activity 当前fragment的activity
     */
    public void goAgreement(Bundle bundle, Activity activity, String title, String url) {
        Bundle useragreement_bundle = new Bundle();
        // When a bundle is given, title, url and isFullScreen are written into that same object
        // and overwrite any values it already held. fragmentBundle is not touched by this method.
        if (bundle != null) {
            useragreement_bundle = bundle;
        }
        useragreement_bundle.putString("title", title);
        useragreement_bundle.putString("url", url);
        useragreement_bundle.putBoolean("isFullScreen", true);
        BackgroundFullAct.showFragment(activity, useragreement_bundle,
                WebContentFragment.class, new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {

                    }
                });
    }

    public void goPurchaseFragment(Activity activity, Bundle bundle) {
        LogUtils.d("call purchase fragment.");
        // bundle must not be null: the put below runs outside the try, so a null bundle throws out
        // of this method.
        fragmentBundle = bundle;
        fragmentBundle.putBoolean("isBottom", true);
        try {
            // The fragment class is looked up by name at runtime, so this code needs no
            // compile-time reference to it. If the class is absent, the ClassNotFoundException is
            // caught below and no screen is shown.
            Class cls = Class.forName("com.xg.sdk.plugin.fragment.SimplePuchaseFragment");
             BackgroundAct.showFragment(activity, fragmentBundle, cls, new OnFragmentDismissCallBack() {
                 @Override
                 public void onDismiss() {
                     // The same pop animation pair is applied on dismiss and also right after the
                     // screen is shown.
                     activity.overridePendingTransition(R.anim.x_p_pop_enter_anim, R.anim.x_p_pop_exit_anim);
                 }
             });
             activity.overridePendingTransition(R.anim.x_p_pop_enter_anim, R.anim.x_p_pop_exit_anim);
        } catch (Exception e) {
            // Any exception thrown inside the try, including one from showFragment, is only
            // printed; the caller is not told.
            e.printStackTrace();
        }
    }

    public void goInputContentFragment(Activity activity, String title, String content, String one_image_id, String one_hint,
                                       String two_image_id, String two_hint, String btn, View.OnClickListener onClickListener) {
        // Each argument is stored as given, so a null value stays null, unlike the "" +
        // concatenation used by the confirm methods.
        fragmentBundle = new Bundle();
        fragmentBundle.putString("input_title", title);
        fragmentBundle.putString("input_content", content);
        fragmentBundle.putString("input_one_image_id", one_image_id);
        fragmentBundle.putString("input_one_hint", one_hint);
        fragmentBundle.putString("input_two_image_id", two_image_id);
        fragmentBundle.putString("input_two_hint", two_hint);
        fragmentBundle.putString("input_btn", btn);
        // Replaces any listener left by an earlier input screen.
        setOnClickListener(onClickListener);
        BackgroundAct.getInstance().showFragment(activity, fragmentBundle, SdkInputContentFragment.class,
                new OnFragmentDismissCallBack() {
                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Null title, content or ok become the text "null" through the "" + concatenation. cancel is
     * stored as given and may stay null. link turns the agreement names in content into links.
     * This variant passes two extra zero arguments to showFragment, which goExitFragment does not.
     */
    public void goConfrimFragment(AbsFragment fromFragment,Activity activity, String title, String content, String cancel, String ok, boolean link, View.OnClickListener cl, View.OnClickListener ok_cl) {
        this.cancelOnClick = cl;
        this.okOnClick = ok_cl;
        setOkOnClick(this.okOnClick);

        fragmentBundle = new Bundle();
        fragmentBundle.putString("title", "" + title);
        fragmentBundle.putString("content", "" + content);
        fragmentBundle.putString("cancel", cancel);
        fragmentBundle.putString("ok", "" + ok);
        fragmentBundle.putBoolean("link", link);
        BackgroundAct.showFragment(activity, fragmentBundle, SdkConfrimFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {

            }
        }, 0, 0);

    }

    /**
     * Builds the same bundle as goConfrimFragment and shows the same fragment, but calls the
     * showFragment overload without the two trailing zeros.
     */
    public void goExitFragment(AbsFragment fromFragment,Activity activity, String title, String content, String cancel, String ok, boolean link, View.OnClickListener cl, View.OnClickListener ok_cl) {
        this.cancelOnClick = cl;
        this.okOnClick = ok_cl;
        setOkOnClick(this.okOnClick);

        fragmentBundle = new Bundle();
        fragmentBundle.putString("title", "" + title);
        fragmentBundle.putString("content", "" + content);
        fragmentBundle.putString("cancel", cancel);
        fragmentBundle.putString("ok", "" + ok);
        fragmentBundle.putBoolean("link", link);
        BackgroundAct.showFragment(activity, fragmentBundle, SdkConfrimFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Opens the privacy-agreement confirm dialog on the game activity that GameApplication holds.
     * It passes null as fromFragment and true for link. The cancel listener does nothing, and the
     * accept listener only shows a tip with the button text.
     */
    public void showUserPro() {

        getInstance().goConfrimFragment(null, GameApplication.getInstance().getGameActivity(), "隐私保护协议", "亲爱的用户，我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用我们产品和服务前，务必阅读我们的\b《用户协议》\b和\b《隐私政策》\b。我们将严格按照协议内容使用和保护您的个人信息，为您提供更好的服务，感谢您的信任。\n如果您同意以上协议，请点击“同意并继续”开始游戏", "不同意", "同意并继续", true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.showTip(GameApplication.getInstance().getGameActivity(), "同意并继续");
            }
        });
    }

}
