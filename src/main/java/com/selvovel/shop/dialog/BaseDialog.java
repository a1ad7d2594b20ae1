/*
 * Base for DialogFragments that find their layout by name: BaseHomeActivity.getLayoutName turns
 * the subclass's simple name and the suffix Dialog into a layout resource name. After the view is
 * created it calls onInitView and then onInitValue, so subclasses find views before filling them.
 * onStart sizes the window to widthRatio of the screen width and places it by onGravity, both of
 * which subclasses may override. A dismiss is passed on to an optional listener.
 */
package com.selvovel.shop.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.pelrono.android.BaseHomeActivity;

/**
 * 对话框基类：布局按类名查找（SpecDialog -> dialog_spec），建好后依次调用 onInitView、onInitValue
 */
public abstract class BaseDialog extends DialogFragment {
    private View mView;
    private OnDismissListener mOnDismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String name = BaseHomeActivity.getLayoutName(getClass().getSimpleName(), "Dialog");
        // A layout with the derived name must exist in the app's package; getIdentifier returns 0
        // when none does.
        int layout = getResources().getIdentifier(name, "layout", requireContext().getPackageName());
        // Kept so findViewById can search it after onCreateView; it is null before then.
        mView = inflater.inflate(layout, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView();
        onInitValue();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Done in onStart because the dialog and its window exist by then; it runs each time the
        // dialog starts.
        window.setGravity(onGravity());
        // Example: a 1080-pixel-wide screen with ratio 0.85 gives a 918-pixel-wide window; the
        // height wraps the content.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * widthRatio()),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onInitView() {
    }

    public void onInitValue() {
    }

    public int onGravity() {
        return Gravity.CENTER;
    }

    public float widthRatio() {
        return 0.85f;
    }

    public <T extends View> T findViewById(int id) {
        return mView.findViewById(id);
    }

    public Context getDialogContext() {
        return getContext();
    }

    /**
     * Needs the dialog to exist already, so call it from onStart or later.
     */
    public void setBackgroundTransparent() {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * False before the dialog is created, since getDialog is null then.
     */
    public boolean isShow() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
