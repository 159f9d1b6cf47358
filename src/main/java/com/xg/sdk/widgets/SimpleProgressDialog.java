/*
 * Progress dialog with a message label. Its layout is set in onCreate, which runs on the first
 * show().
 */
package com.xg.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.xg.sdk.core.utils.ResourceUtils;

public class SimpleProgressDialog extends Dialog {
    private Context context;

    public SimpleProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Uses the X_AlertDialog_Exit style as the default theme.
     */
    public SimpleProgressDialog(Context context) {
        super(context, ResourceUtils.getResourceID(context, "R.style.X_AlertDialog_Exit"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getResourceID(this.context, "R.layout.x_progress_dialog"));
    }

    /**
     * Does nothing if the label is not found, for example before show() has run onCreate, so call
     * it after showing.
     */
    public void setMsg(String s) {
        TextView msg = this.findViewById(ResourceUtils.getResourceID(this.context, "R.id.x_loadingmsg"));
        if (msg != null)
            msg.setText(s);
    }
}
