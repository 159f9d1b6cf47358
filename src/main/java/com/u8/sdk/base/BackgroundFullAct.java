/*
 * Hosts one fragment, named by class in the launching intent, inside a full-screen activity whose
 * background fades in. The static showFragment methods register an optional dismiss callback with
 * FragmentLifecycleManager, then start this activity with the fragment's class name and argument
 * bundle as extras. onCreate publishes the instance and plays the background animation, and
 * loadData builds and adds the fragment. Hosted fragments then drive the activity through the
 * FragmentOperateCallBack methods and through setSdkBackPressed, which decides what Back does.
 */
package com.u8.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.u8.sdk.utils.ResourceHelper;
import com.xg.sdk.core.base.AbsAct;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackHandledInterface;
import com.xg.sdk.core.base.FragmentLifecycleManager;
import com.xg.sdk.core.base.FragmentOperateCallBack;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;

import java.util.List;

public class BackgroundFullAct extends AbsAct implements FragmentOperateCallBack {

    /**
     * Set by the hosted fragment; while it is null, Back presses are ignored.
     */
    private BackHandledInterface backHandledInterface;
    //静态全局使用
    private static volatile BackgroundFullAct instance;

    private static final String ARG_FRAGMENT_CLASS_NAME_PARAM = "fragment_name_data";
    private static final String ARG_FRAGMENT_BUNDLE_PARAM = "fragment_bundle_data";

    /**
     * Returns the most recently created instance, or null once that instance is destroyed, even if
     * an older instance is still running.
     */
    public static synchronized BackgroundFullAct getInstance() {
        return instance;
    }

    /**
     * Passes no dismiss callback, so any callback already registered for fragmentClass stays in
     * place.
     */
    public static void showFragment(Activity context, Bundle bundle, Class<? extends AbsFragment> fragmentClass) {
        showFragment(context, bundle, fragmentClass, null);
    }

    /**
     * The caller's bundle travels as a nested extra under its own key, apart from the class name,
     * and loadData turns it into the fragment's arguments. A null callback leaves an earlier one
     * for the same class in place. overridePendingTransition right after startActivity removes the
     * opening animation, which is why the context must be an Activity.
     */
    public static void showFragment(Activity context, Bundle bundle, Class<? extends AbsFragment> fragmentClass, OnFragmentDismissCallBack dismissCallBack) {
        FragmentLifecycleManager.getInstance().setDismissCallBack(fragmentClass, dismissCallBack);
        Intent intent = new Intent(context, BackgroundFullAct.class);
        intent.putExtra(ARG_FRAGMENT_BUNDLE_PARAM, bundle);
        intent.putExtra(ARG_FRAGMENT_CLASS_NAME_PARAM, fragmentClass.getName());
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Same launch as above but without the overridePendingTransition call, so the system's default
     * activity transition plays.
     */
    public static void showFragment(Activity context, Bundle bundle, Class<? extends AbsFragment> fragmentClass, OnFragmentDismissCallBack dismissCallBack, int inAnimResId, int outAnimResId) {
        FragmentLifecycleManager.getInstance().setDismissCallBack(fragmentClass, dismissCallBack);
        Intent intent = new Intent(context, BackgroundFullAct.class);
        intent.putExtra(ARG_FRAGMENT_BUNDLE_PARAM, bundle);
        intent.putExtra(ARG_FRAGMENT_CLASS_NAME_PARAM, fragmentClass.getName());
        context.startActivity(intent);
    }

    /**
     * On a press, the keyboard is hidden when the focused view is an EditText and the touch lands
     * outside it, and the press is then dispatched normally. Other events go to the window first
     * and fall back to onTouchEvent when nothing in the window consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }

        return ret;
    }

    /**
     * 判断是否需要隐藏软键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Bounds are strict: with the field at (100,200) and a size of 300x50, a touch at raw
        // (150,220) keeps the keyboard, while a touch at (100,220) on the left edge, or at
        // (50,220), hides it. No focus, or focus on something other than an EditText, returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.u8_fragment_act_background"));
        // Set before loadData commits the fragment, so the instance is in place by the time the
        // fragment is attached.
        instance = this;
        initView();
        loadData();
    }

    @Override
    protected void initView() {
        // The cast requires the animation resource to be an animation set, or it throws
        // ClassCastException.
        View viewActBackground = findViewById(ResourceHelper.getIdentifier(this, "R.id.view_act_background"));
        viewActBackground.setVisibility(View.VISIBLE);
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, ResourceHelper.getIdentifier(this, "R.anim.x_alph_act_background"));
        viewActBackground.startAnimation(animationSet);
    }

    @Override
    protected void loadData() {
        // Missing extras or an empty class name close the activity at once, since there is nothing
        // to show.
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            finish();
        } else {
            String fragmentName = bundle.getString(ARG_FRAGMENT_CLASS_NAME_PARAM);
            if (TextUtils.isEmpty(fragmentName)) {
                finish();
            } else {
                Bundle fragmentBundle = getIntent().getBundleExtra(ARG_FRAGMENT_BUNDLE_PARAM);
                // A caller that passed no bundle gets an empty one, so the fragment never sees
                // null arguments.
                if (fragmentBundle == null) {
                    fragmentBundle = new Bundle();
                }
                // An "anim" key in the fragment arguments flushes pending transactions on the
                // framework FragmentManager, not the support one, before the fragment is added.
                if (fragmentBundle.containsKey("anim")) {
                    getFragmentManager().executePendingTransactions();
                }
                FrameLayout layout = findViewById(ResourceHelper.getIdentifier(this, "R.id.ll_act_background_content"));
                // The content frame is given RelativeLayout params that fill its parent in both
                // directions.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.setLayoutParams(layoutParams);
                // The fragment is built by class name, with the caller's inner bundle as its
                // arguments. A recreated activity already has its fragment back from the saved
                // state, so none is added then.
                Fragment fragment = AbsFragment.instantiate(this, fragmentName, fragmentBundle);
                FragmentManager fm = getSupportFragmentManager();
                if (fm.findFragmentById(ResourceHelper.getIdentifier(this, "R.id.ll_act_background_content")) == null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(ResourceHelper.getIdentifier(this, "R.id.ll_act_background_content"), fragment);
                    ft.commit();
                }
            }
        }
    }


    /**
     * super is not called, so Back never finishes the activity by itself; it only reaches the
     * handler registered through setSdkBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (backHandledInterface != null) {
            backHandledInterface.onSdkBackPressed();
        }
    }

    public void setSdkBackPressed(BackHandledInterface backHandledInterface) {
        this.backHandledInterface = backHandledInterface;
    }


    /**
     * Results are forwarded to every fragment the support manager holds, after the activity's own
     * handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            List<Fragment> fragments = manager.getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Arguments are set only when missing, so a fragment built with arguments keeps them. The
     * fragment is stacked over whatever the content frame holds and is not put on the back stack.
     */
    @Override
    public void addFragment(AbsFragment fragment) {
        if(fragment.getArguments() == null){
            fragment.setArguments(new Bundle());
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(ResourceHelper.getIdentifier(this, "R.id.ll_act_background_content"), fragment);
        ft.commit();
    }

    /**
     * Like addFragment, except that replace first removes the fragments currently in the content
     * frame.
     */
    @Override
    public void replaceFragment(AbsFragment fragment) {
        if(fragment.getArguments() == null){
            fragment.setArguments(new Bundle());
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(ResourceHelper.getIdentifier(this, "R.id.ll_act_background_content"), fragment);
        ft.commit();
    }

    /**
     * Closes the whole activity, and with it every hosted fragment, with no exit animation.
     */
    @Override
    public void closeAllFragment() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance created meanwhile stays reachable through getInstance.
        if (instance == this) {
            instance = null;
        }
    }
}
