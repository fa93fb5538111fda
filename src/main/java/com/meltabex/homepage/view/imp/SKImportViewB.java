/*
 * Shows a row of tappable import cards, one per ScanImportItem, and passes the tapped card's item
 * to a TopGuideListener. It works like SKImportView but has no guide title: getView hands out the
 * widget, setData rebuilds every card and the items list on each call, and setListener wires taps.
 * Its cards are 48dp tall with no top margin and use a 14sp label. Their shadow has higher
 * elevation but a fainter color.
 */
package com.meltabex.homepage.view.imp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.scan.ScanImportItem;
import app.home.main.TopGuideListener;
import importview.ImportView;
import util.DimenUtil;

public class SKImportViewB extends LinearLayout implements ImportView {


    /**
     * Card for one import item: an icon and a bold label centered on an 8dp rounded background.
     */
    public static class ItemView extends FrameLayout {
        private ScanImportItem data;
        private final TextView title;
        private final ImageView icon;

        public ItemView(Context context) {
            super(context);
            LinearLayout c = new LinearLayout(context);
            c.setOrientation(LinearLayout.HORIZONTAL);
            icon = new ImageView(context);
            int density = ResourceUtil.sDensity;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            lp.gravity = Gravity.CENTER;
            c.addView(icon, lp);
            title = new TextView(context);
            title.setTextSize(14);
            title.setTextColor(0xCC000000);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24));
            lp2.gravity = Gravity.CENTER;
            lp2.leftMargin = DimenUtil.dpToPx(4);
            c.addView(title, lp2);

            FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp3.gravity = Gravity.CENTER;
            addView(c, lp3);

            int radius = DimenUtil.dpToPx(8);
            setBackgroundDrawable(ResourceUtil.createStrokeRoundRectDrawable(0x0C000000, DimenUtil.dpToPx(1), Color.WHITE, radius));
            // These shadow color setters exist only from API 28, so earlier devices keep the
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(0x10000000);
                setOutlineSpotShadowColor(0x10000000);
            }
            setElevation(DimenUtil.dpToPx(8));
            // Gives the 8dp elevation shadow rounded corners that match the background radius. It
            // uses the card's size at each call, so it follows layout changes.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int density = ResourceUtil.sDensity;
                    outline.setRoundRect(0, 0, width, height, radius);
                }
            });
        }

        /**
         * Stores the item for getData and the click handlers before showing it. The item must be
         * non-null, since its icon and type are read at once.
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


    private final List<ItemView> items;
    private final LinearLayout container;
    /**
     * Read when a card is tapped, so setListener may come before or after setData.
     */
    private TopGuideListener listener;


    public SKImportViewB(@NonNull Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        items = new ArrayList<>();
        container = new LinearLayout(context);
        {
            container.setOrientation(LinearLayout.HORIZONTAL);
        }
        {
            // The card row is the only child, with 4dp of space below it; setData adds the cards
            // later.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            {
                int density = ResourceUtil.sDensity;
                lp.bottomMargin = DimenUtil.dpToPx(4);
            }
            addView(container, lp);
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setData(@Nullable List<ScanImportItem> sources) {
        container.removeAllViews();
        items.clear();
        // Clearing first means a null or empty list also removes previously shown cards before the
        // view is hidden. GONE also removes the view from layout.
        if (sources == null || sources.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        for (ScanImportItem i : sources) {
            ItemView iv = new ItemView(getContext());
            iv.bindData(i);
            int density = ResourceUtil.sDensity;
            // Weight 1 on every MATCH_PARENT card splits the row evenly. With two items and an
            // inner width W after the 16dp padding, each card ends W/2-8dp wide plus its 4dp left
            // and right margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48));
            {
                lp.weight = 1;
                lp.leftMargin = lp.rightMargin = DimenUtil.dpToPx(4);
            }
            container.addView(iv, lp);

            // Hands the item bound to this card to whichever listener is set at tap time.
            iv.setOnClickListener(v -> listener.onGuideDismissed(iv.getData()));
            items.add(iv);
        }
        {
            int density = ResourceUtil.sDensity;
            container.setPadding(DimenUtil.dpToPx(16), 0, DimenUtil.dpToPx(16), 0);
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener(TopGuideListener l) {
        // Existing cards are rebound to call l directly, and l is stored so cards from later
        // setData calls use it.
        for (ItemView iv : items) {
            iv.setOnClickListener(v -> l.onGuideDismissed(iv.getData()));
        }
        listener = l;
    }
}
