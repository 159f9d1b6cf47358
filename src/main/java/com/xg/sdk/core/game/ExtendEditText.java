package com.xg.sdk.core.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Text input of the SDK screens. The hosts hide the keyboard when a touch lands outside a focused
 * ExtendEditText; setnextedit chains the inputs so the keyboard's next/enter key moves on.
 */
@SuppressLint("AppCompatCustomView")
public class ExtendEditText extends EditText {
	public ExtendEditText(Context context) {
		super(context);
	}

	public ExtendEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setnextedit(final ExtendEditText next) {
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					return next.requestFocus();
				}
				return false;
			}
		});
	}
}
