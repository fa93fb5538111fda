/*
 * Draws a material-style text field over AppCompatEditText: a small label above the text while the
 * field is not empty, an underline and an X-shaped clear button, all painted in onDraw with one
 * shared Paint. The text's own paddings live in the mInner fields, and updatePaddings adds room
 * for each decoration before setting the real padding, so each setter that shows or hides a
 * decoration calls it. onTouchEvent takes a tap that starts on the clear button and empties the
 * field; other touches go to the normal editor.
 */
package com.ucweb.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field in the material style: a small floating label above the text once something is
 * typed, an underline that takes the primary color while the field has focus, and an optional
 * clear button at the end of the field. The paddings set with {@link #setPaddings} are those of
 * the text; room for the label, the underline and the clear button is added to them.
 */
public class MaterialEditText extends AppCompatEditText {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLabelTextSize;
    private final int mLabelSpacing;
    private final int mUnderlineSpace;
    private final int mClearButtonSize;
    private int mBaseColor = Color.BLACK;
    private int mPrimaryColor = Color.BLACK;
    private int mUnderlineColor;
    private boolean mUnderlineColorSet;
    private boolean mHideUnderline;
    private boolean mShowClearButton = true;
    private CharSequence mFloatingLabelText;
    private int mInnerPaddingLeft;
    private int mInnerPaddingTop;
    private int mInnerPaddingRight;
    private int mInnerPaddingBottom;
    private boolean mClearButtonTouched;

    public MaterialEditText(Context context) {
        this(context, null);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Paddings from XML or style become the text's own paddings before updatePaddings adds
     * decoration space to them.
     */
    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLabelTextSize = dp(12);
        mLabelSpacing = dp(4);
        mUnderlineSpace = dp(8);
        mClearButtonSize = dp(24);
        mInnerPaddingLeft = getPaddingLeft();
        mInnerPaddingTop = getPaddingTop();
        mInnerPaddingRight = getPaddingRight();
        mInnerPaddingBottom = getPaddingBottom();
        // Dropping the default edit-text background leaves only the underline drawn in onDraw.
        setBackground(null);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label and clear button depend on whether the text is empty, so every edit
                // redraws.
                invalidate();
            }
        });
        updatePaddings();
    }

    /**
     * The cast truncates, so at density 2.75 dp(1.5f) is 4.125 and becomes 4.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The color of the underline and label when the field has no focus. */
    public void setBaseColor(int color) {
        mBaseColor = color;
        invalidate();
    }

    /** The color of the underline and label while the field has focus. */
    public void setPrimaryColor(int color) {
        mPrimaryColor = color;
        invalidate();
    }

    /** The color of the underline without focus, in place of the base color. */
    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        // Once set, this color is used without focus even after later setBaseColor calls.
        mUnderlineColorSet = true;
        invalidate();
    }

    public void setHideUnderline(boolean hide) {
        mHideUnderline = hide;
        updatePaddings();
        invalidate();
    }

    public void setMetTextColor(int color) {
        setTextColor(color);
    }

    public void setMetHintTextColor(int color) {
        setHintTextColor(color);
    }

    /** The label shown above the text once the field is not empty; null for none. */
    public void setFloatingLabelText(CharSequence text) {
        mFloatingLabelText = text;
        updatePaddings();
        invalidate();
    }

    public void setShowClearButton(boolean show) {
        mShowClearButton = show;
        updatePaddings();
        invalidate();
    }

    /** The paddings of the text itself, in px. */
    public void setPaddings(int left, int top, int right, int bottom) {
        mInnerPaddingLeft = left;
        mInnerPaddingTop = top;
        mInnerPaddingRight = right;
        mInnerPaddingBottom = bottom;
        updatePaddings();
    }

    /**
     * At density 2, with inner paddings of 10 and every decoration on: top 10+24+8=42, bottom
     * 10+16=26, right 10+48=58; left gets nothing added.
     */
    private void updatePaddings() {
        int top = mInnerPaddingTop + (TextUtils.isEmpty(mFloatingLabelText) ? 0 : mLabelTextSize + mLabelSpacing);
        int bottom = mInnerPaddingBottom + (mHideUnderline ? 0 : mUnderlineSpace);
        int right = mInnerPaddingRight + (mShowClearButton ? mClearButtonSize : 0);
        super.setPadding(mInnerPaddingLeft, top, right, bottom);
    }

    private boolean clearButtonVisible() {
        // The button shows and takes touches only while the field is enabled, focused and not
        // empty.
        return mShowClearButton && isEnabled() && hasFocus() && getText() != null && getText().length() > 0;
    }

    /**
     * Tests x only, over a strip as wide as the button just left of the inner right padding; the
     * scroll offsets cancel. With width 400, inner right 20 and size 48, x from 332 to 380 hits.
     */
    private boolean inClearButton(MotionEvent event) {
        float right = getWidth() - mInnerPaddingRight + getScrollX();
        float left = right - mClearButtonSize;
        return event.getX() + getScrollX() >= left && event.getX() + getScrollX() <= right;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearButtonVisible()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (inClearButton(event)) {
                        mClearButtonTouched = true;
                        // Consuming the down keeps the editor from moving the cursor or starting a
                        // selection under the button.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mClearButtonTouched) {
                        mClearButtonTouched = false;
                        if (inClearButton(event)) {
                            // Null empties the field; the watcher then redraws, which hides the
                            // button.
                            setText(null);
                        }
                        // The up is consumed even when released off the button, so the editor
                        // never sees half a gesture.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mClearButtonTouched = false;
                    break;
                default:
                    // Moves of a gesture that started on the button are swallowed as well.
                    if (mClearButtonTouched) {
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is shifted by the horizontal scroll, so adding scrollX keeps the decorations
        // still while long text scrolls.
        int scrollX = getScrollX();
        int width = getWidth();
        int height = getHeight();
        int stateColor = hasFocus() ? mPrimaryColor : mBaseColor;

        if (!TextUtils.isEmpty(mFloatingLabelText) && getText() != null && getText().length() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(mLabelTextSize);
            mPaint.setColor(stateColor);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative, so the label's top sits at the inner top padding, inside the
            // space updatePaddings reserved.
            float baseline = mInnerPaddingTop - fm.ascent;
            canvas.drawText(mFloatingLabelText.toString(), scrollX + mInnerPaddingLeft, baseline, mPaint);
        }

        if (!mHideUnderline) {
            mPaint.setStyle(Paint.Style.FILL);
            int lineColor = hasFocus() ? mPrimaryColor : (mUnderlineColorSet ? mUnderlineColor : mBaseColor);
            mPaint.setColor(lineColor);
            int thickness = hasFocus() ? dp(2) : dp(1);
            // This is the middle of the reserved underline band: height 100, inner bottom 10 and
            // band 16 put it at y 82.
            float y = height - mInnerPaddingBottom - mUnderlineSpace / 2f;
            canvas.drawRect(scrollX + mInnerPaddingLeft, y, scrollX + width - mInnerPaddingRight, y + thickness, mPaint);
        }

        if (clearButtonVisible()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1.5f));
            mPaint.setColor(mBaseColor);
            float cx = scrollX + width - mInnerPaddingRight - mClearButtonSize / 2f;
            // The centre lies between the current paddings, on the text area rather than the whole
            // view.
            float cy = (getPaddingTop() + height - getPaddingBottom()) / 2f;
            // Each arm of the X reaches a fifth of the button size from the centre, so size 48
            // draws a cross 19.2 px across.
            float half = mClearButtonSize / 5f;
            canvas.drawLine(cx - half, cy - half, cx + half, cy + half, mPaint);
            canvas.drawLine(cx - half, cy + half, cx + half, cy - half, mPaint);
        }
    }
}
