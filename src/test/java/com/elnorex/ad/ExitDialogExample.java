/*
 * Drives GDTTuiPingDialog through ADControl with two stub ads whose pictures come from AdRun's
 * loopback image server, and waits on the main looper at each asynchronous step. It renders each
 * dialog state to a PNG under target and prints whether the dialog and the activity are still open
 * after each click. The static adItems cache links the two passes: the preload fills it, and
 * setting it to null before the second pass leaves the dialog with no ad.
 */
package com.elnorex.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elnorex.ad.dialog.GDTTuiPingDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * An app's use of the exit dialog: it preloads the exit ads, shows the dialog with a cached ad and
 * exits, then shows it with no ad left and cancels.
 * Run: mvn -q test -Dtest=ExitDialogExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitDialogExample {

    @Test
    public void run() throws Exception {
        String images = AdRun.serveImages();
        // The stub load hands these out in insertion order. The two-image ad carries an icon URL
        // and an image URL but no image list; the three-image ad has only the list.
        NativeUnifiedAD.SERVED.add(new NativeUnifiedADData(AdPatternType.NATIVE_2IMAGE_2TEXT,
                "Orange juice, fresh every day", "Pressed this morning", images + "FB8C00.png", images + "43A047.png", null));
        NativeUnifiedAD.SERVED.add(new NativeUnifiedADData(AdPatternType.NATIVE_3IMAGE, "Three colours of paint",
                "Red, blue and yellow", null, null, Arrays.asList(images + "E53935.png", images + "1E88E5.png", images + "FDD835.png")));

        Activity activity = AdRun.app();
        ADControl.InitGDTTP(activity);
        // The stub answers the load by posting to the main looper, so adItems stays null until
        // AdRun.await idles that looper.
        AdRun.await(() -> GDTTuiPingDialog.adItems != null);
        System.out.println("cached ads: " + GDTTuiPingDialog.adItems.size());

        GDTTuiPingDialog dialog = new GDTTuiPingDialog(activity);
        dialog.show();
        ImageView poster = dialog.findViewById(R.id.img_poster);
        SimpleDraweeView logo = dialog.findViewById(R.id.img_logo);
        SimpleDraweeView third = dialog.findViewById(R.id.img_3);
        // The wait accepts either ad's pictures: the poster bitmap plus the logo for the two-image
        // ad, or the third picture for the three-image ad.
        AdRun.await(() -> poster.getDrawable() instanceof BitmapDrawable && logo.getHierarchy().hasImage()
                || third.getHierarchy().hasImage());
        draw(dialog, "target/exit-dialog-ad.png");
        // Buttons are found by their shown label, since AdRun.button searches all four button ids
        // rather than one fixed id.
        AdRun.button(dialog, "确定退出").performClick();
        System.out.println("确定退出: dialog showing " + dialog.isShowing() + ", activity finishing " + activity.isFinishing());

        // The cache is static and outlives the dialog, so it is cleared by hand; a new activity is
        // needed because the first one is already finishing.
        GDTTuiPingDialog.adItems = null;
        activity = AdRun.app();
        dialog = new GDTTuiPingDialog(activity);
        dialog.show();
        draw(dialog, "target/exit-dialog-plain.png");
        AdRun.button(dialog, "取消").performClick();
        System.out.println("取消: dialog showing " + dialog.isShowing() + ", activity finishing " + activity.isFinishing());
    }

    /** Draws the dialog's window to a PNG, drawing twice so that the image fade-ins end. */
    private static void draw(Dialog dialog, String file) throws Exception {
        // Runs pending main-thread work first, so the decor view has been laid out and has a
        // non-zero size for the bitmap.
        shadowOf(Looper.getMainLooper()).idle();
        View window = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The first draw starts the image fade-ins; advancing the looper clock by a second lets
        // them finish before the second draw paints over the same bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
