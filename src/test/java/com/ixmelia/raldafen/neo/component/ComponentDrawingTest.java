/*
 * Draws the face's components onto a 320 by 320 bitmap, using a model built for that size, and
 * counts the non-transparent pixels to tell whether anything was drawn. The image maps handed to
 * the components start empty and are filled only later, which shows each component skips drawing
 * until its images exist. The stopwatch test checks that elapsed seconds are counted up to stop
 * rather than up to the next frame.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.ixmelia.raldafen.neo.TestHost;
import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.WatchModel;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.util.WatchOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The face's components, drawn as the face draws them.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentDrawingTest {

    private WatchModel model;
    private Bitmap frame;
    private Canvas canvas;

    @Before
    public void setUp() {
        // WatchModelUtil must be initialised before getWatchModel can build the model.
        WatchModelUtil.init(TestHost.app());
        model = WatchModelUtil.getWatchModel(320, 320, true);
        frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
    }

    /**
     * A new ARGB_8888 bitmap is all zero, so this count stays 0 until something draws; at most it
     * reaches 320 * 320 = 102400.
     */
    private int painted() {
        int count = 0;
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 320; y++) {
                if (frame.getPixel(x, y) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Fills keys 0 to count - 1 with opaque red 12 by 12 bitmaps, so any image drawn shows up in
     * the pixel count.
     */
    private static void fill(SparseArray<Bitmap> images, int count) {
        for (int i = 0; i < count; i++) {
            Bitmap image = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.RED);
            images.put(i, image);
        }
    }

    @Test
    public void placeHoldersAndPremiumButtonsDrawNothingUntilTheirImagesArrive() {
        ConfigData config = new ConfigData();
        config.setViewOption(WatchOption.STOPWATCH);
        SparseArray<Bitmap> placeHolderImages = new SparseArray<>();
        SparseArray<Bitmap> buttonImages = new SparseArray<>();
        PlaceHolderComponent placeHolder = new PlaceHolderComponent(config, Typeface.DEFAULT, placeHolderImages, true, "0");
        PremiumButtonsComponent buttons = new PremiumButtonsComponent(true, buttonImages, config);

        placeHolder.drawComponent(canvas, 160, 160, false, model, true, "0");
        buttons.drawComponent(canvas, 160, 160, false, model);
        // Zero pixels after both draws shows each component draws nothing, instead of failing,
        // while its images are missing.
        assertEquals(0, painted());

        // The place holder gets 19 images and the buttons 14, keyed from 0.
        fill(placeHolderImages, 19);
        placeHolder.drawComponent(canvas, 160, 160, false, model, true, "0");
        int placeHolderPixels = painted();
        assertTrue("the stopwatch icon and its overlay", placeHolderPixels > 0);
        fill(buttonImages, 14);
        buttons.drawComponent(canvas, 160, 160, false, model);
        // The canvas is never cleared, so the buttons' pixels add to the place holder's and the
        // count must grow.
        assertTrue("the buttons", painted() > placeHolderPixels);
    }

    @Test
    public void theStopwatchCountsTheRunUpToTheStopNotToTheLastFrame() throws Exception {
        ConfigData config = new ConfigData();
        StopWatchComponent stopwatch = new StopWatchComponent(Typeface.DEFAULT, config, false, new SparseArray<Bitmap>());
        stopwatch.play();
        stopwatch.drawComponent(canvas, 160, 160, false, model, true);
        // About 1.1 s passes between the first frame and stop, so exactly one whole second has
        // elapsed when the run is stopped.
        Thread.sleep(1100);
        stopwatch.stop();

        stopwatch.play();
        // The second run's first frame must still report 1, the seconds up to the stop, not the
        // time since the previous frame.
        stopwatch.drawComponent(canvas, 160, 160, false, model, true);
        assertEquals("the second before the stop counts", 1, stopwatch.seconds);
    }
}
