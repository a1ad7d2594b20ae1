// Stand-in for vipulasri TimelineView: draws a round marker with a line above and below it, the lines cut at the list's ends.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TimelineView extends View {

    private static final int NORMAL = 0;
    private static final int BEGIN = 1;
    private static final int END = 2;
    private static final int ONLYONE = 3;

    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMarkerSize;
    private boolean mStartLine = true;
    private boolean mEndLine = true;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet is ignored: the marker size, marker colour and line colour and width are
     * fixed here, whereas the library reads them from XML attributes.
     */
    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMarkerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mMarkerPaint.setColor(0xFF0EAD69);
        mLinePaint.setColor(0xFFCCCCCC);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    public void initLine(int viewType) {
        mStartLine = viewType != BEGIN && viewType != ONLYONE;
        mEndLine = viewType != END && viewType != ONLYONE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(mMarkerSize, Math.min(getWidth(), getHeight())) / 2f;
        if (mStartLine) {
            canvas.drawLine(centerX, 0, centerX, centerY - radius, mLinePaint);
        }
        if (mEndLine) {
            canvas.drawLine(centerX, centerY + radius, centerX, getHeight(), mLinePaint);
        }
        canvas.drawCircle(centerX, centerY, radius, mMarkerPaint);
    }
}
