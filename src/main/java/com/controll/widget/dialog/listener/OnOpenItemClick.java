/*
 * Callback for an item tap in a selection popup, with AdapterView's item-click arguments.
 */
package com.controll.widget.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选择弹窗的条目点击
 */
public interface OnOpenItemClick {
    void onOpenItemClick(AdapterView<?> parent, View view, int position, long id);
}
