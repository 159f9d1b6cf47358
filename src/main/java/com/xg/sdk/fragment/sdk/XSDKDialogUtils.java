/*
 * Shows a custom two-button dialog built from a layout that is looked up by resource name, and
 * returns it already showing. An empty title or cancel text hides that view. Each button passes
 * its click to the matching DialogInterface listener, with the dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE.
 */
package com.xg.sdk.fragment.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.utils.ResourceUtils;

public class XSDKDialogUtils {
	/**
	 * Synchronized on the class, so concurrent calls run one at a time. isCancel controls both
	 * back-key cancelling and outside-touch cancelling.
	 */
	public synchronized static AlertDialog showDialog(Activity context, String title, String content, String cancel,
			String sure, boolean isCancel, final DialogInterface.OnClickListener cancleListener,
			final DialogInterface.OnClickListener sureListener) {

		// A null activity falls back to GameApplication's foreground activity.
		if (context == null) {
			context = GameApplication.getInstance().getForgroundActivity();
		}
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(isCancel);
		dialog.setCancelable(isCancel);

		View alertview = View.inflate(context, ResourceUtils.getResourceID(context, "R.layout.x_protocol_tips_layout"),
				null);

		TextView tv_title = alertview
				.findViewById(ResourceUtils.getResourceID(context, "R.id.tv_alert_title"));
		TextView tv_content = alertview
				.findViewById(ResourceUtils.getResourceID(context, "R.id.tv_alert_content"));
		Button btn_cancel = alertview
				.findViewById(ResourceUtils.getResourceID(context, "R.id.btn_alert_cancel"));
		Button btn_sure = alertview.findViewById(ResourceUtils.getResourceID(context, "R.id.btn_alert_ok"));

		if (TextUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		tv_content.setText(TextUtils.isEmpty(content) ? "" : content);
		// A hidden cancel button keeps its click handler, but it cannot be tapped.
		if (TextUtils.isEmpty(cancel)) {
			btn_cancel.setVisibility(View.GONE);

		} else {
			btn_cancel.setText(cancel);

		}

		// An empty confirm text falls back to the default 确定 label.
		btn_sure.setText(TextUtils.isEmpty(sure) ? "确定" : sure);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither handler dismisses the dialog, so a listener that wants it closed has to
				// dismiss it.
				if (cancleListener != null) {
					cancleListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sureListener != null) {
					sureListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();

		// Set after show, because AlertDialog installs its own layout when it is first shown and
		// would replace content set earlier.
		dialog.setContentView(alertview);
		return dialog;
	}
}
