/*
 * Singleton that opens the SDK's web and confirmation screens and holds the state the confirmation
 * screen reads back. goConfrimFragment stores the two click listeners and the argument bundle on
 * the shared instance before it shows SdkConfrimFragment. That fragment fetches the listeners from
 * here at click time, so the listeners of the latest call are the ones that run. goAgreement opens
 * SdkWebCommonFragment through BackgroundFullAct, and showUserPro builds the privacy consent
 * dialog on top of goConfrimFragment.
 */
package com.u8.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.u8.sdk.permission.IProtocolListener;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;

public class FragmentCommonUtils {
    private static volatile FragmentCommonUtils instance;

    private Bundle fragmentBundle;

    private View.OnClickListener okOnClick;
    private View.OnClickListener cancelOnClick;

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * other threads once it is set.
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

    public View.OnClickListener getCancelOnClick() {
        return cancelOnClick;
    }

    public Bundle getFragmentBundle() {
        return fragmentBundle;
    }

    public View.OnClickListener getOkOnClick() {
        return okOnClick;
    }

    /**
     * A non-null bundle is used as it is, so the caller's own bundle receives title, url and
     * isFullScreen. The empty dismiss callback still replaces any callback registered earlier for
     * SdkWebCommonFragment.
     */
    public void goAgreement(Bundle bundle, Activity mActivity, String title, String url) {
        Bundle b = new Bundle();
        if (bundle != null) {
            b = bundle;
        }
        b.putString("title", title);
        b.putString("url", url);//访问协议的网址浏览器
        b.putBoolean("isFullScreen", true);
        BackgroundFullAct.showFragment(mActivity, b, SdkWebCommonFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Keys title, content, cancel, ok and link match the keys SdkConfrimFragment.initView reads.
     */
    public void goConfrimFragment(AbsFragment fragment, Activity mActivity, String title, String content, String cancel, String ok, boolean isAddLink, View.OnClickListener cancelClick, View.OnClickListener okClick) {
        this.cancelOnClick = cancelClick;
        this.okOnClick = okClick;
        setOkOnClick(okOnClick);
        fragmentBundle = new Bundle();
        // Title, content and ok are joined with an empty string, so a null becomes the text "null"
        // and is not hidden. Cancel is stored as given, so a null hides the cancel button.
        fragmentBundle.putString("title", "" + title);
        fragmentBundle.putString("content", "" + content);//如果为空不显示
        fragmentBundle.putString("cancel", cancel);//如果为空不显示
        fragmentBundle.putString("ok", "" + ok);
        fragmentBundle.putBoolean("link", isAddLink);
        BackgroundAct.showFragment(mActivity, fragmentBundle, SdkConfrimFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {
            }
        }, 0, 0);
    }

    public void setCancelOnClick(View.OnClickListener cancelOnClick) {
        this.cancelOnClick = cancelOnClick;
    }

    public void setFragmentBundle(Bundle fragmentBundle) {
        this.fragmentBundle = fragmentBundle;
    }

    public void setOkOnClick(View.OnClickListener okOnClick) {
        this.okOnClick = okOnClick;
    }


    //开始用户协议
    public void showUserPro(final Activity context, final IProtocolListener listener) {
        //自定义隐私协议
        FragmentCommonUtils.getInstance().goConfrimFragment(null, context, "隐私保护协议", "亲爱的用户，我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用我们产品和服务前，务必阅读我们的\b《用户协议》\b和\b《隐私政策》\b。我们将严格按照协议内容使用和保护您的个人信息，为您提供更好的服务，感谢您的信任。\n如果您同意以上协议，请点击“同意并继续”开始游戏", "不同意", "同意并继续", true, new View.OnClickListener() {
            // The two agreement titles in the content are wrapped in backspace characters, which
            // SdkConfrimFragment splits on to make them clickable; isAddLink is true for that
            // reason.
            @Override
            public void onClick(View v) {
                // Declining finishes the caller's activity and then ends the whole process.
                context.finish();
                System.exit(0);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing reports to the listener, and the dialog closes its own activity after
                // this returns.
                listener.onAgreed();
            }
        });
    }

}
