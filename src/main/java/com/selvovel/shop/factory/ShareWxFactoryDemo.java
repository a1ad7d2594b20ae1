/*
 * Demo set of WeChat Open SDK shares covering text, network image, video and web page, plus a
 * clipboard copy helper. One lazily built instance holds the first context and an IWXAPI client,
 * and each share ends with sendReq on a SendMessageToWX.Req. Callers pick the destination by
 * passing WXSceneSession for a chat or WXSceneTimeline for the timeline as the scene argument. The
 * image, video and web shares download a picture from a URL on a new thread, so they return before
 * anything is sent.
 */
package com.selvovel.shop.factory;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selvovel.shop.R;
import com.selvovel.shop.utils.Util;

import java.io.InputStream;
import java.net.URL;

public class ShareWxFactoryDemo {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ShareWxFactoryDemo INSTANCE;
    private final Context mContext;
    private final IWXAPI mWxApi;
    private static final int THUMB_SIZE = 150;

    /**
     * Copies of the SDK scene constants, so callers can pass a destination to the share methods
     * without importing SendMessageToWX.
     */
    public static int WXSceneTimeline = SendMessageToWX.Req.WXSceneTimeline;
    public static int WXSceneSession = SendMessageToWX.Req.WXSceneSession;

    /**
     * Returns the shared instance; only the context from the first call is kept.
     */
    public static ShareWxFactoryDemo getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ShareWxFactoryDemo(context);
        }
        return INSTANCE;
    }

    private ShareWxFactoryDemo(Context context) {
        mContext = context;
        // Client registered with the app id from the wx_app_id string resource.
        mWxApi = WXAPIFactory.createWXAPI(context, context.getResources().getString(R.string.wx_app_id));
    }


    /**
     * Prefix plus the current milliseconds, so video at 2000 gives video2000, and null gives only
     * the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Puts url on the system clipboard and shows a long toast; it must run on a thread with a
     * Looper, normally the main thread, because Toast.makeText needs one.
     */
    public void clickCopy(String url) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(url);
        Toast.makeText(mContext, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
    }

    /**
     * Sends finalUrl as plain text; the int parameter shadows the static field of the same name
     * and is the scene actually used, so passing WXSceneTimeline posts to the timeline.
     */
    public void shareWxWenzi(String finalUrl, int WXSceneSession) {
        //初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = finalUrl;
        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = finalUrl;

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = WXSceneSession;  //朋友圈是WXSceneTimeline；如果是给朋友分享是WXSceneSession

        //调用api接口，发送数据到微信
        mWxApi.sendReq(req);
    }

    /**
     * Downloads finalUrl and shares it as an image, with no title or description, to the given
     * scene; the anonymous thread can read the scene parameter because it is effectively final.
     */
    public void shareWxImage(String finalUrl, int WXSceneSession) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                // 对应上面显示的图片是网络图片,所以我们要开启多线程从网络下载出来之后加载,不能在主线程加载
                try {
                    URL url = new URL(finalUrl);
                    // 获得连接
                    InputStream stream = url.openStream();
                    // 对获取到的输入流进行解码
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();

                    //初始化 WXImageObject 和 WXMediaMessage 对象
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    //设置缩略图
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    // bitmap is recycled only after the image object and the thumbnail have been
                    // built from it.
                    bitmap.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = WXSceneSession;
                    //调用api实现分享
                    mWxApi.sendReq(req);
                } catch (Exception e) {
                    // Failures are printed and swallowed; nothing is sent and the caller is not
                    // notified.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * @param url         链接
     * @param img         图片
     * @param text        标题
     * @param textContent 内容
     */
    public void shareWxVideo(String url, String img, String text, String textContent, int WXSceneSession) {
        // url is the video page address; img is downloaded only to make the 150x150 thumbnail, and
        // the video itself is never fetched.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // 对获取到的输入流进行解码
                    InputStream stream = new URL(img).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();

                    WXVideoObject video = new WXVideoObject();
                    video.videoUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(video);
                    msg.title = text;
                    msg.description = textContent;

                    // Scaled to 150x150 regardless of aspect ratio, so a 600x300 cover has its
                    // width divided by 4 but its height only by 2.
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    bitmap.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumb, true);


                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("video");
                    req.message = msg;
                    req.scene = WXSceneSession;
                    //调用api实现分享
                    mWxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same download-then-send flow on a new thread as shareWxVideo, but with a WXWebpageObject; if
     * img cannot be loaded, the whole share is dropped rather than sent without a thumbnail.
     */
    public void shareWxWeb(String url, String img, String text, String textContent, int WXSceneSession) {
        // 获取网络图片转bitmap
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // 对获取到的输入流进行解码
                    InputStream stream = new URL(img).openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();

                    WXWebpageObject web = new WXWebpageObject();
                    web.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(web);
                    msg.title = text;
                    msg.description = textContent;

                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    bitmap.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumb, true);


                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = WXSceneSession;
                    //调用api实现分享
                    mWxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
