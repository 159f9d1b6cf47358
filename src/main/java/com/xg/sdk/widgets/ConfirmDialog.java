/*
 * Wraps an AlertDialog that shows a message with an OK button and an optional cancel button, and
 * forwards the clicks to an IConfirmListener. The constructor only creates the dialog; show()
 * displays it and then builds its content. The static showing field allows one confirm dialog at a
 * time across all instances. setListener works before or after show(), since each click reads the
 * listener field when it happens.
 */
package com.xg.sdk.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.listener.IConfirmListener;

public class ConfirmDialog {
    /**
     * Also used in show() to tell whether the dialog currently showing belongs to an activity that
     * has finished or been destroyed.
     */
    private Activity context;
    private String content;
    private AlertDialog ad;
    private TextView confirmText;
    private IConfirmListener listener;
    /**
     * The dialog shown, shared by every instance and cleared in dismiss(). Until then every other
     * show() call returns without showing, unless that dialog's activity has finished or gone.
     */
    private static ConfirmDialog showing;

    public ConfirmDialog(Activity context, String content) {
        this.content = content;
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public void show() {
        show(true, true);
    }

    /**
     * showCancel hides the cancel button when false. With autoClose false, the caller must call
     * dismiss() or no further confirm dialog can appear while this one's activity lives.
     */
    public void show(final boolean showCancel, final boolean autoClose) {
        // Calling show() twice on the same instance also returns here, until dismiss() clears
        // showing.
        if (ConfirmDialog.showing != null && !ConfirmDialog.showing.context.isFinishing()
                && !ConfirmDialog.showing.context.isDestroyed()) {
            return;
        }
        ConfirmDialog.showing = this;
        // The dialog is shown before its window content is replaced. After that the custom layout
        // is set up and the views are looked up in it.
        ad.show();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        Window window = ad.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(0));
        View v = View.inflate(context, ResourceUtils.getResourceID(context, "R.layout.x_confirm_dialog"), null);
        window.setContentView(v);
        confirmText = (TextView) ResourceUtils.getViewByWindow(window, "R.id.x_confirm_content");
        confirmText.setText(content);
        Button cancel = (Button) ResourceUtils.getViewByWindow(window, "R.id.x_confirm_cancel");
        Button ok = (Button) ResourceUtils.getViewByWindow(window, "R.id.x_confirm_ok");
        if (showCancel) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With autoClose, dismiss() runs before the listener, so showing is already
                // cleared and the listener can open a new confirm dialog at once.
                if (autoClose) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (autoClose) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        Log.d("XGSDK", "show dialog");
    }

    public void dismiss() {
        Log.d("XGSDK", "dismiss dialog");
        // Cleared before ad.dismiss(), so a dismiss that throws still lets later dialogs show.
        ConfirmDialog.showing = null;
        try {
            ad.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(IConfirmListener listener) {
        this.listener = listener;
    }
}
