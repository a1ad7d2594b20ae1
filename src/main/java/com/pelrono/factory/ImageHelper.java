/*
 * Wraps Fresco for the app, loading images either as bare bitmaps handed back through this Handler
 * or straight into a SimpleDraweeView. In the bitmap path, loadImage turns a URL or file path into
 * a Uri and fetches a decoded image. The result is copied and posted as a message, so
 * handleMessage delivers it on this handler's looper thread. In the drawee path, the many
 * loadImageWork overloads funnel into the six-argument version, where -1 means "leave unset" and
 * Integer.MAX_VALUE means "round as a circle"; it configures the view's hierarchy and then builds
 * a controller. initialize must run first, because it starts Fresco and sets the size thresholds
 * used for downscaling.
 */
package com.pelrono.factory;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.work.util.ScreenUtils;
import com.work.util.SizeUtils;
import com.pelrono.android.R;

import java.io.File;

public class ImageHelper extends Handler {

    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";
    /**
     * The int cast happens before the division, so this is a quarter of the maximum heap; for
     * example, a 256 MB heap gives 64 MB.
     */
    private static final int MAX_MEMORY_CACHE_SIZE = (int) Runtime.getRuntime().maxMemory() / 4;
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    private ProgressiveJpegConfig mProgressiveJpegConfig;

    // 磁盘缓存最大40M
    private static final int MAX_DISK_CACHE_SIZE = 40 * ByteConstants.MB;

    /**
     * The bitmap path passes the requested URL and a copied bitmap to onImageSuccess, while the
     * drawee controller path passes null for both.
     */
    public interface OnImageCallBackListener{
        void onImageSuccess(String url, Bitmap bitmap);

        void onImageFail();

        void onGifAnimationEnd(SimpleDraweeView draweeView);
    }

    /**
     * Created lazily by getInstance. Because the no-argument Handler constructor binds to the
     * looper of the creating thread, the first getInstance call must come from a thread with a
     * Looper, and handleMessage later runs there.
     */
    public static ImageHelper Instance;

    /**
     * Thresholds in pixels, set by initialize. They stay 0 until then, so any positive view size
     * would be halved.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    
    public static ImageHelper getInstance(){
        if (Instance == null) {
            Instance = new ImageHelper();
        }
        return Instance;
    }

    private ImageHelper() {

        // Decodes every second progressive scan (1, 3, 5, ...), and reports quality as good enough
        // from scan 5 on; full quality is never reported.
        mProgressiveJpegConfig = new ProgressiveJpegConfig() {
            @Override
            public int getNextScanNumberToDecode(int scanNumber) {
                return scanNumber + 2;
            }

            public QualityInfo getQualityInfo(int scanNumber) {
                boolean isGoodEnough = (scanNumber >= 5);
                return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
            }
        };
    }

    /**
     * Must be called before any load or clearCache, since those all go through
     * Fresco.getImagePipeline. 144dp at density 3 gives a 432 px threshold.
     */
    public void initialize(Context appContext) {
        Fresco.initialize(appContext);
        mMaxWidth = SizeUtils.dp2px(appContext, 144);
        mMaxHeight = SizeUtils.dp2px(appContext, 144);
    }


    private void configureCaches(ImagePipelineConfig.Builder builder, Context context) {
        // Each byte limit is one quarter of the heap, and the count and single-entry limits are
        // left unbounded.
        MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE,                  // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                      // 内存缓存中图片的最大数量。
                MAX_MEMORY_CACHE_SIZE,                  // 内存缓存中准备清除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                      // 内存缓存中准备清除的图片的最大数量。
                Integer.MAX_VALUE);                     // 内存缓存中单个图片的最大大小


        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The supplier is handed to Fresco, so each get() call recomputes the limits from the
        // device memory class.
        builder.setBitmapMemoryCacheParamsSupplier(new LollipopBitmapMemoryCacheSupplier(am));

        // The disk cache lives under the app cache directory in the imagepipeline_cache folder,
        // capped at 40 MB normally, 10 MB on low disk and 5 MB on very low disk.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir()) // 缓存图片基路径
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR) //文件夹名
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE) //默认缓存的最大大小
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB) //缓存的最大大小，使用设备时低磁盘空间
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB) //缓存的最大大小,当设备极低磁盘空间
                .build();
        builder.setMainDiskCacheConfig(diskCacheConfig);

    }
    /**
     * Builds bitmap memory cache limits from the memory class: at most 56 cached entries on
     * Lollipop and later, 256 before that, with unbounded eviction-queue and per-entry sizes.
     */
    private class LollipopBitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {
        private ActivityManager activityManager;

        public LollipopBitmapMemoryCacheSupplier(ActivityManager activityManager) {
            this.activityManager = activityManager;
        }

        @Override
        public MemoryCacheParams get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new MemoryCacheParams(getMaxCacheSize(),
                        56, Integer.MAX_VALUE,
                        Integer.MAX_VALUE, Integer.MAX_VALUE);
            } else {
                return new MemoryCacheParams(getMaxCacheSize(),
                        256, Integer.MAX_VALUE,
                        Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        }

        private int getMaxCacheSize() {
            // getMemoryClass is in megabytes. A class of 24 gives 4 MB, 48 gives 6 MB, and 256
            // gives 256/4 = 64 MB.
            final int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            if (maxMemory < 32 * ByteConstants.MB) {
                return 4 * ByteConstants.MB;
            } else if (maxMemory < 64 * ByteConstants.MB) {
                return 6 * ByteConstants.MB;
            } else {
                return maxMemory / 4;
            }
        }
    }


    /**
     * 配置DraweeView内存使用
     */
    private void configureMemory(ImagePipelineConfig.Builder builder) {
        // The trim callback compares suggested ratios rather than enum identity. Any trim type
        // whose ratio equals one of these three therefore clears all in-memory image caches.
        final NoOpMemoryTrimmableRegistry noOpMemoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        noOpMemoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {

            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });
        builder.setMemoryTrimmableRegistry(noOpMemoryTrimmableRegistry);
    }

    /**
     * Bitmap path; the view, if given, gets the bitmap and the callback is told on the handler
     * thread.
     */
    public void loadImageWork(ImageView imageView, String url, OnImageCallBackListener callback){
        loadImage(imageView, url, callback);
    }

    
    /**
     * Same bitmap path with no view, so the result reaches the caller only through the callback.
     */
    public  void loadImageWork(String url, OnImageCallBackListener callback){
        loadImage(null, url, callback);
    }


    /**
     * url must be non-null. Anything starting with "http" (including https) is parsed as a web
     * URI; everything else is treated as a local file path.
     */
    private void loadImage(ImageView imageView, String url, OnImageCallBackListener callback) {
        Uri uri;
        if (url.startsWith("http")) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.fromFile(new File(url));
        }
        imagePipelineDataSource(imageView, url, uri, callback);
    }
    
    /**
     * The subscriber runs on whatever thread the pipeline delivers on (CallerThreadExecutor).
     * Posting a Message moves view updates and callbacks onto this handler's thread.
     */
    private void imagePipelineDataSource(final ImageView imageView, final String url, Uri uri, final OnImageCallBackListener callback) {

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, this);

        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                Message message = new Message();
                message.what = 0;
                ImageViewFresco viewFresco = new ImageViewFresco();
                // The pipeline's bitmap is only valid inside this callback, so a copy is what
                // travels in the message.
                viewFresco.mBitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
                viewFresco.mImageUrlPath = url;
                viewFresco.mImageView = imageView;
                viewFresco.mCallBack = callback;
                message.obj = viewFresco;
                sendMessage(message);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Message message = new Message();
                // Failure messages carry just the listener, which may be null; handleMessage
                // checks it.
                message.what = 1;
                message.obj = callback;
                sendMessage(message);
            }
        };
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Holder carried in message.obj for what == 0, bundling everything handleMessage needs to
     * finish a successful load.
     */
    private class ImageViewFresco {
        Bitmap mBitmap;
        String mImageUrlPath;
        ImageView mImageView;
        OnImageCallBackListener mCallBack;
    }

    /**
     * Defaults to no rounding and the default placeholder, via the boolean overload below.
     */
    public void loadImageWork(final SimpleDraweeView draweeView, String url) {
        loadImageWork(draweeView, url, false);
    }
    
    /**
     * Both -1 values leave rounding and placeholders unchanged, and no default placeholder is
     * applied here.
     */
    public void loadImageWork(final SimpleDraweeView draweeView, String url, OnImageCallBackListener callback){
        loadImageWork(draweeView, url, -1, -1, false, callback);
    }

    public void loadImageWork(final SimpleDraweeView draweeView, String url, boolean isGif, OnImageCallBackListener callback){
        loadImageWork(draweeView, url, -1, -1, isGif, callback);
    }
    
    /**
     * In this overload isGif only chooses circular rounding (Integer.MAX_VALUE); otherwise no
     * rounding is applied. The default placeholder is always set.
     */
    public void loadImageWork(final SimpleDraweeView draweeView, String url, boolean isGif) {
        //正常情况默认缺省图
        loadImageWork(draweeView, url, isGif ? Integer.MAX_VALUE : -1, R.mipmap.default_place_image_holder);
    }


    public void loadImageWork(final SimpleDraweeView draweeView, String url, boolean isGif, int corner) {
        loadImageWork(draweeView, url, isGif ? Integer.MAX_VALUE : -1, corner);
    }

    /**
     * corner is a radius in pixels, -1 for none, or Integer.MAX_VALUE for a circle.
     */
    public void loadImageWork(final SimpleDraweeView draweeView, String url, int corner) {
        //正常情况默认缺省图
        loadImageWork(draweeView, url, corner, R.mipmap.default_place_image_holder);
    }

    public void loadImageWork(final SimpleDraweeView draweeView, String url, int roundCorner, int placeHolder) {
        loadImageWork(draweeView, url, roundCorner, placeHolder, false, null);
    }

    public void loadImageWork(final SimpleDraweeView draweeView, String url, int roundCorner, int placeHolder, OnImageCallBackListener callback){
        loadImageWork(draweeView, url, roundCorner, placeHolder, false, callback);
    }
    
    /**
     * Core drawee loader: it adjusts the existing hierarchy, derives a target size, then attaches
     * a controller built from an ImageRequestBuilder.
     */
    public void loadImageWork(final SimpleDraweeView draweeView, String url, int roundCorner, int placeHolder, boolean isGif, OnImageCallBackListener callback) {
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();

        // Only fills in CENTER_CROP when no scale type was set, so a scale type from XML or
        // earlier code is kept.
        if (hierarchy.getActualImageScaleType() == null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }

        // The same drawable serves as both the failure image and the placeholder, each drawn with
        // CENTER_INSIDE.
        if (placeHolder != -1) {
            //失败图
            hierarchy.setFailureImage(placeHolder, ScalingUtils.ScaleType.CENTER_INSIDE);
            //占位图
            hierarchy.setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_INSIDE);
        }

        if (roundCorner != -1) {
            // Existing rounding params are reused and modified, so borders or overlay settings
            // already on the view survive.
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            if (roundCorner == Integer.MAX_VALUE) {
                roundingParams.setRoundAsCircle(true);
            } else {
                roundingParams.setCornersRadius(roundCorner);
            }
            hierarchy.setRoundingParams(roundingParams);
        }
        //设置
        draweeView.setHierarchy(hierarchy);

        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            url = "file:///" + url;
        }
        if (!TextUtils.isEmpty(url)) {
            // The view must already have layout params. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // fall to the screen size below.
            int width = draweeView.getLayoutParams().width;
            int height = draweeView.getLayoutParams().height;

            if (width <= 0) {
                width = ScreenUtils.getScreenWidth(draweeView.getContext());
            }
            if (height <= 0) {
                height = ScreenUtils.getScreenHeight(draweeView.getContext());
            }

            // Halves a dimension once when it exceeds the threshold. With a 432 px threshold, a
            // 1080 px width becomes 540, while a 400 px width is left alone.
            if(width > mMaxWidth){
                width = (int)(width * 0.5f);
            }
            if(height > mMaxHeight){
                height = (int)(height * 0.5f);
            }

            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            // Progressive rendering is enabled when a JPEG extension appears anywhere in the URL,
            // not only at its end.
            if (url.contains(".jpg") || url.contains(".JPG") || url.contains(".JPEG") || url.contains(".jpeg")) {
                builder.setProgressiveRenderingEnabled(true);
            }

            // Resize hints are only applied when both sides are positive, which keeps
            // ResizeOptions from getting a zero or negative size.
            if (width > 0 && height > 0) {
                builder.setResizeOptions(new ResizeOptions(width, height));
            }
            //自动旋转
            builder.setRotationOptions(RotationOptions.autoRotate());
            //缩略图
            builder.setLocalThumbnailPreviewsEnabled(true);
            //通过控制器加载
            draweeView.setController(getController(draweeView, builder, isGif, callback));
        } else {
            // Reached for null or empty url. It skips the request builder, resizing and the
            // listener entirely.
            draweeView.setImageURI(url);
        }
    }

    /**
     * 获取DraweeController
     *
     * @return 控制器
     */
    private PipelineDraweeController getController(final SimpleDraweeView draweeView, final ImageRequestBuilder builder, boolean isGif, final OnImageCallBackListener onImageCallBackListener) {
        //根据图片地址生成请求
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // The request is built here, so later changes to builder don't affect this controller.
        controllerBuilder = controllerBuilder.setImageRequest(builder.build());

        controllerBuilder.setControllerListener(new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if(onImageCallBackListener != null){
                    // Success is reported without a URL or bitmap, because the image goes straight
                    // into the drawee.
                    onImageCallBackListener.onImageSuccess(null, null);
                }
                // Animated images such as GIFs are started here in addition to
                // setAutoPlayAnimations below.
                if (animatable != null) {
                    //开始播放动画
                    animatable.start();
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Every final failure prints its stack trace before the optional listener is told.
                throwable.printStackTrace();
                if(onImageCallBackListener != null){
                    onImageCallBackListener.onImageFail();
                }
            }

            @Override
            public void onRelease(String id) {

            }
        });
        // Passing the old controller lets Fresco reuse it instead of allocating a new one for each
        // load.
        return (PipelineDraweeController) controllerBuilder
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true) //自动播放
                .build();
    }



    public void loadImageWork(final SimpleDraweeView draweeView, int resId, boolean isGif){
        loadImageWork(draweeView, "res:///" + resId, isGif ? Integer.MAX_VALUE : -1);
    }

    public void loadImageWork(final SimpleDraweeView draweeView, int resId, boolean isGif, int placeHolder) {
        loadImageWork(draweeView, "res:///" + resId, isGif ? Integer.MAX_VALUE : -1, placeHolder);
    }

    /**
     * No rounding; placeHolder overrides the default placeholder, and -1 leaves it unset.
     */
    public void loadImageWork(final SimpleDraweeView draweeView, int resId, int placeHolder) {
        loadImageWork(draweeView, "res:///" + resId, -1, placeHolder);
    }

    public void loadImageWorkAssets(final SimpleDraweeView draweeView, String assetName) {
        // Goes through the two-argument overload, so it gets no rounding and the default
        // placeholder.
        loadImageWork(draweeView, "asset:///" + assetName);//资源文件要放到assets目录下
    }



    /**
     * 清除所有图片内存和磁盘缓存
     */
    public void clearCache() {
        // Empties the bitmap and encoded memory caches and the disk caches.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearCaches();
        imagePipeline.clearDiskCaches();
    }

    public void clearCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            Uri uri = Uri.parse(url);
            // isInDiskCacheSync checks disk on the calling thread. Eviction happens only when the
            // URI is found in the bitmap memory cache or on disk.
            if (imagePipeline.isInBitmapMemoryCache(uri) || imagePipeline.isInDiskCacheSync(uri))
            {
                imagePipeline.evictFromMemoryCache(uri); // remove from memory cache
                imagePipeline.evictFromCache(uri);  // remove from disk (and memory) cache
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // what 0 carries an ImageViewFresco and what 1 carries a possibly null listener; any other
        // value is ignored.
        switch (msg.what) {
            case 0: {
                ImageViewFresco viewFresco = (ImageViewFresco) msg.obj;
                // The bitmap path may have no view (the URL-only overload), so the view is
                // optional.
                if(viewFresco.mImageView != null){
                    viewFresco.mImageView.setImageBitmap(viewFresco.mBitmap);
                }
                if(viewFresco.mCallBack != null){
                    viewFresco.mCallBack.onImageSuccess(viewFresco.mImageUrlPath, viewFresco.mBitmap);
                }
            }
            break;

            case 1: {
                OnImageCallBackListener callBack = (OnImageCallBackListener) msg.obj;
                if(callBack != null){
                    callBack.onImageFail();
                }
            }
            break;
        }
    }
}
