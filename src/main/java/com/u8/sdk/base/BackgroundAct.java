/*
 * Hosts one SDK fragment in an activity of its own. A caller uses showFragment, which registers an
 * optional dismiss callback with FragmentLifecycleManager under the fragment class. It then starts
 * this activity with the class name and an argument bundle as extras. onCreate sets the layout,
 * initView plays the background animation, and loadData sizes the content container and adds the
 * fragment. Fragments then drive the activity through the FragmentOperateCallBack methods, and
 * back presses go only to the handler set by setSdkBackPressed.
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

public class BackgroundAct extends AbsAct implements FragmentOperateCallBack {

    /**
     * Intent extra keys written by showFragment and read back by loadData.
     */
    private static final String ARG_FRAGMENT_CLASS_NAME_PARAM = "fragment_name_data";
    private static final String ARG_FRAGMENT_BUNDLE_PARAM = "fragment_bundle_data";

    /**
     * Set through setSdkBackPressed; while it is null the back key does nothing.
     */
    private BackHandledInterface backHandledInterface;

    /**
     * Opens the fragment with no dismiss callback and no transition animation.
     */
    public static void showFragment(Activity fatherActivity, Bundle fragmentBundleData, Class<? extends AbsFragment> fragmentClass) {
        showFragment(fatherActivity, fragmentBundleData, fragmentClass, null);
    }

    public static void showFragment(Activity fatherActivity, Bundle fragmentBundleData, Class<? extends AbsFragment> fragmentClass,
                                    OnFragmentDismissCallBack fragmentDismissCallBack) {
        FragmentLifecycleManager.getInstance().setDismissCallBack(fragmentClass, fragmentDismissCallBack);
        Intent intent = new Intent(fatherActivity, BackgroundAct.class);
        intent.putExtra(ARG_FRAGMENT_BUNDLE_PARAM, fragmentBundleData);
        // Only the class name is passed, so loadData must be able to create the fragment from that
        // name with AbsFragment.instantiate.
        intent.putExtra(ARG_FRAGMENT_CLASS_NAME_PARAM, fragmentClass.getName());
        fatherActivity.startActivity(intent);
        // Passing 0 for both animations turns off the activity transition.
        fatherActivity.overridePendingTransition(0, 0);
    }

    /**
     * Same as the overload above, but with the given enter and exit animations for the transition.
     */
    public static void showFragment(Activity fatherActivity, Bundle fragmentBundleData, Class<? extends AbsFragment> fragmentClass,
                                    OnFragmentDismissCallBack fragmentDismissCallBack, int enterAnim, int exitAnim) {
        FragmentLifecycleManager.getInstance().setDismissCallBack(fragmentClass, fragmentDismissCallBack);
        Intent intent = new Intent(fatherActivity, BackgroundAct.class);
        intent.putExtra(ARG_FRAGMENT_BUNDLE_PARAM, fragmentBundleData);
        intent.putExtra(ARG_FRAGMENT_CLASS_NAME_PARAM, fragmentClass.getName());
        fatherActivity.startActivity(intent);
        fatherActivity.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void addFragment(AbsFragment fragment) {
        // An empty arguments bundle is attached when none is set, so the fragment never gets null
        // from getArguments.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // add stacks the fragment over any fragment already in the container, and nothing is put
        // on the back stack.
        fragmentTransaction.add(ResourceHelper.getIdentifier(this, "R.id.ll_act_background_content"), fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void closeAllFragment() {
        // Finishing the activity removes every fragment with it, and the 0,0 transition closes it
        // without animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a finger going down can hide the keyboard, and that event still gets the normal
        // dispatch through super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件什么的）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void initView() {
        View viewActBackground = findViewById(ResourceHelper.getIdentifier(this, "R.id.view_act_background"));
        viewActBackground.setVisibility(View.VISIBLE);
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(this, ResourceHelper
                .getIdentifier(this, "R.anim.x_alph_act_background"));
        viewActBackground.startAnimation(animationSet);
    }

    /**
     * The box comes from the focused EditText's position and size. For example, left 100, top 200,
     * width 300 and height 50 give right 400 and bottom 250. A touch at (150, 220) keeps the
     * keyboard, and one at (50, 220) hides it. The comparisons are strict, so a touch exactly on
     * an edge counts as outside.
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getRawX() > left) || !(event.getRawX() < right)
                    || !(event.getRawY() > top) || !(event.getRawY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    protected void loadData() {
        // Without extras, or without a fragment class name, there is nothing to show, so the
        // activity closes itself.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        String fragmentClassName = bundle.getString(ARG_FRAGMENT_CLASS_NAME_PARAM);

        if (TextUtils.isEmpty(fragmentClassName)) {
            finish();
            return;
        }

        Bundle data = getIntent().getBundleExtra(ARG_FRAGMENT_BUNDLE_PARAM);
        // A caller that passed no bundle gets an empty one, so the fragment never sees null arguments.
        if (data == null) {
            data = new Bundle();
        }

        // Only the presence of the anim, isFullScreen and isBottom keys matters; their values are
        // never read. anim flushes pending transactions on the framework fragment manager, not on
        // the support manager used below.
        if (data.containsKey("anim")) {

            getFragmentManager().executePendingTransactions();
        }
        if (data.containsKey("isFullScreen")) {
            FrameLayout backgroundContent = findViewById(ResourceHelper
                    .getIdentifier(this, "R.id.ll_act_background_content"));
            // isFullScreen replaces the container's layout params with new ones that fill the
            // parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundContent.setLayoutParams(layoutParams);
        }
        if (data.containsKey("isBottom")) {
            FrameLayout backgroundContent = findViewById(ResourceHelper
                    .getIdentifier(this, "R.id.ll_act_background_content"));
            // isBottom adds a bottom-alignment rule to the container's current params, so it lands
            // on the full-screen params when both keys are present. The cast requires
            // RelativeLayout params on the container.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundContent
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            backgroundContent.setLayoutParams(layoutParams);
        }

        // A recreated activity already has its fragment back from the saved state.
        if (getSupportFragmentManager().findFragmentById(ResourceHelper.getIdentifier(this, "R.id.ll_act_background_content")) != null) {
            return;
        }
        // The whole data bundle, layout keys included, becomes the new fragment's arguments.
        Fragment fragment = AbsFragment.instantiate(this, fragmentClassName, data);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(ResourceHelper.getIdentifier(this, "R.id.ll_act_background_content"), fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // Every fragment held by the support manager receives the result, whatever its request
            // code.
            List<Fragment> fragments = fm.getFragments();
            for (Fragment f : fragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default of finishing the activity on back never runs here.
        if (backHandledInterface != null) {
            backHandledInterface.onSdkBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and loadData look up the background view and the
        // content container inside it.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.u8_fragment_act_background"));
        initView();
        loadData();
    }

    @Override
    public void replaceFragment(AbsFragment fragment) {
        // Arguments get the same default as in addFragment. replace removes whatever fragment the
        // container holds before adding this one.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(ResourceHelper.getIdentifier(this, "R.id.ll_act_background_content"), fragment);
        fragmentTransaction.commit();
    }

    public void setSdkBackPressed(BackHandledInterface backHandledInterface) {
        this.backHandledInterface = backHandledInterface;
    }
}
