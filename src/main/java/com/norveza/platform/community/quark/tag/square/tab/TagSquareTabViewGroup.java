/*
 * Container that centres a single TextView and colours it according to the current skin. Selected
 * and pressed states get the full-opacity colour, and any other state gets the same colour at 0x80
 * alpha. There is one palette for dark contexts and one for light ones. The colours are applied in
 * the constructor and again through applySkin while the view is attached and registered as a skin
 * listener.
 */
package com.norveza.platform.community.quark.tag.square.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;
import com.norveza.platform.skin.SkinHelper;

public class TagSquareTabViewGroup extends ConstraintLayout implements SkinAware {

    /**
     * This is a field initializer, so the text view exists before the constructor calls addView
     * and applySkin.
     */
    private TextView textView = new TextView(getContext());

    public TagSquareTabViewGroup(Context context) {
        this(context, null);
    }

    public TagSquareTabViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Constraining all four sides to the parent centres the wrap-content text view in this
        // group.
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(textView, layoutParams);
        applySkin();
    }

    protected ColorStateList getTabTextViewColor() {
        ColorStateList colors;
        // A dark context gets the light-coloured text; a light context gets the dark-coloured
        // text.
        if (SkinHelper.isDarkContext(getContext())) {
            int[] colorList = {
                    Color.parseColor("#FFDDDDDD"),
                    Color.parseColor("#FFDDDDDD"),
                    Color.parseColor("#80DDDDDD")
            };

            // ColorStateList uses the first state set that matches, so the empty set at index 2
            // must stay last to act as the default.
            int[][] states = new int[3][];
            states[0] = new int[]{android.R.attr.state_selected};
            states[1] = new int[]{android.R.attr.state_pressed};
            states[2] = new int[]{};

            colors = new ColorStateList(states, colorList);
        } else {
            int[] colorList = {
                    Color.parseColor("#FF222222"),
                    Color.parseColor("#FF222222"),
                    Color.parseColor("#80222222")
            };

            int[][] states = new int[3][];
            // Same order as the dark branch: selected first, then pressed, then the empty default.
            states[0] = new int[]{android.R.attr.state_selected};
            states[1] = new int[]{android.R.attr.state_pressed};
            states[2] = new int[]{};

            colors = new ColorStateList(states, colorList);
        }
        return colors;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void applySkin() {
        if (textView != null) {
            // A fresh ColorStateList is built on each call, so a skin change switches palettes on
            // the next applySkin.
            textView.setTextColor(getTabTextViewColor());
        }
    }
}
