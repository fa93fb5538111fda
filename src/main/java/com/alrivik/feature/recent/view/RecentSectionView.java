/*
 * A card for one RecentSection, made of a title row and a vertical list of its items. setData
 * fills in the title, theme name and item list. setListener gives one SectionItemListener to the
 * title row and to the inner adapter. The title row reports a section click with the current data,
 * and the adapter reports item taps and long presses with the item's index. Each bound row stores
 * its RecentItem as the view tag so the click handlers can find it again.
 */
package com.alrivik.feature.recent.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import dx1.RecentItem;
import dx1.RecentSection;

import dimen.DimenUtils;

import ix1.SectionItemDecoration;

import kx1.RecentWebsiteRecord;

import java.util.List;

public class RecentSectionView extends FrameLayout {
    private View root;
    private RecentTitleView titleView;
    private RecyclerView listView;
    private SectionItemListener listener;
    private SectionItemAdapter adapter;
    private RecentSection data;

    public RecentSectionView(@NonNull Context context) {
        this(context, null);
    }

    public RecentSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecentSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        root = View.inflate(getContext(), R.layout.layout_recent_section_view, null);
        titleView = root.findViewById(R.id.title);
        // The lambda reads data at click time, so it reports whatever setData last stored. Before
        // the first setData call, that is null.
        titleView.setListener(() -> {
            if (listener != null) {
                listener.onSectionClick(data);
            }
        });
        listView = root.findViewById(R.id.listview);
        int space = DimenUtils.dpToPx(10);
        listView.addItemDecoration(new SectionItemDecoration(space));
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new SectionItemAdapter(getContext());
        listView.setAdapter(adapter);
        // Uses the same bordered rounded background as the recent-video header in
        // RecentContentView.
        root.setBackground(getContainerBackground());
        addView(root);
    }

    public void setData(RecentSection data) {
        this.data = data;
        // A null section still replaces the stored data, but the old title and items stay on
        // screen.
        if (data != null) {
            titleView.setTitle(data.getTitle());
            adapter.setThemeName(data.getThemeName());
            adapter.setItems(data.getItems());
        }
    }

    public void setListener(SectionItemListener listener) {
        this.listener = listener;
        // Both need the listener: the title-row lambda reads this field, and the adapter keeps its
        // own copy.
        adapter.setListener(listener);
    }

    private Drawable getContainerBackground() {
        return ResourceUtil.getRoundRectDrawable(ResourceUtil.getColor("Line"), DimenUtils.dpToPx(0.5f), 0, 0, DimenUtils.dpToPx(14));
    }

    private static class SectionItemAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
        private Context context;
        private List<RecentItem> items;
        private SectionItemListener listener;
        private String themeName;

        public SectionItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_section_item_view, parent, false);
            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
            return new SectionItemViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SectionItemViewHolder itemViewHolder = (SectionItemViewHolder) holder;
            // items is non-null here, because getItemCount reports zero for a null list and no row
            // is bound then.
            RecentItem item = items.get(position);
            // getEntry() must not be null here. An empty display name falls back to the
            // website title, when the entry is one.
            String displayName = item.getEntry().getDisplayName();
            if (TextUtils.isEmpty(displayName) && item.getEntry() instanceof RecentWebsiteRecord) {
                displayName = ((RecentWebsiteRecord) item.getEntry()).getTitle();
            }
            itemViewHolder.getTitleView().setText(displayName);
            itemViewHolder.getTitleView().setTextColor(ResourceUtil.getColor("text_black"));
            // The icon comes from ResourceUtil.getDrawable with the section's theme name and
            // "text_grey3". themeName stays null until setThemeName is called.
            itemViewHolder.getIconView().setImageDrawable(ResourceUtil.getDrawable(themeName, "text_grey3"));
            holder.itemView.setTag(item);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void setListener(SectionItemListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                RecentItem item = (RecentItem) v.getTag();
                // indexOf returns the first equal item, or -1 if setItems has swapped the list
                // since this row was bound.
                int position = items.indexOf(item);
                listener.onItemClick(item, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener, the long press returns false, so it stays unconsumed and the
            // framework's default long-press handling can run.
            if (listener != null) {
                RecentItem item = (RecentItem) v.getTag();
                int position = items.indexOf(item);
                listener.onItemLongClick(item, position);
                return true;
            }
            return false;
        }

        public void setItems(List<RecentItem> items) {
            this.items = items;
            // Rebinds every row. The theme name must be set before this call, as setData does, so
            // the rows get the current icon.
            notifyDataSetChanged();
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }
    }

    private static class SectionItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;

        SectionItemViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_icon);
        }

        TextView getTitleView() {
            return titleView;
        }

        ImageView getIconView() {
            return iconView;
        }
    }

    public interface SectionItemListener {
        void onSectionClick(RecentSection section);

        void onItemClick(RecentItem item, int position);

        void onItemLongClick(RecentItem item, int position);
    }
}
