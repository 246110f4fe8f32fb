/*
 * Process-wide singleton that loads SDK configuration into static fields of SDKConstants and
 * GlobalVariables. initSdkNew first creates preferences, then reads manifest meta-data (APPID,
 * APPKEY, REYUN_KEY, WX_OPENID, DEV_DEBUG). It then scans the installed APK for channel and
 * platform marker entries and picks the server URL from the platform, with a dev-server override.
 * Finally it flags ReYun tracking, loads login and guest history, and records the app name.
 * initChannel must run before the server URL is chosen, because it sets SDKConstants.platform.
 */
package com.seldenix.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.seldenix.model.AppGlobalData;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.utils.LogProxy;
import com.seldenix.utils.PlatformUtils;
import com.seldenix.utils.StringUtils;
import com.seldenix.utils.Utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkInstance {

    private final String TAG = SdkInstance.class.getSimpleName();

    /**
     * volatile makes double-checked locking work: a thread reading a non-null instance also sees
     * it fully constructed.
     */
    private static volatile SdkInstance instance = null;

    private static final Object block = new Object();

    private AppGlobalData agData;// 全局数据类

    private SdkInstance() {
        LogProxy.setPrefixName("xSdk");
        agData = AppGlobalData.getInstance();
        LogProxy.i(TAG, "xsdk created");
    }

    /**
     * The first unlocked check skips locking once created; the second check under the lock stops
     * two racing threads from both constructing.
     */
    public static SdkInstance getInstance() {
        if (instance == null) {
            synchronized (block) {// 未创建时加锁再检查
                if (instance == null) {
                    instance = new SdkInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so it can be called before getInstance.
     */
    public static void setDebugMode(boolean isDebug) {
        LogProxy.setDebugMode(isDebug);
    }

    /**
     * Scans the entries of the app's own APK. The first entry whose name contains a tag gives the
     * value after removing that tag. For example, "META-INF/channel_1001" gives CHANNEL_ID "1001".
     */
    private void initChannel(Context mContext){
        String channel = null;
        String platform = null;
        String PLATFORM_TAG = "META-INF/platform_";//用来读取打的什么包
        String CHANNEL_TAG = "META-INF/channel_";//渠道ID
        ApplicationInfo ai = mContext.getApplicationInfo();
        String sourceDir = ai.sourceDir;
        ZipFile zf = null;
        try {
            zf = new ZipFile(sourceDir);
            Enumeration<?> entries = zf.entries();
            while (entries.hasMoreElements()) {
                //读取渠道名称
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains(CHANNEL_TAG)) {
                    channel = entryName.replace(CHANNEL_TAG, "");
                    break;
                }
            }
            // A fresh enumeration is needed because the channel loop already consumed the first
            // one.
            entries = zf.entries();
            while (entries.hasMoreElements()) {
                //读取包标识
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains(PLATFORM_TAG)) {
                    platform = entryName.replace(PLATFORM_TAG, "");
                    break;
                }
            }
        } catch (IOException e) {
            // On an IOException, channel and platform stay null, so the defaults below apply.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the APK file whether or not the scan threw.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A missing marker, or one with nothing after the tag, falls back to "0".
        if (channel == null || channel.length() <= 0) {
            SDKConstants.CHANNEL_ID ="0";//默认0
        }else{
            SDKConstants.CHANNEL_ID =channel;
        }
        if (platform == null || platform.length() <= 0) {
            SDKConstants.platform ="k4k8";//默认 k4k8
        }else{
            SDKConstants.platform =platform;
        }

    }
    public void initSdkNew(Activity context) {

        agData.createPref(context);

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            SDKConstants.GAME_ID = Utils.getAppMetaData(appInfo, "APPID");
            SDKConstants.GAME_KEY = Utils.getAppMetaData(appInfo, "APPKEY");


            SDKConstants.REYUN_KEY = Utils.getAppMetaData(appInfo, "REYUN_KEY");//热云key

            SDKConstants.WX_OPENID = Utils.getAppMetaData(appInfo, "WX_OPENID");//微信openid


            // Must run before getServerUrl below, which reads the SDKConstants.platform set here.
            initChannel(context);//读取包标识、渠道标识

            String  dev_debug = Utils.getAppMetaData(appInfo, "DEV_DEBUG");

            GlobalVariables.httpUrl = PlatformUtils.getServerUrl(SDKConstants.platform); //按包标识读取服务器链接。

            // Case-insensitive, so "TRUE" also selects the dev URL. It is checked after the
            // platform URL is set, so dev mode overrides it.
            if(StringUtils.isNotEmpty(dev_debug)&&dev_debug.toLowerCase().equals("true")){
                GlobalVariables.httpUrl = GlobalVariables.DevhttpUrl; //开发模式下使用dev服务器
            }

            //判断有无集成热云
            if(StringUtils.isNotEmpty(SDKConstants.REYUN_KEY)){
                SDKConstants.ReYunTrack = true;
            }


            agData.loadLoginHistory(); // 加载登录记录
            agData.loadGuestHistory(); // 游客帐号历史记录
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, none of the meta-data, channel, server URL or history
            // loads run; only the app name below is still set.
            e.printStackTrace();
        }
        SDKConstants.app_name = Utils.getApplicationName(context);
        System.err.println("--------------" + SDKConstants.app_name);
    }
}
