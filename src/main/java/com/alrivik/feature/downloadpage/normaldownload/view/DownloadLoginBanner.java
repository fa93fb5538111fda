package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The banner over the download list that asks a logged-out user to log in (so downloads are kept
 * in the cloud drive): a title and a subtitle from the banner config; a tap on it goes to its
 * {@link BannerClickListener}.
 */
public class DownloadLoginBanner extends LinearLayout {

    /** Told that the banner was tapped. */
    public interface BannerClickListener {
        void onBannerClick(@Nullable View view);
    }

    private final TextView titleView;
    private final TextView subTitleView;
    @Nullable
    private BannerClickListener listener;

    public DownloadLoginBanner(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setSingleLine(true);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(subTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(v -> {
            BannerClickListener l = listener;
            if (l != null) {
                l.onBannerClick(v);
            }
        });
    }

    public void setBannerClickListener(@Nullable BannerClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }

    /** The second line; hidden when empty. */
    public void setSubTitle(@Nullable String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }
}
