/*
 * Draws a draggable floating logo over the host activity and docks it to the nearest screen edge.
 * Subclasses supply the logo and the two expanded views, and react to the size, shrink, offset and
 * click hooks. One touch listener drives every gesture: down records the start point, move shifts
 * the window, and up picks a side, runs a snap animation whose updates are posted to the main
 * thread, and treats a short move as a click. A two-second timer shrinks the idle logo, and its x,
 * y and docked side are kept in StoreUtils between sessions.
 */
package com.xg.sdk.service;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.utils.DisplayUtils;

/**
 * 浮窗
 */
public abstract class BaseFloatWindow {

    /** 客户端 */
    private Activity mActivity;
    /** 提示框的宽高 */
    public int loginWidth, loginHeight;
    /** 浮窗的布局 */
    private WindowManager.LayoutParams wmParams;
    /** 窗口管理者 */
    private WindowManager wManager;
    /** 左边的View */
    private View leftView;
    /** 右边的View */
    private View rightView;
    /** 屏幕默认宽度 */
    private int mScreenWidth;
    /** 提示框显示的位置： 0 是左边，1 是右边 默认左边 */
    public static final int LEFT = 0, RIGHT = 1;
    /**
     * Side the logo docks to; set on finger release, saved by checkPosition and read back in
     * initFloatView.
     */
    private int mHintLocation = LEFT;
    private View logoView;
    private int screenHeigth;
    private int mStatusBarHeight;
    /** 回弹动画当前的偏移量 */
    private int mResetLocationValue;
    /**
     * Snap-animation updates are posted here so the window updates run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Interpolator mLinearInterpolator = new LinearInterpolator();
    /**
     * True while the window is being moved or snapped; the hide timer does not shrink the logo
     * while it is set.
     */
    private boolean isDraging = false;
    private ValueAnimator valueAnimator = null;
    /**
     * While true, moves are ignored, position updates skip the window manager and the hide timer
     * cancels itself.
     */
    private boolean isExpaned = false;
    protected abstract View getLogoView(LayoutInflater inflater);
    protected abstract View getLeftView(LayoutInflater inflater, View.OnTouchListener touchListener);
    protected abstract void dragingLogoViewOffset(View view, boolean isDragState, boolean isReset, float offsetScale);
    protected abstract void itemViewClick(int itemId);
    protected abstract View getRightView(LayoutInflater inflater, View.OnTouchListener touchListener);
    protected abstract void shrinkRightLogoView(View logoView);
    protected abstract void shrinkLeftLogoView(View logoView);
    protected abstract void resetLogoViewSize(int hintLocation, View logoView);
    protected abstract void onDestoryed();

    protected BaseFloatWindow(Activity clientActivity){
        mActivity = clientActivity;
        mStatusBarHeight = DisplayUtils.getStatusBarHeight(mActivity);
        wmParams = new WindowManager.LayoutParams();
        wManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // An application window tied to the activity, so the logo lives with the host screen.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        isApplictionDialog = true;
        wmParams.format = PixelFormat.RGBA_8888;
        mScreenWidth = wManager.getDefaultDisplay().getWidth();
        screenHeigth = wManager.getDefaultDisplay().getHeight();
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not touch modal and not focusable, so touches outside the logo and key input still reach
        // the activity.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.x = StoreUtils.getInt(mActivity, "wm_params_x", 0);
        // With no stored y the logo starts midway down the area below the status bar, e.g. height
        // 1920 and status bar 60 give (1920 - 60) / 2 = 930.
        wmParams.y = TextUtils.isEmpty(StoreUtils.getString(mActivity, "wm_params_y")) ? (screenHeigth - mStatusBarHeight) / 2: Integer.parseInt(StoreUtils.getString(mActivity, "wm_params_y"));
        wmParams.alpha = 1f;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // logoView is still null here, so this call only sets isDraging; the reset below clears it
        // before the hide timer starts.
        updateViewPosition();
        initTimer();
        initFloatView();
        isDraging = false;
        mHideTimer.start();
    }

    /**
     * 初始化各种View
     */
    private void initFloatView(){
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        logoView = getLogoView(inflater);
        // 尚未布局，宽高取测量值
        logoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        loginWidth = logoView.getMeasuredWidth();
        loginHeight = logoView.getMeasuredHeight();

        //点击展开时 左边logo View
        leftView = getLeftView(inflater, touchListener);
        //点击展开时 右边logo View
        rightView = getRightView(inflater, touchListener);

        //logo View 的拖动与点击，并恢复上次停靠的位置
        logoView.setOnTouchListener(touchListener);
        // With no stored side the logo docks LEFT.
        mHintLocation = TextUtils.isEmpty(StoreUtils.getString(mActivity, "mHintLocation")) ? LEFT: Integer.parseInt(StoreUtils.getString(mActivity, "mHintLocation"));
    }

    public Activity getContext(){
        return mActivity;
    }

    /**
     * 按住浮窗进行移动的 滑动监听
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Shared by the logo and both expanded views; every event is consumed, and a cancel is
            // handled like a release so the snap still runs.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //手指放下，浮窗开始随着手指移动
                    floatEventDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    //手指在浮窗范围内移动
                    floatEventMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    //开始重置屏幕位置
                    floatEventUp();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    //开始重置屏幕位置
                    floatEventUp();
                    break;
            }
            return true;
        }
    };

    private float mXDownInScreen;
    private float mYDownInScreen;//点击到松下后的 位置坐标
    private float mXInScreen;
    private float mYInScreen;//松下后的当前位置坐标

    private void floatEventDown(MotionEvent event){
        isDraging = false;
        //先取消自动隐藏
        mHideTimer.cancel();
        resetLogoViewSize(mHintLocation, logoView);
        // 获取相对View的坐标，即以此View左上角为原点
        mXInView = event.getX();
        mYinview = event.getY();
        //起始位置
        mXDownInScreen = event.getRawX();
        mYDownInScreen = event.getRawY();

        // The current point starts at the down point, so a tap with no move event still counts as
        // a click on release.
        mXInScreen = event.getRawX();
        mYInScreen = event.getRawY();

    }

    private void floatEventMove(MotionEvent event){
        if(loginWidth==0) {
            StoreUtils.putString(mActivity, "loginWidth", "" + loginWidth);
        }

        if(isExpaned){
            return;
        }

        //当前位置
        mXInScreen = event.getRawX();
        mYInScreen = event.getRawY();
        //通过按下的位置和这次的位置差距 区分拖动事件 和 点击事件
        if (Math.abs(mXInScreen - mXDownInScreen) <= loginWidth / 4 && Math.abs(mYInScreen - mYDownInScreen) <= loginWidth / 4) {
            // 点击事件
            isDraging = false;
            // Moves within a quarter of the logo width on both axes stay a press, e.g. width 80
            // allows 20 pixels, and the logo offset is reset.
            dragingLogoViewOffset(logoView, false, true, 0);
        } else {
            // 拖动事件
            wmParams.x =(int) (mXInScreen - mXInView);

            // The window's top-left follows the finger minus its offset in the logo, raised by
            // half the logo height.
            wmParams.y = (int) (mYInScreen - mYinview)-logoView.getHeight()/2;
            updateViewPosition();
            double value = (mScreenWidth / 2) - (Math.abs(wmParams.x - (mScreenWidth / 2)));
            // offsetScale runs from 0 at either edge to 1 at the centre: width 1080 and x 270 give
            // 540 - 270 = 270 and a scale of 0.5.
            float offsetScale = (float) (value / (mScreenWidth / 2));
            dragingLogoViewOffset(logoView, isDraging, false, offsetScale);
        }
    }

    private void floatEventUp(){
        // The side is chosen from the last finger position, not from the window x.
        if(mXInScreen < mScreenWidth/2){
            mHintLocation = LEFT;
        }else {
            mHintLocation = RIGHT;
        }
        /**
         * 浮窗的渐变回退动画，上一次未结束的先取消
         */
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // The animated value, up to 64, becomes the pixel step checkPosition moves x by on each
        // update, so the snap speeds up over the one-second run and stops early once an edge is
        // reached.
        valueAnimator = ValueAnimator.ofInt(64);
        valueAnimator.setInterpolator(mLinearInterpolator);
        valueAnimator.setDuration(1000);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mResetLocationValue = (Integer) animation.getAnimatedValue();
                mHandler.post(updatePositionRunnable);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Whichever way the animation stops, x is kept inside 0..mScreenWidth and the hide
                // timer restarts.
                if(wmParams.x < 0) {
                    wmParams.x = 0;
                }else if(Math.abs(wmParams.x) > mScreenWidth){
                    wmParams.x = mScreenWidth;
                }
                isDraging = false;
                dragingLogoViewOffset(logoView, false, true, 0f);
                mHideTimer.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(wmParams.x < 0){
                    wmParams.x = 0;
                }else if(Math.abs(wmParams.x) > mScreenWidth){
                    wmParams.x = mScreenWidth;
                }
                // Unlike the end case, a cancel also pushes the clamped position to the window.
                updateViewPosition();
                isDraging = false;
                dragingLogoViewOffset(logoView, false, true, 0f);
                mHideTimer.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if(!valueAnimator.isRunning()){
            valueAnimator.start();
        }

        // The click test uses a fifth of the logo width, tighter than the quarter used while
        // moving, e.g. 16 pixels for a width of 80.
        if (Math.abs(mXInScreen - mXDownInScreen) <= loginWidth / 5 && Math.abs(mYInScreen - mYDownInScreen) <= loginWidth / 5) {
            //点击事件
            itemViewClick(1);
        } else {
            //拖动事件
            isDraging = false;
        }
    }

    private Runnable updatePositionRunnable = new Runnable(){
        @Override
        public void run() {
            isDraging = true;
            checkPosition();
        }
    };

    /**
     * 判断浮窗位置是否越界
     */
    private void checkPosition(){
        try {
            // While x is strictly inside the screen it steps toward the docked side, e.g. x 100,
            // LEFT and step 30 give 70, and returns; once it reaches or passes an edge it is
            // clamped, the animator is cancelled and x is saved.
            if(wmParams.x > 0 && wmParams.x < mScreenWidth) {
                if(mHintLocation == LEFT) {
                    wmParams.x = wmParams.x - mResetLocationValue;
                }else{
                    wmParams.x = wmParams.x+mResetLocationValue;
                }
                StoreUtils.putString(mActivity, "mHintLocation", "" + mHintLocation);
                updateViewPosition();
                dragingLogoViewOffset(logoView, false, true, 0f);
                return;
            }
            if(wmParams.x < 0){
                wmParams.x = 0;
            }else if(Math.abs(wmParams.x) > mScreenWidth){
                wmParams.x = mScreenWidth;
            }
            if(valueAnimator.isRunning()){
                valueAnimator.cancel();
            }
            StoreUtils.putInt(mActivity, "wm_params_x", wmParams.x);
            updateViewPosition();
            isDraging = false;
        }catch (Exception e){
        }
    }

    /**
     * 浮窗的自动隐藏计时器
     */
    private CountDownTimer mHideTimer;
    /**
     * The hide timer runs two seconds and ticks every 10 ms; ticks only check whether the window
     * has been expanded.
     */
    private long countDownMillis = 2 * 1000;
    private long interval = 10;

    private void initTimer(){
        mHideTimer = new CountDownTimer(countDownMillis, interval){

            @Override
            public void onTick(long millisUntilFinished) {
                if(isExpaned) {
                    mHideTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isExpaned) {
                    mHideTimer.cancel();
                } else {
                    // An idle, unexpanded logo is shrunk toward the side it is docked on.
                    if (!isDraging) {
                        if (mHintLocation == LEFT) {
                            shrinkLeftLogoView(logoView);
                        } else {
                            shrinkRightLogoView(logoView);
                        }
                    }
                }
            }
        };
    }

    private float mXInView, mYinview; //点击位置相对于view左上角的坐标

    /**
     * 浮窗的控制方法 更新浮窗的位置
     */
    private void updateViewPosition(){
        try {
            // Every call marks the window as moving, even when it returns early.
            this.isDraging = true;
            // 更新浮动窗口位置参数
            if (logoView == null)
                return;

            if (!isExpaned) {
                // If the top half of the logo would rise above the screen top, y is pinned to the
                // status bar height; y is saved on every update.
                if (wmParams.y - logoView.getHeight() / 2 <= 0) {
                    wmParams.y = mStatusBarHeight;
                    this.isDraging = true;
                }
                StoreUtils.putString(mActivity, "wm_params_y", ""+wmParams.y);
                wManager.updateViewLayout(logoView, wmParams); // 刷新显示
            }
        } catch (Exception e) {

        }
    }

    /**
     * Saves the position, then removes whichever view is attached, the expanded view for the
     * docked side or the logo; an exception during removal skips onDestoryed.
     */
    public void dismiss(){
        onPause();
        logoView.clearAnimation();
        try {
            mHideTimer.cancel();
            if(isExpaned){
                View expandView = mHintLocation == LEFT ? leftView : rightView;
                wManager.removeViewImmediate(expandView);
            }else{
                wManager.removeViewImmediate(logoView);
            }
            isExpaned = false;
            isDraging = false;
            onDestoryed();
            isApplictionDialog = false;
        }catch (Exception e){
        }
    }

    //客户端是否为Activity 还是 AppActivity 的 标志位
    private boolean isApplictionDialog;

    /**
     * True from construction until dismiss completes.
     */
    public boolean isApplictionDialog(){
        return isApplictionDialog;
    }

    /**
     * Attaches the logo and starts the hide timer, building the timer first if there is none.
     */
    public void show(){
        try {
            if (wManager != null && wmParams != null && logoView != null) {
                wManager.addView(logoView, wmParams);
            }
            if (mHideTimer != null) {
                mHideTimer.start();
            } else {
                initTimer();
                mHideTimer.start();
            }
        }catch (Exception e){

        }
    }


    /**
     * Saves x and y under the same keys the constructor and onResume read.
     */
    public void onPause(){
        StoreUtils.putInt(mActivity, "wm_params_x", wmParams.x);
        StoreUtils.putString(mActivity, "wm_params_y", ""+wmParams.y);
    }

    public void onResume(){
        LogUtils.d("wmParams.x:"+wmParams.x+", loginWidth:"+loginWidth);
        // The first resume stores the measured width; later resumes take the stored width instead.
        if(TextUtils.isEmpty(StoreUtils.getString(mActivity, "loginWidth"))){
            StoreUtils.putString(mActivity, "loginWidth", ""+loginWidth);
        }else{
            loginWidth = Integer.parseInt(StoreUtils.getString(mActivity, "loginWidth"));
        }

        // Only the layout parameters are reloaded; the window moves on the next position update.
        wmParams.x = StoreUtils.getInt(mActivity, "wm_params_x", 0);
        wmParams.y = TextUtils.isEmpty(StoreUtils.getString(mActivity, "wm_params_y")) ? (screenHeigth - mStatusBarHeight) / 2: Integer.parseInt(StoreUtils.getString(mActivity, "wm_params_y"));
    }
}
