package com.elnorex.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The app's side of the ad module, shared by its example and its tests. */
public class AdRun {

    /** A started Activity of an app that has initialised Fresco the Java-only way. */
    public static Activity app() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fresco keeps its setup in static state for the whole run, so only the first call
        // initialises it and later Activities share that pipeline.
        if (!Fresco.hasBeenInitialized()) {
            // With native code off and Java buffer memory chunks, images decode on the plain JVM
            // that Robolectric runs on.
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .experiment().setNativeCodeDisabled(true).build(), null, false);
        }
        return activity;
    }

    /** Serves /RRGGBB.png, an image of that one colour, on loopback; returns the base URL. */
    public static String serveImages() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the returned URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            // "/FB8C00.png" gives "FB8C00". getPath leaves out any query, so "?123" suffixes do
            // not change the colour. A path shorter than seven characters or one that is not hex
            // throws inside the handler.
            int rgb = Integer.parseInt(exchange.getRequestURI().getPath().substring(1, 7), 16);
            // One index walks all 38,400 pixels: x % 240 is the column and x / 240 the row.
            for (int x = 0; x < 240 * 160; x++) {
                image.setRGB(x % 240, x / 240, rgb);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper, with background loads going on, until done; fails after 15 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The 20 ms sleep lets the HTTP and decode threads make progress between idles. done is
        // checked before each idle.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown button of the dialog that reads text. */
    public static Button button(Dialog dialog, String text) {
        // Only shown buttons count, since the dialog has two button pairs and the text can sit on
        // either one.
        for (int id : new int[] {R.id.bt_look, R.id.bt_quit, R.id.bt_look2, R.id.bt_quit2}) {
            Button button = dialog.findViewById(id);
            if (button.isShown() && text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
