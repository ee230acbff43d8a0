package com.elnorex.ad;

import android.content.Context;

import com.elnorex.ad.constant.Constant;
import com.elnorex.ad.dialog.GDTTuiPingDialog;
import com.qq.e.ads.cfg.VideoOption;

/**
 * Entry point of the ad module: starts the ad loads that its screens show.
 */
public class ADControl {

    /**
     * Preloads the exit-screen ads from the app ID and position ID in Constant.tp_id_map.
     */
    public static void InitGDTTP(Context context) {
        // With isShowTp off no exit ads are preloaded and the cache is left as it was.
        if (!Constant.isShowTp) {
            return;
        }
        // tp_id_map must hold at least "appId,posId": without a comma ids[1] throws
        // ArrayIndexOutOfBoundsException, and any fields after the second are ignored.
        String[] ids = Constant.tp_id_map.split(",");
        GDTTuiPingDialog.Init(context, ids[0], ids[1]);
    }

    /**
     * Turns a VideoOption.AutoPlayPolicy value into the play policy that the ad loader takes:
     * ALWAYS plays by itself, any other waits for the user.
     */
    public static int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        if (autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS) {
            return VideoOption.VideoPlayPolicy.AUTO;
        }
        return VideoOption.VideoPlayPolicy.MANUAL;
    }
}
