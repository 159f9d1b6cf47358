/*
 * Keeps one draggable floating button on top of a game activity's window, with a menu panel that
 * opens the user center or gift center or switches account. showFloatView first tears down any
 * earlier button with doDestroy, then createFloatView inflates the layout, adds it to the
 * WindowManager and binds the menu through initBigUI. The touch listener, the menu click listener
 * and the delayed half-hide all read and write the same fields: layoutParams, isOpenBigView and
 * isMoving. hideFloatView removes the button and drops the activity until the next showFloatView.
 */
package com.xg.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.sdk.activities.GiftCenterActivity;
import com.xg.sdk.activities.UserCenterActivity;
import com.xg.sdk.constants.Constants;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ApkHelper;
import com.xg.sdk.core.utils.DimenUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.SimpleUser;

/**
 * 悬浮窗口,实时更改悬浮窗的位置坐标。
 */
public class FloatWindowService {
	/**
	 * Taken from the activity on the first create; doDestroy keeps it.
	 */
	private WindowManager wm;
	/**
	 * Non-null only while the button is added to wm; with LEFT|TOP gravity, x and y are the
	 * window's offset from the screen's top-left corner, and dragging changes them.
	 */
	private WindowManager.LayoutParams layoutParams;
	private ImageButton btnFloatView;
	private RelativeLayout floatView;
	private RelativeLayout bigView;
	/**
	 * Set once a gesture passes the drag threshold; ACTION_UP reads it to tell a drag from a tap.
	 */
	private boolean isMoving = false;
	/**
	 * True while the menu panel is visible; move events are refused while it is set.
	 */
	private boolean isOpenBigView = false;
	private TextView menuUsercenter;
	private TextView menuGift;
	private TextView menuSwitchAccount;
	/**
	 * The container whose left margin showHalfView and showWholeView change to slide the button
	 * partly off the left edge.
	 */
	private RelativeLayout parentView;
	/**
	 * Used to start activities and to convert dp; doDestroy sets it to null, which turns
	 * showHalfView and the menu clicks into no-ops.
	 */
	private Activity context;

	private static FloatWindowService instance;

	/**
	 * Image alpha on a 0 to 255 scale: 100 dims the idle button, 255 shows it fully while dragging
	 * or while the menu is open.
	 */
	private static final int ALPHA_NORMAL = 100;
	private static final int ALPHA_LIGHT = 255;

	private FloatWindowService() {
	}

	/**
	 * Created on the first call and shared by every caller afterwards.
	 */
	public static FloatWindowService getInstance() {
		if (instance == null) {
			instance = new FloatWindowService();
		}
		return instance;
	}

	/**
	 * 
	 * 初始化小浮窗
	 * 
	 */
	private void createFloatView(Activity context) {
		LogUtils.d("createFloatView called");
		this.context = context;
		if (floatView == null) {
			// The layout is looked up by its name at run time and inflated with the application
			// context.
			final int floatViewId = ResourceUtils.getResourceID(context.getApplicationContext(), "R.layout.x_float_view");
			floatView = (RelativeLayout) View.inflate(context.getApplicationContext(), floatViewId, null);
		}
		if (parentView == null) {
			parentView = (RelativeLayout) ResourceUtils.getViewByParent(floatView, "R.id.x_float_parent");
		}
		// Each block below runs only while its field is null, so after doDestroy everything is
		// built again and the listener is attached again.
		if (btnFloatView == null) {
			btnFloatView = (ImageButton) ResourceUtils.getViewByParent(floatView, "R.id.x_btn");
			final int floatLogoId = ResourceUtils.getResourceID(context.getApplicationContext(),"R.mipmap.x_common_float_logo");
			btnFloatView.setImageResource(floatLogoId);
			// From API 16 the alpha goes through ApkHelper; older versions use
			// ImageView.setAlpha(int), which takes the same 0 to 255 value.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ApkHelper.setImageAlpha(btnFloatView, ALPHA_NORMAL);
			} else {
				btnFloatView.setAlpha(ALPHA_NORMAL);
			}
			btnFloatView.setOnTouchListener(new OnTouchListener() {
				// The last raw position seen, so each move adds only the change since the previous
				// event.
				int lastX, lastY;
				// The raw screen position of the touch-down, to tell a drag from a tap.
				int downX, downY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isMoving = false;
						// A touch-down resets the margin, so a half-hidden button slides fully
						// back into view before it is dragged or tapped.
						showWholeView();
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						downX = lastX;
						downY = lastY;
						break;
					case MotionEvent.ACTION_MOVE:
						if (!isOpenBigView) {
							ApkHelper.setImageAlpha(btnFloatView, ALPHA_LIGHT);
							wm.updateViewLayout(floatView, layoutParams);
							int nowX = (int) event.getRawX();
							int nowY = (int) event.getRawY();
							// Example: last position (100, 400) and now (110, 395) give x += 10
							// and y -= 5.
							int movedX = nowX - lastX;
							int movedY = nowY - lastY;
							layoutParams.x += movedX;
							layoutParams.y += movedY;
							lastX = nowX;
							lastY = nowY;
							// Squared distance from the touch-down, so slow steps add up. For example,
							// 3 px and 4 px give 9 + 16 = 25, which is above 20, so the gesture counts
							// as a drag.
							int distance = (nowX - downX) * (nowX - downX) + (nowY - downY) * (nowY - downY);
							if (distance > 20) {
								isMoving = true;
							}
						} else {
							// Returning false here leaves the button in place while the menu is
							// open.
							return false;
						}
						break;
					case MotionEvent.ACTION_UP:
						// A drag ends without toggling the menu: the button dims, and the
						// half-hide check is scheduled.
						if (isMoving) {
							isMoving = false;
							ApkHelper.setImageAlpha(btnFloatView, ALPHA_NORMAL);
							halfFloatView();
							return false;
						}
						// A tap toggles the panel: open becomes closed and closed becomes open.
						if (isOpenBigView) {
							switchSmallView();
						} else {
							switchBigView();
						}
						break;
					}
					return true;
				}
			});
		}
		// The window is set up only when no layoutParams exist, that is, once for each
		// showFloatView.
		if (layoutParams == null) {
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			// The attached-dialog type with the decor view's token ties the button to the
			// activity's window, so the activity must already be attached; if addView throws,
			// showFloatView's catch swallows the exception.
			layoutParams.token = context.getWindow().getDecorView().getWindowToken();
			layoutParams.format = PixelFormat.RGBA_8888;
			// Not focusable and not touch-modal: touches outside the button reach the game, and
			// key input stays with the activity.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.x = 0;
			// Example: a display 1920 px high puts the button at y = 961, just below the middle.
			layoutParams.y = (metrics.heightPixels / 2) + 1;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			floatView.setVisibility(View.VISIBLE);
			wm.addView(floatView, layoutParams);
		}
		// Runs on every create, so the menu fields always point into the current floatView.
		initBigUI();
	}

	/**
	 * 初始化大浮窗
	 */
	private void initBigUI() {
		bigView = (RelativeLayout) ResourceUtils.getViewByParent(floatView, "R.id.x_xmt_msg");
		menuUsercenter = (TextView) ResourceUtils.getViewByParent(floatView, "R.id.x_xmt_title1");
		menuGift = (TextView) ResourceUtils.getViewByParent(floatView, "R.id.x_xmt_title2");
		menuSwitchAccount = (TextView) ResourceUtils.getViewByParent(floatView, "R.id.x_xmt_title3");

		menuUsercenter.setOnClickListener(mClick);
		// Only the gift item is checked for null; the user-center and switch-account items are
		// expected in the layout.
		if (menuGift != null) {
			menuGift.setOnClickListener(mClick);
		}
		menuSwitchAccount.setOnClickListener(mClick);
	}

	/**
	 * 一定延迟后隐藏浮窗口
	 */
	private void halfFloatView() {
		// The Handler uses the calling thread's Looper, so this must be called on a thread that
		// has one, as the touch callback does.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// Example: a drop at x = 15 snaps to x = 0 and slides half off the edge; a
					// drop at x = 300 stays put. The layoutParams check skips the work if
					// doDestroy ran during the 1.5 s.
					if (!isOpenBigView && layoutParams != null && layoutParams.x <= 20)
						showHalfView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1500);
	}

	/**
	 * 切换成大浮窗口
	 */
	private void switchBigView() {
		isOpenBigView = true;
		if (bigView != null) {
			bigView.setVisibility(View.VISIBLE);
		}
		if (btnFloatView != null) {
			ApkHelper.setImageAlpha(btnFloatView, ALPHA_LIGHT);
		}
	}

	/**
	 * 切换成小浮窗口
	 */
	private void switchSmallView() {
		isOpenBigView = false;
		if (bigView != null) {
			bigView.setVisibility(View.GONE);
		}
		if (btnFloatView != null) {
			ApkHelper.setImageAlpha(btnFloatView, ALPHA_NORMAL);
		}
	}

	/**
	 * 显示半个小浮窗口
	 */
	private void showHalfView() {
		if (context == null) {
			return;
		}
		// The window is moved to x = 0, and the container's left margin of -25 dp then clips the
		// button's leftmost 25 dp at the screen edge.
		layoutParams.x = 0;
		wm.updateViewLayout(floatView, layoutParams);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		params.setMargins(-DimenUtils.dp2px(context.getResources(), 25), 0, 0, 0);
		parentView.setLayoutParams(params);
	}

	/**
	 * 显示全部窗口
	 */
	private void showWholeView() {
		// Zero margins undo the shift from showHalfView.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		parentView.setLayoutParams(params);
	}

	/**
	 * 执行销毁操作
	 */
	private void doDestroy() {
		// removeViewImmediate detaches the view at once; an error such as a view that is not
		// attached is logged, and the fields are cleared anyway.
		if (wm != null && floatView != null) {
			try {
				wm.removeViewImmediate(floatView);
			} catch (Exception e) {
				e.printStackTrace();
				android.util.Log.d("FloatWindow", e.getMessage());
			}
		}
		// Nulling these makes the next createFloatView inflate and add a fresh view, with the
		// menu closed. wm is kept; the activity is let go.
		floatView = null;
		parentView = null;
		btnFloatView = null;
		layoutParams = null;
		bigView = null;
		isOpenBigView = false;
		context = null;
	}

	/**
	 * A single listener serves all three menu items, which it tells apart by comparing the view
	 * with the menu fields.
	 */
	private OnClickListener mClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(context == null) {
				Log.e("XGSDK", "context is null.");
				return ;
			}
			// Both web pages need a logged-in user; without one, a tip is shown and nothing opens.
			if (v == menuUsercenter) {
				SimpleUser userInfo = DataManager.getInstance().getCurrLoginedUser();
				if (userInfo == null){
					ResourceUtils.showTip(context, "R.string.x_need_login");
					return ;
				} 
				String baseHomeUrl = Constants.getURL(Constants.FUC_USER_CENTER);
				String gameId = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
				String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
				String uid = userInfo.getOpenId();
				String token = userInfo.getToken();
				// The query carries gameId, uid, token, appKey and fromPlatform=1; the gift URL
				// below has the same fields without fromPlatform.
				String url = baseHomeUrl + ("?gameId=" + gameId + "&uid=" + uid + "&token=" + token + "&appKey="+ appKey + "&fromPlatform=1");
				// token and app key stay out of the log
				Log.d("XGSDK", "user center url:" + baseHomeUrl);
				String title = ResourceUtils.getString(context, "R.string.x_usercenter");
				
				Intent intent = new Intent(context,UserCenterActivity.class);
				// CLEAR_TOP reuses an instance that is already in the task and closes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				context.startActivity(intent);
				
			} else if(v == menuGift)  {  
				SimpleUser userInfo = DataManager.getInstance().getCurrLoginedUser();
				if (userInfo == null){
					ResourceUtils.showTip(context, "R.string.x_need_login");
					return ;
				} 
				String giftPath = Constants.getURL(Constants.FUC_GIFT_CENTER);
				String gameId=SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
				String appKey=SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();   	
				String uid = userInfo.getOpenId();
				String token = userInfo.getToken();
				String url=giftPath+("?gameId=" +gameId + "&uid=" + uid + "&token="+ token + "&appKey=" + appKey);
				// token and app key stay out of the log
				Log.d("XGSDK", "gift center url:" + giftPath);
				String title = ResourceUtils.getString(context, "R.string.x_giftcenter");
				
				Intent intent = new Intent(context,GiftCenterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
			else if (v == menuSwitchAccount) {
				SdkManager.getInstance().switchAccount();
			}
		}
	};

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
	public void showFloatView(Activity context) {
		// Destroying first means repeated calls never stack a second button; a failure during
		// create is printed and swallowed, and the next showFloatView clears any fields it left
		// set.
		try {
			doDestroy();
			createFloatView(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
