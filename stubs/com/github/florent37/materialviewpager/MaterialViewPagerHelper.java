/*
 * Stand-in for MaterialViewPagerHelper (the library is not served). No MaterialViewPager hosts
 * the settings screen, so registering a scroll view only passes on the given callbacks.
 */
package com.github.florent37.materialviewpager;

import android.app.Activity;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

public class MaterialViewPagerHelper {

    public static void registerScrollView(Activity activity, ObservableScrollView scrollView,
                                          ObservableScrollViewCallbacks callbacks) {
        if (callbacks != null) {
            scrollView.setScrollViewCallbacks(callbacks);
        }
    }
}
