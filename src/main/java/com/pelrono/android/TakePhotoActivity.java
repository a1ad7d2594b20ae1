/*
 * Gets an image from the camera, once the CAMERA permission is granted, or from the gallery, and
 * delivers a file path through onSelectImageCallback. The camera writes straight into a file made
 * beforehand, while a gallery pick is copied into a new file; both files live in the app's cache
 * directory. When cropping was requested, the file is cut to its centered square, or to a circle
 * when the crop shape from onAttrCropImage is "oval", and the cropped file's path is delivered
 * instead. The pending camera file and crop flag are saved and restored with the instance state,
 * so a result that arrives after the activity was recreated still finds them.
 */
package com.pelrono.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.pelrono.crop.config.CropProperty;
import com.pelrono.permission.PermissionsResultAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图（可裁剪），结果交给 {@link #onSelectImageCallback(String, CropProperty)}
 */
public class TakePhotoActivity extends PullToRefreshActivity {
    private static final String TAG = "TakePhotoActivity";
    /**
     * Request codes told apart in onActivityResult; other codes are ignored there.
     */
    private static final int REQUEST_CAMERA = 0x201;
    private static final int REQUEST_PHOTO = 0x202;

    /**
     * Target file handed to the camera app; it is read back when the camera result arrives.
     */
    private File mCameraFile;
    /**
     * Crop choice from the last open call, applied when the result comes back.
     */
    private boolean isCrop;

    /**
     * 拍照
     *
     * @param crop true 裁剪图片
     */
    public void onOpenCamera(boolean crop) {
        this.isCrop = crop;
        onPermissionChecker(new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // Timestamped name, so each capture gets its own file.
                mCameraFile = new File(getImageDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // FileProvider.getUriForFile needs a provider declared with this authority
                // (package name plus ".fileprovider") whose paths cover this directory; otherwise
                // it throws.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(TakePhotoActivity.this, getPackageName() + ".fileprovider", mCameraFile));
                // Lets the camera app write the picture into that URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    /**
     * 从相册选图
     *
     * @param crop true 裁剪图片
     */
    public void onOpenPhoto(boolean crop) {
        this.isCrop = crop;
        // No permission is requested before the gallery pick.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the pending path survives in the bundle.
        outState.putSerializable("camera_file", mCameraFile);
        outState.putBoolean("crop", isCrop);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCameraFile = (File) savedInstanceState.getSerializable("camera_file");
        isCrop = savedInstanceState.getBoolean("crop");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and other request codes are ignored.
        if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PHOTO)) {
            return;
        }
        try {
            File file;
            if (requestCode == REQUEST_CAMERA) {
                // The camera has already written the picture into this file.
                file = mCameraFile;
            } else {
                // The picked image is copied under a .jpg name whatever its actual format is.
                file = new File(getImageDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                // Streams the picked content into the cache file 8 KB at a time;
                // try-with-resources closes both streams even on error.
                try (InputStream in = getContentResolver().openInputStream(intent.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            if (isCrop) {
                // onAttrCropImage lets subclasses adjust the settings before cropping, and the
                // same settings object goes to the callback.
                CropProperty property = onAttrCropImage(new CropProperty());
                onSelectImageCallback(cropImage(file, property).getAbsolutePath(), property);
            } else {
                onSelectImageCallback(file.getAbsolutePath(), null);
            }
        } catch (IOException e) {
            // On IOException no callback is made.
            Log.e(TAG, "select image", e);
        }
    }

    /**
     * 裁剪参数，子类可修改
     */
    public CropProperty onAttrCropImage(CropProperty property) {
        return property;
    }

    /**
     * 选中的图片
     *
     * @param path     图片文件路径
     * @param property 裁剪参数，没有裁剪时为 null
     */
    public void onSelectImageCallback(String path, CropProperty property) {
    }

    /**
     * 取图片中间的正方形，"oval" 时只保留其中的圆形
     */
    private File cropImage(File source, CropProperty property) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        // Example: a 4000×3000 image gives size 3000, a left offset of (4000-3000)/2 = 500 and a
        // top offset of 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // Any other shape, or null, keeps the plain square.
        boolean oval = "oval".equals(property.getCropShape());
        Bitmap result = square;
        if (oval) {
            // Draws the square through a shader onto a new transparent bitmap, so pixels outside
            // the circle stay transparent.
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawOval(new RectF(0, 0, size, size), paint);
        }
        // Oval crops are saved as PNG to keep that transparency; squares are saved as JPEG at
        // quality 90.
        File file = new File(getImageDir(), "crop_" + System.currentTimeMillis() + (oval ? ".png" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File getImageDir() {
        File dir = getExternalCacheDir();
        // The external cache is null when shared storage is unavailable; the internal cache is
        // used then.
        return dir != null ? dir : getCacheDir();
    }
}
