/*
 * Shows a modal loading dialog with an animated image and an optional message, looking up its
 * style, layout, views and animation by name through ResourceUtils.
 */
package com.xg.sdk.plugin.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.xg.sdk.core.utils.ResourceUtils;

public class SimpleProgressDialog extends Dialog {
	private Context context;

	public SimpleProgressDialog(Context context) {
		// The default constructor applies a named dialog style; the second constructor takes an
		// explicit theme.
		super(
				context,
				ResourceUtils.getResourceID(context,
						"R.style.x_p_AlertDialog_Exit"));
		this.context = context;
	}

	public SimpleProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only an outside touch is blocked from closing the dialog; other ways of cancelling are
		// not changed here.
		this.setCanceledOnTouchOutside(false);
		setContentView(ResourceUtils.getResourceID(context,
				"R.layout.x_p_progress_dialog"));

		ImageView imageView = findViewById(ResourceUtils
				.getResourceID(context, "R.id.x_p_loadingimage"));
		
		// The named resource must load as an AnimationDrawable, or the cast below fails.
		imageView.setImageResource(ResourceUtils.getResourceID(context, "R.anim.x_p_pay_progress_round"));
		// 获得动画对象
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Looks the text view up on every call; the null check skips the update when the view cannot
	 * be found.
	 */
	public void setMsg(String msg) {
		TextView txtMsg = findViewById(ResourceUtils
				.getResourceID(context, "R.id.x_p_loadingmsg"));
		if (txtMsg != null) {
			txtMsg.setText(msg);
		}
	}
}
