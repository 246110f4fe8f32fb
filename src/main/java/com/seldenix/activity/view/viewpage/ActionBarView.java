/*
 * Static helpers that build a white title bar and a thin gray divider. The bar is a RelativeLayout
 * with a logo on the left, a close icon at the right centre, and a title. pageType decides which
 * of these stay visible. The logo shows only if the platform names one and its bitmap loads. The
 * title starts hidden and appears, centred, only for LOGIN, ACCOUNTCENTER, SUBFUNCTION and
 * VERSIONINFO. For any other pageType the bar keeps the loaded logo and the close icon and hides
 * the title. The context must be an Activity because the title's text size is read through a cast.
 */
package com.seldenix.activity.view.viewpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.model.AppGlobalData;
import com.seldenix.tool.BitmapAssets;
import com.seldenix.tool.GlobalVariables;
import com.seldenix.utils.LayoutUtils;
import com.seldenix.utils.PlatformUtils;
import com.seldenix.utils.Utils;

/**
 * actionbar 布局进行封装
 */
@SuppressLint("NewApi")
public class ActionBarView {
    public static final int MATCHPARENTRE = RelativeLayout.LayoutParams.MATCH_PARENT;
    public static final int WRAPCONTENTRE=RelativeLayout.LayoutParams.WRAP_CONTENT;
    /**
     * Used as the logo's view id, not as a pageType; passing 1 as pageType matches no branch
     * below, so the title stays hidden.
     */
    public static final int LOGOIMAGE=1;//actionbar logo图标
    //初始化的时候用
    public final static int LOGIN = 3;
    public final static int ACCOUNTCENTER = 4;
    public final static int SUBFUNCTION = 5;
    public final static int VERSIONINFO = 6;

    public static RelativeLayout setActionBar(final Context context,
                                              View.OnClickListener closeRootClick, String actionTitle, int pageType) {
        // Uses GlobalVariables.resolution_height as the bar height; LayoutParams sizes are in
        // pixels.
        return setActionBarNew(context, closeRootClick, actionTitle, pageType, GlobalVariables.resolution_height);
    }

    /**
     * height is in pixels. context must be an Activity because of the cast when the title size is
     * set.
     */
    public static RelativeLayout setActionBarNew(final Context context,
                                                 View.OnClickListener closeRootClick, String actionTitle, int pageType, int height){
        RelativeLayout action_bar_layout=new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                MATCHPARENTRE, height);
        action_bar_layout.setLayoutParams(layoutParams);
        action_bar_layout.setBackgroundColor(LayoutUtils.WHITE);//设置actionbar布局的背景为白色

        //创建logo图标
        ImageView logo_image = new ImageView(context);
        logo_image.setId(LOGOIMAGE);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                WRAPCONTENTRE, WRAPCONTENTRE);   //创建一个 RelativeLayout 的布局。
        logoParams.leftMargin = Utils.px2dip(context, -200);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Either a missing logo name or a bitmap that fails to load sets the logo to GONE, so it
        // takes no space in the bar.
        if(PlatformUtils.getLogo()!=null){
            Bitmap bm=BitmapAssets.getBitmapAssBitmapSuspension(context, PlatformUtils.getLogo());
            if(bm!=null){
                logo_image.setImageBitmap(bm);
                // setScaleX/Y shrink only the drawing to 70%, while layout still measures the full
                // bitmap size.
                logo_image.setScaleX(0.7f);
                logo_image.setScaleY(0.7f);
                logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//水平左边居左
            }else{
                logo_image.setVisibility(View.GONE);
            }
        }else{
            logo_image.setVisibility(View.GONE);
        }

        //创建actionbar中间文字区域
        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                WRAPCONTENTRE, WRAPCONTENTRE);
        title.setText(actionTitle);
        // Throws ClassCastException if context is not an Activity.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobalData.getInstance().setTextSize((Activity)context));
        title.setTextColor(LayoutUtils.LVSE);
        // Hidden by default; only the four page-type branches below make it visible and add its
        // centring rules.
        title.setVisibility(View.GONE);
        //创建右上部分关闭键
        ImageView close_image = new ImageView(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                WRAPCONTENTRE, WRAPCONTENTRE);   //创建一个 RelativeLayout 的布局。
        closeParams.rightMargin = Utils.px2dip(context, 25);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close_image.setImageBitmap(BitmapAssets.getBitmapAssBitmap(context, "sdk_close.png"));
        // The close icon is always right-aligned and vertically centred; pageType changes only
        // whether it is visible.
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        close_image.setOnClickListener(closeRootClick);

        /**
         * actionbar中间区域不同页面的处理
         */
        if (pageType == LOGIN) {
            close_image.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (pageType == ACCOUNTCENTER) {
            title.setVisibility(View.VISIBLE);
            close_image.setVisibility(View.VISIBLE);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (pageType == SUBFUNCTION) {
            logo_image.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            close_image.setVisibility(View.VISIBLE);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (pageType == VERSIONINFO) {
            logo_image.setVisibility(View.GONE);
            close_image.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // Params are attached after the branches so the centring rules they add take effect.
        logo_image.setLayoutParams(logoParams);
        title.setLayoutParams(titleParams);
        close_image.setLayoutParams(closeParams);
        // The title is added last, so it draws above the logo and close icon wherever they
        // overlap.
        action_bar_layout.addView(logo_image);
        action_bar_layout.addView(close_image);
        action_bar_layout.addView(title);

        return action_bar_layout;
    }
    /**
     * Full-width gray divider two pixels tall. The height is in raw pixels, so its on-screen
     * thickness varies with screen density.
     */
    public static View setLine(Context context){
        View text_xian = new View(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                MATCHPARENTRE, 2);
        text_xian.setLayoutParams(layoutParams);
        text_xian.setBackgroundColor(LayoutUtils.GRAY);
        return text_xian;

    }

}
