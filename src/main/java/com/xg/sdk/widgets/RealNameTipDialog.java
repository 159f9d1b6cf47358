/*
 * Shows a non-cancelable tip with a title, a message and one button. The static showDialog builds
 * an instance, fills its fields and calls doShow. canDismiss chooses the button label (the ok
 * string or the exit string) and whether a click closes the dialog. The click listener is called
 * in both cases.
 */
package com.xg.sdk.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.xg.sdk.core.utils.ResourceUtils;

//弹出实名信息提示框
public class RealNameTipDialog {

    private Activity context;
    private String title;
    private String content;
    private boolean canDismiss;
    private IRealNameTipClickListener clickListener;
    private Dialog dialog;

    /**
     * Back presses and outside touches cannot close the dialog; only the button (when canDismiss)
     * or dismiss() closes it.
     */
    public RealNameTipDialog(Activity activity, int theme) {
        context = activity;
        dialog = new Dialog(context, theme);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void doShow() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The layout is set after show(), so the views it contains are found only after that call.
        window.setContentView(ResourceUtils.getResourceID(context, "R.layout.x_rn_tip_layout"));
        Button ok = (Button)ResourceUtils.getViewByWindow(window, "R.id.x_rn_ok");
        if(canDismiss) {
            ok.setText(ResourceUtils.getString(context, "R.string.x_rn_tip_ok"));
        } else {
            ok.setText(ResourceUtils.getString(context, "R.string.x_rn_tip_exit"));
        }
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When canDismiss is false the tip stays open and only the listener acts.
                if(canDismiss) {
                    RealNameTipDialog.this.dismiss();
                }
                if(clickListener != null) {
                    clickListener.onClicked();
                }
            }
        });
        ((TextView)ResourceUtils.getViewByWindow(window, "R.id.x_rn_tip_content")).setText(content);
        ((TextView)ResourceUtils.getViewByWindow(window, "R.id.x_rn_tip_title")).setText(title);
    }
    
    /**
     * show 实名信息确认提示框
     * @param activity
     * @param content 需要确认的信息内容
     * @param clickListener 确认或退出回调
     */
    public static void showDialog(Activity activity, String title, String content, boolean canDismiss, 
            IRealNameTipClickListener clickListener) {
        RealNameTipDialog dialog = new RealNameTipDialog(activity, 
                ResourceUtils.getResourceID(activity, "R.style.x_confirm_dialog"));
        dialog.context = activity;
        dialog.title = title;
        dialog.content = content;
        dialog.canDismiss = canDismiss;
        dialog.clickListener = clickListener;
        // Runs last, because doShow reads title, content, canDismiss and clickListener.
        dialog.doShow();
    }
    
    /**
     * 点击对话框上确定/退出按钮回调
     */
    public static interface IRealNameTipClickListener {
        public void onClicked();
    }
    
    /**
     * Exceptions from closing are printed, not thrown, so calling this more than once is harmless.
     */
    public void dismiss() {
        if(dialog != null){
            try {
            	dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
}
