package us.zenvivex.liedetector;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the live wallpaper as the wallpaper host does: binds the service, makes an engine, gives it
 * a surface (ShadowSurfaceHolder) and shows it, then steps frames and saves the last one.
 * Run: mvn -q test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

    @Test
    public void run() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
        // The size matches the shadow's 1080x1920 bitmap.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        for (int frame = 0; frame < 40; frame++) {
            // Each 5 ms of looper time lets the engine post its next frame. The printed count
            // shows the progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            System.out.println("frame " + ShadowSurfaceHolder.frames + ": laser y = " + ShadowSurfaceHolder.laserY(0xFFFF1744));
        }
        // Hide, drop the surface and destroy, in the order a host tears down. The static screen
        // still holds the last frame.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
        File png = new File("target/wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // screen is set because frames were drawn above. Without any, this would throw
            // NullPointerException.
            ShadowSurfaceHolder.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
    }
}
