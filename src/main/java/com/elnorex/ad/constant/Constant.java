/*
 * Holds fixed ad settings as compile-time constants: boolean switches, and for each ad slot an app
 * id and a position id joined by a comma, paired with a type string.
 */
package com.elnorex.ad.constant;

public class Constant {
    public static final boolean isUserLocalAD=false;//是否使用本地配置
    public static final boolean isShowTp =true;
    public static final boolean isShowHaoping =true;
    public static final boolean isShowShiping =true;
    public static final boolean isShowKP =true;
    public static final boolean isShowCP =true;
    public static final boolean isShowBanner =true;
    public static final boolean isRootPay =false;
    public static final boolean isFenxiang =false;



    public static final String fenxiangInfo ="";

    // 插屏广告
    public static final String cp_id_map ="YOUR_GDT_APP_ID,YOUR_CP_POS_ID";
    public static final String cp_type ="gdt2";
    // 启动广告
    public static final String kp_id_map ="YOUR_GDT_APP_ID,YOUR_KP_POS_ID";
    public static final String kp_type ="gdt";
    // banner广告
    public static final String banner_id_map ="YOUR_GDT_APP_ID,YOUR_BANNER_POS_ID";
    public static final String banner_type ="gdt2";
    // 退出屏广告配置 appid广告id
    public static final String tp_id_map ="YOUR_GDT_APP_ID,YOUR_TP_POS_ID";
    public static final String tp_type ="gdt2";
    /**
     * Uses the same two-part app id, position id layout as the slots above, with its own type
     * value.
     */
    public static final String ysbanner_id_map ="YOUR_GDT_APP_ID,YOUR_YSBANNER_POS_ID";
    public static final String ysbanner_type ="gdt2";
    public static final String shiping_id_map ="YOUR_GDT_APP_ID,YOUR_SHIPING_POS_ID";
    public static final String shiping_type ="gdt";

}
