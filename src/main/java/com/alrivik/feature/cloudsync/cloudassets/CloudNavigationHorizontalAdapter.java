/*
 * Adapter for the horizontal strip of navigation entries, where each cell shows an icon, a title
 * and an add button that reports taps through ItemAddListener. The constructor works out pixel
 * spacing from the screen width once. onBindViewHolder sets each cell's margins from its position,
 * then fills the title and icon with the same icon rules as CloudNavigationAdapter. removeItem
 * edits the held list and redraws.
 */
package com.alrivik.feature.cloudsync.cloudassets;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.picturemode.pictureviewer.ui.SelectIdxComparator;
import com.alrivik.feature.navigation.model.CloudImageSync;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;
import dimen.DimenUtils;
import nightmode.NightModeHelper;
import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class CloudNavigationHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Empty until setItems is called; after that it is the caller's list, not a copy.
     */
    private List<WidgetInfo> items = new ArrayList<>();
    /**
     * Left gap, in pixels, between neighbouring cells, fixed at construction from the screen width
     * at that moment.
     */
    private final int itemSpacing;
    /**
     * Margin of 22dp before the first cell and after the last cell.
     */
    private final int edgeMargin;
    public CloudNavigationHorizontalAdapter() {
        int windowWidth = SelectIdxComparator.getScreenWidth(AppContextHolder.getAppContext());
        int cloudNavigationMaxShowCount = ResourceUtil.sMaxShowCount;
        int totalSpacing = DimenUtils.dpToPx(335f);
        // Splits the width left over after 335dp into five gaps. Example: a 1080px screen at
        // density 3 gives 1080 - 1005 = 75, so itemSpacing is 15px. A screen narrower than 335dp
        // gives a negative value.
        itemSpacing = (windowWidth - totalSpacing) / 5;
        edgeMargin = DimenUtils.dpToPx(22f);
    }

    /**
     * Takes the list as is. Unlike CloudNavigationAdapter.setItems, the previous list is left
     * untouched.
     */
    public void setItems(List<WidgetInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.cloud_navigation_item, parent, false);
        AddItemViewHolder vh = new AddItemViewHolder(root);
        vh.iconImageView = root.findViewById(R.id.icon_imageView);
        vh.addImageView = root.findViewById(R.id.delete_imageView);
        vh.titleTextView = root.findViewById(R.id.title_textView);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        AddItemViewHolder vh = (AddItemViewHolder) holder;
        RecyclerView.LayoutParams lp =
                (RecyclerView.LayoutParams) vh.itemView.getLayoutParams();
        // Every branch sets all four margins, so a recycled view never keeps margins from its
        // earlier position. When there is only one item, position 0 wins, so it gets the left edge
        // margin but no right one.
        if (position == 0) {
            lp.setMargins(edgeMargin, 0, 0, 0);
        } else if (position == items.size() - 1) {
            lp.setMargins(itemSpacing, 0, edgeMargin, 0);
        } else {
            lp.setMargins(itemSpacing, 0, 0, 0);
        }
        vh.itemView.setLayoutParams(lp);
        WidgetInfo item = items.get(position);
        String title = item.getDisplayTitle();
        vh.titleTextView.setText(title);
        int titleColor = ResourceUtil.getColor("default_maintext_gray");
        vh.titleTextView.setTextColor(titleColor);
        Drawable iconDrawable = null;
        // Same icon choice as in CloudNavigationAdapter: function URLs without a user icon use the
        // function icon, and the rest use the general lookup with a hardcoded name derived from
        // the URL when the item has none.
        if (item.getUrl() != null && item.getUrl().startsWith("ext:navifunc:") && item.getUserCustomIconName() == null) {
            iconDrawable = CloudImageSync.getInstance().getFuncIconDrawable(item.getUrl());
        } else {
            String hardcodeIconName = (TextUtils.isEmpty(item.getHardcodeIconName()) ? CloudImageSync.getHardcodeIconName(item.getUrl())
                    : item.getHardcodeIconName());
            iconDrawable =
                    CloudImageSync.getInstance().getIconDrawable(AppContextHolder.getAppContext(), item.getIconName(),
                            item.getBackupIconName(), hardcodeIconName, item.getUserCustomIconName(), item);

        }
        vh.iconImageView.setImageDrawable(iconDrawable);
        if (NightModeHelper.getInstance().isNightMode()) {
            NightModeHelper.applyNightFilter(vh.iconImageView);
        }
        Drawable addDrawable =
                ResourceUtil.getIconDrawable("navi_add.svg");
        vh.addImageView.setImageDrawable(addDrawable);
        // The position passed on is the one captured at bind time.
        vh.addImageView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemAddClicked(item, position);
            }
        });
    }

    static class AddItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImageView;
        public ImageView addImageView;
        public TextView titleTextView;

        public AddItemViewHolder(View v) {
            super(v);
        }
    }

    private CloudNavigationHorizontalAdapter.ItemAddListener listener;

    public void setListener(CloudNavigationHorizontalAdapter.ItemAddListener listener) {
        this.listener = listener;
    }

    public interface ItemAddListener {
        void onItemAddClicked(WidgetInfo info, int pos);
    }
    /**
     * Removes the first element equal to item from the held list. Because that list is the one
     * passed to setItems, the change shows in that list too. The whole strip is then rebound.
     */
    public void removeItem(WidgetInfo item) {
        items.remove(item);
        notifyDataSetChanged();
    }
}
