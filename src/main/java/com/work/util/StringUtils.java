/*
 * Builds a SpannableString that colours one part of a text and leaves the rest plain.
 */
package com.work.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class StringUtils {

    /**
     * 将text中的highlight部分以color高亮显示
     */
    public static CharSequence getTextHighlight(String text, String highlight, int color) {
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(highlight)) {
            // Only the first occurrence is coloured. For text "abcabc" with highlight "bc", start
            // is 1 and the span covers indices 1 to 3 (end exclusive). An empty highlight or no
            // match returns the text uncoloured.
            int start = text.indexOf(highlight);
            if (start >= 0) {
                span.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
