/*
 * Runs a two-step password change for the logged-in account, whose username serves as the phone
 * number. Step one sends an SMS code and checks it. Step two takes and validates a new password,
 * then submits it with that code. The label on the next button ("下一步" or "确认") is the only phase
 * state, and the next, back and system-back handlers all branch on it. A successful reset, or
 * backing out of step one, opens the account center page. Leaving step one also calls reqSmsCancel
 * with the code button.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackHandledInterface;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.listener.ILoginListener;
import com.xg.sdk.listener.ISDKListener;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.LoginManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;
import com.xg.sdk.utils.DisplayUtils;

public class SdkChangePwdFragment extends AbsFragment {
	
	private RelativeLayout x_inputpwd_back_button ;
	private RelativeLayout x_inputpwd_close;
	private TextView x_changepwd_info;
	private TextView x_getcode_btn;
	/**
	 * Despite its name, this field holds the SMS code the user types, and the next-button handler
	 * reads it as the code in both phases.
	 */
	private ExtendEditText x_findpwd_phone_number;

	/**
	 * Its username is used as the phone number for sending, checking and resetting. It is read
	 * once in initView and assumed non-null there.
	 */
	private SimpleUser mSimpleUser;
	
	private Button x_pwd_next_btn;
	private LinearLayout x_phone_code_linearlayout;
	private LinearLayout x_changepwd_inputpwd;
	
	private ExtendEditText x_inputpwd_newpwd;
	private ExtendEditText x_inputpwd_comfirm_newpwd;
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.x_change_pwd_fragment_layout;
	}
	
	@Override
	protected void initView(View v) {
		
		// System back always leaves the page directly, even in the password phase, unlike the
		// on-screen back button.
		BackHandledInterface backHandledInterface = new BackHandledInterface() {
			
			@Override
			public void onSdkBackPressed() {
				SdkManager.getInstance().reqSmsCancel(x_getcode_btn) ;
				finish();
			}
		};
		
		((BackgroundAct)this.getActivity()).setSdkBackPressed(backHandledInterface);
		
		mSimpleUser = DataManager.getInstance().getCurrLoginedUser();
		
		x_changepwd_info = v.findViewById(R.id.x_changepwd_info);
		x_getcode_btn = v.findViewById(R.id.x_getcode_btn);
		x_findpwd_phone_number = v.findViewById(R.id.x_findpwd_phone_number);
		x_pwd_next_btn = v.findViewById(R.id.x_pwd_next_btn);
		
		x_phone_code_linearlayout = v.findViewById(R.id.x_phone_code_linearlayout);
		// The page always opens in the code phase: code row shown, password inputs hidden, and the
		// next button keeps its layout label.
		x_phone_code_linearlayout.setVisibility(View.VISIBLE);
		
		x_changepwd_inputpwd = v.findViewById(R.id.x_changepwd_inputpwd);
		x_changepwd_inputpwd.setVisibility(View.GONE);
		
		x_inputpwd_newpwd = v.findViewById(R.id.x_inputpwd_newpwd);
		x_inputpwd_comfirm_newpwd = v.findViewById(R.id.x_inputpwd_comfirm_newpwd);
		
		x_changepwd_info.setText("短信验证码将发送至手机"+DisplayUtils.fomartPhoneNumber(mSimpleUser.getUsername()));
		
		
		
		x_inputpwd_back_button = v.findViewById(R.id.x_inputpwd_back_button);
		x_inputpwd_close = v.findViewById(R.id.x_inputpwd_close);
		
		x_getcode_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps within the ButtonUtils interval are dropped so a burst of taps
				// sends one code request, not several.
				if (ButtonUtils.isFastDoubleClick(x_getcode_btn)) {
					return;
				}
				SdkManager.getInstance().reqSmsCode(mSimpleUser.getUsername(), x_getcode_btn,"2");
			}
		});
			
		x_inputpwd_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonUtils.isFastDoubleClick(x_inputpwd_back_button)) {
					return;
				}
				// In the password phase, back only returns to the code phase and resets the label,
				// so a fresh code check is needed. In the code phase it leaves to the account
				// center.
				if (x_pwd_next_btn.getText().toString().equalsIgnoreCase("确认")) {
					x_phone_code_linearlayout.setVisibility(View.VISIBLE);
					x_changepwd_inputpwd.setVisibility(View.GONE);
					
					x_changepwd_info.setText("短信验证码将发送至手机"+DisplayUtils.fomartPhoneNumber(mSimpleUser.getUsername()));
					x_pwd_next_btn.setText("下一步");
				} else {
					SdkManager.getInstance().reqSmsCancel(x_getcode_btn) ;
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFullScreen", true);
					BackgroundAct.showFragment(getActivity(), bundle, SdkAccountCenterFragment.class, new OnFragmentDismissCallBack() {
						
						@Override
						public void onDismiss() {
						}
					});
				}
			}
		});
		
		x_inputpwd_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ButtonUtils.isFastDoubleClick(x_inputpwd_close)) {
					return;
				}
				SdkManager.getInstance().reqSmsCancel(x_getcode_btn) ;
				SdkManager.getInstance().setCloseCenter(true);
				finish();
			}
		});
		
		x_pwd_next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonUtils.isFastDoubleClick(x_pwd_next_btn)) {
					return;
				}
				// Read before branching: in the password phase the code row is hidden but keeps
				// its text, so the code verified in step one is reused for the reset.
				String smsCode = x_findpwd_phone_number.getText().toString();
				if (x_pwd_next_btn.getText().toString().equalsIgnoreCase("下一步")) {
					
					if (TextUtils.isEmpty(smsCode)) {
						ResourceUtils.showTip(getActivity(), "请输入短信验证码");
						return;
					}
					
					// The phase changes only inside onSuccess. A failed or empty code leaves the
					// label at "下一步" and the password inputs hidden.
					LoginManager.getInstance().checkSMSCode(mSimpleUser.getUsername(), smsCode,new ISDKListener() {
						
						@Override
						public void onSuccess() {
							
							x_phone_code_linearlayout.setVisibility(View.GONE);
							x_changepwd_inputpwd.setVisibility(View.VISIBLE);
							
							x_changepwd_info.setText("请设置账号"+DisplayUtils.fomartPhoneNumber(mSimpleUser.getUsername())+"的新密码");
							x_pwd_next_btn.setText("确认");
						}
						
						@Override
						public void onFailed(int code, String msg) {
							// A null or empty server message falls back to a generic wrong-code
							// tip.
							ResourceUtils.showTip(getActivity(), TextUtils.isEmpty(msg) ? "验证码错误" : msg);
						}
					});
				} else {
					if (x_pwd_next_btn.getText().toString().equalsIgnoreCase("确认")) {
						String newPwdString = x_inputpwd_newpwd.getText().toString();
						String comfirmPwdString = x_inputpwd_comfirm_newpwd.getText().toString();
						
						if (TextUtils.isEmpty(newPwdString)) {
							ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_pwd_length");
							return;
						}
						
						// Bounds are inclusive: 7 characters are rejected, 8 and 20 pass, 21 is
						// rejected.
						if (newPwdString.length() < 8 || newPwdString.length() > 20) {
							ResourceUtils.showTip(getActivity(), "R.string.x_register_invalid_pwd_length");
							return;
						}
						
						if (TextUtils.isEmpty(comfirmPwdString)) {
							ResourceUtils.showTip(getActivity(), "请输入并确认您的新密码");
							return;
						}
						
						// The comparison is exact and case-sensitive, so "Abc12345" and "abc12345"
						// do not match.
						if (!newPwdString.equals(comfirmPwdString)) {
							ResourceUtils.showTip(getActivity(), "您输入的两次密码不一致");
							return;
						}
						
						// The confirm text is passed as the new password; at this point it equals
						// the first entry.
						doForgetPwd(mSimpleUser.getUsername(), smsCode, comfirmPwdString, "R.string.x_resetpwd_suc", "R.string.x_resetpwd_fail");
					}
				}
			}
		});
	}
	
	/**
	 * Shows a progress indicator, submits the reset, and hides the indicator in both callbacks.
	 * The tip arguments are passed straight to showTip as the message text. Note that forgetPwd
	 * takes the new password before the code, the reverse of this method's parameters.
	 */
	private void doForgetPwd(String phoneNumber, String code, String newPwd, final String success_tip_key, final String fail_tip_key) {
		SdkManager.getInstance().showProgress(getActivity(), true);
		LoginManager.getInstance().forgetPwd(phoneNumber, newPwd, code, new ILoginListener(){
			@Override
			public void onSuccess(String accountId, String accountName, String token, long invalidTimeSec, int visitor) {
				
				// The listener's result is shown via runOnUiThread, so the views and fragment
				// change on the main thread. Only the success path navigates; a failure leaves the
				// user on the password step to retry.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SdkManager.getInstance().hideProgress();
						ResourceUtils.showTip(getActivity(), success_tip_key);
						
						Bundle bundle = new Bundle();
						bundle.putBoolean("isFullScreen", true);
						BackgroundAct.showFragment(getActivity(), bundle, SdkAccountCenterFragment.class, new OnFragmentDismissCallBack() {
							
							@Override
							public void onDismiss() {
							}
						});
					}
				});
				
			}
			
			@Override
			public void onFailed(final int errorCode, final String msg) {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						SdkManager.getInstance().hideProgress();
						ResourceUtils.showTip(getActivity(), fail_tip_key);
					}
				});
			}
		});
	}

	@Override
	protected void closeFragment() {
		
	}

}
