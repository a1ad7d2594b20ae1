/*
 * A LinearLayoutManager with only the context constructor, so it keeps the superclass defaults.
 */
package com.selvovel.shop.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLayoutManager extends LinearLayoutManager {

    public MyLayoutManager(Context context) {
        super(context);
    }
}
