/*
 * Confirmation dialog with an optional title, message, cancel button and ok button, filled from
 * the arguments that goConfrimFragment sets. Click handlers are not passed in: each button looks
 * up its listener on the FragmentCommonUtils singleton when clicked, runs it if present and then
 * finishes the host activity. When the link flag is set, the two agreement phrases in the message
 * become clickable and open the matching agreement page through goAgreement.
 */
package com.u8.sdk.base;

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

import com.u8.sdk.core.temp.R;
import com.u8.sdk.utils.ResourceHelper;
import com.xg.sdk.core.base.AbsFragment;

public class SdkConfrimFragment extends AbsFragment {

    private TextView u8_x_confim_title;
    private TextView u8_x_confim_content;
    private Button x_confim_cancel;
    private Button u8_x_confim_ok;

    @Override
    protected int getContentLayoutId() {
        return R.layout.u8_fragment_protocol_confirm_dialog;
    }

    @Override
    protected void initView(View rootView) {
        u8_x_confim_title = rootView.findViewById(ResourceHelper.getIdentifier(getActivity(), "R.id.u8_x_confim_title"));
        u8_x_confim_content = rootView.findViewById(ResourceHelper.getIdentifier(getActivity(), "R.id.u8_x_confim_content"));
        x_confim_cancel = rootView.findViewById(ResourceHelper.getIdentifier(getActivity(), "R.id.u8_x_confirm_cancel"));
        u8_x_confim_ok = rootView.findViewById(ResourceHelper.getIdentifier(getActivity(), "R.id.u8_x_confim_ok"));

        // getArguments is dereferenced without a check, so the fragment needs an arguments bundle;
        // BackgroundFullAct supplies one even when the caller passed none.
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        String cancel = bundle.getString("cancel");
        String ok = bundle.getString("ok");
        boolean isAddLink = bundle.getBoolean("link");

        // An empty or missing text hides its view; the message and both buttons follow the same
        // rule.
        if (TextUtils.isEmpty(title)) {
            u8_x_confim_title.setVisibility(View.GONE);
        } else {
            u8_x_confim_title.setVisibility(View.VISIBLE);
            u8_x_confim_title.setText(title);
        }

        //内容
        if (TextUtils.isEmpty(content)) {
            u8_x_confim_content.setVisibility(View.GONE);
        } else if (isAddLink) {
            // With links on, the displayed text still contains the backspace characters that
            // delimit the link phrases.
            SpannableStringBuilder spannableStringBuilder = addClickPart(content);
            u8_x_confim_content.setMovementMethod(LinkMovementMethod.getInstance());//调用了ClickableSpan的onClick都会被执行
            u8_x_confim_content.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        } else {
            u8_x_confim_content.setVisibility(View.VISIBLE);
            u8_x_confim_content.setText(content);
        }

        if (TextUtils.isEmpty(cancel)) {
            x_confim_cancel.setVisibility(View.GONE);
        } else {
            x_confim_cancel.setVisibility(View.VISIBLE);
            x_confim_cancel.setText(cancel);
            // The null check happens when the view is built, but the listener is fetched again at
            // click time, so the one that runs is whichever listener FragmentCommonUtils holds
            // then. The host activity is finished after it runs.
            if (FragmentCommonUtils.getInstance().getCancelOnClick() != null) {
                x_confim_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentCommonUtils.getInstance().getCancelOnClick().onClick(v);
                        getActivity().finish();
                    }
                });
            } else {
                x_confim_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        }

        if (TextUtils.isEmpty(ok)) {
            u8_x_confim_ok.setVisibility(View.GONE);
        } else {
            u8_x_confim_ok.setVisibility(View.VISIBLE);
            u8_x_confim_ok.setText(ok);
            // Same pattern as cancel: the stored ok listener, if any, runs before the activity
            // finishes.
            if (FragmentCommonUtils.getInstance().getOkOnClick() != null) {
                u8_x_confim_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentCommonUtils.getInstance().getOkOnClick().onClick(v);
                        getActivity().finish();   //点击之后会关闭
                    }
                });
            } else {
                u8_x_confim_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    /**
     * Splits the text on backspace characters and makes each piece that mentions either agreement
     * clickable, with the span placed at the piece's first occurrence in the whole text. For the
     * text ab, backspace, 《用户协议》, backspace, c, the pieces are ab, 《用户协议》 and c, and the middle
     * one is spanned from index 3 to 9. A piece that appears twice is spanned only at its first
     * occurrence.
     */
    private SpannableStringBuilder addClickPart(String detailInfo) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(detailInfo);
        String[] split = detailInfo.split("\b");

        if (split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                final String link = split[i];
                if (link.contains("用户协议") || link.contains("隐私政策")) {
                    int clickStartIndex = detailInfo.indexOf(link);
                    int clickEndIndex = clickStartIndex + link.length();
                    spannableStringBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Overriding without super drops ClickableSpan's default underline and
                            // link colour, so only this colour is applied.
                            ds.setColor(ContextCompat.getColor(mContext, R.color.u8_btn_yellow));
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            // Opens the page with a title matching the phrase; a piece that names
                            // both agreements opens both pages.
                            if (link.contains("用户协议")) {
                                FragmentCommonUtils.getInstance().goAgreement(null, getActivity(), "用户协议", "https://www.baidu.com");
                            }

                            if (link.contains("隐私政策")) {
                                FragmentCommonUtils.getInstance().goAgreement(null, getActivity(), "隐私政策", "https://www.baidu.com");
                            }

                        }
                    }, clickStartIndex, clickEndIndex, 0);
                }
            }
        }
        return spannableStringBuilder;
    }


    @Override
    protected void closeFragment() {

    }
}
