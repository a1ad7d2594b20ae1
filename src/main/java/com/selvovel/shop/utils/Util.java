/*
 * Two static helpers: one turns a bitmap into PNG bytes, the other cuts a list into fixed-size
 * pieces.
 */
package com.selvovel.shop.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * 位图转 PNG 字节，用作微信分享缩略图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycles only after compressing; when needRecycle is true the caller must not use bmp
        // again.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 按每份 size 个切分列表，最后一份可不足 size 个
     */
    public static <T> List<List<T>> splitToPieces(List<T> list, int size) {
        List<List<T>> pieces = new ArrayList<>();
        // size must be at least 1. Example: 5 elements with size 2 give [0,1], [2,3], [4]; an
        // empty list gives an empty result.
        for (int i = 0; i < list.size(); i += size) {
            // Copies each sublist, so the pieces do not depend on the source list.
            pieces.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return pieces;
    }
}
