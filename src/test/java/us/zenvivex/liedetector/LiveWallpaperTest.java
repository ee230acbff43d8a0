/*
 * Runs the LiveWallpaper service's engine against ShadowSurfaceHolder, which draws each frame into
 * one 1080x1920 bitmap and counts the posted frames. Tests give the engine a surface, make it
 * visible and step the main looper in 5 ms slices, then read pixels and the frame count. They
 * cover the scaled scene, the laser's bounce, stopping on hide, surface loss or destroy, and the
 * movement setting read from SharedPreferences.
 */
package us.zenvivex.liedetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

    private LiveWallpaper service;
    private WallpaperService.Engine engine;

    @Before
    public void setUp() {
        // The shadow's bitmap and frame count are static, so each test starts from a fresh screen
        // and zero frames.
        ShadowSurfaceHolder.screen = null;
        ShadowSurfaceHolder.frames = 0;
        service = Robolectric.setupService(LiveWallpaper.class);
    }

    private void show() {
        engine = service.onCreateEngine();
        // This size matches the shadow's fixed bitmap, so the scene fills the screen.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
    }

    /**
     * Advances the clock 5 ms and returns the top row of the laser colour at x = 300, or -1 if no
     * pixel at x = 300 has that colour.
     */
    private int step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        return ShadowSurfaceHolder.laserY(0xFFFF1744);
    }

    @Test
    public void visibleEngineDrawsScaledSceneWithBouncingLaser() {
        show();
        // 720x1280 background on 1080x1920: scale 1.5, the print 510x750 at (105, 420)
        int[][] pixels = {{1070, 1910, 0xFF1A237E}, {100, 1000, 0xFF1A237E}, {110, 1000, 0xFF2E7D32},
                {610, 1165, 0xFF2E7D32}, {620, 1000, 0xFF1A237E}};
        // At scale 1.5 the print spans x 105 to 615 and y 420 to 1170, so x 100 and x 620 read
        // background while x 110 and the point (610, 1165) fall inside the print.
        for (int[] p : pixels) {
            assertEquals(p[2], ShadowSurfaceHolder.screen.getPixel(p[0], p[1]));
        }
        int last = step();
        boolean top = false, bottom = false;
        for (int i = 0; i < 40; i++) {
            int y = step();
            // Each step is expected to move the laser by 8 px or not at all, and to keep its top
            // row between 450 and 570.
            assertTrue(y + " after " + last, y >= 450 && y <= 570 && (Math.abs(y - last) == 8 || y == last));
            top |= y == 450;
            bottom |= y == 570;
            last = y;
        }
        assertTrue(top && bottom);
        // 41 steps in all, counting the one before the loop; the other test counts 2 frames after
        // showing, hiding and one step.
        assertEquals(43, ShadowSurfaceHolder.frames);
        // 18 px below the laser's top row the print's green is expected again.
        assertEquals(0xFF2E7D32, ShadowSurfaceHolder.screen.getPixel(300, last + 18));
    }

    @Test
    public void noFramesWhenHiddenOrSurfaceOrEngineGone() {
        show();
        engine.onVisibilityChanged(false);
        step();
        // The count rises by one after each change and its step, not by a frame per 5 ms step, so
        // hiding, losing the surface or destroying the engine stops the timed frames.
        assertEquals(2, ShadowSurfaceHolder.frames);
        engine.onVisibilityChanged(true);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        step();
        assertEquals(3, ShadowSurfaceHolder.frames);
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        step();
        assertEquals(4, ShadowSurfaceHolder.frames);
    }

    @Test
    public void movementSettingIsLoadedAndFollowed() {
        // Saved before show() so the setting is already in place when the engine starts.
        service.getSharedPreferences("livewallpapersettings", 0).edit()
                .putBoolean("livewallpaper_movement", false).commit();
        show();
        assertFalse(service.show_appname);
        service.getSharedPreferences("livewallpapersettings", 0).edit()
                .putBoolean("livewallpaper_movement", true).commit();
        // The field is expected to follow a preference changed while the engine runs, not only the
        // value read at start.
        assertTrue(service.show_appname);
    }
}
