/*
 * Shows a play-time reminder banner at the top of an activity's window, with an HTML message and a
 * close button; it stays until closed or replaced. showFloatTips shows today's remaining time and
 * skips a value equal to the last one it was given. showVisitorFloatTips shows a visitor's
 * remaining trial time, but only while PreventIndulgeRule reports the rule as open. Both remove
 * the current banner with doDestroy before createFloatView builds the new one.
 */
package com.xg.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.game.SdkSize;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.realname.PreventIndulgeRule;
import com.xg.sdk.utils.DisplayUtils;

/**
 * 游戏时长提醒
 */
public class GameTimeService {

	private WindowManager wm;
	private WindowManager.LayoutParams layoutParams;
	private LinearLayout gameTimeView;
	private Activity context;
	private View parentView;

	/**
	 * Created on the first call and shared by every caller afterwards.
	 */
	private static volatile GameTimeService instance;

	private static final int ALPHA_NORMAL = 100;

	public static GameTimeService getInstance() {
		if (instance == null) {
			instance = new GameTimeService();
		}
		return instance;
	}

	/**
	 * 
	 * 初始化小浮窗
	 * 
	 */
	private void createFloatView(Activity context, View parentView, String timeMsg) {
		// An empty message adds nothing; the caller has already removed the old banner, so none is
		// left on screen.
		if(TextUtils.isEmpty(timeMsg)) return ;
		this.context = context;
		this.parentView = parentView;
		LogUtils.d(" showGameTimeRule 3");
		if (gameTimeView == null) {
			LogUtils.d(" showGameTimeRule 4");
			final int layoutId = ResourceUtils.getResourceID(context.getApplicationContext(), "R.layout.x_common_game_time_layout");
			gameTimeView = (LinearLayout) View.inflate(context.getApplicationContext(), layoutId, null);
		}
		
		// The text and the close listener are set on each call, outside the inflate check.
		TextView timeTv = gameTimeView.findViewById(ResourceUtils.getResourceID(context.getApplicationContext(), "R.id.x_game_time_details"));
		timeTv.setText(Html.fromHtml(timeMsg));
		
		// Closing goes through hideFloatView, which also clears context and the window parameters.
		gameTimeView.findViewById(ResourceUtils.getResourceID(context.getApplicationContext(), "R.id.x_common_close_game_time")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideFloatView();
			}
		});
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
			layoutParams.y = DisplayUtils.getStatusBarHeight(context);
			// The whole banner window is drawn at 80% opacity.
			layoutParams.alpha = 0.8f;
			
			LogUtils.d(", Width:"+(this.parentView != null ? this.parentView.getWidth() : 0));
			int parWidth = 0;
			// Example: a laid-out parent 720 px wide gives a banner 720 px wide; a null parent or
			// a width of 0 falls back to SdkSize.getWidth().
			if(this.parentView==null||this.parentView.getWidth()==0){
				parWidth = SdkSize.getWidth();
			}else{
				parWidth = this.parentView.getWidth();
			}
			layoutParams.width = parWidth;
			
			layoutParams.windowAnimations = R.style.x_sign_in_game;
			gameTimeView.setVisibility(View.VISIBLE);
			wm.addView(gameTimeView, layoutParams);
		}
	}

	/**
	 * 执行销毁操作
	 */
	private void doDestroy() {
		if (wm != null && gameTimeView != null) {
			try {
				wm.removeViewImmediate(gameTimeView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Clears context as well, so after a hide nothing here refers to the activity.
		gameTimeView = null;
		context = null;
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
	 * The last value shown by showFloatTips; hiding does not reset it, so after a close the same
	 * value stays hidden until a different one arrives.
	 */
	private String timeContent;

	/**
	 * 显示浮标，同样的时长内容不重复显示
	 */
	public void showFloatTips(Activity context, View parentView, String time) {
		// Example: value A, then A again, returns at once the second time; a later B replaces the
		// banner.
		if(timeContent != null && timeContent.equals(time)) return ;
		timeContent = time;
		try {
			doDestroy();
			// The time is placed inside a font tag, which Html.fromHtml in createFloatView renders
			// in color.
			String timeMsg = String.format("今日剩余游戏时长<font color=\"#FF9F04\">%s</font> ，请合理安排游戏时间！",time);
			createFloatView(context,parentView,timeMsg);
			LogUtils.d(timeMsg);
		} catch (Exception e) {
			// Not shown: the same value may be shown by a later call.
			timeContent = null;
			e.printStackTrace();
		}
	}
	
	/**
	 * 防沉迷开启时显示游客剩余体验时长
	 */
	public void showVisitorFloatTips(Activity context, View parentView,String time) {
		try {
			// While the rule is off, nothing changes and any current banner stays; any exception
			// here is dropped silently.
			if(PreventIndulgeRule.getInstance().isPreventIndulgeOpen()){
				doDestroy();
				String timeMsg = String.format("剩余游戏体验时长<font color=\"#FF9F04\">%s</font> ，请尽快升级账号。",time);
				createFloatView(context,parentView,timeMsg);
				LogUtils.d(timeMsg);
			}
		} catch (Exception e) {
		}
	}
	
	
}
