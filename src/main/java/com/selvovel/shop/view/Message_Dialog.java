/*
 * Shows the given view as a centred dialog straight from the constructor, using the given theme.
 * Width and height are in pixels and are applied only when positive, so a negative value also
 * leaves the window's current size attribute unchanged.
 */
package com.selvovel.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 显示给定布局的居中对话框，宽高为 0 时不限定
 */
public class Message_Dialog extends Dialog {

    public Message_Dialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        getWindow().setAttributes(params);
    }
}
