// Stand-in for the GDT ad SDK (an ad service, not rebuilt): it serves only the ads that a run puts
// in SERVED, and otherwise answers that there is no ad. It answers on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    public static final List<NativeUnifiedADData> SERVED = new ArrayList<>();

    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    /**
     * Answers from SERVED, not from the network as the SDK does.
     */
    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (SERVED.isEmpty()) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                List<NativeUnifiedADData> part = SERVED.subList(0, Math.min(count, SERVED.size()));
                List<NativeUnifiedADData> ads = new ArrayList<>(part);
                part.clear();
                listener.onADLoaded(ads);
            }
        });
    }
}
