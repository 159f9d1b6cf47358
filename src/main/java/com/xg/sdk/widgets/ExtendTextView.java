/*
 * TextView that centres its left compound drawable together with the text. It does this by
 * shifting the canvas before the normal drawing.
 */
package com.xg.sdk.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ExtendTextView extends TextView {
	public ExtendTextView(Context context) {
		super(context);
	}

	public ExtendTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				float textWidth = getPaint()
						.measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// The shift is half the free width. Example: view 300, text 100, drawable 24,
				// padding 8 gives body 132 and a shift of (300-132)/2 = 84. The text is measured
				// as one line.
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
