// Stand-in for bigkoo QuickSideBarView: a vertical bar of letters that reports the touched letter to its listener.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuickSideBarView extends View {

    private OnQuickSideBarTouchListener mListener;
    private List<String> mLetters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final float mTextSizeChoose;
    private final float mMaxItemHeight;
    private float mItemHeight;
    private float mItemStartY;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The 12sp and 14sp text sizes and the 18dp cap on each letter's height are fixed, and attrs
     * reach only View. The library reads these values and the text colours from its sidebar
     * attributes.
     */
    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mTextSizeChoose = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mMaxItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        mListener = listener;
    }

    public void setLetters(List<String> letters) {
        mLetters = new ArrayList<>(letters);
        mChoose = -1;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureItems();
    }

    private void measureItems() {
        int count = mLetters.size();
        mItemHeight = count == 0 ? 0 : Math.min(mMaxItemHeight, (float) getHeight() / count);
        mItemStartY = (getHeight() - mItemHeight * count) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        measureItems();
        Rect rect = new Rect();
        for (int i = 0; i < mLetters.size(); i++) {
            String letter = mLetters.get(i);
            mPaint.setColor(i == mChoose ? Color.BLACK : Color.GRAY);
            mPaint.setTextSize(i == mChoose ? mTextSizeChoose : mTextSize);
            mPaint.setFakeBoldText(i == mChoose);
            mPaint.getTextBounds(letter, 0, letter.length(), rect);
            float x = (getWidth() - rect.width()) * 0.5f;
            float y = mItemStartY + mItemHeight * i + (mItemHeight + rect.height()) * 0.5f;
            canvas.drawText(letter, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mListener != null) {
                mListener.onLetterTouching(false);
            }
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            measureItems();
            int newChoose = mItemHeight <= 0 ? -1 : (int) Math.floor((event.getY() - mItemStartY) / mItemHeight);
            if (newChoose != mChoose && newChoose >= 0 && newChoose < mLetters.size()) {
                mChoose = newChoose;
                if (mListener != null) {
                    mListener.onLetterChanged(mLetters.get(mChoose), mChoose, mItemStartY + mItemHeight * mChoose);
                }
                invalidate();
            }
            if (mListener != null) {
                mListener.onLetterTouching(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
