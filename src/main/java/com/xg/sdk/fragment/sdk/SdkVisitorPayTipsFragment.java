/*
 * Shows a visitor-account notice before payment. It renders a localized HTML message and offers
 * two choices: confirm opens SdkVisitorUpdateFragment through BackgroundAct, and cancel calls
 * BackgroundAct.popGameActivity.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.core.utils.ResourceUtils;

public class SdkVisitorPayTipsFragment extends AbsFragment{
    private Button btn_alert_ok, btn_alert_cancel;
    private TextView x_visitor_content;

    @Override
    protected void closeFragment() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_visitor_tips;
    }

    @Override
    protected void initView(View rootView) {
        // The message is looked up by its resource name at runtime and may carry HTML markup,
        // which Html.fromHtml turns into styled text.
        String content = ResourceUtils.getString(rootView.getContext(), "R.string.x_visitor_pay_tip");

        x_visitor_content = rootView.findViewById(R.id.x_visitor_content);
        x_visitor_content.setText(Html.fromHtml(content));

        btn_alert_ok = rootView.findViewById(R.id.btn_alert_ok);
        btn_alert_cancel = rootView.findViewById(R.id.btn_alert_cancel);
        // The cancel label is set in code, so it overrides any text the shared x_visitor_tips
        // layout gives this button.
        btn_alert_cancel.setText(R.string.x_confirm_cancel);

        btn_alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                // An empty Bundle carries no exists_access key, so the update form runs with
                // existsAccess false and demands a password and the agreement tick.
                BackgroundAct.showFragment(getActivity(), extras, SdkVisitorUpdateFragment.class, null, 0, 0);
            }
        });

        btn_alert_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackgroundAct.popGameActivity();
            }
        });
    }
}
