/*
 * Stand-in for com.gc.materialdesign's ButtonRectangle (the library is not served): a plain
 * button that shows its text.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
