/*
 * Draws a single tab title: a FrameLayout with one centered TextView at 15dp that shows the tab's
 * name. bindTab sets only the text. updateSelected switches between bold with the Text_Black color
 * and regular with Text_Grey2, and sets the size and text again each time.
 */
package com.talvovex.home.tab.idea;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

public class ASHomeIdeaTitleItemView extends FrameLayout {
    private TextView titleText;

    public ASHomeIdeaTitleItemView(@NonNull Context context) {
        super(context);
        
        titleText = new TextView(getContext());
        titleText.setId(android.R.id.text1);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        
        addView(titleText, lp);
    }

    public void bindTab(int position, IdeaTabItem tab) {
        // A null tab leaves the previous text in place.
        if (tab == null) return;
        titleText.setText(tab.getData().getTabName());
    }

    public void updateSelected(IdeaTabItem tab, boolean selected) {
        titleText.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        titleText.setTextColor(ResourceUtil.getColor(selected ? "Text_Black" : "Text_Grey2"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The name is set here as well, so a selection update alone also refreshes the text.
        titleText.setText(tab.getData().getTabName());
    }
}
