package com.ixmelia.raldafen.neo;

import android.graphics.Bitmap;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The watch-face host's part: creates the face and its engine, runs its lifecycle on a 320 x 320
 * round surface and saves what it draws, interactive and ambient, as PNGs under target/.
 * Run: mvn -B test -Dtest=WatchFaceExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceExample {

    @Test
    public void run() throws Exception {
        DigitalRaldaFenService service = Robolectric.buildService(DigitalRaldaFenService.class).create().get();
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, 320, 320);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
        engine.onVisibilityChanged(true);
        shadowOf(getMainLooper()).idle();
        engine.invalidate();
        save(engine.getFrame(), "target/watch-face.png");
        engine.onAmbientModeChanged(true);
        save(engine.getFrame(), "target/watch-face-ambient.png");
    }

    private static void save(Bitmap frame, String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
