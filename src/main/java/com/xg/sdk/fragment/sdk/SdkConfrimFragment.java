/*
 * Shows a configurable confirm dialog whose title, message and two button labels come from the
 * fragment arguments, plus a flag for clickable agreement links. An empty or missing value hides
 * the matching view. Button actions come from handlers held by the FragmentCommonUtils singleton,
 * read once while the view is built. If no handler is set, the button just finishes the activity.
 * In link mode, the "用户协议" and "隐私政策" pieces of the message open the agreement pages whose URLs
 * come from the SDK config.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.utils.ButtonUtils;

public class SdkConfrimFragment extends AbsFragment{

    private TextView x_confim_title;
    private TextView x_confim_content;
    private Button x_confim_cancel;
    private Button x_confim_ok;
    @Override
    protected int getContentLayoutId() {
        return R.layout.x_confirm_dialog;
    }

    @Override
    protected void initView(View parent) {

        GameApplication.getInstance().setParentView(parent);
        x_confim_title = parent.findViewById(R.id.x_confim_title);
        x_confim_content = parent.findViewById(R.id.x_confim_content);
        x_confim_cancel = parent.findViewById(R.id.x_confirm_cancel);
        x_confim_ok = parent.findViewById(R.id.x_confim_ok);
        // Expected keys are "title", "content", "cancel", "ok" (strings) and "link" (boolean,
        // false when absent). The arguments bundle itself must be present.
        Bundle arguments = getArguments();
        String title = arguments.getString("title");
        String content = arguments.getString("content");
        String cancel = arguments.getString("cancel");
        String ok = arguments.getString("ok");
        boolean link = arguments.getBoolean("link");

        if (TextUtils.isEmpty(title)){
            x_confim_title.setVisibility(View.GONE);
        }else {
            x_confim_title .setVisibility(View.VISIBLE);
            x_confim_title.setText(title);
        }

        if(TextUtils.isEmpty(content)){
            x_confim_content.setVisibility(View.GONE);
        }else {
            // Link mode needs LinkMovementMethod, or the ClickableSpans added by addClickPart
            // would draw but never receive taps.
            if (link){
                SpannableStringBuilder stringBuilder = addClickPart(content);
                x_confim_content.setMovementMethod(LinkMovementMethod.getInstance());
                x_confim_content.setText(stringBuilder, TextView.BufferType.SPANNABLE);
            }else {
                x_confim_content.setVisibility(View.VISIBLE);
                x_confim_content.setText(content);
            }
        }

        if (TextUtils.isEmpty(cancel)){
            x_confim_cancel.setVisibility(View.GONE);
        }else {
            x_confim_cancel.setVisibility(View.VISIBLE);
            x_confim_cancel.setText(cancel);
            // The shared handler is sampled here, once. A handler set after the view is built is
            // not used by this button.
            if (FragmentCommonUtils.getInstance().getCancelOnClick() != null){
                x_confim_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ButtonUtils.isFastDoubleClick(x_confim_cancel)) {
                            return;
                        }
                        FragmentCommonUtils.getInstance().getCancelOnClick().onClick(view);
                        // Cancel always closes the activity after the shared handler runs, so the
                        // handler cannot keep the dialog open.
                        getActivity().finish();
                    }
                });
            }else {
                x_confim_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ButtonUtils.isFastDoubleClick(x_confim_cancel)) {
                            return;
                        }
                        getActivity().finish();
                    }
                });
            }
        }

        if (TextUtils.isEmpty(ok)){
            x_confim_ok.setVisibility(View.GONE);
        }else {
            x_confim_ok.setVisibility(View.VISIBLE);
            x_confim_ok.setText(ok);
            if (FragmentCommonUtils.getInstance().getOkOnClick() != null){

                x_confim_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ButtonUtils.isFastDoubleClick(x_confim_ok)) {
                            return;
                        }
                        // Unlike cancel, a shared OK handler does not finish the activity; closing
                        // the dialog is left to that handler.
                        FragmentCommonUtils.getInstance().getOkOnClick().onClick(view);
                    }
                });
            }else {
                x_confim_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ButtonUtils.isFastDoubleClick(x_confim_ok)) {
                            return;
                        }
                        getActivity().finish();
                    }
                });
            }
        }

    }

    @Override
    protected void closeFragment() {

    }

    /**
     * Builds a spannable copy of the message in which each piece mentioning the user agreement or
     * privacy policy becomes a clickable span.
     */
    private SpannableStringBuilder addClickPart(String sourceString) {
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(sourceString);
        // The literal "\b" in Java is the backspace character, not a regex word boundary. So
        // pieces are separated by backspace characters, and a message without one yields a single
        // piece: the whole string.
        String[] split = sourceString.split("\b");
        if (split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                String s = split[i];
                if (s.contains("用户协议") || s.contains("隐私政策")) {
                    // indexOf gives the first occurrence, so a piece that appears twice gets its
                    // span only on the first copy.
                    int startIndex = sourceString.indexOf(s);
                    spanableInfo.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            // Both checks run, so a piece containing both terms opens both
                            // agreement pages, one after the other.
                            if (s.contains("用户协议")) {
                                FragmentCommonUtils.getInstance().goAgreement(null, getActivity(), "用户协议", SdkManager.getInstance().getSdkConfig().getUserAgreementUrl());
                            }
                            if (s.contains("隐私政策")) {
                                FragmentCommonUtils.getInstance().goAgreement(null, getActivity(), "隐私政策", SdkManager.getInstance().getSdkConfig().getPrivacyUrl());
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // super.updateDrawState is not called, so the link shows the yellow
                            // color with no underline and without the theme link color.
                            ds.setColor(ContextCompat.getColor(mContext, R.color.xsdk_btn_yellow));
                        }
                    }, startIndex, startIndex + s.length(), 0);
                }
            }
        }
        return spanableInfo;
    }
}
