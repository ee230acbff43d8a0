/*
 * Shows a native ad inside an exit-confirmation dialog, taking each ad from a static cache that
 * Init fills asynchronously through NativeUnifiedAD. If the cache is empty when onCreate runs, a
 * plain message with its own pair of buttons is shown instead. Otherwise onCreate takes one random
 * ad out of the cache, fills the layout for the ad's pattern type and binds it to the container,
 * while a coin flip decides which button exits. The click listener finishes the host Activity only
 * for the button labelled to exit, and dismiss destroys the ad that was shown.
 */
package com.elnorex.ad.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.elnorex.ad.ADControl;
import com.elnorex.ad.R;
import com.elnorex.ad.interfaceimpl.SelfBannerAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GDTTuiPingDialog extends Dialog {

    private static final String TAG = GDTTuiPingDialog.class.getSimpleName();
    private SelfBannerAdListener listener;
     /**
      * Shared by every dialog instance. It is null or empty until a load succeeds, and each
      * onCreate that finds ads removes one entry, so the list shrinks by one per showing.
      */
     public static List<NativeUnifiedADData> adItems;
    /**
     * Millisecond timestamp of the last successful load. It stays 0 until then, and onNoAD does
     * not reset it.
     */
    public static long initTime=0 ;
    private AQuery mAQuery;
    /**
     * The ad taken out of the cache for this instance. dismiss destroys it and clears the field.
     */
    NativeUnifiedADData adItem;
    /**
     * Coin flip made once in onCreate. When true, the exit action sits on bt_quit; when false, it
     * moves to bt_look. btListen and the click-target list both read it.
     */
    Boolean ischange;
    Context context;

    /**
     * The context must be an Activity, because onCreate casts it to get the window manager and
     * btListen casts it to finish it.
     */
    public GDTTuiPingDialog(Context context) {
        super(context, R.style.ad_prefix_dialog);
        this.context = context;

    }

    /**
     * Starts a load only when the cache is null or empty, so a call made while ads remain does
     * nothing. The result arrives later on the listener, so a dialog created before then still
     * sees no ads.
     */
    public static void Init(final Context context,String appId,String posID){
        if (adItems==null||adItems.size()==0){
            NativeUnifiedAD mAdManager = new NativeUnifiedAD(context, appId, posID
                    , new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> ads) {
                    // Replaces the whole list with the new batch, which onCreate then uses up by
                    // removing entries.
                    adItems=ads;
                    initTime=System.currentTimeMillis();
                }

                @Override
                public void onNoAD(AdError error) {
                    // A failed load leaves the cache null, which onCreate treats the same as an
                    // empty list.
                    adItems=null;
                }
            });
            // The play policy comes from ADControl, which is passed ALWAYS as the requested value
            // and the application context.
            mAdManager.setVideoPlayPolicy(ADControl.getVideoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS,context.getApplicationContext()));
            mAdManager.setVideoADContainerRender(1);
            // Requests a batch of up to 10 ads. That count sets how many showings the cache can
            // serve before it runs out.
            mAdManager.loadData(10);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 自定义布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.ad_prefix_selftuipingdialog, null);
        // Must come before setContentView, since window features can no longer be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        // 初始化控件
        mAQuery=new AQuery(layout);
        // 设置不能点击周围取消Dialog
        this.setCanceledOnTouchOutside(false);
        Button bt_look = findViewById(R.id.bt_look);
        Button bt_quit = findViewById(R.id.bt_quit);

        Button bt_look2 = findViewById(R.id.bt_look2);
        Button bt_quit2 = findViewById(R.id.bt_quit2);
        // Seeded from the clock so that each showing randomly chooses which side holds the exit
        // action.
        ischange=new Random(System.currentTimeMillis()).nextBoolean();
        // Only the exit-labelled button gets btListen here. The other button, which reads "go
        // see", is added below as an ad click target instead.
        if (ischange){
            bt_quit.setText("确定退出");
            bt_quit.setOnClickListener(btListen);
            bt_look.setText("去看看");
        }else{
            bt_quit.setText("去看看");
            bt_look.setText("确定退出");
            bt_look.setOnClickListener(btListen);
        }
        NativeAdContainer container=layout.findViewById(R.id.adContainer);
        LinearLayout mainview=layout.findViewById(R.id.root);
        ImageView img_poster=findViewById(R.id.img_poster);
        // 获取屏幕宽度
        WindowManager wm = ((Activity) context).getWindowManager();
        Display d = wm.getDefaultDisplay();
        ViewGroup.LayoutParams params = mainview.getLayoutParams();
        // Sets the dialog root to 90% of the display width; for example, a 1080 px display gives
        // 972 px.
        params.width=(int)(d.getWidth()*0.9);
        mainview.setLayoutParams(params);
        // With no cached ad, the ad container is hidden and the message and second button pair are
        // shown. Both of those buttons are wired to btListen.
        if(adItems==null||adItems.size()<=0){
            ADControl.InitGDTTP(context);
            findViewById(R.id.tvMsg).setVisibility(View.VISIBLE);
            findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            bt_quit2.setOnClickListener(btListen);
            bt_look2.setOnClickListener(btListen);
            // Applies the same flip as the first pair: when true, bt_quit2 exits and bt_look2
            // reads cancel; when false, the labels are swapped.
            if (ischange){
                bt_quit2.setText("确定退出");
                bt_look2.setText("取消");
            }else{
                bt_quit2.setText("取消");
                bt_look2.setText("确定退出");
            }

        }else {
            container.setVisibility(View.VISIBLE);
            // Picks a random index in the range [0, size). Removing that entry means each cached
            // ad is shown at most once, so a batch of 10 serves 10 showings.
            int x=new Random(System.currentTimeMillis()).nextInt(adItems.size());
            adItem=adItems.remove(x);
            // A null entry returns early, leaving the container visible but with nothing bound to
            // it.
            if (adItem==null){
                return;
            }
            // When this showing took the last cached ad, ADControl.InitGDTTP is called right away
            // instead of waiting for the next showing that finds the cache empty.
            if (adItems.size()==0){
                Log.e(TAG,"最后一条广告了");

                ADControl.InitGDTTP(context);
            }
            MediaView mMediaView =  findViewById(R.id.gdt_media_view);

            SimpleDraweeView img_logo = findViewById(R.id.img_logo);
            SimpleDraweeView img_1 = findViewById(R.id.img_1);
            SimpleDraweeView img_2 = findViewById(R.id.img_2);
            SimpleDraweeView img_3 = findViewById(R.id.img_3);
            TextView native_3img_title=findViewById(R.id.native_3img_title);
            TextView native_3img_desc=findViewById(R.id.native_3img_desc);
            TextView text_title=findViewById(R.id.text_title);
            TextView text_desc=findViewById(R.id.text_desc);
            // Fills the views by pattern type. A type not listed leaves the views untouched, but
            // it still reaches the binding below through the final else branch.
            switch (adItem.getAdPatternType()) {
                case AdPatternType.NATIVE_2IMAGE_2TEXT: //图文混合
                case AdPatternType.NATIVE_VIDEO: // 视频广告
                    img_poster.setVisibility(View.VISIBLE);
                    img_logo.setImageURI(Uri.parse(adItem.getIconUrl()));
                    // Loads the poster through AQuery. The callback sets the bitmap only while the
                    // poster is visible, so for a video ad whose poster has already been hidden
                    // below, a bitmap that arrives late is dropped.
                    mAQuery.id(R.id.img_poster).image(adItem.getImgUrl(), false, true, 0, 0, new BitmapAjaxCallback() {

                        protected void callback(String url, ImageView iv,
                                                Bitmap bm, AjaxStatus status) {

                            if (iv.getVisibility() == View.VISIBLE)
                                iv.setImageBitmap(bm);

                        }
                    });


                    text_title.setText(adItem.getTitle());
                    text_desc.setText(adItem.getDesc());
                    break;
                case AdPatternType.NATIVE_3IMAGE: // 三小图广告
                    // Expects the image list to hold at least three URLs; with fewer, get throws
                    // IndexOutOfBoundsException.
                    img_1.setImageURI(Uri.parse(adItem.getImgList().get(0)));
                    img_2.setImageURI(Uri.parse(adItem.getImgList().get(1)));
                    img_3.setImageURI(Uri.parse(adItem.getImgList().get(2)));
                    native_3img_title.setText(adItem.getTitle());
                    native_3img_desc.setText(adItem.getDesc());

                    break;
                case AdPatternType.NATIVE_1IMAGE_2TEXT: // 图文广告
                    // This type places its single image URL in the logo view, and the poster view
                    // is left as the layout sets it.
                    img_logo.setImageURI(Uri.parse(adItem.getImgUrl()));

                    text_title.setText(adItem.getTitle());
                    text_desc.setText(adItem.getDesc());
                    break;
                default:
                    break;
            }
            // The poster and whichever button currently reads "去看看" act as the ad's click targets; a
            // three-image ad adds its container below.
            List<View> clickableViews = new ArrayList<View>();

            clickableViews.add(img_poster);
            if (ischange){
                clickableViews.add(bt_look);
            }else{
                clickableViews.add(bt_quit);
            }

             // Passing the container ties impressions and clicks to this layout; the click list is
             // read at that call, so each type adds its views before binding, and a video ad binds
             // before its media view.
            if (adItem.getAdPatternType() == AdPatternType.NATIVE_VIDEO) { //  设置视频广告的视频事件监听
                adItem.bindAdToView(context, container,null, clickableViews);
                Log.e(TAG,"NATIVE_VIDEO==========");
                // Hides the static poster and shows the media view, so the video plays in the
                // poster's place.
                img_poster.setVisibility(View.GONE);
                mMediaView.setVisibility(View.VISIBLE);
                VideoOption videoOption = getVideoOption();
                // These callbacks only log or do nothing, so playback state never changes the
                // dialog.
                adItem.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {

                    @Override
                    public void onVideoInit() {
                    }

                    @Override
                    public void onVideoLoading() {
                    }

                    @Override
                    public void onVideoReady() {
                    }

                    @Override
                    public void onVideoStart() {
                    }

                    @Override
                    public void onVideoPause() {
                    }

                    @Override
                    public void onVideoResume() {
                    }

                    @Override
                    public void onVideoCompleted() {
                        Log.d(TAG, "onVideoCompleted: ");
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        Log.d(TAG, "onVideoError: ");
                    }

                    @Override
                    public void onVideoStop() {
                        Log.d(TAG, "onVideoStop");
                    }

                    @Override
                    public void onVideoClicked() {
                        Log.d(TAG, "onVideoClicked");
                    }

                    @Override
                    public void onVideoLoaded(int videoDuration) {
                        //在准备好播放时会调用该方法，videoDuration为视频的长度
                    }
                });
            } else if (adItem.getAdPatternType() == AdPatternType.NATIVE_1IMAGE_2TEXT || adItem.getAdPatternType() == AdPatternType.NATIVE_2IMAGE_2TEXT) {
                clickableViews.add(img_poster);
                adItem.bindAdToView(context, container,null, clickableViews);
            } else { // NATIVE_3IMAGE
                // 单独针对三小图广告设置点击
                clickableViews.add(findViewById(R.id.native_3img_ad_container));
                // Every pattern type other than video and the two image-with-text types ends up
                // here, including types the switch skipped, and adds the three-image container as
                // a click target.
                adItem.bindAdToView(context, container,null, clickableViews);
            }


            // Exposure and click events are only logged, and errors and status changes are
            // ignored.
            adItem.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    Log.e(TAG,"onADExposed==========");
                }

                @Override
                public void onADClicked() {
                    Log.e(TAG,"onADClicked==========");
                }

                @Override
                public void onADError(AdError error) {

                }

                @Override
                public void onADStatusChanged() {

                }
            });
        }


    }
    /**
     * Builds the options passed to bindMediaView for video ads. These are set separately from the
     * play policy that Init applies to the loader.
     */
    public static VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS); // 总是自动播放视频
        builder.setAutoPlayMuted(true); // 自动播放时为静音
        builder.setDetailPageMuted(false); // 详情页静音状态
        builder.setNeedCoverImage(true); // 控制是否需要自带的封面
        builder.setNeedProgressBar(true); // 控制是否需要自带的进度条
        builder.setEnableDetailPage(true); // 控制是否支持视频的详情页，以便用户点击视频区域时能够进入详情页
        builder.setEnableUserControl(false); // 设置视频是否支持用户控制
        return builder.build();
    }
    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // Dialog's default back handling cancels the dialog, and cancel goes through the
        // overridden dismiss. Back therefore closes the dialog and frees the ad without finishing
        // the Activity.
        super.onBackPressed();
    }

    /**
     * The action follows the label, not the side. When ischange is true, bt_look and bt_look2 only
     * close the dialog, while bt_quit and bt_quit2 read exit and also finish the Activity; when
     * false, these roles swap.
     */
    View.OnClickListener btListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.bt_look || v.getId() == R.id.bt_look2) {
                if (ischange){
                    GDTTuiPingDialog.this.dismiss();
                }else{
                    GDTTuiPingDialog.this.dismiss();
                    ((Activity)context).finish();
                }

            } else if (v.getId() == R.id.bt_quit|| v.getId() == R.id.bt_quit2) {
                if (ischange){
                    GDTTuiPingDialog.this.dismiss();
                    ((Activity)context).finish();
                }else{
                    GDTTuiPingDialog.this.dismiss();
                }


            }
        }
    };

    /**
     * 销毁
     */
    @Override
    public void dismiss() {
        // The parent dismiss runs first, then the ad is destroyed and the field cleared. A second
        // dismiss then finds null and skips destroy.
        super.dismiss();
        if (adItem != null) {
            adItem.destroy();
        }
        adItem=null;

    }


    /**
     * 设置监听
     */
    public void setADListener(SelfBannerAdListener listener) {
        this.listener = listener;
    }
}
