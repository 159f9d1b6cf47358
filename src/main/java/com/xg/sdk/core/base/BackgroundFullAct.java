/*
 * Hosts SDK screens as fragments inside one full-screen activity. A static showFragment call
 * registers the dismiss callback, then either starts this activity with the fragment class name
 * and bundle as intent extras, or, when a live instance exists, switches the shared fragmentUtils
 * to that class. On creation the activity records itself as the live instance, plays the
 * background animation, then reads the extras and shows the requested fragment. It also forwards
 * activity results to its fragments, hides the keyboard on taps outside the input field and hands
 * back presses to a registered handler.
 */
package com.xg.sdk.core.base;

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
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.FragmentUtils;
import com.xg.sdk.core.utils.ResourceUtils;

import java.util.List;

public class BackgroundFullAct extends AbsAct implements FragmentOperateCallBack {
    /**
     * Intent extra keys written by showFragment and read back in loadData; both sides must use the
     * same constants.
     */
    private static final String ARG_FRAGMENT_CLASS_NAME_PARAM = "fragment_name_data";
    private static final String ARG_FRAGMENT_BUNDLE_PARAM = "fragment_bundle_data";
    /**
     * Set in onCreate and cleared in onDestroy; showFragment uses it to decide between launching a
     * new host and switching inside the current one.
     */
    private static volatile BackgroundFullAct instance;
    /**
     * Static so showFragment can reach it without an activity reference; it is rebuilt in every
     * loadData, bound to the newest instance.
     */
    private static FragmentUtils fragmentUtils;
    /**
     * Without a handler registered through setSdkBackPressed, the back key does nothing here.
     */
    private BackHandledInterface backHandledInterface;

    public static synchronized BackgroundFullAct getInstance() {
        return instance;
    }

    public static void showFragment(Activity activity, Bundle bundle, Class<? extends AbsFragment> fragment) {
        showFragment(activity, bundle, fragment, null);
    }

    public static void showFragment(Activity activity, Bundle bundle, Class<? extends AbsFragment> fragment, OnFragmentDismissCallBack dismissCallBack) {
        // Registered before either branch, so the callback is in place whichever host ends up
        // showing the fragment.
        FragmentLifecycleManager.getInstance().setDismissCallBack(fragment, dismissCallBack);
        if (instance == null) {
            LogUtils.d("instance = null");
            if (activity == null) {
                // A null caller falls back to the game activity kept by GameApplication.
                activity = GameApplication.getInstance().getGameActivity();
            }
            Intent intent = new Intent(activity, BackgroundFullAct.class);
            intent.putExtra(ARG_FRAGMENT_BUNDLE_PARAM, bundle);
            intent.putExtra(ARG_FRAGMENT_CLASS_NAME_PARAM, fragment.getName());
            activity.startActivity(intent);
            // Zero for both ids disables the window transition, so the new host appears without
            // animation.
            activity.overridePendingTransition(0, 0);
        } else {
            // A host is already alive, so the class and bundle go to its fragmentUtils instead of
            // starting another activity.
            fragmentUtils.switchTo(fragment, bundle);
        }
    }

    /**
     * This overload always starts a new host, without checking for a live instance, with the given
     * enter and exit animations.
     */
    public static void showFragment(Activity activity, Bundle bundle, Class<? extends AbsFragment> fragment, OnFragmentDismissCallBack dismissCallBack, int inAnimId, int outAnimId) {
        FragmentLifecycleManager.getInstance().setDismissCallBack(fragment, dismissCallBack);
        Intent intent = new Intent(activity, BackgroundFullAct.class);
        intent.putExtra(ARG_FRAGMENT_BUNDLE_PARAM, bundle);
        intent.putExtra(ARG_FRAGMENT_CLASS_NAME_PARAM, fragment.getName());
        activity.startActivity(intent);
        // The given ids replace the no-animation transition used by the other overloads.
        activity.overridePendingTransition(inAnimId, outAnimId);
    }

    @Override
    public void addFragment(AbsFragment fragment) {
        // Guarantees the fragment sees a non-null argument bundle it can read from or write to.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add stacks the fragment over whatever the container already holds; commit only schedules
        // the transaction.
        transaction.add(ResourceUtils.getResourceID(this, "R.id.ll_act_background_content"), fragment);
        transaction.commit();
    }

    // 终结该界面
    @Override
    public void closeAllFragment() {
        finish();
        // Called after finish so the closing transition also runs with no animation.
        overridePendingTransition(0, 0);
    }

    // 点击输入框以外的区域时收起软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Only ACTION_DOWN goes through the superclass; other actions go to the window first
            // and then onTouchEvent, the same order the base Activity follows.
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void initView() {
        View viewActBackground = findViewById(ResourceUtils.getResourceID(this, "R.id.view_act_background"));
        viewActBackground.setVisibility(View.VISIBLE);
        // The cast requires the animation resource's root element to be a set.
        AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_alph_act_background"));
        viewActBackground.startAnimation(anim);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused ExtendEditText counts; any other focus, or none, leaves the keyboard
        // alone.
        if ((v != null) && (v instanceof ExtendEditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive: with left 100, top 200, width 300, height 50, a touch at (150,
            // 220) keeps the keyboard, while (150, 260) or (100, 220) returns true and hides it.
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadData() {
        // Relies on onCreate having set instance before calling this method.
        fragmentUtils = new FragmentUtils(instance,
                ResourceUtils.getResourceID(this, "R.id.ll_act_background_content"));
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            LogUtils.e("getIntent().getExtras() null");
            finish();
            return;
        }
        String argumentClassName = extras.getString(ARG_FRAGMENT_CLASS_NAME_PARAM);
        // A missing or empty class name closes the host, because there is nothing to show.
        if (TextUtils.isEmpty(argumentClassName)) {
            LogUtils.e("fragmentClass is  null");
            finish();
            return;
        }
        LogUtils.d("fragmentClass = " + argumentClassName);
        Bundle argumentBundle = getIntent().getBundleExtra(ARG_FRAGMENT_BUNDLE_PARAM);
        // An "anim" key in the bundle first flushes the framework fragment manager's pending
        // transactions.
        if (argumentBundle != null && argumentBundle.containsKey("anim")) {
            getFragmentManager().executePendingTransactions();
        }
        FrameLayout fragmentContentView = findViewById(ResourceUtils.getResourceID(this, "R.id.ll_act_background_content"));
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        fragmentContentView.setLayoutParams(layoutparams);
        // The created instance is used only for its class; switchTo receives that class and the
        // original bundle.
        Fragment fragment = AbsFragment.instantiate(this, argumentClassName, argumentBundle);
        fragmentUtils.switchTo(fragment.getClass(), argumentBundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            // Every attached fragment receives each result, whatever its request code.
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (backHandledInterface != null) {
            backHandledInterface.onSdkBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.act_background"));
        // Must come before loadData, which passes instance to the new FragmentUtils.
        instance = this;
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the next showFragment starts a fresh host instead of switching inside a
        // destroyed one; a newer live host stays.
        if (instance == this) {
            instance = null;
        }
    }

    // 替换容器中当前的Fragment
    @Override
    public void replaceFragment(AbsFragment fragment) {
        // Same argument guarantee as addFragment; replace removes whatever the container holds
        // before adding this one.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceUtils.getResourceID(this, "R.id.ll_act_background_content"),
                fragment);
        transaction.commit();
    }

    @Override
    public void setSdkBackPressed(BackHandledInterface backHandledInterface) {
        // A later call replaces the earlier handler; passing null makes back presses do nothing.
        this.backHandledInterface = backHandledInterface;
    }
}
