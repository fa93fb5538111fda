/*
 * A horizontal row built in code. The query text takes whatever width is left and is cut off with
 * an ellipsis on one line, and a 20 dp delete icon stays hidden until setEditMode(true).
 * onThemeChanged sets the text color and icon and rebuilds the rounded background; the constructor
 * calls it once, and the adapter calls it on every bind.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * One entry of the input history panel: the entry's query on a rounded chip, with a delete button
 * that shows in edit mode.
 */
public class QkEvoInputHistoryTagView extends LinearLayout {

    private final TextView textView;
    private final ImageView deleteBtn;

    public QkEvoInputHistoryTagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DimenUtil.dp(12.0F), 0, DimenUtil.dp(8.0F), 0);
        setMinimumHeight(DimenUtil.dp(40.0F));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the text fill the space the delete icon leaves, so a long
        // query is ellipsized instead of pushing the icon out.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        deleteBtn = new ImageView(context);
        // Starts as GONE, so outside edit mode the text gets the full width.
        deleteBtn.setVisibility(GONE);
        int size = DimenUtil.dp(20.0F);
        addView(deleteBtn, new LayoutParams(size, size));
        onThemeChanged();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public ImageView getDeleteBtn() {
        return deleteBtn;
    }

    public void setEditMode(boolean editMode) {
        deleteBtn.setVisibility(editMode ? VISIBLE : GONE);
    }

    public void onThemeChanged() {
        textView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
        deleteBtn.setImageDrawable(getContext().getDrawable(R.drawable.as_search_history_del_icon));
        int radius = DimenUtil.dp(8.0F);
        // The same 8 dp radius on every corner gives the chip its rounded shape, and it is rebuilt
        // on each theme change so the fill color follows the theme.
        setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius,
                ResourceUtil.getColor("onpage_bg_white", 1.0f)));
    }
}
