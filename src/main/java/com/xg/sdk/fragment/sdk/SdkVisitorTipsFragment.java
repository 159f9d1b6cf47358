/*
 * Warns a visitor how many minutes of play remain and lets them either upgrade the account or
 * dismiss the notice. The anti-indulgence flag experienceEnable is read once in initView. It picks
 * the cancel label, decides whether the host activity's close view is shown, and decides whether
 * cancelling switches account. onResume reads the flag again to set BackgroundAct's full-close
 * state. It also finishes this fragment once the logged-in user is no longer a visitor, for
 * example after an upgrade made on the next screen.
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
import com.xg.sdk.data.SimpleUser;
import com.xg.sdk.realname.PreventIndulgeRule;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;

public class SdkVisitorTipsFragment extends AbsFragment {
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
        boolean experienceEnable = PreventIndulgeRule.getInstance().experienceEnable(getContext());

        int surplusPlayGameTime = PreventIndulgeRule.getInstance().getSurplusPlayGameTime(getContext());
        // Remaining minutes are appended after the resource text inside an orange font tag. For
        // example, 45 remaining gives the prompt followed by a highlighted 45 and the minute
        // suffix, rendered by Html.fromHtml.
        String tip = ResourceUtils.getString(rootView.getContext(), "R.string.x_visitor_tip") + "<font color=#FFA002 size=24>" + surplusPlayGameTime + "分钟</font>";
        x_visitor_content = rootView.findViewById(R.id.x_visitor_content);
        x_visitor_content.setText(Html.fromHtml(tip));

        btn_alert_ok = rootView.findViewById(R.id.btn_alert_ok);
        btn_alert_cancel = rootView.findViewById(R.id.btn_alert_cancel);

        // The close control belongs to the host activity's layout rather than rootView and is
        // resolved by resource name, so it may be null and is guarded in both branches.
        View closeView = getActivity().findViewById(ResourceUtils.getResourceID(getContext(), "R.id.sdk_bg_close"));
        if (experienceEnable) {
            btn_alert_cancel.setText(R.string.x_f_next_confirm);
            if (closeView != null) {
                closeView.setVisibility(View.VISIBLE);
            }
        } else {
            btn_alert_cancel.setText(R.string.x_f_switch);
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
            }
        }

        btn_alert_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putBoolean("isFullScreen", true);
                // isFullScreen is set for the update screen here, unlike the payment notice, which
                // passes an empty Bundle.
                BackgroundAct.showFragment(getActivity(), extras, SdkVisitorUpdateFragment.class, null, 0, 0);
            }
        });

        btn_alert_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // experienceEnable is the value captured in initView. When play is no longer
                // allowed, cancelling switches account before closing the game activity; otherwise
                // it only closes.
                if (!experienceEnable) {
                    SdkManager.getInstance().switchAccount();
                }
                BackgroundAct.popGameActivity();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read again on every resume so BackgroundAct's full-close state follows the
        // current rule rather than the one seen at creation.
        SimpleUser currLoginedUser = DataManager.getInstance().getCurrLoginedUser();
        boolean experienceEnable = PreventIndulgeRule.getInstance().experienceEnable(getContext());
        if(getActivity() instanceof BackgroundAct){
            ((BackgroundAct) getActivity()).setFullClose(experienceEnable);
        }
        // currLoginedUser is used without a null check, so a logged-in user must exist whenever
        // this screen resumes.
        if(!currLoginedUser.isVisitor()){
            finish();
        }
    }
}
