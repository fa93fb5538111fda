package com.alrivik.feature.collectpanel.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

/**
 * A check box followed by its text. The selected state of the view is the box's state; a tap on
 * the box or on the text goes to the {@link OnCheckClickListener}, which decides what to do (the
 * view does not flip itself).
 */
public class TextViewWithCheckBox extends LinearLayout {

    /** Told which part was tapped. */
    public interface OnCheckClickListener {
        void onTextClick();

        void onCheckBoxClick();
    }

    private final ImageView checkBox;
    private final TextView textView;

    public TextViewWithCheckBox(Context context, String text) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new ImageView(context);
        int boxSize = DimenUtil.dpToPx(20f);
        addView(checkBox, new LayoutParams(boxSize, boxSize));
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DimenUtil.dpToPx(6f);
        addView(textView, textParams);
        updateCheckBox();
    }

    /** The text size in pixels. */
    public void setTextSize(float px) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Called by the View constructor before the box exists.
        if (checkBox != null) {
            updateCheckBox();
        }
    }

    public void setOnClickListener(OnCheckClickListener listener) {
        if (listener == null) {
            checkBox.setOnClickListener(null);
            textView.setOnClickListener(null);
            return;
        }
        checkBox.setOnClickListener(v -> listener.onCheckBoxClick());
        textView.setOnClickListener(v -> listener.onTextClick());
    }

    private void updateCheckBox() {
        checkBox.setImageResource(isSelected()
                ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }
}
