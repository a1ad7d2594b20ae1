/*
 * Builds share requests for the WeChat Open SDK and hands them to one IWXAPI client, and also
 * offers a system-intent route that sends a stored PNG to WeChat's timeline screen. Each SDK share
 * fills a media object, wraps it in a WXMediaMessage with a 150-pixel square thumbnail, and tags a
 * SendMessageToWX.Req with a timestamped transaction id and a scene before calling sendReq.
 * Resource-icon shares run on the calling thread, while the remote-image share downloads and sends
 * on a new thread. share relies on imgFilePath, which relies on getMediaFolderPath, to locate the
 * image under app-specific external storage.
 */
package com.selvovel.shop.factory;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selvovel.shop.R;
import com.selvovel.shop.utils.Util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ShareWxFactory {
    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static ShareWxFactory INSTANCE;
    /**
     * Context from the first getInstance call; it is used to decode drawable resources into
     * thumbnails.
     */
    private final Context mContext;
    /**
     * SDK client registered with the app id read from the wx_app_id string resource; every SDK
     * share in this class sends through it.
     */
    private final IWXAPI mWxApi;
    /**
     * Edge in pixels of the square thumbnail; images are scaled to 150x150 without keeping their
     * aspect ratio, so a 300x150 icon shrinks by half in width but not at all in height.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Returns the shared instance; the context passed on the first call is the one kept, and
     * contexts passed on later calls are ignored.
     */
    public static ShareWxFactory getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ShareWxFactory(context);
        }
        return INSTANCE;
    }

    private ShareWxFactory(Context context) {
        mContext = context;
        mWxApi = WXAPIFactory.createWXAPI(context, context.getResources().getString(R.string.wx_app_id));
    }

    /**
     * 网页分享
     */
    public void shareWxWeb(String title, String url, String descriptionm, int icon) {
        // Sends a web-page card to a single chat (WXSceneSession); the thumbnail comes from the
        // drawable resource id icon, which is decoded and scaled on the calling thread.
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = descriptionm;
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), icon);
        // filter=true smooths the downscale; only this scaled copy is encoded into thumbData.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is the prefix followed by the current milliseconds, such as webpage1234; the SDK
        // hands it back in the matching response.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);
    }


    /**
     * Shares a released mini program to a single chat: userName identifies the mini program, path
     * is the page opened inside it, and webPageUrl is the fallback web page.
     */
    public void shareMini(String title, String webPageUrl, String userName, String path, String descriptionm, int icon) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = webPageUrl;
        // The release type targets the published build of the mini program rather than a test or
        // preview build.
        program.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        program.userName = userName;
        program.path = path;

        //生成 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(program);
        msg.title = title;
        msg.description = descriptionm;
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), icon);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);


    }
    /**
     * Shares one seller's shop page by building the path /pages/shop/shop?sellerId=<sellerId>, so
     * sellerId 42 gives /pages/shop/shop?sellerId=42; sellerId is appended as given, and title
     * also serves as the description.
     */
    public void shareMini(String sellerId,String title, int icon) {
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.webpageUrl = "http://www.shop.example/";
        program.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        program.userName = "YOUR_MINI_PROGRAM_ID";
        program.path = "/pages/shop/shop?sellerId="+sellerId;

        //生成 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage(program);
        msg.title = title;
        msg.description = title;
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), icon);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWxApi.sendReq(req);


    }

    /**
     * Returns type followed by System.currentTimeMillis(), so type img at time 1000 gives img1000,
     * and a null type yields only the digits; two calls with the same type in the same millisecond
     * give equal ids.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Downloads the image at imageUrl and posts it to the timeline (WXSceneTimeline) rather than
     * to a single chat; the method returns at once, and the send happens later on a new thread.
     */
    public void shareWxImage(String imageUrl, String title) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                // 对应上面显示的图片是网络图片,所以我们要开启多线程从网络下载出来之后加载,不能在主线程加载
                try {
                    URL url = new URL(imageUrl);
                    // 获得连接
                    InputStream stream = url.openStream();
                    // 对获取到的输入流进行解码
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();

                    //初始化 WXImageObject 和 WXMediaMessage 对象
                    WXImageObject imgObj = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    msg.description = title;
                    msg.title = title;

                    //设置缩略图
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    // The full-size bitmap is recycled only after the WXImageObject and the scaled
                    // thumbnail have been built from it, so any later use of bitmap would fail.
                    bitmap.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline; //朋友圈
                    //调用api实现分享
                    mWxApi.sendReq(req);
                } catch (Exception e) {
                    // Any failure, such as a malformed URL, a network error, or a bitmap that
                    // cannot be decoded, is only printed; nothing is sent and the caller is not
                    // told.
                    e.printStackTrace();
                }
            }
        }.start();


    }

    /**
     * Bypasses the SDK by sending an ACTION_SEND_MULTIPLE intent straight to WeChat's timeline
     * activity, carrying one image: the sign.png path from imgFilePath, exposed through the app's
     * FileProvider.
     */
    public void share(Activity activity) {

        Intent shareIntent = new Intent();

// Target WeChat's moments share screen directly.
        shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");

        shareIntent.putExtra("kdescription", "分享朋友圈的图片说明");

        // Starts nothing when external storage is not mounted, because imgFilePath then returns
        // null.
        String path = imgFilePath(activity);
        if (path == null) {
            return;
        }
        ArrayList<Uri> imagesToBeShared = new ArrayList<>();
        File imageFile = new File(path);
        // The authority packageName + .fileprovider must match the provider declared for this app,
        // and the file must lie under a path that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        imagesToBeShared.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile));
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagesToBeShared);
        // Gives the receiving app temporary read access to the content URI; without it the target
        // cannot open the file.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

//调用系统分享发送朋友圈
        Log.e("SLog", "vvvvvvvvv");
        // Throws ActivityNotFoundException when the explicit component is not installed on the
        // device.
        activity.startActivity(shareIntent);
    }

    /**
     * 返回签名图片路径，外部存储未挂载时返回 null
     */
    public String imgFilePath(Activity activity) {
        // Builds <external files dir>/SignImg/sign.png and creates the SignImg folder if it is
        // missing; only the path is returned, and the PNG itself is neither created nor checked.
        String dir = getMediaFolderPath(activity);
        if (dir != null) {
            File file = new File(dir + File.separator + "SignImg" + File.separator);
            if (!file.exists()) {
                file.mkdirs();
            }
            dir = file + File.separator + "sign.png";
        }
        return dir;
    }

    /**
     * Returns the app-specific external files directory as a string when the storage state is
     * MEDIA_MOUNTED, otherwise null; imgFilePath passes that null on to its caller.
     */
    public String getMediaFolderPath(Context context) {
        String result = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalFilesDir(null);
            result = file.toString();
        }
        return result;
    }

}
