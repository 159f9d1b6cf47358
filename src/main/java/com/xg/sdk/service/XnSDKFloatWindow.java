/*
 * Supplies the views and behavior for the SDK's floating logo button through the hooks it
 * overrides from BaseFloatWindow. The left, right and logo views are all the same x_float_view
 * layout, and the side views attach the given touch listener to its x_btn image. When the button
 * shrinks to an edge, its image is sized to three quarters of a remembered width and swapped to
 * the float logo. The image is then rotated by an animation that holds its end state until
 * resetLogoViewSize clears it. Any item click opens SdkMenuFragment.
 */
package com.xg.sdk.service;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.fragment.sdk.SdkMenuFragment;

public class XnSDKFloatWindow extends BaseFloatWindow {


    /**
     * Item ids kept as constants; itemViewClick does not read its id, so none of them change what
     * opens.
     */
    public static final int ACCOUNT_ITEM = 0x01;
    public static final int UP_ITEM = 0x02;
    public static final int KEFU_ITEM = 0x03;
    public static final int LOGOUT_ITEM = 0x04;

    /**
     * Protected, so instances are created only from this package or subclasses.
     */
    protected XnSDKFloatWindow(Activity activity) {
        super(activity);
    }

    /**
     * @param direction 0 代表向左 1代表向右
     */
    private void rotateView(View view, int direction) {
        // LEFT selects the 90-degree animation; any other value, RIGHT included, selects the
        // 270-degree one.
        int id = direction == LEFT ? R.anim.xsdk_rotation_90 : R.anim.xsdk_rotation_270;
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), id);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        // Keeps the view in its rotated position after the animation ends, until clearAnimation is
        // called on it.
        operatingAnim.setFillAfter(true);
        view.startAnimation(operatingAnim);
    }

    @Override
    protected View getLeftView(LayoutInflater layoutInflater, View.OnTouchListener touchListener) {
        // 左栏悬浮窗LogoView
        View view = layoutInflater.inflate(ResourceUtils.getResourceID(getContext(), "R.layout.x_float_view"), null);
        ImageView imgLogo = (ImageView) ResourceUtils.getView(getContext(), view, "R.id.x_btn");
        imgLogo.setOnTouchListener(touchListener);
        return view;
    }

    @Override
    protected View getRightView(LayoutInflater layoutInflater, View.OnTouchListener touchListener) {
        // 右栏悬浮窗LogoView
        View view = layoutInflater.inflate(ResourceUtils.getResourceID(getContext(), "R.layout.x_float_view"), null);
        ImageView imgLogo = (ImageView) ResourceUtils.getView(getContext(), view, "R.id.x_btn");
        imgLogo.setOnTouchListener(touchListener);
        return view;
    }

    @Override
    protected View getLogoView(LayoutInflater layoutInflater) {
        // Unlike the side views, no touch listener is attached to this one.
        return layoutInflater.inflate(ResourceUtils.getResourceID(getContext(), "R.layout.x_float_view"), null);
    }

    @Override
    protected void dragingLogoViewOffset(View logoView, boolean isDragState, boolean isReset, float offsetScale) {
        // 拖动时不做额外效果
    }


    @Override
    protected void itemViewClick(int itemId) {
        Bundle bundle = new Bundle();
        // An empty Bundle and a dismiss callback that does nothing are passed, so closing the menu
        // has no effect on this window.
        BackgroundAct.showFragment(getContext(), bundle, SdkMenuFragment.class, new OnFragmentDismissCallBack() {
            @Override
            public void onDismiss() {
            }
        });
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onDestoryed() {
        dismiss();
    }

    @Override
    protected void resetLogoViewSize(int hintLocation, View logoView) {
        // Clearing the animation drops the rotation held by setFillAfter and returns the image to
        // its unrotated state.
        ImageView imgLogo = (ImageView) ResourceUtils.getView(getContext(), logoView, "R.id.x_btn");
        imgLogo.clearAnimation();
    }


    @Override
    protected void shrinkLeftLogoView(View logoView) {
        // 缩略成左边的LogoView
        loginWidth =
                Integer.parseInt(TextUtils.isEmpty(StoreUtils.getString(getContext(), "loginWidth")) ? "0" : StoreUtils.getString(getContext(), "loginWidth"));
        // The width comes from the "loginWidth" string kept through StoreUtils, with empty read as
        // 0. When it is 0, the view's current width is stored and used, so later shrinks reuse
        // that first width instead of measuring again.
        if (loginWidth == 0) {
            StoreUtils.putString(getContext(), "loginWidth", "" + logoView.getWidth());
            loginWidth = logoView.getWidth();
        }

        ImageView imgLogo = (ImageView) ResourceUtils.getView(getContext(), logoView, "R.id.x_btn");
        // If the view has not been laid out yet its width is 0, so no size is set and the value is
        // only logged; otherwise a width of 120, for example, gives a 90 by 90 image.
        if (loginWidth != 0) {
            imgLogo.setLayoutParams(new FrameLayout.LayoutParams(
                    loginWidth * 3 / 4, loginWidth * 3 / 4));
        } else {
            LogUtils.d("loginWidth:00000 == " + StoreUtils.getString(getContext(), "loginWidth"));
        }
        imgLogo.setImageResource(ResourceUtils.getResourceID(getContext(), "R.mipmap.x_common_float_logo"));

        // 执行旋转动画
        rotateView(imgLogo, LEFT);


    }

    @Override
    protected void shrinkRightLogoView(View logoView) {
        // 缩略成右边的LogoView
        loginWidth =
                Integer.parseInt(TextUtils.isEmpty(StoreUtils.getString(getContext(), "loginWidth")) ? "0" : StoreUtils.getString(getContext(), "loginWidth"));
        // Same width lookup and storing as shrinkLeftLogoView, so both edges share one stored
        // width.
        if (loginWidth == 0) {
            StoreUtils.putString(getContext(), "loginWidth", "" + logoView.getWidth());
            loginWidth = logoView.getWidth();
        }
        LogUtils.d("shrinkRightLogoView:" + loginWidth);
        ImageView imgLogo = (ImageView) ResourceUtils.getView(getContext(), logoView, "R.id.x_btn");
        if (loginWidth != 0) {
            imgLogo.setLayoutParams(new FrameLayout.LayoutParams(
                    loginWidth * 3 / 4, loginWidth * 3 / 4));
        } else {
            LogUtils.d("loginWidth:00000 == " + StoreUtils.getString(getContext(), "loginWidth"));
        }
        imgLogo.setImageResource(ResourceUtils.getResourceID(getContext(), "R.mipmap.x_common_float_logo"));

        // 执行旋转动画
        rotateView(imgLogo, RIGHT);

    }



}
