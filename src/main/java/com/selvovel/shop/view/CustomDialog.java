/*
 * Builds a dialog around an inflated layout. The nested Builder collects the context, theme,
 * touch-outside cancelling, sizes given in dp and click listeners on child views, and build()
 * passes all of them to the private constructor. The size and cancel flag take effect only in
 * onCreate, when the dialog is first shown; there the window is centred and given the stored width
 * and height.
 */
package com.selvovel.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义布局的对话框
 */
public class CustomDialog extends Dialog {
    public View view;
    private final int mWidth;
    private final int mHeight;
    private final boolean mCancelTouchout;

    private CustomDialog(Builder builder) {
        super(builder.mContext, builder.mStyle);
        view = builder.mView;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mCancelTouchout = builder.mCancelTouchout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(mCancelTouchout);
        Window window = getWindow();
        // The attributes are edited only after setContentView and then written back through
        // setAttributes, so the window picks up the new gravity and size.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = mWidth;
        lp.height = mHeight;
        window.setAttributes(lp);
    }

    public static final class Builder {
        private final Context mContext;
        private int mStyle;
        private boolean mCancelTouchout;
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        private View mView;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * If this is never called, the style stays 0, and the Dialog constructor then falls back
         * to the context's default dialog theme.
         */
        public Builder style(int style) {
            mStyle = style;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            mCancelTouchout = cancelTouchout;
            return this;
        }

        public Builder widthdp(int width) {
            mWidth = dp2px(width);
            return this;
        }

        public Builder heightdp(int height) {
            mHeight = dp2px(height);
            return this;
        }

        public Builder view(int layoutRes) {
            mView = LayoutInflater.from(mContext).inflate(layoutRes, null);
            return this;
        }

        /**
         * view(...) must be called first, because mView is null until then. The id must also exist
         * in that layout, or findViewById returns null.
         */
        public Builder addViewOnclick(int id, View.OnClickListener listener) {
            mView.findViewById(id).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }

        /**
         * For DIP units, applyDimension multiplies by the display density, and the cast then
         * truncates. For example, 300 dp at density 2.75 gives 825 px, and 15 dp at density 1.5
         * gives 22 px (22.5 truncated).
         */
        private int dp2px(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        }
    }
}
