/*
 * Shows a CustomDialog built from the caller's layout, puts content into R.id.title and wires
 * btn_sure, plus btn_cancle when the layout has one, to dismiss and then notify the listener.
 */
package com.selvovel.shop.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvovel.shop.R;
import com.selvovel.shop.view.CustomDialog;

public class CommonDialog {

    /**
     * 用给定布局弹出提示框：title 显示内容，btn_sure 确定，btn_cancle（布局里有时）取消
     */
    public static void confirmExit(Context context, int layoutRes, String content, final OnItemClickListener listener) {
        // The size is fixed at 300 by 430 dp whatever the layout holds.
        final CustomDialog dialog = new CustomDialog.Builder(context).style(R.style.Dialog).cancelTouchout(false)
                .widthdp(300).heightdp(430).view(layoutRes).build();
        ((TextView) dialog.view.findViewById(R.id.title)).setText(content);
        dialog.view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onSureClick();
            }
        });
        // A layout without btn_cancle offers only confirm, and onCancleClick is then never called.
        View cancel = dialog.view.findViewById(R.id.btn_cancle);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onCancleClick();
                }
            });
        }
        // Lets the back key close the dialog, and neither listener method runs then.
        dialog.setCancelable(true);
        dialog.show();
    }

    public interface OnItemClickListener {
        void onSureClick();

        void onCancleClick();
    }
}
