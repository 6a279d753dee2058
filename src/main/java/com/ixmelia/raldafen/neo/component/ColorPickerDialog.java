/*
 * Builds an AlertDialog holding a six-column grid with one CircleButton for each entry of COLORS.
 * The button whose colour equals the selected one is 48 dp and the others are 36 dp. Tapping a
 * button passes its colour and the component the dialog was opened for to the listener, then
 * closes the dialog.
 */
package com.ixmelia.raldafen.neo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

/**
 * Shows the colours to pick from, the current one marked larger, and reports the one tapped.
 */
public class ColorPickerDialog {

    public interface OnSelectColorPickerListener {
        void onSelectColorPicker(int colorId, ColorPickerComponent colorPickerComponent);
    }

    static final int[] COLORS = {
            0xFF63BCEC, 0xFF1875D1, 0xFF90CAF9, 0xFF9575CD, 0xFF4527A0, 0xFF80CBC4, 0xFF00796B,
            0xFFDCE775, 0xFFAFB42B, 0xFFFFA726, 0xFFEF6C00, 0xFFBDBDBD, 0xFF424242, 0xFF607D8B,
            0xFF263238, 0xFF8D6E63, 0xFF4E342E, 0xFFF44336, 0xFFB71C1C, 0xFF64DD17, 0xFFFFFFFF,
            0xFF000000
    };

    private final AlertDialog dialog;

    public ColorPickerDialog(Context context, int selectedColor, int titleResId,
                             final ColorPickerComponent component, final OnSelectColorPickerListener listener) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(6);
        // The dialog is created before the buttons so that each click handler can dismiss it;
        // buttons added to the grid afterwards still appear, because the grid is the dialog's
        // view.
        dialog = new AlertDialog.Builder(context).setTitle(titleResId).setView(grid).create();
        float density = context.getResources().getDisplayMetrics().density;
        for (final int color : COLORS) {
            CircleButton button = new CircleButton(context);
            button.setColor(color);
            // Density turns dp into pixels; at density 2.0 the selected button is 96 px and the
            // others 72 px. Only an exact ARGB match is enlarged.
            int size = (int) ((color == selectedColor ? 48 : 36) * density);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            // Margins are raw pixels and are not scaled by density.
            params.setMargins(6, 6, 6, 6);
            grid.addView(button, params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelectColorPicker(color, component);
                    dialog.dismiss();
                }
            });
        }
    }

    public void show() {
        dialog.show();
    }
}
