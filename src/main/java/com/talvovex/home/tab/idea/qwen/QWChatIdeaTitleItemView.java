/*
 * Tab view for the chat-style idea title bar, made of one centered TextView showing the tab's
 * name. QWChatIdeaTitleLayer creates one per tab in bindTabs and calls bindTab once. It then calls
 * setSelectedState on each selection change to switch between a bold dark look and a plain lighter
 * one. Each method first offers its call to the instrumentation hook and skips its own body when
 * the hook accepts.
 */
package com.talvovex.home.tab.idea.qwen;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvovex.home.tab.idea.IdeaTabItem;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

public class QWChatIdeaTitleItemView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Stays null if the hook replaces construction.
     */
    private TextView titleView;

    public QWChatIdeaTitleItemView(@NonNull Context context) {
        super(context);
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            TextView textView = new TextView(getContext());
            this.titleView = textView;
            // Giving the label the platform text1 id lets it be found by that id inside the custom
            // tab view.
            textView.setId(android.R.id.text1);
            // The title is 16 dp and ignores the font scale.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            this.titleView.setTextColor(ResourceUtil.getColor("Default_Black50"));
            // Only the bottom gets padding, 8 dp, which lifts the text off the strip's lower edge.
            this.titleView.setPadding(0, 0, 0, DimenUtil.dpToPx(8.0f));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(this.titleView, layoutParams);
        }
        // Index 3 is offered after construction on both paths, even when index 1 replaced the
        // body.
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "3")) {
            iSurgeon2.surgeon$dispatch("3", new Object[]{this});
        }
    }

    public void bindTab(int position, IdeaTabItem tabData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(position), tabData});
        } else if (tabData == null) {
        } else {
            this.titleView.setText(tabData.getData().getTabName());
        }
    }

    public void setSelectedState(IdeaTabItem tabData, boolean selected) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, tabData, Boolean.valueOf(selected)});
            return;
        }
        // Selected means bold and Default_Black100; unselected means plain and Default_Black50,
        // the same color the constructor starts with.
        this.titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        this.titleView.setTextColor(ResourceUtil.getColor(selected ? "Default_Black100" : "Default_Black50"));
        // Size and text are set again on every call, so the name is read from tabData each time;
        // unlike bindTab, there is no null branch here.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        this.titleView.setText(tabData.getData().getTabName());
    }
}
