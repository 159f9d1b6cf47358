package com.xg.sdk.plugin.listener;

import android.view.animation.Animation;

/**
 * Shared listener of the pay screens' slide animations; the screens switch views themselves, so
 * nothing more happens at start, end or repeat.
 */
public class XAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
