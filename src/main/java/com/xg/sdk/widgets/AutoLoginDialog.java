/*
 * Shows the saved user's name at the top of the screen and logs that user in after a 2-second
 * pause, unless the player taps "change account" first. onCreateView styles the window, binds the
 * name and the click handler, then calls reqLogin, which passes the login step as a callback to
 * dismissDialog. Two volatile flags are shared by the delayed runnable, the click handler and the
 * login callbacks: canceld stops a pending login and blocks later clicks, and isChangeClicked
 * makes late login results be dropped. setUser must be called before the view is created, or the
 * dialog just closes after the delay with no login.
 */
package com.xg.sdk.widgets;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.xg.sdk.activities.LoginActivity;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;

public class AutoLoginDialog extends DialogFragment {
	/**
	 * Set true when the login starts, when the change link is used with a listener, or when there
	 * is no user; once true, the delayed runnable skips the login and change clicks are ignored.
	 */
	private volatile boolean canceld;
	/**
	 * Reset to false in onCreateView; set true only by a change click with a listener. Both login
	 * result handlers return early while it is true.
	 */
	private volatile boolean isChangeClicked;
	private ChangeAccountListener changeAccountListener;
	public interface DismissCallback{
		void onDismiss();
	}
	/**
	 * Runs on the calling thread's looper. After 2000 ms it dismisses the dialog and runs the
	 * callback, unless canceld was set in the meantime and there is a callback (the login) to stop.
	 * Below API 12 the dialog is not dismissed here, but the callback still runs.
	 */
	private void dismissDialog(final DismissCallback callback){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(canceld && callback != null){
					return;
				}
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
					AutoLoginDialog.this.dismissAllowingStateLoss();
				}
				if(callback != null){
					callback.onDismiss();
				}
			}
		},2000);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // With the dialog not cancelable, back presses and outside touches do nothing; it closes
	    // only through the delayed runnable or the change link.
	    this.setCancelable(false);
	}
	
	public interface ChangeAccountListener{
		public void onChangeAccount();
	}
	public void setChangeAccountListener(ChangeAccountListener listener) {
		changeAccountListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getDialog().getWindow().setGravity(Gravity.TOP);
		getDialog().getWindow().getDecorView().setPadding(20, 20, 20, 20);
		LayoutParams params = getDialog().getWindow().getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		getDialog().getWindow().setAttributes(params);
		View v = inflater.inflate(ResourceUtils.getResourceID(getActivity(), "R.layout.x_autologin_view"),
				container);
		TextView usernameText = v.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_autologin_username"));
		if(user != null){
			usernameText.setText(user.getUsername());
		}
		TextView changeText = v.findViewById(ResourceUtils.getResourceID(getActivity(), "R.id.x_autologin_changeuser"));
		changeText.setEnabled(true);
		// Once canceld is set, the click is ignored. Without a listener the dialog closes, but
		// canceld stays false, so the delayed runnable still runs the login.
		changeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(canceld){
					Log.d("XGSDK","xgsdk auto login ignore switch account click. canceled now");
					return;
				}
				dismiss();
				if(changeAccountListener != null){
					canceld = true;
					isChangeClicked = true;
					changeAccountListener.onChangeAccount();
					return;
				}
			}
		});
		// Cleared before reqLogin so that results from this view's login are not dropped.
		isChangeClicked = false;
		reqLogin();
		getDialog().getWindow().setWindowAnimations(ResourceUtils.getResourceID(getActivity(), "R.style.x_autologin_dialog_anim"));
		return v;
	}
	private void reqLogin(){
		if(user == null){
			canceld = true;
			dismissDialog(null);
			return;
		}
		// Runs 2000 ms later, and only if canceld is still false. It sets canceld first, so a
		// change click after this point is ignored.
		dismissDialog(new DismissCallback() {
			public void onDismiss() {
				try {
					canceld = true;
					LoginManager.getInstance().login(user.getUsername(), user.getPassword(), new ILoginListener() {
						public void onFailed(int code, String msg) {
							Log.d("XGSDK", "xgsdk auto login failed. code:"+code+";msg:"+msg);
							// Result handlers run on the UI thread. On failure a tip is shown,
							// then control passes to the change-account listener, or to
							// LoginActivity when no listener is set.
							ResourceUtils.runOnUIThread(new Runnable() {
								public void run() {
									if(isChangeClicked){
										Log.d("XGSDK", "auto login failed. just ignored because change account clicked ");
										return;
									}
									ResourceUtils.showTip(SdkManager.getInstance().getActivity(),
											"R.string.x_auto_login_failed");
									if(changeAccountListener != null){
										changeAccountListener.onChangeAccount();
									}
									else{
										SdkManager.getInstance().getActivity().startActivity(
												new Intent(SdkManager.getInstance().getActivity(), 
												LoginActivity.class));
									}
								}
							});
						}
						public void onSuccess(final String userid,
								final String name, final String token,
								final long tokenInvalidTimeSecs, final int isVisitor) {
							ResourceUtils.runOnUIThread(new Runnable() {
								public void run() {
									try {
										if(isChangeClicked){
											Log.d("XGSDK", "auto login failed. just ignored because change account clicked ");
											return;
										}
										// Type name and password come from the stored user; id,
										// name, token, token lifetime and visitor flag come from the login
										// response.
										SdkManager.getInstance().loginSucCallBack(userid,
												user.getTypeName(),
												name,
												user.getPassword(),
												token, tokenInvalidTimeSecs, null, null, isVisitor);
										if(!SdkManager.getInstance().isRealnameAuth() &&
												SdkManager.getInstance().getSdkConfig().isRealNameForceOnLogin()){
											// forced real-name verification: reopen the login flow
											Intent intent = new Intent(SdkManager.getInstance().getActivity(),LoginActivity.class);
											intent.putExtra("fromAutoLogin", true);
											SdkManager.getInstance().getActivity().startActivity(intent);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
        // In landscape the width becomes 60% of the screen, e.g. 1920 px gives 1152 px. In
        // portrait the MATCH_PARENT width set in onCreateView stays.
        if (SdkManager.getInstance().isLandscape()) {//横屏
            DisplayMetrics dm = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.getDialog().getWindow().setLayout((int)(dm.widthPixels*0.6f), LayoutParams.WRAP_CONTENT);
		}
	}
	private SimpleUser user;
	public void setUser(SimpleUser u){
		user = u;
	}
	public void onBackPressed(){
		
	}
	
	/**
	 * Forwards the event to the dialog, which handles it in place of this fragment.
	 */
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		return getDialog().dispatchTouchEvent(ev);
	}
	
}
