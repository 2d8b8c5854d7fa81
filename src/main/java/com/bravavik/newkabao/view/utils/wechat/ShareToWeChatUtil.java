/*
 * Builds WeChat webpage-share requests and hands them to the WeChat open SDK through one lazily
 * created shared instance. The constructor binds the application context and an IWXAPI created
 * with the value of the WECHAT_KEY manifest meta-data. sendToWeChat wraps a URL in a
 * WXWebpageObject, fills in the title, description and thumbnail, picks the chat or timeline scene
 * and calls sendReq. getAppIcon supplies the fallback thumbnail, and buildTransaction supplies a
 * time-stamped request id.
 */
package com.bravavik.newkabao.view.utils.wechat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.landicorp.robert.comm.util.StringUtil;
import com.zenmeno.photolib.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravavik.newkabao.App;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings("deprecation")
public class ShareToWeChatUtil {
    private static ShareToWeChatUtil Instance = null;
    /**
     * Values for the type argument of sendToWeChat; any other value is also sent to the chat
     * session scene.
     */
    public static final int mTargetScene = 0;//聊天界面
    public static final int mTargetZone = 1;//朋友圈
    private Context context;
    private IWXAPI api;


    private ShareToWeChatUtil() {
        context = App.getContext();
        api = WXAPIFactory.createWXAPI(context, AppUtil.getMetaData(context, "WECHAT_KEY"));
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards, so the IWXAPI
     * is created once per process.
     */
    public static ShareToWeChatUtil getInstance() {
        if (Instance == null) {
            Instance = new ShareToWeChatUtil();
        }
        return Instance;
    }

    public void sendToWeChat(String url, String title,String des, String photoUrl, int type) {
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl =url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // A null or empty title or description is replaced by a fixed default string, so the
        // message never goes out without text.
        msg.title = StringUtils.isEmpty(title)?"卡宝":title;
        msg.description = StringUtils.isEmpty(des)?"开启信用卡宝库":des;
        // A non-empty photoUrl is loaded as the thumbnail unless it contains this fixed string; in
        // either of those other cases the app's own icon is used instead.
        if (!StringUtil.isEmpty(photoUrl) && !photoUrl.contains("8abee7f3ce4bcc4242a9a78fc8b1a9a3c25df9ed1cf754e73c0583c84c67005")) {
            msg.thumbData = BitmapUtil.bmpToByteArray(ImageLoaderUtil.getBitMap(context,photoUrl) , false);
        }else{
            Drawable drawable = getAppIcon(AppUtil.getPackageName());
            // Only a BitmapDrawable launcher icon is used directly; an adaptive or vector icon
            // falls through to the bundled launcher mipmap.
            BitmapDrawable bd = drawable instanceof BitmapDrawable ? (BitmapDrawable) drawable : null;
            if (bd!=null){
                msg.thumbData = BitmapUtil.bmpToByteArray(bd.getBitmap() , false);
            } else {
                msg.thumbData = BitmapUtil.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher_c) , false);
            }
        }

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");//transaction字段用于唯一标识一个请求（必须）
        req.message = msg;
        // Type 0 maps to the chat session and 1 to the timeline; for example, 5 also lands in the
        // chat session through the default branch.
        switch (type){
            case mTargetScene:
                req.scene= SendMessageToWX.Req.WXSceneSession;
                break;
            case mTargetZone:
                req.scene= SendMessageToWX.Req.WXSceneTimeline;
                break;
            default:
                req.scene= SendMessageToWX.Req.WXSceneSession;
                break;
        }

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 获取程序 图标
     */

    public Drawable getAppIcon(String packName){
        // Returns null when the package is not found, after printing the stack trace;
        // sendToWeChat's instanceof check then treats null like a non-bitmap icon and uses the
        // bundled mipmap.
        Drawable drawable=null;
        try {
            PackageManager pManager = context.getPackageManager();
            ApplicationInfo appInfo=pManager.getApplicationInfo(packName,0);
            drawable=appInfo.loadIcon(pManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, e.g. "webpage" at 123456 ms gives
        // "webpage123456"; a null type yields just "123456".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
