package com.ixmelia.raldafen.neo.fit;

import android.util.Log;

/**
 * Where the Fit helpers report what they do.
 */
public abstract class Display {

    private final String tag;

    public Display(String tag) {
        this.tag = tag;
    }

    public abstract void show(String msg);

    public void log(String msg) {
        Log.d(tag, msg);
    }
}
