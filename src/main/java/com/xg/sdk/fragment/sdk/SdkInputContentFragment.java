/*
 * Shows a form whose parts are switched on by fragment arguments: a title, a body text, up to two
 * rows that each hold an icon and an input field, and one button. initView finds every view, hides
 * the title, body and both rows, then reads the argument Bundle and shows only the parts whose
 * keys are present. The button either passes the click to the listener held by FragmentCommonUtils
 * or, when none is set, closes the fragment.
 */
package com.xg.sdk.fragment.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ng.sdk.resource.R;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.game.ExtendEditText;
import com.xg.sdk.core.utils.GUtils;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.utils.ButtonUtils;

public class SdkInputContentFragment extends AbsFragment {

    private LinearLayout x_input_one_layout;
    private ExtendEditText x_input_edit_one_hint_content;
    private ImageView x_input_edit_one_image;
    private LinearLayout x_input_two_layout;
    private ExtendEditText x_input_edit_two_hint_text;
    private ImageView x_input_edit_two_image;
    private TextView x_input_layout_title;
    private TextView x_input_content;
    private Button x_input_button;


    @Override
    protected int getContentLayoutId() {
        return R.layout
                .x_input_confirm_fragment_layout;
    }

    /**
     * getArguments() must return a Bundle here, because its keys are read below with no null
     * check.
     */
    @Override
    protected void initView(View contentView) {
        x_input_layout_title = contentView.findViewById(R.id.x_input_layout_title);
        x_input_layout_title.setVisibility(View.GONE);

        x_input_content = (TextView) contentView
                .findViewById(R.id.x_input_content);

        x_input_content.setVisibility(View.GONE);

        x_input_one_layout = (LinearLayout) contentView
                .findViewById(R.id.x_input_one_layout);
        x_input_edit_one_image = (ImageView) contentView
                .findViewById(R.id.x_input_edit_one_image);
        x_input_edit_one_hint_content = (ExtendEditText) contentView
                .findViewById(R.id.x_input_edit_one_hint_content);

        // Clicking the first row only shows a fixed tip text. The click does nothing to the row's
        // input field.
        x_input_one_layout.setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils
                        .isFastDoubleClick(x_input_one_layout)) {
                    // 避免重复点击
                    return;
                }
                ResourceUtils.showTip(getActivity()
                        , "one layout cilck.");
            }
        });

        x_input_two_layout = (LinearLayout) contentView
                .findViewById(R.id.x_input_two_layout);

        x_input_edit_two_image = (ImageView) contentView
                .findViewById(R.id.x_input_edit_two_image);
        x_input_edit_two_hint_text = (ExtendEditText) contentView
                .findViewById(R.id.x_input_edit_two_hint_text);

        // Both input rows are hidden through GUtils.runInThread rather than directly. The image-id
        // checks below are the only place that makes a row visible again.
        goneOne();
        goneTwo();

        x_input_button = (Button) contentView
                .findViewById(R.id.x_input_button);


        Bundle bundle = getArguments();

        // The title and body stay gone unless their key is present. Any value stored under a
        // present key shows the view.
        if(bundle.containsKey("input_title")) {
            x_input_layout_title.setText(bundle.getString("input_title"));
            x_input_layout_title.setVisibility(View.VISIBLE);
        }
        if (bundle.containsKey("input_content")) {
            x_input_content.setVisibility(View.VISIBLE);
            x_input_content.setText(bundle.getString("input_content"));
        }

        // input_one_image_id holds a resource name string, which ResourceUtils.getResourceID turns
        // into an id. input_one_hint is read only inside this branch, so a hint given without an
        // image is ignored.
        if (bundle.containsKey("input_one_image_id")) {
            x_input_one_layout.setVisibility(View.VISIBLE);
            x_input_edit_one_image
                    .setImageResource(ResourceUtils
                            .getResourceID(getActivity()
                                    , bundle
                                            .getString
                                                    ("input_one_image_id")));

            x_input_edit_one_hint_content.setHint(bundle.getString("input_one_hint"));

        }

        // The second row follows the same rule: input_two_hint is applied only when
        // input_two_image_id is present.
        if (bundle.containsKey("input_two_image_id")) {
            x_input_two_layout.setVisibility(View.VISIBLE);
            x_input_edit_two_image
                    .setImageResource(ResourceUtils
                            .getResourceID(getActivity()
                                    , bundle
                                            .getString
                                                    ("input_two_image_id")));
            x_input_edit_two_hint_text.setHint(bundle.getString("input_two_hint"));
        }

        // getString returns null for a missing key, so a missing or empty input_btn both give the
        // label 确认. An input_btn of "提交" gives 提交.
        String btn = bundle.getString("input_btn");
        x_input_button.setText(TextUtils.isEmpty(btn) ? "确认" : btn);
        x_input_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(x_input_button)) {
                    // 避免重复点击
                    return;
                }
                // A listener registered on FragmentCommonUtils takes over the click and the
                // fragment stays open. The fragment closes itself only when no listener is set.
                if (FragmentCommonUtils.getInstance().getOnClickListener() != null) {
                    FragmentCommonUtils.getInstance().getOnClickListener().onClick(v);
                } else {
                    // 点击后是关闭界面
                    finish();
                }
            }
        });

    }

    @Override
    protected void closeFragment() {

    }

    /**
     * Hides the first row by passing a Runnable to GUtils.runInThread. goneTwo does the same for
     * the second row.
     */
    private void goneOne() {
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                x_input_one_layout.setVisibility(View.GONE);
            }
        });
    }

    private void goneTwo() {
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                x_input_two_layout.setVisibility(View.GONE);
            }
        });
    }

}
