/*
 * Shows the recent-tools panel: a title row, a five-column grid of up to ten recent tools, and a
 * recommendation strip, with setRecentTools choosing which are visible. The constructor gives the
 * title a RecentToolsTitleClickHandler, which reads the private listener and title through the
 * static accessors. setListener hands the same listener to the adapter for tool taps and long
 * presses. setRecentTools also records a stat whenever the recommendation strip goes from hidden
 * to shown. On its first call only, it may schedule a one-time pin guide bubble.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.recent.RecentHelper;
import com.alrivik.feature.recent.cms.ToolConfigData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import recentstat.RecentStatHelper;

import collectionutil.CollectionUtil;

import recenttool.ToolIconLoader;

import tool.config.ToolConfigManager;

import hx1.RecentToolItem;

import dimenutil.DimenUtils;

import toolitem.ToolItemDecoration;

import fv2.PreferenceStore;

import java.util.List;

public class RecentToolsView extends FrameLayout {

    private View rootView;

    private RecyclerView toolsRecyclerView;
    private RecommendToolsView recommendView;

    /**
     * Null until setListener is called; the title handler and the adapter both skip their calls
     * while it is null.
     */
    private RecentToolsListener listener;
    private RecentToolsAdapter adapter;
    private RecentTitleView titleView;
    private List<RecentToolItem> recentTools;
    private TextView bubbleTipView;

    /**
     * Static accessors let RecentToolsTitleClickHandler, in the same package, read the private
     * listener and title view.
     */
    static RecentToolsListener getListener(RecentToolsView toolsView) {
        return toolsView.listener;
    }

    static RecentTitleView getTitleView(RecentToolsView toolsView) {
        return toolsView.titleView;
    }

    public RecommendToolsView getRecommendToolsView() {
        return recommendView;
    }

    /** The listener gets the tool taps of the adapter and the title row's "more" tap. */
    public void setListener(RecentToolsListener listener) {
        this.listener = listener;
        // The adapter is created in the constructor, so it is never null here.
        adapter.setListener(listener);
    }

    public void setRecentTools(List<RecentToolItem> recentTools) {
        this.recentTools = recentTools;
        // With no tools, only the recommendation strip shows; the grid and the title, with its
        // more icon, are hidden.
        if (CollectionUtil.isEmpty(recentTools)) {
            recommendView.setVisibility(VISIBLE);
            toolsRecyclerView.setVisibility(GONE);
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            toolsRecyclerView.setVisibility(VISIBLE);
            // subList returns a view backed by the caller's list, not a copy, so the adapter
            // shares that list's storage.
            List<RecentToolItem> maxCountTools = recentTools.size() > 10
                    ? recentTools.subList(0, 10)
                    : recentTools;
            adapter.setTools(maxCountTools);
            // Examples: 4 tools show 4 cells, no more icon, and the strip; 7 tools show 5 and 2
            // cells, the more icon, and no strip; 12 tools show only the first 10 cells, with the
            // more icon.
            titleView.setMoreIconVisible(recentTools.size() > 5);
            recommendView.setVisibility(recentTools.size() <= 5 ? VISIBLE : GONE);
        }
        // The stat fires only on a change from not shown to shown. recommendShown starts false, so
        // a first call that shows the strip is counted, and repeated calls while it stays visible
        // are not.
        boolean recommendShownNow = (recommendView.getVisibility() == View.VISIBLE);
        if (recommendShownNow && !recommendShown) {
            RecentStatHelper.statRecommendToolsShow("panel");
        }
        recommendShown = recommendShownNow;
        // pinGuideCheckPending is cleared at the end of this block whatever the outcome, so the
        // guide is considered only on the first call for each view instance. The stored preference
        // keeps it from showing again once it has appeared.
        if(pinGuideCheckPending) {
            boolean pinGuideShown = PreferenceStore.getInstance().getBoolean("recent_tool_pin_guide_bubble_show_state", false);
            if (!pinGuideShown && !CollectionUtil.isEmpty(recentTools)) {
                boolean showPinIcon = false;
                // If any tool is already pinned, no guide is scheduled.
                for (RecentToolItem tool : recentTools) {
                    if (tool.isPinned()) {
                        showPinIcon = true;
                        break;
                    }
                }
                if (!showPinIcon) {
                    // no tool is pinned yet: show the pin guide bubble after a delay
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                        // add tip view
                        getOrCreateBubbleTipView().setVisibility(VISIBLE);
                        // set already shown
                        PreferenceStore.getInstance().putBoolean("recent_tool_pin_guide_bubble_show_state", true);
                        RecentStatHelper.statPinGuideBubbleShow();
                    }, 1000);
                }
            }
            pinGuideCheckPending = false;
        }
    }
    /**
     * Visibility of the recommendation strip after the previous setRecentTools call, used to
     * detect the hidden-to-shown change.
     */
    private boolean recommendShown;
    private boolean pinGuideCheckPending = true;

    /**
     * Creates the bubble lazily on first use, adds it hidden, and returns the same view on later
     * calls.
     */
    private View getOrCreateBubbleTipView() {
        if (bubbleTipView == null) {
            bubbleTipView = new TextView(getContext());
            bubbleTipView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
            // The dp value is converted to pixels, so the text is sized at 10dp in
            // COMPLEX_UNIT_PX.
            bubbleTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(10.0F));
            bubbleTipView.setText(ResourceUtil.getString(R.string.recent_tool_pin_guide_tip));
            bubbleTipView.setPadding(0, DimenUtils.dpToPx(4f), 0, 0);
            bubbleTipView.setGravity(Gravity.CENTER_HORIZONTAL);
            bubbleTipView.setBackground(ResourceUtil.getDrawable("recent_tool_pin_guide_bg.png"));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(82.0F), DimenUtils.dpToPx(26.0F));
            layoutParams.topMargin = DimenUtils.dpToPx(22.0F);
            layoutParams.leftMargin = DimenUtils.dpToPx(8.0F);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bubbleTipView.setLayoutParams(layoutParams);
            bubbleTipView.setVisibility(GONE);
            addView(bubbleTipView);
        }
        return bubbleTipView;
    }

    /**
     * Does nothing if the bubble was never created.
     */
    public void hideBubbleTip() {
        if (bubbleTipView != null) {
            bubbleTipView.setVisibility(GONE);
        }
    }

    public RecentToolsView(@NonNull Context context) {
        this(context, null);
    }

    public RecentToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no parent, then added as the only initial child at the end of the
        // constructor.
        rootView = View.inflate(getContext(), R.layout.layout_recent_tools_view, null);
        toolsRecyclerView = rootView.findViewById(R.id.listview);
        toolsRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recommendView = rootView.findViewById(R.id.more_tools_view);
        titleView = rootView.findViewById(R.id.title);
        titleView.setTitle(ResourceUtil.getString(R.string.title_recent_tools));
        titleView.setListener(new RecentToolsTitleClickHandler(this));
        // The span of 5 must match the 5 used in the gap calculation and in ToolItemDecoration.
        toolsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        int itemWidth = (int) ResourceUtil.getDimension(R.dimen.recent_tool_item_width);
        int paddingHorizontal = (int) ResourceUtil.getDimension(R.dimen.recent_tool_view_horizontal_margin);
        // The space left after five items and both side paddings is split into the four gaps
        // between columns. For example, screen 1080, item 150, padding 45 gives (1080 - 750 - 90)
        // / 4 = 60 px.
        int leftRightGap = (ScreenHelper.Companion.getScreenWidth() - itemWidth * 5 - paddingHorizontal * 2) / 4;
        int topBottomGap = DimenUtils.dpToPx(12);
        toolsRecyclerView.addItemDecoration(new ToolItemDecoration(5,leftRightGap, topBottomGap));
        adapter = new RecentToolsAdapter(getContext());
        toolsRecyclerView.setAdapter(adapter);
        addView(rootView);
    }

    /**
     * Caches the item's child views. The adapter reads the fields directly; the static getters
     * expose them to other classes in the package.
     */
    static class ToolViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private ImageView pinView;
        private View iconContainer;

        ToolViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            iconView = view.findViewById(R.id.iv_icon);
            pinView = view.findViewById(R.id.iv_pin);
            iconContainer = view.findViewById(R.id.rel_icon);
        }

        static View getIconContainer(ToolViewHolder holder) {
            return holder.iconContainer;
        }

        static ImageView getIconView(ToolViewHolder holder) {
            return holder.iconView;
        }

        static ImageView getPinView(ToolViewHolder holder) {
            return holder.pinView;
        }

        static TextView getNameView(ToolViewHolder holder) {
            return holder.nameView;
        }
    }

    public interface RecentToolsListener {
        /** A tool at the position was tapped. */
        void onRecentSectionAction(RecentToolItem item, int position);

        /** A tool at the position was long-pressed. */
        void onRecentToolItemClick(RecentToolItem item, int position);

        /** The title row's "more" was tapped: the list of all recent tools is wanted. */
        void openToolsDetailWindow();
    }

    /**
     * A single adapter instance is the click and long-click listener for every item view. The
     * tapped tool is found from the tag set in onBindViewHolder.
     */
    static class RecentToolsAdapter extends RecyclerView.Adapter implements OnClickListener, OnLongClickListener {

        private Context context;
        private List<RecentToolItem> tools;
        private RecentToolsListener listener;

        public RecentToolsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_tool_item_view, parent, false);
            newView.setOnClickListener(this);
            newView.setOnLongClickListener(this);
            return new ToolViewHolder(newView);
        }

        /**
         * Replaces the whole list and rebinds every item. It is raw-typed, but onBindViewHolder
         * casts each element to RecentToolItem.
         */
        public void setTools(List tools) {
            this.tools = tools;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before setTools, or with a null list, the grid has no items.
            return tools != null ? tools.size() : 0;
        }

        public void setListener(RecentToolsListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ToolViewHolder viewHolder = (ToolViewHolder) holder;
            RecentToolItem tool = tools.get(position);
            viewHolder.iconContainer.setBackground(RecentHelper.createRoundRectDrawable(DimenUtils.dpToPx(18.0f), ResourceUtil.getColor("onpage_bg_grey")));
            viewHolder.nameView.setText(tool.getName());
            viewHolder.nameView.setTextColor(ResourceUtil.getColor("text_grey1"));
            // Both branches set the pin visibility because a recycled holder keeps the state of
            // the tool it last showed.
            if (tool.isPinned()) {
                viewHolder.pinView.setImageDrawable(ResourceUtil.getDrawable("recent_tool_pin.png"));
                viewHolder.pinView.setVisibility(VISIBLE);
            } else {
                viewHolder.pinView.setVisibility(GONE);
            }
            ToolIconLoader iconLoader = ToolIconLoader.getInstance();
            String toolId = tool.getId();
            // only tools with a configured icon url can use the cached icon
            ToolConfigData configData = ToolConfigManager.getInstance().findToolConfig(toolId);
            // A cached icon is tried only when the tool has a config entry. Otherwise, or if the
            // cache returns null, Glide loads the item's own icon URL into a ToolIconTarget for
            // this holder.
            Drawable icon = configData == null ? null : iconLoader.loadIcon(toolId, configData.iconUrl);
            if (icon != null) {
                viewHolder.iconView.setImageDrawable(icon);
            } else {
                Glide.with(context).asDrawable().load(tool.getIconUrl()).into(new ToolIconTarget(this, viewHolder));
            }
            // The tag is the only link from the tapped view back to its tool in onClick and
            // onLongClick.
            viewHolder.itemView.setTag(tool);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                RecentToolItem toolItem = (RecentToolItem) view.getTag();
                // indexOf matches by equals in the current list of at most ten. It gives the first
                // match for duplicates and -1 if the tool is no longer in the list.
                int position = tools.indexOf(toolItem);
                listener.onRecentSectionAction(toolItem, position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                RecentToolItem toolItem = (RecentToolItem) view.getTag();
                int position = tools.indexOf(toolItem);
                listener.onRecentToolItemClick(toolItem, position);
            }
            // Returning true consumes the long press, so onClick does not fire on release.
            return true;
        }
    }
}
