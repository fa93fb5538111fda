/*
 * Lays out tappable import cards directly in its own horizontal row, one per ScanImportItem, and
 * passes the tapped card's item to a TopGuideListener. Each setData call removes every child and
 * rebuilds the cards and the items list. The view is hidden when there are no items. Cards are
 * flat 44dp rounded rectangles with no elevation, and there is no title row or side padding around
 * them.
 */
package com.meltabex.homepage.view.imp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import app.scan.ScanImportItem;

import java.util.ArrayList;
import java.util.List;

import importview.ImportView;
import app.home.main.TopGuideListener;
import util.DimenUtil;

public class SKImportViewFeed extends LinearLayout implements ImportView {


    /**
     * Card for one import item: a centered icon and a bold, dark gray label on a background
     * rounded 8dp at all four corners.
     */
    public static class ItemView extends FrameLayout {
        private ScanImportItem data;
        private TextView title;
        private ImageView icon;


        public ItemView(@NonNull Context context) {
            super(context);
            {

                int density = ResourceUtil.sDensity;
                int radius = DimenUtil.dpToPx(8);
                setBackground(ResourceUtil.createRoundRectDrawable(
                        radius,
                        radius,
                        radius,
                        radius,
                        ColorUtils2.applyAlpha(0.08f, 0x0D82FF)
                ));
            }
            {
                // The icon-label row wraps its content and is centered in the card, so the pair
                // stays centered as the card stretches.
                LinearLayout c = new LinearLayout(context);
                {
                    c.setOrientation(LinearLayout.HORIZONTAL);
                }
                {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                    );
                    lp.gravity = Gravity.CENTER;
                    addView(c, lp);
                }

                {
                    icon = new ImageView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            DimenUtil.dpToPx(24),
                            DimenUtil.dpToPx(24)
                    );
                    {
                        lp.gravity = Gravity.CENTER;
                    }
                    c.addView(icon, lp);
                }

                {
                    title = new TextView(context);
                    {
                        title.setTextColor(0xFF222222);
                        title.setTextSize(14);
                        title.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                        );
                        {
                            lp.leftMargin = DimenUtil.dpToPx(8);
                            lp.gravity = Gravity.CENTER;
                        }
                        c.addView(title, lp);
                    }
                }
            }
        }

        /**
         * Keeps the item for getData and the tap handler. The item must be non-null, since its
         * icon resource id and type are read at once.
         */
        public void bindData(ScanImportItem data) {
            this.data = data;
            icon.setImageResource(data.getIcon());
            title.setText(data.getType());
        }

        public ScanImportItem getData() {
            return data;
        }
    }


    /**
     * The cards currently shown, in child order; setData clears and refills this list.
     */
    private final List<ItemView> items = new ArrayList<>();
    /**
     * Read by each card's handler at tap time, so calling setListener alone also updates existing
     * cards.
     */
    private TopGuideListener listener;


    public SKImportViewFeed(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setData(@Nullable List<ScanImportItem> sources) {

        // The cards are this view's own children, so clearing them first means a null or empty
        // list also drops earlier cards before the view is hidden.
        removeAllViews();
        items.clear();
        if (sources == null || sources.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        for (ScanImportItem item : sources) {
            ItemView iv = new ItemView(getContext());
            {
                iv.bindData(item);
            }
            int density = ResourceUtil.sDensity;
            // Weight 1 with MATCH_PARENT width splits the row evenly. With two items in a width W,
            // each card is first measured at W less its margins and the row totals 2W. Each card
            // then absorbs -W/2 of the excess, ending at W/2 less its two 4.5dp margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(44)
            );
            {
                lp.weight = 1;
                lp.leftMargin = lp.rightMargin = DimenUtil.dpToPx(4.5f);
            }
            addView(iv, lp);
            // Returns the card's bound item to whichever listener is set at tap time.
            iv.setOnClickListener(v -> listener.onGuideDismissed(iv.getData()));
            items.add(iv);
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener(TopGuideListener l) {
        // Only stores l; cards already built pick it up because their handlers read this field
        // when tapped.
        listener = l;
    }
}
