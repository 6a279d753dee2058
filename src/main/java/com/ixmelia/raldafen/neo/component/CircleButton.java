/*
 * A plain View whose look is set only by setColor, which gives it an oval background filled with
 * the colour and a 2-pixel outline; until setColor is called it has no background.
 */
package com.ixmelia.raldafen.neo.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round button filled with one colour.
 */
public class CircleButton extends View {

    public CircleButton(Context context) {
        super(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(2, 0xFF9E9E9E);
        setBackground(circle);
    }
}
