/*
 * A RecyclerView adapter that shows each item's label as a single bold line, in blue for the
 * selected position and black for the rest. All binding happens in the payload overload of
 * onBindViewHolder. A click stores the holder's position, rebinds every row with a payload so the
 * highlight moves, and passes the item and its shown text to OnItemSelectListener. The list is
 * held by reference, not copied, so the owner and the adapter share positions.
 */
package com.alrivik.chat_native.input.tools.aiwrite.pop;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.chat_native.input.tools.aiwrite.model.Items;
import com.alrivik.ui.resource.ResourceUtil;

import device.ScreenInfo;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ToolCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Items> items = new ArrayList<>();
    private OnItemSelectListener listener;
    private int selectedPosition = -1;

    public ToolCategoryAdapter() {
        super();
        // The IDs are just positions (see getItemId), so an ID follows an index rather than a
        // particular item.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<Items> categoryItems) {
        // Stores the caller's list itself; later changes to it need a notify call.
        this.items = categoryItems;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range values, including -1, are ignored and keep the previous selection; for
        // example, 5 on a 3-item list leaves -1.
        if(items != null && selectedPosition < items.size() && selectedPosition >= 0) {
            this.selectedPosition = selectedPosition;
        }
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_ai_write_third_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.rootView = view;
        holder.textView = (TextView) view.findViewById(R.id.ai_write_third_tv);
        // Capped at 60% of the display width; with one line and end ellipsizing, longer labels are
        // cut with an ellipsis.
        holder.textView.setMaxWidth((int) (ScreenInfo.displayMetrics.widthPixels*0.6));
        // 11 dip is converted to pixels and set in pixel units.
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceUtil.convertDipToPixels(11));
        holder.textView.setTypeface(null,Typeface.BOLD);
        holder.textView.setSingleLine();
        holder.textView.setEllipsize(TextUtils.TruncateAt.END);

        return holder;
    }

    // 绑定在带 payloads 的重载中完成
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder,int position) {
    }

    /**
     * RecyclerView binds through this overload every time, with an empty payloads list on a full
     * bind, so overriding it means the two-argument version is never reached.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder,int position,@NotNull List payloads) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        itemHolder.rootView.setLayoutParams(params);
        // A missing or null item is bound as empty text.
        itemHolder.bind(selectedPosition,position,items.size() > position && items.get(position) != null ? items.get(position).getLabel() : "");
        // 文本超过5个字符时使用更大的最小宽度
        int minWidth = DimenUtil.dpToPx(getItem(position) != null && getItem(position).getLabel() != null && getItem(position).getLabel().length() > 5  ? 150 : 125);
        // For example, a 6-character label gets 150dp and a 5-character or null label gets 125dp.
        itemHolder.rootView.setMinimumWidth(minWidth);
        // The click lambda captures this bind's position and is replaced on every rebind.
        itemHolder.rootView.setOnClickListener(v -> onItemClick(itemHolder,position,v));
    }

    private void onItemClick(ItemViewHolder itemHolder,int position,View v) {
        // The selection comes from the position stored by bind, not from the lambda's copy.
        selectedPosition = itemHolder.position;
        notifyAllItem();
        if(listener != null){
            // Reports the text as displayed, or "" when there is none; the item is null if the
            // position is past the list.
            listener.onItemSelected(getItem(position), itemHolder.textView.getText() != null ? itemHolder.textView.getText().toString() : "",itemHolder.position);

        }
    }

    private void notifyAllItem(){
        if(getItemCount() > 0){
            for (int i = 0; i < getItemCount(); i++) {
                // A non-null payload lets each row be rebound in place through the payload
                // overload, which recolours it against the new selectedPosition.
                notifyItemChanged(i,1);
            }
        }
    }

    private Items getItem(int position) {
        // Returns null when the list is null or the index is past its end.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    public interface OnItemSelectListener {
        /**
         * 选中某条记录
         */
        void onItemSelected(Items item,String text,int position);
    }


    /**
     * Keeps its last bound position so the click handler knows which row was tapped.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public TextView textView;
        public View rootView;

        public ItemViewHolder(View view) {
            super(view);
        }

        public void bind(int selectedPosition,int position,String text){
            this.position = position;
            textView.setText(text);
            // Only the row whose position equals the adapter's selection is coloured blue; with
            // -1, every row is black.
            if (selectedPosition == position) {
                textView.setTextColor(ResourceUtil.getColor("Button_Blue", 1.0f));
            } else {
                textView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
            }
        }
    }
}
