/*
 * Tab view made of one centered TextView that shows the tab's name. It has the same methods as
 * QWChatIdeaTitleItemView but uses 14 dp text and 4 dp bottom padding. bindTab sets the label
 * once, and setSelectedState restyles it and sets the text again. Selected tabs are bold in
 * Default_Black100, and unselected tabs are plain in Default_Black50. Each method first offers its
 * call to the instrumentation hook and skips its own body when the hook accepts.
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

public class QWZaoDianIdeaTitleItemView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Stays null if the hook replaces construction.
     */
    private TextView titleView;

    public QWZaoDianIdeaTitleItemView(@NonNull Context context) {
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
            // The size is 14 dp regardless of font scale.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            this.titleView.setTextColor(ResourceUtil.getColor("Default_Black50"));
            // Only the bottom gets padding, 4 dp, half of what the chat variant uses.
            this.titleView.setPadding(0, 0, 0, DimenUtil.dpToPx(4.0f));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Centered inside a frame that wraps its content, so the label sets the item's size.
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

    public void bindTab(int position, IdeaTabItem ideaTabItem) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(position), ideaTabItem});
        } else if (ideaTabItem == null) {
        } else {
            this.titleView.setText(ideaTabItem.getData().getTabName());
        }
    }

    public void setSelectedState(IdeaTabItem ideaTabItem, boolean selected) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, ideaTabItem, Boolean.valueOf(selected)});
            return;
        }
        // Weight and color both depend on selected; the unselected color is the one the
        // constructor starts with.
        this.titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        this.titleView.setTextColor(ResourceUtil.getColor(selected ? "Default_Black100" : "Default_Black50"));
        // Size and text are set again on every call, so the name is read from ideaTabItem each
        // time; unlike bindTab, there is no null branch here.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.titleView.setText(ideaTabItem.getData().getTabName());
    }
}
