package us.zenvivex.liedetector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the drawing surface, which Robolectric does not give a wallpaper engine: the
 * surface holder hands out a canvas over a 1080x1920 bitmap and counts the posted frames.
 */
@Implements(value = BaseSurfaceHolder.class, isInAndroidSdk = false)
public class ShadowSurfaceHolder {

    public static Bitmap screen;
    public static int frames;

    @Implementation
    protected Canvas lockCanvas() {
        // One bitmap serves every frame and engine, so each frame draws over the last. Tests reset
        // it to null.
        if (screen == null) {
            screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        }
        return new Canvas(screen);
    }

    @Implementation
    protected Canvas lockCanvas(Rect dirty) {
        // The dirty rectangle is ignored, and the whole bitmap is handed out.
        return lockCanvas();
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
        // Only counts: the canvas already drew into screen.
        frames++;
    }

    /** The top row of the laser's colour at x = 300 in the last frame, or -1. */
    public static int laserY(int laserColor) {
        // screen is null until the first lockCanvas, and then this throws NullPointerException.
        for (int y = 0; y < screen.getHeight(); y++) {
            if (screen.getPixel(300, y) == laserColor) {
                return y;
            }
        }
        return -1;
    }
}
