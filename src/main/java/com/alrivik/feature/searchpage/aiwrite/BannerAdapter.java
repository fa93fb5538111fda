/*
 * Builds each card in code as a vertical layout with two single-line bold lines. Binding sets the
 * card's rounded white background and fills line one from lineOneConfig and line two from
 * lineSecondConfig. A null config, or a null item, hides the line and drops its click listener. A
 * tap reports the line's operation, the position at bind time and the card id. setItems and
 * onThemeChanged both rebind everything through notifyDataSetChanged, because colours are looked
 * up only during binding.
 */
package com.alrivik.feature.searchpage.aiwrite;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.searchpage.cms.AiWriteOperationBannerData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import dimen.DimenUtil;

/**
 * The operation cards of the AI-write banner: one card per banner item, showing its two lines
 * (each an operation title). A tap on a line hands that line's operation, the card's position and
 * the card id to the callback.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    /** Told which operation of which card was tapped. */
    public interface Callback {
        void onOperationClick(AiWriteOperationBannerData.OperationData data, int index, String cardId);
    }

    /**
     * Holds the caller's list itself, not a copy, and getItems returns that same list. Changes
     * made to it show only after a rebind.
     */
    private List<AiWriteOperationBannerData.BannerItem> items = new ArrayList<>();
    /**
     * While null, taps on lines do nothing.
     */
    private Callback callback;

    public List<AiWriteOperationBannerData.BannerItem> getItems() {
        return items;
    }

    /** A null list empties the banner. */
    public void setItems(List<AiWriteOperationBannerData.BannerItem> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Rebinds every card, so the colours follow the new theme. */
    public void onThemeChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtil.dpToPx(12.0f);
        card.setPadding(padding, padding, padding, padding);
        // A WRAP_CONTENT width lets the longer line set the card's width, and the 16dp left margin
        // spaces the cards apart.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(16.0f);
        card.setLayoutParams(lp);
        TextView lineOne = createLine(card);
        TextView lineTwo = createLine(card);
        ((LinearLayout.LayoutParams) lineTwo.getLayoutParams()).topMargin = DimenUtil.dpToPx(8.0f);
        return new BannerViewHolder(card, lineOne, lineTwo);
    }

    private static TextView createLine(LinearLayout card) {
        TextView line = new TextView(card.getContext());
        line.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        line.setTypeface(null, Typeface.BOLD);
        line.setSingleLine();
        line.setEllipsize(TextUtils.TruncateAt.END);
        card.addView(line, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return line;
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        AiWriteOperationBannerData.BannerItem item = items.get(position);
        // The background is set on every bind so that its colour follows the current theme.
        int radius = DimenUtil.dpToPx(8.0f);
        holder.itemView.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius,
                ResourceUtil.getColor("onpage_bg_white", 1.0f)));
        // A null item hides both lines but still gets the card background.
        bindLine(holder.lineOne, item != null ? item.lineOneConfig : null, position, item);
        bindLine(holder.lineTwo, item != null ? item.lineSecondConfig : null, position, item);
    }

    /** A line without an operation is hidden. */
    private void bindLine(TextView line, AiWriteOperationBannerData.OperationData data, int position,
                          AiWriteOperationBannerData.BannerItem item) {
        if (data == null) {
            line.setVisibility(View.GONE);
            // Holders are recycled, so the old listener must be cleared or a hidden line would
            // keep the previous card's click.
            line.setOnClickListener(null);
            return;
        }
        line.setVisibility(View.VISIBLE);
        line.setText(data.title);
        line.setTextColor(ResourceUtil.getColor("Text_Black", 1.0f));
        line.setOnClickListener(v -> {
            if (callback != null) {
                // item cannot be null here, because data is only non-null when item is; position
                // is the value captured at this bind.
                callback.onOperationClick(data, position, item.cardId);
            }
        });
    }

    /**
     * The holder keeps both lines so binding does not have to look them up in the card.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        final TextView lineOne;
        final TextView lineTwo;

        BannerViewHolder(@NonNull View itemView, TextView lineOne, TextView lineTwo) {
            super(itemView);
            this.lineOne = lineOne;
            this.lineTwo = lineTwo;
        }
    }
}
