/*
 * Builds a row of a 16 dp check icon and a text label 6 dp after it. A tap anywhere on the row
 * flips the selected state and reports the new value to the listener. The icon always follows the
 * selected state through the setSelected override.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;

/** A check icon followed by a text ("don't remind again"); a tap flips it and tells the listener. */
public class TextCheckBox extends LinearLayout {

    public interface OnSelectClickListener {
        void onSelectClick(boolean selected);
    }

    private final ImageView mIcon;
    private final TextView mText;
    private OnSelectClickListener mListener;

    public TextCheckBox(Context context) {
        this(context, null);
    }

    public TextCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ResourceUtil.dpToPx(16f);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(size, size));
        mText = new TextView(context);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = ResourceUtil.dpToPx(6f);
        addView(mText, textLp);
        mText.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        // Toggling goes through setSelected so the icon updates before the listener reads
        // isSelected.
        setOnClickListener(v -> {
            setSelected(!isSelected());
            if (mListener != null) {
                mListener.onSelectClick(isSelected());
            }
        });
        // Shows the unchecked icon, since the row starts unselected.
        updateIcon();
    }

    public void setTextDesc(CharSequence text) {
        mText.setText(text);
    }

    /** The size of the text, in the given unit (see android.util.TypedValue). */
    public void setTextSize(int unit, float size) {
        mText.setTextSize(unit, size);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setOnSelectClick(OnSelectClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after the superclass call so isSelected already returns the new state.
        updateIcon();
    }

    private void updateIcon() {
        // Guards calls that arrive before the constructor has assigned the icon.
        if (mIcon != null) {
            mIcon.setImageDrawable(ResourceUtil.getDrawable(isSelected()
                    ? "setting_item_checkbox_on.svg" : "setting_item_checkbox_off.svg"));
        }
    }
}
