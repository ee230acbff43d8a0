/*
 * Animates an Android live wallpaper made of a background image, a print image and a laser bar
 * that moves up and down a fixed band. The engine decodes its three bitmaps once when it is
 * created. Each draw() call locks the canvas, scales all three bitmaps by one factor, paints them,
 * posts the frame and queues itself again through a Handler every 5 ms while visible. Visibility,
 * surface and destroy callbacks start or stop that loop, and a preference listener copies one
 * boolean into show_appname.
 */
package us.zenvivex.liedetector;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService {

    /**
     * Shared preferences for settings.
     */
    public static final String SHARED_PREFS_NAME = "livewallpapersettings";
    /**
     * Set by the engine's preference listener from "livewallpaper_movement"; draw() does not read
     * it.
     */
    public boolean show_appname = true;

    @Override
    public Engine onCreateEngine() {

        return new DemoWallpaperEngine();
    }

    private class DemoWallpaperEngine extends Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Only onVisibilityChanged sets this true, and draw() queues the next frame only while it
         * is true.
         */
        private boolean mVisible = false;
        public Bitmap detectorPrint, background, laser, detectorPrintScaled, backgroundScaled, laserScaled;
        /**
         * Vertical canvas offset of the laser, kept between 450 and 570 by moveLaser(); laser_up
         * holds the current direction.
         */
        public int laser_y = 450;
        public boolean laser_up = false;
        public SharedPreferences mPreferences;
        private final Handler mHandler = new Handler();

        /**
         * Each run draws one frame, and draw() posts this same runnable again, which forms the
         * animation loop.
         */
        private final Runnable mUpdateDisplay = new Runnable() {

            @Override
            public void run() {
                draw();
            }
        };

        DemoWallpaperEngine() {
            detectorPrint = BitmapFactory.decodeResource(getResources(),
                    R.drawable.detector_print);
            background = BitmapFactory.decodeResource(getResources(),
                    R.drawable.background);
            laser = BitmapFactory.decodeResource(getResources(),
                    R.drawable.laser);

            // listen for prefs
            mPreferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
            mPreferences.registerOnSharedPreferenceChangeListener(this);
            // Calls the listener once by hand with a null key, so show_appname holds the stored
            // value before any change arrives.
            onSharedPreferenceChanged(mPreferences, null);
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;

            try {
                // lockCanvas() can return null, hence the check; the finally block unlocks and
                // posts whenever a canvas was obtained, even if drawing throws.
                c = holder.lockCanvas();

                if (c != null) {

                    Paint pbgfill = new Paint();
                    pbgfill.setTextSize(30);
                    pbgfill.setAntiAlias(true);

                    pbgfill.setColor(Color.BLACK);
                    c.drawRect(0, 0, c.getWidth(), c.getHeight(), pbgfill);

                    final float xScale = (float) c.getWidth() / background.getWidth();
                    final float yScale = (float) c.getHeight() / background.getHeight();
                    // The larger ratio makes the background cover both axes and crop the overflow.
                    // For example, a 720x1280 background on a 1080x2400 canvas gives 1.5 and
                    // 1.875, so the scale is 1.875 and the width grows to 1350.
                    final float scale = Math.max(xScale, yScale);
                    // The other bitmaps use the same factor to keep their size relative to the
                    // background; all three are rebuilt on every frame.
                    detectorPrintScaled = Bitmap.createScaledBitmap(detectorPrint, (int) (detectorPrint.getWidth() * scale), (int) (detectorPrint.getHeight() * scale), true);
                    backgroundScaled = Bitmap.createScaledBitmap(background, (int) (background.getWidth() * scale), (int) (background.getHeight() * scale), true);
                    laserScaled = Bitmap.createScaledBitmap(laser, (int) (laser.getWidth() * scale), (int) (laser.getHeight() * scale), true);
                    c.drawBitmap(backgroundScaled, 0, 0, null);
                    // These offsets are fixed pixels and are not multiplied by scale.
                    c.drawBitmap(detectorPrintScaled, 105, 420, null);
                    c.drawBitmap(laserScaled, 120, moveLaser(), null);

                }
            } finally {
                if (c != null) {

                    holder.unlockCanvasAndPost(c);
                }
            }

            // Reschedule the next redraw
            mHandler.removeCallbacks(mUpdateDisplay);
            if (mVisible) {
                mHandler.postDelayed(mUpdateDisplay, 5);
            }

        }

        /**
         * Steps 8 px per call and bounces at the limits. For example, moving down from 566 gives
         * 574, which is clamped to 570 and flips the direction; the next call returns 562.
         */
        private int moveLaser() {
            if (laser_up) {
                laser_y -= 8;
                if (laser_y < 450) {
                    laser_y = 450;
                    laser_up = !laser_up;
                }
            } else {

                laser_y += 8;
                if (laser_y > 570) {
                    laser_y = 570;
                    laser_up = !laser_up;
                }
            }
            return laser_y;
        }

        private int littleMove() {
            int move = 0;
            // Truncating Math.random()*10+1 yields 1 to 10, so -15 comes back on about one call in
            // ten.
            int iChange = (int) (Math.random() * 10 + 1);
            if (iChange == 2) {

                move = -15;
            }
            return move;
        }

        private int randomColor() {
            int color = Color.BLACK;
            int iChange = (int) (Math.random() * 10 + 1);
            // Values 2 to 10 pick nine colors; 1 keeps black.
            switch (iChange) {
                case 2:
                    color = Color.BLUE;
                    break;
                case 3:
                    color = Color.GREEN;
                    break;
                case 4:
                    color = Color.RED;
                    break;
                case 5:
                    color = Color.WHITE;
                    break;
                case 6:
                    color = Color.YELLOW;
                    break;
                case 7:
                    color = Color.CYAN;
                    break;
                case 8:
                    color = Color.GRAY;
                    break;
                case 9:
                    color = Color.MAGENTA;
                    break;
                case 10:
                    color = Color.LTGRAY;
                    break;
            }
            return color;
        }

        public void onSharedPreferenceChanged(SharedPreferences prefs,
                                              String key) {
            // Ignores key and rereads the one setting, defaulting to true.
            show_appname = prefs.getBoolean("livewallpaper_movement", true);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;

            // Drawing here also restarts the loop; hiding only drops the queued frame.
            if (visible) {

                draw();
            } else {

                mHandler.removeCallbacks(mUpdateDisplay);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {

            // Redraws so the scale is recomputed for the new size.
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With mVisible false, a later draw() does not queue another frame.
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mVisible = false;
            mHandler.removeCallbacks(mUpdateDisplay);
        }
    }
}
