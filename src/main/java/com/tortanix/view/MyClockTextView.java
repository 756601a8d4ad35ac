/*
 * A TextView that hides its text by shrinking the size to zero while it holds no text, and
 * restores the layout_x_12 dimension, in pixels, once text arrives while the size is still zero.
 */
package com.tortanix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.tortanix.mylisten.R;

public class MyClockTextView extends TextView {


    public MyClockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyClockTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyClockTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override

    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        // getText() is read after super.setText, so the check sees the stored text. For example,
        // "" sets size 0, and a following "12:30" brings the dimension back.
        if (TextUtils.isEmpty(getText().toString())) {
            setTextSize(0);
        } else if (getTextSize() == 0) {
            setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.layout_x_12));
        }
    }

}
