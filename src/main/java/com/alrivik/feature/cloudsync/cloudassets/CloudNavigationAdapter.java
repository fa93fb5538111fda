/*
 * Adapter for a RecyclerView that shows navigation entries as cells with an icon, a title and a
 * corner button, and reports taps on that button through ItemDeleteListener. setItems hands it a
 * list, onCreateViewHolder inflates cloud_navigation_item and caches its three child views in an
 * ItemViewHolder, and onBindViewHolder fills them from the WidgetInfo at that position. The icon
 * comes from CloudImageSync. The corner button shows a delete or an add icon depending on the mode
 * given to the constructor.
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
import com.alrivik.feature.navigation.model.CloudImageSync;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;
import nightmode.NightModeHelper;
import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class CloudNavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list so getItemCount returns 0 before setItems is called; after that it
     * is the caller's list object itself.
     */
    private List<WidgetInfo> items = new ArrayList<>();
    /**
     * 0 puts the delete icon on every item's corner button; any other value puts the add icon
     * there. The mode is set only in the constructor and is the same for all items.
     */
    private int editMode=0;
    public CloudNavigationAdapter(int editMode) {
        this.editMode = editMode;
    }
    public void setItems(List<WidgetInfo> items) {
        // Empties the previously held list object, unless it is the same list, before taking the
        // new one without copying. A caller must not pass a list it still needs after a later
        // setItems call.
        if (this.items != items) {
            this.items.clear();
        }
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
        ItemViewHolder vh = new ItemViewHolder(root);
        vh.iconImageView = root.findViewById(R.id.icon_imageView);
        // The corner button has the id delete_imageView whichever icon it later shows.
        vh.deleteImageView = root.findViewById(R.id.delete_imageView);
        vh.titleTextView = root.findViewById(R.id.title_textView);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        WidgetInfo item = items.get(position);
        String title = item.getDisplayTitle();
        vh.titleTextView.setText(title);
        int titleColor = ResourceUtil.getColor("default_maintext_gray");
        vh.titleTextView.setTextColor(titleColor);
        Drawable iconDrawable = null;
        // Function entries (URL prefix "ext:navifunc:") with no user-chosen icon take their icon
        // from the URL alone. Everything else, including a null URL, goes through the general
        // lookup, which receives every icon name the item has.
        if (item.getUrl() != null && item.getUrl().startsWith("ext:navifunc:") && item.getUserCustomIconName() == null) {
            iconDrawable = CloudImageSync.getInstance().getFuncIconDrawable(item.getUrl());
        } else {
            // An empty or null hardcoded icon name on the item is replaced by one that
            // CloudImageSync derives from the URL.
            String hardcodeIconName = (TextUtils.isEmpty(item.getHardcodeIconName()) ? CloudImageSync.getHardcodeIconName(item.getUrl())
                    : item.getHardcodeIconName());
            iconDrawable =
                    CloudImageSync.getInstance().getIconDrawable(AppContextHolder.getAppContext(), item.getIconName(),
                            item.getBackupIconName(), hardcodeIconName, item.getUserCustomIconName(), item);

        }
        vh.iconImageView.setImageDrawable(iconDrawable);
        // The night filter is applied only when night mode is on at bind time.
        if (NightModeHelper.getInstance().isNightMode()) {
            NightModeHelper.applyNightFilter(vh.iconImageView);
        }
        if (editMode == 0) {
            Drawable downloadDrawable =
                    ResourceUtil.getIconDrawable("navi_delete.svg");
            vh.deleteImageView.setImageDrawable(downloadDrawable);
        } else {
            Drawable addDrawable =
                    ResourceUtil.getIconDrawable("navi_add.svg");
            vh.deleteImageView.setImageDrawable(addDrawable);
        }
        // The listener receives the position captured when this holder was bound, not one looked
        // up at click time.
        vh.deleteImageView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemDeleteClicked(item, position);
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImageView;
        public ImageView deleteImageView;
        public TextView titleTextView;

        public ItemViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Stays null until setListener is called; taps on the corner button are ignored until then.
     */
    private CloudNavigationAdapter.ItemDeleteListener listener;

    public void setListener(CloudNavigationAdapter.ItemDeleteListener listener) {
        this.listener = listener;
    }

    public interface ItemDeleteListener {
        void onItemDeleteClicked(WidgetInfo info, int pos);
    }
}
