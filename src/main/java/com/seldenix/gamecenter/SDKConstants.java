package com.seldenix.gamecenter;

/**
 * sdk 定义变量类
 *
 */
public class SDKConstants {
    public static String QQ_APP_ID = "";//QQ appId
    public static final int SUCCESS = 0;//定义标识,关闭提示框
    public static final String TEXTWATCH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ._@0123456789";//用户名、密码输入框 的验证
    public static final int openBox = 2;//开启宝箱
    public static String GAME_ID;
    public static String GAME_KEY= "";

    public static boolean FLAG = false;
    public static String CHANNEL_ID = "";//渠道id

    public static String GH_CODE_ID = "";//公众id
    public static String GH_CODE_KEY = "";//公众key

    public static String giftUrl;//礼品码Url
    public static String dynamicUrl;//动态指引渠道Url
    public static String platform ="";//包标识


    public static boolean ReYunTrack =false;//是否集成热云
    public static String REYUN_KEY="";//热云key
    public static String app_name="";//app名称

    public static String WX_OPENID="";//微信相关配置
}
