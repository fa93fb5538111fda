/*
 * Feeds a template list into a RecyclerView and sends taps on rows through onItemClick.
 * onItemClick reports a statistics event for the tapped item, then passes it to the registered
 * ItemClickListener. The same entry point takes the go-edit marker item, which is reported as an
 * edit action instead of a template card. The panel type given to the constructor goes to every
 * item view the adapter creates and to every report.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.lookup.ActionHandler;

import app.ui.view.DebouncedClickListenerBase;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds template data to text item views. Every row uses WelleVex2TemplateTextItemView, whatever the
 * view type.
 */
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<WelleVex2TemplateData> templates = new ArrayList<>();
    private String panelType = "ai_image";
    private ItemClickListener itemClickListener;
    private ActionHandler observer;

    public TemplateAdapter(Context context, ActionHandler handler, String pType) {
        this.context = context;
        observer = handler;
        this.panelType = pType;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return templates != null ? templates.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, e.g. row 2 has id 2, which is what the stable-ids flag set
        // in the constructor relies on.
        return position;
    }

    public WelleVex2TemplateData getItem(int position) {
        // Returns null for a null list or an out-of-range position such as -1, and that null is
        // then bound to the item view.
        return templates != null && position >= 0 && position < templates.size()
                ? templates.get(position)
                : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WelleVex2TemplateData data = getItem(position);
        View itemView = holder.itemView;
        if (itemView instanceof WelleVex2TemplateTextItemView) {
            ((WelleVex2TemplateTextItemView) itemView).bind(data, position);
        }
        // The listener captures the data and position from this bind, so a tap reports the row as
        // it was when last bound.
        holder.itemView.setOnClickListener(
                new DebouncedClickListenerBase(true) {
                    @Override
                    public void onDebouncedClick(View v) {
                        onItemClick(data, position);
                    }
                });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WelleVex2TemplateTextItemView itemView = new WelleVex2TemplateTextItemView(context, panelType);
        return new TemplateViewHolder(itemView);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setTemplates(List<WelleVex2TemplateData> list) {
        // The list is stored as given and no change is signalled, so the caller must refresh the
        // adapter for the rows to update.
        templates = list;
    }

    public final void onItemClick(WelleVex2TemplateData data, int position) {
        // Null data skips reporting but still reaches the listener.
        if (data != null) {
            if (data.isGoEditItem) {
                PanelStatReporter.reportEditAction(
                        WelleVexHelper.getSubPanel(observer), true, panelType);
            } else {
                PanelStatReporter.reportTemplateCard(
                        panelType, WelleVexHelper.getSubPanel(observer), data, true, position);
            }
        }
        // Reporting happens before forwarding, and with no listener set the tap is only reported.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data, position);
        }
    }
}
