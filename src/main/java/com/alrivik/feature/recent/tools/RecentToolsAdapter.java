/*
 * Binds a list of RecentToolItem to grid cells that show an icon, a name and an optional pin
 * badge, and passes taps and long presses to the listener, which the handlers cast to
 * RecentToolsDetailWindow. setTools replaces the whole list and redraws every cell. Until setTools
 * is called, getItemCount returns zero. Each bound cell carries its item as the view tag, and the
 * click handlers read it back and look it up in the list to get a position. Icons load through
 * Glide into a ToolIconTarget built from this adapter and the holder.
 */
package com.alrivik.feature.recent.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.recent.RecentHelper;
import com.alrivik.ui.resource.ResourceUtil;

import hx1.RecentToolItem;

import dimen.DimenUtils;

import java.util.List;

public class RecentToolsAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Held by reference and not copied, so later changes to the caller's list show up on the next
     * rebind. It is null until setTools is called.
     */
    private List<RecentToolItem> tools;
    private Context context;
    private ToolActionListener listener;

    public RecentToolsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false so the RecyclerView can add it itself. The
        // adapter registers as click and long-click listener once per created cell, so rebinding
        // never registers them again.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_tools_detail_item, parent, false);
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);
        return new ToolViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolViewHolder toolViewHolder = (ToolViewHolder) holder;
        RecentToolItem item = tools.get(position);
        // Background, icon backdrop and text colour are set on every bind, not only at creation,
        // so a recycled cell always gets the current resource values.
        holder.itemView.setBackgroundDrawable(ResourceUtil.getItemBackground());
        toolViewHolder.getIconContainer().setBackground(RecentHelper.createRoundRectDrawable(DimenUtils.dpToPx(25), ResourceUtil.getColor("onpage_bg_grey")));
        toolViewHolder.getNameView().setText(item.getName());
        toolViewHolder.getNameView().setTextColor(ResourceUtil.getColor("text_black"));
        if (item.isPinned()) {
            toolViewHolder.getPinView().setImageDrawable(ResourceUtil.getImageDrawable("recent_tool_pin.png"));
            toolViewHolder.getPinView().setVisibility(View.VISIBLE);
        } else {
            // The pin must be set GONE explicitly for unpinned tools. Otherwise a recycled cell
            // that last showed a pinned tool would keep its badge.
            toolViewHolder.getPinView().setVisibility(View.GONE);
        }
        // The icon is loaded by Glide while the name and pin are set directly, so the text can
        // appear before the image.
        Glide.with(context)
                .asDrawable()
                .load(item.getIconUrl())
                .into(new ToolIconTarget(this, toolViewHolder));
        // The item is stored as the tag so onClick and onLongClick can recover it from the view
        // alone, without asking the holder for its position.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return tools != null ? tools.size() : 0;
    }

    public void setTools(List<RecentToolItem> tools) {
        this.tools = tools;
        notifyDataSetChanged();
    }

    public void setListener(ToolActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            RecentToolItem item = (RecentToolItem) v.getTag();
            // indexOf uses equals and returns the first match. It returns -1 if setTools has
            // replaced the list since this cell was bound and the new list lacks the item.
            int position = tools.indexOf(item);
            ((RecentToolsDetailWindow) listener).onToolClick(item, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            RecentToolItem item = (RecentToolItem) v.getTag();
            int position = tools.indexOf(item);
            ((RecentToolsDetailWindow) listener).onToolLongClick(item, position);
        }
        // Returning true consumes the long press, so no click is delivered on release.
        return true;
    }

    public interface ToolActionListener {
    }

    public static class ToolViewHolder extends RecyclerView.ViewHolder {
        private View iconContainer;
        private ImageView iconView;
        private ImageView pinView;
        private TextView nameView;

        /**
         * Child views are looked up once here and cached, so binding does no view lookups.
         */
        ToolViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            pinView = itemView.findViewById(R.id.iv_pin);

            iconContainer = itemView.findViewById(R.id.rel_icon);
        }

        View getIconContainer() {
            return iconContainer;
        }

        ImageView getIconView() {
            return iconView;
        }

        ImageView getPinView() {
            return pinView;
        }

        TextView getNameView() {
            return nameView;
        }
    }
}
