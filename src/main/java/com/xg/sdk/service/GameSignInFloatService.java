/*
 * Shows a sign-in banner with the given user name at the top of an activity's window and removes
 * it 2 seconds later. showFloatView removes any current banner through doDestroy, then
 * createFloatView formats the name, inflates and fills the layout, adds it to the WindowManager at
 * the parent's width and posts the timed hide. hideFloatView can remove the banner earlier. Each
 * banner is a fresh view, which the timer compares against the current one.
 */
package com.xg.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.game.SdkSize;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.utils.DisplayUtils;

/**
 * 游戏内登录提示浮窗，显示传入的用户名，2秒后自动隐藏
 */
public class GameSignInFloatService {

	private WindowManager wm;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * The banner being shown, or null when there is none.
	 */
	private LinearLayout gameSignFlaotView;
	private Activity context;
	/**
	 * Used only to size the banner's width.
	 */
	private View parentView;

	private static volatile GameSignInFloatService instance;

	private static final int ALPHA_NORMAL = 100;

	/**
	 * Created on the first call and shared by every caller afterwards.
	 */
	public static GameSignInFloatService getInstance() {
		if (instance == null) {
			instance = new GameSignInFloatService();
		}
		return instance;
	}

	/**
	 * 
	 * 初始化小浮窗
	 * 
	 */
	private void createFloatView(Activity context, String username, View parentView) {
		this.context = context;
		// The raw name goes through DisplayUtils.fomartPhoneNumber before it is displayed.
		String userName = DisplayUtils.fomartPhoneNumber(username);
		this.parentView = parentView;
		LogUtils.d("create float view.");
		// showFloatView always destroys first, so this branch inflates a new banner on each show,
		// and the name is written only here.
		if (gameSignFlaotView == null) {
			final int gameSignLayoutId = ResourceUtils.getResourceID(context.getApplicationContext(), "R.layout.x_signin_game_layout");
			gameSignFlaotView = (LinearLayout) View.inflate(context.getApplicationContext(),gameSignLayoutId,null);

			TextView userNameTv = gameSignFlaotView.findViewById(ResourceUtils.getResourceID(context.getApplicationContext(), "R.id.sign_username_tv"));
			userNameTv.setText(userName);

		}
		if (this.parentView == null) {
			// With no parent passed, a view inside the unattached banner is used; it has not been
			// laid out, so its width is 0 and the width below falls back to SdkSize.
			this.parentView = ResourceUtils.getViewByParent(gameSignFlaotView,"R.id.game_sign_in_parent_view");
		}
		if (layoutParams == null) {
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			layoutParams.token = context.getWindow().getDecorView().getWindowToken();
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Offsetting y by the status bar height puts the banner just under the status bar.
			layoutParams.y = DisplayUtils.getStatusBarHeight(context);
			int parWidth = 0;
			// Example: a laid-out parent 1080 px wide gives a banner 1080 px wide; a width of 0 or
			// no parent gives SdkSize.getWidth().
			if(this.parentView==null||this.parentView.getWidth()==0){
				parWidth = SdkSize.getWidth();
			}else{
				parWidth = this.parentView.getWidth();
			}
			LogUtils.d("parWidth:"+parWidth);
			layoutParams.width = parWidth;
			// Sets the window's enter and exit animation style.
			layoutParams.windowAnimations = R.style.x_sign_in_game;
			gameSignFlaotView.setVisibility(View.VISIBLE);
			wm.addView(gameSignFlaotView, layoutParams);
			// Auto-hide after 2 s, unless a later show has replaced this view; that one keeps its
			// own 2 s.
			final View shownView = gameSignFlaotView;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (shownView == gameSignFlaotView) {
						hideFloatView();
					}
				}
			}, 2000);
		}
	}

	/**
	 * 执行销毁操作
	 */
	private void doDestroy() {
		// Unlike GameTimeService, this keeps context and wm; only the view and its parameters are
		// cleared.
		if (wm != null && gameSignFlaotView != null) {
			try {
				wm.removeViewImmediate(gameSignFlaotView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		gameSignFlaotView = null;
		parentView = null;
		layoutParams = null;
	}

	/*
	 * 隐藏浮标
	 */
	public void hideFloatView() {
		Log.d("XGSDK", "hide float view...");
		doDestroy();
	}

	/**
	 * 显示浮标
	 */
	public void showFloatView(Activity context, String username, View parentView) {
		try {
			doDestroy();
			createFloatView(context, username, parentView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
