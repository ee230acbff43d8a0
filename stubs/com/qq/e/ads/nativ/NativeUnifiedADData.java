// Stand-in for the GDT ad SDK (an ad service, not rebuilt): one native ad, made by the run that
// serves it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {

    private final int patternType;
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;
    private final List<String> imgList;
    private NativeADEventListener eventListener;
    public MediaView mediaView;
    public boolean destroyed;

    public NativeUnifiedADData(int patternType, String title, String desc, String iconUrl, String imgUrl, List<String> imgList) {
        this.patternType = patternType;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.imgList = imgList;
    }

    public int getAdPatternType() { return patternType; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
    public String getIconUrl() { return iconUrl; }
    public String getImgUrl() { return imgUrl; }
    public List<String> getImgList() { return imgList; }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
    }

    /**
     * This stub only keeps the view in mediaView and ignores the option and the listener, so no
     * video plays and no media callback fires, while the SDK plays the ad's video in that view.
     */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
        mediaView = view;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }
}
