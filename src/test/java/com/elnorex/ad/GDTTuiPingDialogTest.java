/*
 * Checks GDTTuiPingDialog and ADControl.InitGDTTP against the stub ad SDK, whose static SERVED
 * list decides what each load returns. Each test resets that list and the static adItems cache,
 * then fills one or both to set up the case and asserts on the views, the buttons' effects, the
 * cache left behind and the stub's destroyed and mediaView fields. Clicks are confirmed through
 * Robolectric's captured log under the tag GDTTuiPingDialog.
 */
package com.elnorex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.ad.dialog.GDTTuiPingDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GDTTuiPingDialogTest {

    /**
     * Started only while still null, so later tests reuse the same server and base URL.
     */
    private static String images;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        if (images == null) {
            images = AdRun.serveImages();
        }
        // Both the dialog's cache and the stub's SERVED list are static, so a test would otherwise
        // see ads that an earlier test left behind.
        GDTTuiPingDialog.adItems = null;
        NativeUnifiedAD.SERVED.clear();
        activity = AdRun.app();
    }

    /** An ad with a poster URL of its own: AQuery waits on a request for a URL that another test left. */
    private static NativeUnifiedADData ad(int type, String title) {
        // Ads with the same title get the same image URL, as the two "juice" ads below do;
        // different titles give different query strings.
        return new NativeUnifiedADData(type, title, "about " + title, images + "FB8C00.png", images + "43A047.png?" + title.hashCode(),
                Arrays.asList(images + "E53935.png", images + "1E88E5.png", images + "FDD835.png"));
    }

    /**
     * With no arguments the cache is left as it is, so the dialog shows whatever earlier steps
     * left there, or no ad when it is null.
     */
    private GDTTuiPingDialog show(NativeUnifiedADData... cached) {
        if (cached.length > 0) {
            GDTTuiPingDialog.adItems = new ArrayList<>(Arrays.asList(cached));
        }
        GDTTuiPingDialog dialog = new GDTTuiPingDialog(activity);
        dialog.show();
        // Lets posted main-thread work run, including any stub load answer, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(GDTTuiPingDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Twelve ads are served and the preload is expected to cache ten. The second preload finds the
     * cache non-empty and takes nothing, so two stay in SERVED. With both the cache and SERVED
     * emptied, the stub answers with no ad and the cache is expected to end up null.
     */
    @Test
    public void preloadCachesServedAdsOnlyWhenCacheIsEmpty() {
        for (int i = 0; i < 12; i++) {
            NativeUnifiedAD.SERVED.add(ad(AdPatternType.NATIVE_1IMAGE_2TEXT, "ad " + i));
        }
        ADControl.InitGDTTP(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, GDTTuiPingDialog.adItems.size());
        ADControl.InitGDTTP(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, NativeUnifiedAD.SERVED.size());

        GDTTuiPingDialog.adItems.clear();
        NativeUnifiedAD.SERVED.clear();
        ADControl.InitGDTTP(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(GDTTuiPingDialog.adItems);
    }

    @Test
    public void plainPromptExitsOrCancelsWithButtonsOnEitherSide() {
        Set<Integer> exitButtons = new HashSet<>();
        // Repeats, up to 100 times, until the exit button has been seen under two different ids,
        // because the test expects the plain prompt to place it on either side.
        for (int i = 0; i < 100 && exitButtons.size() < 2; i++) {
            // Each round needs a fresh activity, because the exit click at the end of the round
            // finishes the current one.
            activity = AdRun.app();
            GDTTuiPingDialog dialog = show();
            assertTrue(dialog.findViewById(R.id.tvMsg).isShown() && dialog.findViewById(R.id.llBottom).isShown());
            assertFalse(dialog.findViewById(R.id.adContainer).isShown());
            AdRun.button(dialog, "取消").performClick();
            assertFalse(dialog.isShowing() || activity.isFinishing());

            dialog = show();
            Button exit = AdRun.button(dialog, "确定退出");
            exitButtons.add(exit.getId());
            exit.performClick();
            assertTrue(!dialog.isShowing() && activity.isFinishing());
        }
        assertEquals(new HashSet<>(Arrays.asList(R.id.bt_quit2, R.id.bt_look2)), exitButtons);

        // After the loop the cache is null; showing the plain prompt is expected to start a load
        // that caches this single served ad.
        NativeUnifiedADData next = ad(AdPatternType.NATIVE_1IMAGE_2TEXT, "next");
        NativeUnifiedAD.SERVED.add(next);
        show();
        assertEquals(Arrays.asList(next), GDTTuiPingDialog.adItems);
    }

    @Test
    public void imageAndTextAdIsShownClickedAndDestroyedOnExit() throws Exception {
        List<NativeUnifiedADData> ads = Arrays.asList(ad(AdPatternType.NATIVE_2IMAGE_2TEXT, "juice"),
                ad(AdPatternType.NATIVE_2IMAGE_2TEXT, "juice"));
        GDTTuiPingDialog dialog = show(ads.get(0), ads.get(1));
        // Two ads are cached and the dialog takes one, which leaves one behind.
        assertEquals(1, GDTTuiPingDialog.adItems.size());
        assertTrue(dialog.findViewById(R.id.adContainer).isShown());
        assertEquals("juice", text(dialog, R.id.text_title));
        assertEquals("about juice", text(dialog, R.id.text_desc));
        ImageView poster = dialog.findViewById(R.id.img_poster);
        SimpleDraweeView logo = dialog.findViewById(R.id.img_logo);
        AdRun.await(() -> poster.getDrawable() instanceof BitmapDrawable && logo.getHierarchy().hasImage());

        AdRun.button(dialog, "去看看").performClick();
        // The stub binds each click view to onADClicked, and the dialog is expected to log a line
        // starting with onADClicked.
        assertTrue(ShadowLog.getLogsForTag("GDTTuiPingDialog").stream().anyMatch(log -> log.msg.startsWith("onADClicked")));
        AdRun.button(dialog, "确定退出").performClick();
        assertTrue(activity.isFinishing());
        // Only one of the two ads is expected to be destroyed on exit, the shown one and not the
        // one still cached; the inequality checks that without caring which of the two it was.
        assertTrue(ads.get(0).destroyed != ads.get(1).destroyed);
    }

    @Test
    public void otherAdTypesFillTheirViewsAndLastAdStartsRefill() {
        NativeUnifiedADData video = ad(AdPatternType.NATIVE_VIDEO, "video");
        NativeUnifiedAD.SERVED.add(video);
        GDTTuiPingDialog dialog = show(ad(AdPatternType.NATIVE_3IMAGE, "paint"));
        assertEquals("paint", text(dialog, R.id.native_3img_title));
        assertEquals("about paint", text(dialog, R.id.native_3img_desc));
        dialog.findViewById(R.id.native_3img_ad_container).performClick();
        assertTrue(ShadowLog.getLogsForTag("GDTTuiPingDialog").stream().anyMatch(log -> log.msg.startsWith("onADClicked")));
        // Showing the only cached ad is expected to start a refill, which takes the one video ad
        // from SERVED.
        assertEquals(Arrays.asList(video), GDTTuiPingDialog.adItems);

        dialog = show();
        assertFalse(dialog.findViewById(R.id.img_poster).isShown());
        assertTrue(dialog.findViewById(R.id.gdt_media_view).isShown());
        // The stub's bindMediaView records the view it was given, so this checks the video ad was
        // bound to the dialog's own media view.
        assertSame(dialog.findViewById(R.id.gdt_media_view), video.mediaView);

        dialog = show(ad(AdPatternType.NATIVE_1IMAGE_2TEXT, "logo only"));
        assertEquals("logo only", text(dialog, R.id.text_title));
        assertEquals("about logo only", text(dialog, R.id.text_desc));
    }
}
