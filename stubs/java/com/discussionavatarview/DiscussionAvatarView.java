// Stand-in for DiscussionAvatarView: a row of overlapping round avatars loaded (with Fresco) from a list of image URLs.
package com.discussionavatarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class DiscussionAvatarView extends LinearLayout {

    private static final int MAX_COUNT = 6;

    private final int mAvatarSize;
    private final int mSpace;
    private final float mFrameWidth;

    public DiscussionAvatarView(Context context) {
        this(context, null);
    }

    public DiscussionAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscussionAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        mAvatarSize = dp(30);
        mSpace = dp(10);
        mFrameWidth = dp(1.5f);
    }

    public void initDatas(ArrayList<String> urls) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        int count = Math.min(urls.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setRoundingParams(RoundingParams.asCircle().setBorder(Color.WHITE, mFrameWidth))
                    .setPlaceholderImage(new ColorDrawable(Color.LTGRAY))
                    .build();
            SimpleDraweeView avatar = new SimpleDraweeView(getContext(), hierarchy);
            LayoutParams params = new LayoutParams(mAvatarSize, mAvatarSize);
            if (i > 0) {
                params.leftMargin = -mSpace;
            }
            addView(avatar, params);
            avatar.setImageURI(urls.get(i));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
