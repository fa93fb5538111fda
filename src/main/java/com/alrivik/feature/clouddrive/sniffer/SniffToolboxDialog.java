package com.alrivik.feature.clouddrive.sniffer;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alrivik.feature.mainmenu.MainMenuItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.toolbox.ToolboxMenu;

/**
 * The web toolbox: the sniff list of {@link SniffDialog} under a strip of the user's tools, a
 * suggestion card and a bubble slot (e.g. the novel reading tip). A tap on a tool runs it and
 * closes the toolbox.
 */
public class SniffToolboxDialog extends SniffDialog {
    private static final String ENTRY = "sniff_toolbox";

    private final ToolboxMenu toolboxMenu = new ToolboxMenu(ENTRY);
    private final FrameLayout suggestContainer;
    private final ToolBubbleWrapper bubbleWrapper;
    private final LinearLayout toolsRow;
    private final List<TextView> toolViews = new ArrayList<>();

    public SniffToolboxDialog(Context context) {
        super(context);
        suggestContainer = new FrameLayout(context);
        suggestContainer.setVisibility(FrameLayout.GONE);
        bubbleWrapper = new ToolBubbleWrapper(context);
        HorizontalScrollView toolsScroll = new HorizontalScrollView(context);
        toolsScroll.setHorizontalScrollBarEnabled(false);
        toolsRow = new LinearLayout(context);
        toolsRow.setOrientation(LinearLayout.HORIZONTAL);
        toolsRow.setGravity(Gravity.CENTER_VERTICAL);
        toolsScroll.addView(toolsRow);
        ViewGroup.LayoutParams match = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.addView(suggestContainer, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(bubbleWrapper, 2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(toolsScroll, 3, match);
    }

    @Override
    public void show() {
        super.show();
        suggestContainer.removeAllViews();
        toolboxMenu.showSuggestView(this, suggestContainer);
        toolboxMenu.showNovelReadTip(this, bubbleWrapper);
    }

    /**
     * Shows the user's tools; with a guide, the selected tool (by id) is placed first.
     */
    public void loadMyTools(boolean hasGuide, Integer selectedToolId) {
        List<MainMenuItem> items = toolboxMenu.loadShortcutItems(hasGuide, selectedToolId);
        toolsRow.removeAllViews();
        toolViews.clear();
        if (items == null) {
            return;
        }
        for (final MainMenuItem item : items) {
            TextView tool = actionButton(item.getTitle());
            tool.setOnClickListener(v -> {
                dismiss();
                toolboxMenu.onToolClick(v, 0, item.getId(), "my_tools");
            });
            toolViews.add(tool);
            toolsRow.addView(tool);
        }
    }

    /** Marks the tool at the position (-1 marks none) once the strip is laid out. */
    public void postToolDecoration(int position) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            for (int i = 0; i < toolViews.size(); i++) {
                toolViews.get(i).setTextColor(ResourceUtil.getColor(i == position ? "Text_Blue" : "Text_Grey1"));
            }
        });
    }
}
