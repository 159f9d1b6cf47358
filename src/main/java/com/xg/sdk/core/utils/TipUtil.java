/*
 * Shows a non-cancelable, translucent progress dialog over the foreground activity, with or
 * without a message, and dismisses it after 1.5 seconds or when dismissProcessView is called. All
 * of this goes through the single mProDialog field. Each new show dismisses the previous dialog
 * first, and each delayed dismissal acts on whatever dialog the field holds when it fires.
 */
package com.xg.sdk.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.http.utils.LogUtils;

public class TipUtil {
    private AlertDialog mProDialog;
    public void dismissProcessView() {
        if (mProDialog != null && mProDialog.isShowing()) {
            try {
                mProDialog.dismiss();
                // The field is cleared only after a successful dismiss, and a dialog that is not
                // showing stays in the field.
                mProDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void showProcessView(Activity activity) {
        showProcessView(activity, "");
    }

    public void showProcessView(Activity context, final String msg) {
        // The activity argument is replaced by the application's foreground activity, and if there
        // is none no dialog appears.
        context = GameApplication.getInstance().getForgroundActivity();
        if (context == null) {
            return;
        }
        dismissProcessView();
        try {
            mProDialog = new AlertDialog.Builder(context).create();
            mProDialog.setCancelable(false);
            // The dialog is shown before its window content is set, and if creating or showing it
            // throws, the method returns without a dialog.
            mProDialog.show();
        } catch (Exception e) {
            return;
        }
        Window window = mProDialog.getWindow();
        if (window == null) {
            return;
        }
        LogUtils.d("activity:" + context + ",tip2:" + msg);
        window.setContentView(ResourceUtils.getResourceID(context, "R.layout.x_common_view_dia_progress"));
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams ll = window.getAttributes();
        // Nothing behind the dialog is dimmed, and the dialog itself is drawn at 80% opacity.
        ll.dimAmount = 0.0f;
        ll.alpha = 0.8f;
        window.setAttributes(ll);
        TextView tv = window
                .findViewById(ResourceUtils.getResourceID(context, "R.id.tv_view_dia_progress_tip"));
        // With no message the text view is hidden and the container padding removed, so the empty
        // text takes no space.
        if (TextUtils.isEmpty(msg)) {
            LinearLayout tvll = window
                    .findViewById(ResourceUtils.getResourceID(context, "R.id.ll_view_dia_progress"));
            tvll.setPadding(0, 0, 0, 0);
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(msg);
        }
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.setCancelable(false);
        if (!mProDialog.isShowing()) {
            try {
                mProDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Handler() binds to the calling thread's looper, so this method must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProcessView();
            }
        }, 1500);
    }
}
