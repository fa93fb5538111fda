/*
 * Shows a centered guide title above a row of tappable cards, one per ScanImportItem, and passes
 * the tapped card's item to a TopGuideListener. Callers take the widget from getView, fill it with
 * setData and wire taps with setListener, in either order. Each setData call discards and rebuilds
 * every card, keeping them both in the row and in the items list. The whole view is hidden when it
 * is given no items.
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

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.scan.ScanImportItem;
import app.home.main.TopGuideListener;
import importview.ImportView;
import util.DimenUtil;

public class SKImportView extends LinearLayout implements ImportView {
    /**
     * Card for one import item: an icon and a bold label centered on an 8dp rounded background,
     * raised with a shadow.
     */
    public static class ItemView extends FrameLayout {
        private ScanImportItem data;
        private final TextView title;
        private final ImageView icon;

        public ItemView(Context context) {
            super(context);
            // This row wraps its content and is centered in the card below, so the icon and label
            // stay centered however wide the card stretches.
            LinearLayout c = new LinearLayout(context);
            c.setOrientation(LinearLayout.HORIZONTAL);
            icon = new ImageView(context);
            int density = ResourceUtil.sDensity;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            lp.gravity = Gravity.CENTER;
            c.addView(icon, lp);
            title = new TextView(context);
            title.setTextSize(13);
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
            setBackgroundDrawable(ResourceUtil.createStrokeRoundRectDrawable(0x0c000000, DimenUtil.dpToPx(1), Color.WHITE, radius));
            // The shadow color setters exist only from API 28, so older devices keep the default
            // shadow color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setOutlineAmbientShadowColor(0x33000000);
                setOutlineSpotShadowColor(0x33000000);
            }
            setElevation(DimenUtil.dpToPx(4));
            // Shapes the elevation shadow as the card's bounds, rounded by the same radius as the
            // background. The size is read at each call, so the shadow follows layout changes.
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
         * Keeps the item for getData and the click handlers. The item must be non-null, since its
         * icon resource id and its type are read at once.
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
     * Read when a card is tapped, so the listener may be set before or after setData.
     */
    private TopGuideListener listener;
    public SKImportView(@NonNull Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        items = new ArrayList<>();
        LinearLayout.LayoutParams lp;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        /// Guide Text
        LinearLayout title = new LinearLayout(context);
        {
            title.setOrientation(LinearLayout.HORIZONTAL);
            {
                ImageView icon = new ImageView(context);
                {
                    icon.setImageResource(R.drawable.sk_home_import_title_icon);
                }
                int density = ResourceUtil.sDensity;
                lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(6), DimenUtil.dpToPx(8));
                lp.gravity = Gravity.CENTER_VERTICAL;
                title.addView(icon, lp);
            }
            //MiddleGuideText
            {
                TextView t = new TextView(context);
                t.setTextSize(12);
                t.setTextColor(0xCC000000);
                t.setText(ResourceUtil.getString(R.string.SKImportView_ede6d340));
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.leftMargin = DimenUtil.dpToPx(8);
                lp.rightMargin = DimenUtil.dpToPx(8);
                title.addView(t, lp);
            }
            {
                ImageView icon = new ImageView(context);
                {
                    icon.setImageResource(R.drawable.sk_home_import_title_icon);
                }
                lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(6), DimenUtil.dpToPx(8));
                lp.gravity = Gravity.CENTER_VERTICAL;
                title.addView(icon, lp);
            }
        }
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(title, lp);

        {
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = DimenUtil.dpToPx(4);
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
        // Old cards are removed before the empty check, so a null or empty list also clears
        // earlier cards. The view is then hidden, title included, and GONE frees its layout space.
        container.removeAllViews();
        items.clear();
        if (sources == null || sources.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        for (ScanImportItem i : sources) {
            ItemView iv = new ItemView(getContext());
            iv.bindData(i);
            int density = ResourceUtil.sDensity;
            // Equal weights with MATCH_PARENT width split the row evenly. For three items and an
            // inner width W after the 16dp padding, each card measures W-8dp and the row totals
            // 3W. The -2W excess is shared as -2W/3 each, so every card ends W/3-8dp wide plus its
            // 4dp side margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(54));
            {
                lp.weight = 1;
                lp.leftMargin = lp.rightMargin = DimenUtil.dpToPx(4);
                lp.topMargin = DimenUtil.dpToPx(10);
            }
            container.addView(iv, lp);
            // Passes back the item this card was bound to, using whatever listener is set at tap
            // time.
            iv.setOnClickListener(v -> listener.onGuideDismissed(iv.getData()));
            items.add(iv);
        }
        {
            int density = ResourceUtil.sDensity;
            container.setPadding(
                    DimenUtil.dpToPx(16),
                    0,
                    DimenUtil.dpToPx(16),
                    0
            );
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener(TopGuideListener l) {
        for (ItemView iv : items) {
            iv.setOnClickListener(v -> l.onGuideDismissed(iv.getData()));
        }
        listener = l;
    }
}
