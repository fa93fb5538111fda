/*
 * Hosts the recent-content page: a recent-tools strip, a horizontally scrolling row of section
 * cards and a recent-video header. setRecentSections removes sections with no items from the given
 * list, sizes the row to fit the tallest remaining section, and hands the list to SectionAdapter.
 * If no sections remain, it hides the row. SectionAdapter makes each card 268 dp wide, or the full
 * width less 20 dp per side when there is exactly one card. It forwards every card event to the
 * listener set through setRecentSectionItemListener.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.ui.resource.ResourceUtil;

import dx1.RecentItem;
import dx1.RecentSection;

import collection.CollectionUtil;

import hx1.RecentToolItem;

import dimen.DimenUtils;

import ix1.DialogDismissTask;

import java.util.Iterator;
import java.util.List;

public class RecentContentView extends FrameLayout {
    private View root;
    private RecentToolsView recentToolsView;
    private RecyclerView sectionListView;
    private SectionAdapter sectionAdapter;
    /**
     * Package-visible. It is the same list instance passed to setRecentSections, after the empty
     * sections have been removed from it.
     */
    List<RecentSection> sections;
    private View recentVideoSection;
    private RecentTitleView recentVideoTitleView;


    public RecentContentView(@NonNull Context context) {
        this(context, null);
    }

    public RecentContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent and then added with addView, so layout attributes on the
        // layout's root element are ignored.
        root = View.inflate(getContext(), R.layout.layout_recent_content_view, null);
        recentToolsView = root.findViewById(R.id.recent_tools_view);
        sectionListView = root.findViewById(R.id.section_listview);
        recentVideoSection = root.findViewById(R.id.rel_recent_video_section);
        recentVideoTitleView = root.findViewById(R.id.recent_video_title_view);
        recentVideoTitleView.setTitle(ResourceUtil.getString(R.string.title_recent_video));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        sectionListView.setLayoutManager(layoutManager);
        sectionListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        int space = DimenUtils.dpToPx(20);
        // The 20 dp value is passed to the item decoration placed on the horizontal row of cards.
        sectionListView.addItemDecoration(new DialogDismissTask(space));
        addView(root);
        sectionAdapter = new SectionAdapter(getContext());
        sectionListView.setAdapter(sectionAdapter);
        recentVideoSection.setBackground(ResourceUtil.getRoundRectDrawable(ResourceUtil.getColor("Line"), DimenUtils.dpToPx(0.5f), 0, 0, DimenUtils.dpToPx(14)));
    }

    private void setSectionListViewData(List<RecentSection> sections) {
        if (CollectionUtil.isEmpty(sections)) {
            sectionListView.setVisibility(GONE);
        } else {
            int maxItemSize = 0;
            if (sections != null) {
                for (RecentSection section : sections) {
                    if (section.getItems() != null && section.getItems().size() > maxItemSize) {
                        maxItemSize = section.getItems().size();
                    }
                }
                maxItemSize = Math.min(maxItemSize, 5);
            }
            // list height follows the tallest section, at most five rows
            float height = 61 + 24 * maxItemSize + 10 * (maxItemSize - 1);
            // Rows take 24 dp each, with 10 dp between rows and a fixed 61 dp on top. For example,
            // a tallest section of 3 items gives 61 + 72 + 20 = 153 dp. Seven items are capped to
            // 5, giving 61 + 120 + 40 = 221 dp. Empty sections are removed before this point, so
            // the count is at least 1.
            setSectionListViewHeight(DimenUtils.dpToPx(height));
            sectionAdapter.setSections(sections);
            sectionListView.setVisibility(VISIBLE);
        }
    }

    private void setSectionListViewHeight(int height) {
        // The list keeps the params it got from the inflated layout, so they are non-null here.
        ViewGroup.LayoutParams layoutParams = sectionListView.getLayoutParams();
        layoutParams.height = height;
        sectionListView.setLayoutParams(layoutParams);
    }

    public RecentToolsView getRecentToolsView() {
        return recentToolsView;
    }

    public void setRecentSectionItemListener(RecentSectionView.SectionItemListener listener) {
        sectionAdapter.setListener(listener);
    }

    public void setRecentSections(List<RecentSection> sections) {
        // Sections with null or empty items are removed in place through the iterator. The
        // caller's list therefore changes and must be modifiable. A null or empty list passes
        // straight through and hides the row.
        if (!CollectionUtil.isEmpty(sections)) {
            Iterator<RecentSection> iterator = sections.iterator();
            while (iterator.hasNext()) {
                RecentSection section = iterator.next();
                if (CollectionUtil.isEmpty(section.getItems())) {
                    iterator.remove();
                }
            }
        }
        this.sections = sections;
        setSectionListViewData(sections);
    }

    public void setRecentTools(List<RecentToolItem> tools) {
        recentToolsView.setRecentTools(tools);
    }

    public void setRecentVideoTitleViewListener(RecentTitleView.OnMoreClickListener listener) {
        if (recentVideoSection != null) {
            recentVideoTitleView.setListener(listener);
        }
    }

    public void setShowRecentVideoTitleView(boolean show) {
        if (recentVideoSection != null) {
            // GONE, not INVISIBLE, so the hidden header takes no space.
            recentVideoSection.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private static class SectionAdapter extends RecyclerView.Adapter implements RecentSectionView.SectionItemListener {
        /**
         * Both widths are computed once, when SectionAdapter is first loaded, from the screen
         * width at that moment. Being static final, they do not follow later screen-width changes.
         */
        private static final int singleItemWidth;
        private static final int multiItemWidth;

        static {
            int screenWidth = ScreenHelper.instance.getScreenWidth();
            // Screen width less 20 dp on each side. For example, 1080 px at 3x density gives 1080
            // - 120 = 960 px.
            int availableWidth = screenWidth - DimenUtils.dpToPx(20) * 2;
            singleItemWidth = availableWidth;
            multiItemWidth = DimenUtils.dpToPx(268);
        }

        private Context context;
        private RecentSectionView.SectionItemListener listener;
        private List<RecentSection> sections;

        public SectionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecentSectionView view = new RecentSectionView(context);
            // Width is set at creation and again on bind, because the item count, and so the
            // chosen width, can differ by the time a recycled view is bound.
            applyItemWidth(view);
            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            RecentSection section = sections.get(position);
            applyItemWidth(sectionViewHolder.itemView);
            sectionViewHolder.getSectionView().setData(section);
            // The adapter passes itself rather than the outer listener, so each card's events go
            // through the forwarding methods below. Those methods drop the events while no
            // listener is set.
            sectionViewHolder.getSectionView().setListener(this);
            holder.itemView.setTag(section);
        }

        private void applyItemWidth(View view) {
            if (view != null) {
                int width = this.multiItemWidth;
                // One card takes the full width. With zero or several cards, each card is 268 dp
                // wide.
                if (this.getItemCount() == 1) {
                    width = this.singleItemWidth;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                layoutParams.width = width;
                // -1 is MATCH_PARENT, so each card fills the row height set in
                // setSectionListViewHeight.
                layoutParams.height = -1;
                view.setLayoutParams(layoutParams);
            }
        }

        @Override
        public int getItemCount() {
            return sections != null ? sections.size() : 0;
        }

        public void setSections(List<RecentSection> sections) {
            this.sections = sections;
            notifyDataSetChanged();
        }

        public void setListener(RecentSectionView.SectionItemListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSectionClick(RecentSection section) {
            if (listener != null) {
                listener.onSectionClick(section);
            }
        }

        @Override
        public void onItemClick(RecentItem item, int position) {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        }

        @Override
        public void onItemLongClick(RecentItem item, int position) {
            if (listener != null) {
                listener.onItemLongClick(item, position);
            }
        }
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {
        private RecentSectionView sectionView;

        SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always creates a RecentSectionView.
            sectionView = (RecentSectionView) itemView;
        }

        RecentSectionView getSectionView() {
            return sectionView;
        }
    }
}
