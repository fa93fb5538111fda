/*
 * Shows AI writing keyword chips in a RecyclerView, keeps one selected index and reports taps to
 * an OnKeywordClickListener. The owner passes the list through setItems and the selection through
 * setSelectedIndex, and the payload overload of onBindViewHolder does all binding through
 * KeywordViewHolder.bind and bindLeftIcon. A tap stores the tapped row as selected, re-notifies
 * every row with payload 1 so only the selection styling is redrawn, and then calls the listener.
 * The first item alone decides whether rows show an arrow.
 */
package com.alrivik.feature.searchpage.aiwrite;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.cms.SearchAiWriteCmsData.AiWriteData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import device.DisplayInfo;
import dimen.DimenUtil;

public class AiWriteKeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AiWriteData> items = new ArrayList<>();
    private OnKeywordClickListener listener;
    /**
     * Index of the highlighted row; starts at the first row and may point past the list, in which
     * case no item is treated as selected.
     */
    private int selectedIndex = 0;

    public AiWriteKeywordAdapter() {
        // Item ids are the positions themselves, as getItemId shows.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<AiWriteData> getItems() {
        return items;
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_write_item, parent, false);
        KeywordViewHolder keywordViewHolder = new KeywordViewHolder(view);
        keywordViewHolder.rootView = view;
        TextView tv = view.findViewById(R.id.search_page_ai_write_tv);
        keywordViewHolder.textView = tv;
        int width = DisplayInfo.displayMetrics.widthPixels;
        // Chips are capped at 80% of the screen width, so on a 1080 px screen a title wider than
        // 864 px is cut with an ellipsis.
        int maxWidth = (int) (width * 0.8);
        tv.setMaxWidth(maxWidth);
        // The dimension comes back in pixels, so it is applied with COMPLEX_UNIT_PX rather than as
        // sp.
        int textSize = (int) ResourceUtil.getDimension(R.dimen.search_input_ai_search_keyword_textsize_evo);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);

        keywordViewHolder.leftIcon = view.findViewById(R.id.left_icon);
        keywordViewHolder.arrowIcon = view.findViewById(R.id.search_page_ai_write_arrow);
        return keywordViewHolder;
    }

    /**
     * Returns the index of the first non-null item whose id or title equals the argument, or -1 if
     * none does; TextUtils.equals makes a null argument match an item whose id or title is null.
     */
    public int findPosition(String idOrTitle) {
        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                AiWriteData writeData = items.get(i);
                if (writeData != null && (TextUtils.equals(writeData.id, idOrTitle) || TextUtils.equals(writeData.title, idOrTitle))) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static class KeywordViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView textView;
        /**
         * Position of the last bind, read by the click handler to learn which row was tapped.
         */
        public int position;
        public ImageView leftIcon;
        public ImageView arrowIcon;

        public KeywordViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
        }

        /**
         * A row is highlighted with blue text and a tinted rounded background only when it is
         * selected and the list has no arrows; every other row gets black text on a white
         * background with a grey border of width 1.
         */
        public void bind(int selectedIndex, int position, String word, boolean needArrow, AiWriteData aiWriteData, int thirdCategoryIndex) {
            this.position = position;
            textView.setText(word);
            View root = rootView;
            if (selectedIndex == position && !needArrow) {
                textView.setTextColor(ResourceUtil.getColor("Button_Blue", 1.0f));
                int radius = DimenUtil.dpToPx(8.0f);
                // The blue tint is stronger at night, alpha 0.22 instead of 0.1.
                root.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("Button_Blue", ResourceUtil.isNightMode() ? 0.22f : 0.1f)));
            } else {
                textView.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
                root.setBackground(ResourceUtil.createStrokeRoundRectDrawable(ResourceUtil.getColor("Text_Grey3", 1.0f),
                        1,
                        ResourceUtil.getColor("onpage_bg_white", 1.0f), ResourceUtil.getColor("onpage_bg_white", 1.0f),
                        DimenUtil.dpToPx(8.0f)));
            }
            // A non-negative third category index turns the text blue even on unselected rows,
            // overriding the colour set above.
            if (thirdCategoryIndex >= 0) {
                textView.setTextColor(ResourceUtil.getColor("Button_Blue", 1.0f));
            }

            Drawable arrowDrawable = ResourceUtil.getDrawable("search_page_enter_arrow.png");
            arrowIcon.setImageDrawable(arrowDrawable);
            arrowIcon.setColorFilter(ResourceUtil.getColor("Text_Black", 1.0f));
            if (needArrow) {
                arrowIcon.setVisibility(View.VISIBLE);
                // On the selected row the enter arrow becomes a close arrow when the selected item
                // has its third category open.
                if (selectedIndex == position && aiWriteData != null && aiWriteData.openThirdCategory) {
                    arrowDrawable = ResourceUtil.getDrawable("search_page_close_arrow.png");
                    arrowIcon.setImageDrawable(arrowDrawable);
                }
            } else {
                arrowIcon.setVisibility(View.GONE);
            }
        }

        public void bindLeftIcon(AiWriteData item) {
            // The left icon appears only when the item's other category config has showTip equal
            // to the string "1".
            if (item != null && item.otherCategoryConfig != null && "1".equals(item.otherCategoryConfig.showTip)) {
                leftIcon.setVisibility(View.VISIBLE);
                leftIcon.setImageDrawable(ResourceUtil.getDrawable("searchpage_ai_write_ppt_icon.png"));
            } else {
                leftIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null when the position is at or beyond the list end; the position must not be
     * negative.
     */
    public AiWriteData getItem(int position) {
        return items != null && items.size() > position ? items.get(position) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sends payload 1 to every row so the bind skips rebuilding layout params and only refreshes
     * colours and arrows.
     */
    public void refreshSelection() {
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                notifyItemChanged(i, 1);
            }
        }
    }

    /**
     * Stores the list reference without notifying, so the caller must trigger a notify afterwards.
     */
    public void setItems(List<AiWriteData> items) {
        this.items = items;
    }

    public void setListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw rows; call refreshSelection or another notify to show the change.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List<Object> payloads) {
        KeywordViewHolder kwHolder = (KeywordViewHolder) holder;
        final int selectedIndexRef = this.selectedIndex;
        String title = items.size() > position && items.get(position) != null ?
                items.get(position).title : "";
        // Arrows are turned on or off for the whole list by the first item's flag, so when it is
        // set no row gets the selected highlight.
        boolean isTopLevel = items.size() > 0 && items.get(0).showThirdCategoryArrow;
        // The selected item is looked up only when the index is inside the list, so bind gets null
        // otherwise.
        AiWriteData selectedItem = items.size() > selectedIndexRef && selectedIndexRef >= 0 ? items.get(selectedIndexRef) : null;
        AiWriteData item = getItem(position);
        kwHolder.bind(selectedIndexRef, position, title, isTopLevel, selectedItem,
                item != null ? item.useThirdCategoryIndex : -1);
        kwHolder.bindLeftIcon(items.size() > position ? items.get(position) : null);
        // A payload of 1 only refreshes the selection state, so the layout params are kept
        if (payloads.isEmpty() || (int) payloads.get(0) != 1) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            // Only the first chip gets a 14dp left margin, and every chip gets an 8dp right
            // margin.
            layoutParams.leftMargin = position == 0 ? DimenUtil.dpToPx(14.0f) : 0;
            layoutParams.rightMargin = DimenUtil.dpToPx(8.0f);
            holder.itemView.setLayoutParams(layoutParams);
        }
        View root = holder.itemView;
        root.setOnClickListener(v -> {
            // Selection comes from the holder's stored position, while the data passed on below
            // comes from the position captured at bind time.
            selectedIndex = kwHolder.position;
            refreshSelection();
            if (listener != null) {
                AiWriteData data = getItem(position);
                TextView textView = kwHolder.textView;
                // The listener gets the text currently shown in the chip, or an empty string when
                // the TextView has no text.
                String ext = "";
                if (textView.getText() != null) {
                    ext = textView.getText().toString();
                }
                listener.onKeywordClick(data, ext, kwHolder.position);
            }
        });
    }

    public static interface OnKeywordClickListener {
        public void onKeywordClick(AiWriteData data, String word, int position);
    }
}
