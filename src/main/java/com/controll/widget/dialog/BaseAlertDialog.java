/*
 * Builds a rounded white alert dialog entirely in code: a centred text area, a one-pixel divider
 * and a 48dp row of equal-width text buttons. The setters content, btnNum, btnText and
 * setOnClickDialog each return the dialog, so calls can be chained. btnNum and btnText rebuild the
 * button row at once through updateButtons. Click handlers are looked up in mOnDialogButtons only
 * when a button is tapped, so setOnClickDialog may be called before or after the other setters.
 * onStart sizes the window to 80% of the screen width each time the dialog starts.
 */
package com.controll.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示窗：一段内容和一到两个按钮，界面由代码构建
 */
public class BaseAlertDialog extends Dialog {

    private final TextView mContent;
    private final LinearLayout mButtonLayout;
    /**
     * Starts at 2, so the constructor's updateButtons call already shows a two-button row before
     * any setter runs.
     */
    private int mBtnNum = 2;
    private String[] mBtnTexts;
    /**
     * An empty array rather than null, so the length check in the click listener works when no
     * handlers were set.
     */
    private OnDialogButton[] mOnDialogButtons = new OnDialogButton[0];

    public BaseAlertDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(8));
        layout.setBackground(background);

        mContent = new TextView(context);
        mContent.setTextColor(0xFF30333A);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mContent.setGravity(Gravity.CENTER);
        mContent.setMinHeight(dp2px(80));
        mContent.setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(20));
        layout.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mButtonLayout = new LinearLayout(context);
        mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(mButtonLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48)));

        setContentView(layout);
        // A transparent window background lets the rounded corners of the layout's
        // GradientDrawable show, instead of the default dialog frame around them.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Width is 80% of the screen, for example 1080px gives 864px; the height follows the
        // content.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BaseAlertDialog content(String content) {
        mContent.setText(content);
        return this;
    }

    public String getContent() {
        return mContent.getText().toString();
    }

    /**
     * @param btnNum 按钮个数（1或2）
     */
    public BaseAlertDialog btnNum(int btnNum) {
        // The value is not range-checked: 0 leaves the row empty and 3 builds three buttons, with
        // the last one styled as the confirm button.
        this.mBtnNum = btnNum;
        updateButtons();
        return this;
    }

    /**
     * Texts are matched to buttons by position; a shorter array leaves the remaining buttons on
     * the defaults from getBtnText.
     */
    public BaseAlertDialog btnText(String... btnTexts) {
        this.mBtnTexts = btnTexts;
        updateButtons();
        return this;
    }

    /**
     * 按钮点击，按按钮顺序；没有设置的按钮点击后关闭提示窗
     */
    public BaseAlertDialog setOnClickDialog(OnDialogButton... onDialogButtons) {
        // Element i handles button i. A handler that is set replaces the automatic dismiss, so it
        // must close the dialog itself if that is wanted.
        this.mOnDialogButtons = onDialogButtons;
        return this;
    }

    private void updateButtons() {
        // Clearing first lets btnNum and btnText be called repeatedly without stacking up old
        // buttons and dividers.
        mButtonLayout.removeAllViews();
        for (int i = 0; i < mBtnNum; i++) {
            // A vertical divider goes before every button except the first, so two buttons get
            // exactly one divider between them.
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(0xFFE5E5E5);
                mButtonLayout.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The last button is drawn green and the others dark grey, which marks the rightmost
            // button as the confirming one.
            button.setTextColor(i == mBtnNum - 1 ? 0xFF0EAD69 : 0xFF30333A);
            button.setText(getBtnText(i));
            // The anonymous listener needs an effectively final copy of the loop index to know
            // which handler to call.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler array is read at click time, so handlers set after the buttons
                    // were built still take effect.
                    if (index < mOnDialogButtons.length && mOnDialogButtons[index] != null) {
                        mOnDialogButtons[index].onClickButton();
                    } else {
                        dismiss();
                    }
                }
            });
            // A width of 0 with weight 1 splits the row equally, for example two halves of 864px
            // minus the 1px divider.
            mButtonLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private String getBtnText(int index) {
        if (mBtnTexts != null && index < mBtnTexts.length) {
            return mBtnTexts[index];
        }
        // The last button defaults to "确定" and the others to "取消". For example, with two buttons
        // and btnText("A"), button 0 shows "A" and button 1 shows "确定".
        return index == mBtnNum - 1 ? "确定" : "取消";
    }

    /**
     * Converts dp to pixels using the screen density and truncates the result, for example 8dp at
     * density 2.0 gives 16px.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Callback for one button tap; the dialog stays open after it runs.
     */
    public interface OnDialogButton {
        void onClickButton();
    }
}
