/*
 * RecyclerView adapter for the recent-website list. Each row shows a record's title, subtitle and
 * icon. The adapter itself listens for taps and long presses on every row and forwards them, with
 * the record and its list index, to an ItemActionListener. Icons come from NaviIconCache when it
 * has them; otherwise the row's ImageView is tagged with a RecentWebsiteIconOwner and handed to
 * the web icon loader. Until setItems is called the list counts as empty.
 */
package com.alrivik.feature.recent.website;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.navigation.model.NaviIconCache;
import com.alrivik.services.webicon.WebIconLoader;
import com.alrivik.services.webicon.WebIconService;
import com.alrivik.ui.resource.ResourceUtil;

import dimens.DimenUtils;
import kx1.RecentWebsiteRecord;
import webicon.WebIconManager;

import java.util.List;

/**
 * Each row view carries its RecentWebsiteRecord as a tag. Clicks use that tag to find the item and its
 * position.
 */
public class RecentWebsiteAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Used for the icon cache and loader calls; row inflation uses the parent's context instead.
     */
    private Context context;
    /**
     * The caller's list, held by reference; click positions are looked up in it with indexOf.
     */
    private List<RecentWebsiteRecord> items;
    private ItemActionListener listener;
    /**
     * Filled on first use by getDefaultIcon and then reused for every row that shows the default
     * icon.
     */
    private Drawable defaultIcon;

    public RecentWebsiteAdapter(Context context) {
        this.context = context;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView subTitle;
        private ImageView icon;
        private View leftIconZone;
        private View bottomLine;

        private ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
            icon = itemView.findViewById(R.id.iv_left_icon);
            leftIconZone = itemView.findViewById(R.id.left_icon_zone);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_website_detail_item, parent, false);
        // One listener instance serves all rows; it tells them apart by the record stored in the
        // item view's tag during binding.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        RecentWebsiteRecord appRuntime = items.get(position);
        itemViewHolder.title.setTextColor(ResourceUtil.getColor("text_black"));
        itemViewHolder.subTitle.setTextColor(ResourceUtil.getColor("text_grey2"));
        // The same 16 dp radius is used for all four corners of the icon background.
        int radius = DimenUtils.dpToPx(16.0F);
        itemViewHolder.leftIconZone.setBackground(ResourceUtil.getRoundRectDrawable(radius,
                radius,
                radius,
                radius,
                ResourceUtil.getColor("onpage_bg_grey")));
        itemViewHolder.bottomLine.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        itemViewHolder.title.setText(appRuntime.getTitle());
        itemViewHolder.subTitle.setText(appRuntime.getSubTitle());
        ImageView imageView = itemViewHolder.icon;
        String iconUrl = appRuntime.getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            // Rows without an icon url show the default icon and never reach the cache or the
            // loader.
            setIconDrawable(this, imageView, getDefaultIcon(this));
        } else {
            Drawable drawable = NaviIconCache.getInstance().getIconForUrl(context, iconUrl);
            if (drawable != null) {
                setIconDrawable(this, imageView, drawable);
            } else {
                // The owner is created once per ImageView, with the url of its first load; later
                // binds of a recycled view reuse that same tag object.
                if (imageView.getTag() == null) {
                    RecentWebsiteIconOwner recentWebsiteIconOwner = new RecentWebsiteIconOwner(this, iconUrl);
                    imageView.setTag(recentWebsiteIconOwner);
                }
                // The tag is cast to the loader's callback type, so whatever object sits in the
                // tag must implement that interface.
                WebIconService.IconCallback iconOwner = (WebIconService.IconCallback) imageView.getTag();
                ((WebIconLoader) WebIconManager.getInstance().getLoader()).loadIcon(context, iconUrl, iconOwner, imageView);
            }
        }
        // Set at the end of binding so onClick and onLongClick read the record this row now shows.
        holder.itemView.setTag(appRuntime);
    }

    @Override
    public int getItemCount() {
        // Zero before setItems has been called, so an unset list draws no rows.
        return items != null ? items.size() : 0;
    }

    public void setItems(List<RecentWebsiteRecord> items) {
        this.items = items;
        // Rebinds every visible row against the new list.
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    static void setIconDrawable(RecentWebsiteAdapter adapter, ImageView imageView, Drawable drawable) {
        // A null drawable leaves the view's current image in place, which on a recycled row may
        // still belong to another record.
        if (imageView == null || drawable == null) {
            return;
        }
        imageView.setImageDrawable(drawable);
    }

    static Drawable getDefaultIcon(RecentWebsiteAdapter adapter) {
        if (adapter.defaultIcon == null) {
            adapter.defaultIcon = ResourceUtil.getTintedDrawable("recent_website_icon.png", "icon_black");
        }
        return adapter.defaultIcon;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            RecentWebsiteRecord tag = (RecentWebsiteRecord) v.getTag();
            // indexOf compares with equals and returns the first match, or -1 when the record is
            // no longer in the list.
            int position = items.indexOf(tag);
            listener.handleItemClick(tag, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            RecentWebsiteRecord tag = (RecentWebsiteRecord) v.getTag();
            int position = items.indexOf(tag);
            listener.handleItemLongClick(tag, position);
            // Returning true consumes the long press; with no listener, false lets normal
            // long-press handling continue.
            return true;
        }
        return false;
    }

    /**
     * Receiver of item clicks (the {@link RecentWebsiteDetailWindow}).
     */
    public interface ItemActionListener {
        void handleItemClick(RecentWebsiteRecord item, int position);

        void handleItemLongClick(RecentWebsiteRecord item, int position);
    }
}
