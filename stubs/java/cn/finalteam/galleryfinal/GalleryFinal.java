// Stand-in for GalleryFinal (the device's gallery): hands back the photos already chosen and the image files in the device's Pictures folder, newest first, up to the number asked.
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    /**
     * Unlike GalleryFinal, which opens its own picker screen for the user to choose from, this
     * stub shows nothing and needs no init. It picks the photos itself: first the already-selected
     * image paths, then the image files under Pictures, newest first. At most getMaxSize paths are
     * returned, and the answer is posted to the main looper.
     */
    public static void openGalleryMuti(final int requestCode, FunctionConfig config, final OnHandlerResultCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (config.getMaxSize() <= 0) {
            postFailure(handler, callback, requestCode, "maxSize必须大于0");
            return;
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        List<String> paths = new ArrayList<>();
        if (config.getSelectedList() != null) {
            for (String path : config.getSelectedList()) {
                if (path != null && isImage(new File(path)) && !paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        List<File> images = new ArrayList<>();
        collectImages(pictures, images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File image : images) {
            String path = image.getAbsolutePath();
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            postFailure(handler, callback, requestCode, "没有图片");
            return;
        }
        final List<PhotoInfo> result = new ArrayList<>();
        for (String path : paths.subList(0, Math.min(paths.size(), config.getMaxSize()))) {
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(path);
            result.add(info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onHandlerSuccess(requestCode, result);
            }
        });
    }

    private static void collectImages(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, images);
            } else if (isImage(file)) {
                images.add(file);
            }
        }
    }

    private static boolean isImage(File file) {
        if (!file.isFile()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private static void postFailure(Handler handler, final OnHandlerResultCallback callback, final int requestCode, final String errorMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onHandlerFailure(requestCode, errorMsg);
            }
        });
    }

    public interface OnHandlerResultCallback {

        void onHandlerSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHandlerFailure(int requestCode, String errorMsg);
    }
}
