/*
 * Renders the strip of history search tools as fixed-height rounded chips and tracks which chip is
 * highlighted. The owner passes the list in with setTools and moves the highlight with
 * setSelectedIndex or resetSelection, and each of these rebinds every row. A tap moves the
 * highlight, rebinds all rows with payload 1 so only colours change, and hands the tapped tool to
 * SearchView.onAiToolClicked through the listener's searchView field.
 */
package com.alrivik.feature.bookmarkhis.history.search;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.history.search.model.InputHistoryToolData;
import com.alrivik.ui.resource.ResourceUtil;

import historysearch.ToolSelectListener;

import dimen.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 历史-搜索工具列表
 */
public class HistoryToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every chip is 24dp tall; its width wraps the title.
     */
    private static final int itemHeight = DimenUtils.dpToPx(24.0F);
    private List<InputHistoryToolData> tools = new ArrayList<>();
    /**
     * Highlighted position, compared against each bound position; it is not checked against the
     * list size.
     */
    private int selectedIndex = 0;
    private OnToolClickListener itemClickListener;

    public HistoryToolAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return tools != null ? tools.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a chip's id follows its slot, not its tool.
        return position;
    }

    /**
     * Puts the highlight back on the first chip.
     */
    public void resetSelection() {
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all of the
     * binding.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.input_history_search_ai_tool_item, parent, false);
        ToolViewHolder viewHolder = new ToolViewHolder(view);
        // Views are kept on the holder so each bind needs no view lookups.
        viewHolder.rootView = view;
        viewHolder.titleView = view.findViewById(R.id.title_textView);
        viewHolder.titleView.setTypeface(null, Typeface.BOLD);
        viewHolder.titleView.setSingleLine();
        return viewHolder;
    }

    public void setTools(List<InputHistoryToolData> tools) {
        // The caller's list object itself is kept; the highlight index is left unchanged.
        this.tools = tools;
        notifyDataSetChanged();
    }

    public void setOnToolClickListener(OnToolClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        ToolViewHolder toolViewHolder = (ToolViewHolder) holder;
        // A position past the end of the list gets no title or colours, but it still gets layout
        // params and a click handler.
        InputHistoryToolData data = this.tools.size() > position ? this.tools.get(position) : null;
        int selectedIndex = this.selectedIndex;
        // Stored on the holder so the click handler reads the position from the most recent bind.
        toolViewHolder.position = position;
        View view = toolViewHolder.rootView;
        if (data != null) {
            String title = data.getTitle();
            TextView title_textView = toolViewHolder.titleView;
            title_textView.setText(title);
            if (selectedIndex == position) {
                // 选中
                int radius = DimenUtils.dpToPx(6.0F);
                view.setBackground(ResourceUtil.createRoundRectDrawable(radius,radius,radius,radius,
                        (ResourceUtil.getColor("Button_LightBlue"))));
                title_textView.setTextColor(ResourceUtil.getColorWithAlpha("Button_Blue",1.0f));
            } else {
                // 未选中
                int radius = DimenUtils.dpToPx(6.0F);
                view.setBackground(ResourceUtil.createRoundRectDrawable(radius,radius,radius,radius,
                        (ResourceUtil.getColor("Button_Grey"))));
                title_textView.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black",1.0f));
            }
        }

        // Payload 1 comes only from the click handler and means that only the highlight changed,
        // so the margins are kept. Any other bind rebuilds the layout params.
        if (payloads.isEmpty() || (Integer) payloads.get(0) != 1) {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            // The first chip gets 20dp on the left and the last gets 20dp on the right; the others
            // get 10dp on the right. With three tools: 0 gets left 20 and right 10, 1 gets 0 and
            // 10, 2 gets 0 and 20. A single tool gets 20 on both sides.
            lp.leftMargin = position == 0 ? DimenUtils.dpToPx(20.0F) : 0;
            lp.rightMargin = position == this.tools.size()-1 ?
                    DimenUtils.dpToPx(20.0F) :
                    DimenUtils.dpToPx(10.0F);
            view.setLayoutParams(lp);
        }

        view.setOnClickListener((View v) -> {
            // The index is set before notifying, so every rebind sees the new highlight.
            this.selectedIndex = toolViewHolder.position;

            if (getItemCount() > 0) {
                for (int i = 0; i < getItemCount(); i++) {
                    // Payload 1 makes each bind repaint colours only.
                    notifyItemChanged(i, 1);
                }
            }

            if (itemClickListener != null) {
                InputHistoryToolData tool = null;
                if (this.tools != null && this.tools.size() > position) { // 此处要注意，重新获取一次
                    tool = this.tools.get(position);
                }
                // The listener has to be a ToolSelectListener, because its searchView field is
                // read here. A null tool is still passed through.
                SearchView.onAiToolClicked(((ToolSelectListener) itemClickListener).searchView,
                        toolViewHolder.rootView, tool, toolViewHolder.position);
            }
        });
    }

    /**
     * Declares no methods; the click path reaches the concrete ToolSelectListener instead.
     */
    public interface OnToolClickListener {
    }

    static class ToolViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public int position;

        public ToolViewHolder(View view) {
            super(view);
        }
    }
}
