/*
 * Renders the phone activity under Robolectric and records its settings screen as an image and a
 * text outline. The test starts OutsideServer first and builds MainActivity through setup. It then
 * pumps the main looper with short real sleeps, so work posted from other threads can land before
 * the view tree is measured at a fixed width and drawn into a bitmap. Finally dump walks the tree
 * and writes one line for each visible checkbox, non-empty text view or spinner, depth first in
 * child order.
 */
package com.ixmelia.raldafen.neo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmelia.raldafen.neo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import outside.OutsideServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part of the host: starts the outside-server stand-in, opens MainActivity and writes
 * what the settings screen shows to target/phone-app.png and target/phone-app.txt.
 * Run: mvn -B test -Dtest=PhoneAppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAppExample {

    @Test
    public void run() throws Exception {
        // Started before setup() so that it is already running when the activity's onCreate and
        // onStart execute.
        OutsideServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fifty rounds of idling and 20 ms sleeps give about one second for work on other threads
        // to post results to the main looper, which idle() then runs; idling alone would not wait
        // for other threads.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // Width is forced to 1080 px while height is unspecified, so the decor view measures to
        // the full height of its content instead of being cut to a screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // The bitmap takes the measured size; ARGB_8888 keeps full colour, and the quality of 100
        // does not matter to the lossless PNG encoding.
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/phone-app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter text = new PrintWriter("target/phone-app.txt", "UTF-8")) {
            dump(root, text);
        }
        System.out.println("Saved target/phone-app.png and target/phone-app.txt");
    }

    /**
     * Depth first; a view that is not VISIBLE is skipped along with all its children. A CheckBox
     * is also a TextView, so it must be tested first or it would print as plain text without its
     * "[x]" or "[ ]" mark. A Spinner is a ViewGroup, and returning after its line keeps its item
     * views from being printed a second time.
     */
    private static void dump(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof CheckBox) {
            out.println("[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " + ((CheckBox) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        } else if (view instanceof Spinner) {
            out.println("  <" + ((Spinner) view).getSelectedItem() + ">" + (view.isEnabled() ? "" : " (disabled)"));
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
