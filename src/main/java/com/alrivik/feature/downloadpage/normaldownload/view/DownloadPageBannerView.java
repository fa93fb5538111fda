package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import java.util.Map;

import appconfig.AppConfig;
import cms.CmsConfig;
import dimen.DimenUtil;

/**
 * The promotion banner of the download page for one member type's banner data
 * (DownloadFilterHelper.getBannerData). It shows the data's "title" text; the close button, shown
 * when the CMS switch allows it, hides the banner and stores the close time that the page checks
 * against the close interval.
 */
public class DownloadPageBannerView extends LinearLayout {

    private final Map<String, String> product;

    public DownloadPageBannerView(Context context, Map<String, String> product) {
        super(context);
        this.product = product;
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(12f), 0);
        setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
        TextView titleView = new TextView(context);
        titleView.setTextSize(13);
        titleView.setSingleLine();
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setText(product.get("title"));
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (CmsConfig.getBoolean("cms_show_download_page_banner_close_btn", false)) {
            TextView closeView = new TextView(context);
            closeView.setText("\u00d7");
            closeView.setTextSize(18);
            closeView.setGravity(Gravity.CENTER);
            closeView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            closeView.setOnClickListener(v -> close());
            addView(closeView, new LayoutParams(DimenUtil.dpToPx(32f), DimenUtil.dpToPx(32f)));
        }
    }

    private void close() {
        AppConfig.getInstance().putLong("banner_close_timestamp", System.currentTimeMillis());
        setVisibility(View.GONE);
    }
}
