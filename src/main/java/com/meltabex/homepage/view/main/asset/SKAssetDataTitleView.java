/*
 * Builds, once in the constructor, a horizontal row holding a bold 16sp title and a small arrow
 * icon, and hands that row out through getView; nothing in the row changes after construction.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The title row above the scan home's asset list: "all files" with an arrow. The list view sets
 * its click (the presenter's onTitleClick) where the title leads to the assets page.
 */
public class SKAssetDataTitleView implements HasView {

    private final LinearLayout root;
    private final AssetListContract presenter;

    public SKAssetDataTitleView(@NonNull Context context, AssetListContract presenter) {
        this.presenter = presenter;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(DimenUtil.dpToPx(20), DimenUtil.dpToPx(12), DimenUtil.dpToPx(20), DimenUtil.dpToPx(8));
        TextView titleView = new TextView(context);
        titleView.setText(ResourceUtil.getString(R.string.sk_asset_all_folder));
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF222222);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // The title only wraps its text, so the arrow sits right after the words instead of at the
        // far end of the row.
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.sk_home_asset_title_arrow);
        // The arrow is fixed at 16x16dp with a 2dp gap, and the root's CENTER_VERTICAL gravity
        // lines it up with the text.
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        arrowParams.leftMargin = DimenUtil.dpToPx(2);
        root.addView(arrowView, arrowParams);
    }

    @Override
    public View getView() {
        // Always the same root, so a click listener set on it covers the whole row, title and
        // arrow alike.
        return root;
    }
}
