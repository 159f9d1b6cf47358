/*
 * Single host activity that shows AbsFragment subclasses in its ll_act_background_content
 * container. Callers use the static showFragment methods. With no live host they start this
 * activity, passing the fragment class name and argument bundle as intent extras; with one live
 * they switch fragments through the FragmentUtils held by FUtils. onCreate sets the layout, hides
 * the system bars and records itself in the static instance, then runs initView (background
 * animation and outside-tap close wiring) and loadData (installs FragmentUtils, reads the extras,
 * adjusts the container and switches to the fragment). onDestroy clears instance only if it still
 * points to this activity.
 */
package com.xg.sdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.FUtils;
import com.xg.sdk.core.utils.FragmentUtils;
import com.xg.sdk.core.utils.ResourceUtils;

import java.util.List;

public class BackgroundAct extends AbsAct implements
        FragmentOperateCallBack {

    /**
     * Intent extra keys shared by showFragment, which writes them, and loadData, which reads them
     * back.
     */
    private static final String ARG_FRAGMENT_CLASS_NAME_PARAM = "fragment_name_data";
    private static final String ARG_FRAGMENT_BUNDLE_PARAM = "fragment_bundle_data";

    /**
     * The live host or null; written in onCreate and cleared in onDestroy, it decides whether
     * showFragment launches a new activity or reuses this one.
     */
    private static volatile BackgroundAct instance;
    private boolean isFullClose = true;

    public static synchronized BackgroundAct getInstance() {
        return instance;

    }

    public static void showFragment(final Activity ac, final Bundle args, Class<? extends AbsFragment> fragmentClass) {
        showFragment(ac, args, fragmentClass, null);
    }

    public static void showFragment(final Activity ac, final Bundle args, Class<? extends AbsFragment> fragmentClass, OnFragmentDismissCallBack dismissCallBack) {

        // Registered before either branch runs, so AbsFragment.finish can find it by class whether
        // a new host starts or the live one is reused.
        FragmentLifecycleManager.getInstance().setDismissCallBack(fragmentClass,dismissCallBack);
        if (instance == null) {
            LogUtils.d("instance = null");
            // A null ac falls back to the game activity held by GameApplication.
            Activity activity =  ac == null ? GameApplication.getInstance().getGameActivity(): ac;
            Intent intent = new Intent(activity,BackgroundAct.class);
            intent.putExtra(ARG_FRAGMENT_BUNDLE_PARAM, args);
            intent.putExtra(ARG_FRAGMENT_CLASS_NAME_PARAM, fragmentClass.getName());
            activity.startActivity(intent);
            // Zero animations make the host appear without the default activity transition.
            activity.overridePendingTransition(0, 0);
        }else {
            // Reuse path: the FragmentUtils installed by the live host's loadData switches its
            // container to fragmentClass with args.
            FUtils.getInstance().getFragmentUtils().switchTo(fragmentClass,args);
        }
    }


    /**
     * Unlike the four-argument overload, this one always starts a new BackgroundAct, even while
     * one is live, and needs a non-null pendingActivity.
     */
    public static void showFragment(final Activity pendingActivity, final Bundle args,
                                    final Class<? extends AbsFragment> fragmentClass,
                                    final OnFragmentDismissCallBack dismissCallBack,
                                    final int horizontalAnimId , final int verticalAnimId) {

        FragmentLifecycleManager.getInstance().setDismissCallBack(fragmentClass,dismissCallBack);

        Intent intent = new Intent(pendingActivity, BackgroundAct.class);
        intent.putExtra(ARG_FRAGMENT_BUNDLE_PARAM, args);
        intent.putExtra(ARG_FRAGMENT_CLASS_NAME_PARAM, fragmentClass.getName());
        pendingActivity.startActivity(intent);
    }


    public static void closeFragment(){

    }

    public static void popGameActivity() {
        // CLEAR_TOP with SINGLE_TOP brings the existing game activity to the front, finishing
        // activities above it in its task and delivering the intent to that instance rather than
        // creating a new one.
        Intent intent = new Intent(GameApplication.getInstance().getGameActivity(), GameApplication.getInstance().getGameActivity().getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        GameApplication.getInstance().getGameActivity().startActivity(intent);
    }

    @Override
    public void addFragment(AbsFragment fragment) {
        // An empty Bundle lets fragments call getArguments() without a null check; replaceFragment
        // does the same.
        if (fragment.getArguments() == null)
            fragment.setArguments(new Bundle());

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // add stacks the fragment over any already in the container.
        transaction.add(ResourceUtils.getResourceID(this, "R.id.ll_act_background_content"), fragment);
        transaction.commit();
    }

    @Override
    public void replaceFragment(AbsFragment fragment) {
        if (fragment.getArguments() == null)
            fragment.setArguments(new Bundle());

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // replace removes the fragments currently in the container before adding this one.
        transaction.replace(ResourceUtils.getResourceID(this, "R.id.ll_act_background_content"), fragment);
        transaction.commit();
    }

    @Override
    public void closeAllFragment() {
        // Finishing the activity removes every fragment with it; the zero transition skips the
        // exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, hide the keyboard when focus is an ExtendEditText and the touch lands
        // outside it; v is non-null whenever isShouldHideInput returns true.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions take the same window-then-onTouchEvent route that
        // Activity.dispatchTouchEvent uses.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * Hides the navigation and status bars. On API 19 and up, immersive sticky mode lets them
     * reappear briefly on a swipe.
     */
    protected void hideBottomUIMenu() {
        // The first branch covers API 12 to 18; from 19 immersive sticky is added, and API 11 and
        // below are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void initView() {
        // Shows the background view with the x_alph_act_background animation, then wires
        // outside-tap closing.
        View backgroundView = findViewById(ResourceUtils.getResourceID(this, "R.id.view_act_background"));
        backgroundView.setVisibility(View.VISIBLE);
        AnimationSet ani = (AnimationSet) AnimationUtils.loadAnimation(
                this, ResourceUtils.getResourceID(this, "R.anim.x_alph_act_background"));
        backgroundView.startAnimation(ani);
        checkFullClose();
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {

        if (v != null && (v instanceof ExtendEditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            // Bounds are exclusive: for a field at left 100 and width 200, right is 300, so a tap
            // at raw x 300 counts as outside and hides the keyboard.
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // 点击位置在输入框之外时隐藏软键盘
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    @Override
    protected void loadData() {
        // Installed before anything switches fragments, since both the switch below and the reuse
        // branch of showFragment go through it; instance is already set by onCreate.
        FUtils.getInstance().setFragmentUtils(new FragmentUtils(instance,ResourceUtils.getResourceID(this, "R.id.ll_act_background_content")));
        Bundle bundle = getIntent().getExtras();
        // Without extras or a class name there is nothing to show, so the host finishes.
        if (bundle == null) {
            LogUtils.d("getIntent().getExtras() null");
            finish();
            return;
        }
        String fragmentClass =  bundle.getString(ARG_FRAGMENT_CLASS_NAME_PARAM);
        if (TextUtils.isEmpty(fragmentClass)) {
            LogUtils.e("fragmentClass is  null");
            finish();
            return;
        }
        LogUtils.d("fragmentClass = " + fragmentClass);
        // The args bundle from showFragment, which must be non-null because it is read without a
        // check. Its keys "anim", "isFullScreen" and "isBottom" act as flags by presence alone, so
        // a stored false still triggers them.
        Bundle data = getIntent().getBundleExtra(ARG_FRAGMENT_BUNDLE_PARAM);
        if (data.containsKey("anim")) {
            // Flushes pending transactions of the framework fragment manager, not the support
            // manager used elsewhere in this class.
            getFragmentManager().executePendingTransactions();
        }
        if (data.containsKey("isFullScreen")) {
            FrameLayout layout = findViewById(ResourceUtils.getResourceID(this, "R.id.ll_act_background_content"));
            // Replaces the container params with MATCH_PARENT in both dimensions.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);
        }
        if (data.containsKey("isBottom")){
            FrameLayout layout = findViewById(ResourceUtils.getResourceID(this, "R.id.ll_act_background_content"));
            // Adds ALIGN_PARENT_BOTTOM to the current params, so when isFullScreen is also present
            // the rule goes onto the full-size params set just above.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.setLayoutParams(layoutParams);
        }
        // instantiate throws if the class name cannot be loaded. Only the resulting class is
        // passed on, and switchTo receives the data bundle again.
        Fragment fragment = Fragment.instantiate(this, fragmentClass, data);
        FUtils.getInstance().getFragmentUtils().switchTo(fragment.getClass(), data);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果分发给所有Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Every attached fragment receives each result, whether or not it started the request.
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }



    @Override
    public void onBackPressed() {

        // super is not called, so Back never finishes the activity by default; with no
        // backHandledInterface set it does nothing.
        if (backHandledInterface != null){
            backHandledInterface.onSdkBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.act_background"));
        hideBottomUIMenu();
        // On API 30 and up, also hides the action bar and both system bars through the insets
        // controller, letting a swipe show the bars briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (getActionBar() != null){
                getActionBar().hide();
            }
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null){
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }

        }
        // instance must be set before loadData, which passes it to FragmentUtils.
        instance = this;
        FUtils.getInstance().setBackgroundAct(instance);
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so the next showFragment starts a new host instead of switching into a destroyed
        // one; a newer live host stays.
        if (instance == this) {
            instance = null;
        }
    }

    public void setFullClose(boolean isBg) {
        isFullClose = isBg;
    }

    /**
     * sdk_bg_close starts hidden; AbsFragment.checkFullClose shows it for fragment layouts tagged
     * "xsdk_full_close".
     */
    private void checkFullClose(){
        FrameLayout mContentView = findViewById(ResourceUtils.getResourceID(this, "R.id.ll_act_background_content"));
        View baseDialogLayout = findViewById(ResourceUtils.getResourceID(this,"R.id.base_dialog_layout"));
        final View bgClose = findViewById(ResourceUtils.getResourceID(this, "R.id.sdk_bg_close"));
        bgClose.setVisibility(View.GONE);
        // The listener makes the content container consume taps, so they do nothing there.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击无效
            }
        });

        baseDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the base dialog layout closes the host only while sdk_bg_close is
                // visible.
                if (bgClose.getVisibility() == View.VISIBLE) {
                   closeAllFragment();
                }
            }
        });
    }
}
