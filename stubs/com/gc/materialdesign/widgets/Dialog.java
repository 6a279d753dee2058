/*
 * Stand-in for com.gc.materialdesign's Dialog (the library is not served): a title, a message,
 * an accept button and, once added, a cancel button, each running its listener.
 */
package com.gc.materialdesign.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class Dialog {
    private final AlertDialog.Builder builder;
    private View.OnClickListener onAccept;
    private View.OnClickListener onCancel;
    private String cancelText;

    public Dialog(Context context, String title, String message) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        onAccept = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        onCancel = listener;
    }

    public void addCancelButton(String text) {
        cancelText = text;
    }

    public void show() {
        builder.setPositiveButton("Accept", clickRunning(onAccept, DialogInterface.BUTTON_POSITIVE));
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, clickRunning(onCancel, DialogInterface.BUTTON_NEGATIVE));
        }
        builder.show();
    }

    private static DialogInterface.OnClickListener clickRunning(final View.OnClickListener listener, final int button) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(button));
                }
            }
        };
    }
}
