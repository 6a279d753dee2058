/*
 * Stand-in for the Wear watch-face host (com.google.android.support:wearable is not served, and
 * Robolectric has no watch-face system). The host calls the engine's lifecycle methods; invalidate()
 * draws a frame through onDraw into a bitmap the size of the surface, so a run can save it.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends Service {
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final int INTERRUPTION_FILTER_NONE = 3;

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Engine {
        private boolean visible;
        private boolean ambient;
        private Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);

        public void onCreate(SurfaceHolder holder) {
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onPeekCardPositionUpdate(Rect rect) {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void onDestroy() {
        }

        /**
         * Draws a new frame at once.
         */
        public void invalidate() {
            frame.eraseColor(0);
            onDraw(new Canvas(frame), new Rect(0, 0, frame.getWidth(), frame.getHeight()));
        }

        /**
         * The last frame drawn.
         */
        public Bitmap getFrame() {
            return frame;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }
    }
}
