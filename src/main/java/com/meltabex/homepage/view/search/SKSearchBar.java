/*
 * Builds a horizontal search entry with a background, a 16dp icon and then placeholder text, and
 * sends taps to an SKTitleBarListener. The three build steps are protected hooks called from the
 * constructor, so a subclass restyles the bar by overriding them. Because they run during super
 * construction, an override must not rely on fields of its own subclass. Clicks go through
 * SearchBarClickListener, which fetches the listener through the static accessor when the tap
 * happens.
 */
package com.meltabex.homepage.view.search;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.meltabex.homepage.view.title.SKTitleBarListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

public class SKSearchBar extends LinearLayout {
    /**
     * Resolved once when the class loads and shared by every instance and subclass.
     */
    protected static final String defaultText = ResourceUtil.getString(R.string.sk_searchbar_default_text);
    protected TextView textView;

    public SKSearchBar(@NonNull Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setupBackground();
        // The icon is added before the text so it sits to the text's left in the horizontal row.
        addIconView();
        addTextView();

        setOnClickListener(new SearchBarClickListener(this));
    }

    private SKTitleBarListener listener;

    public void setListener(SKTitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * Static package-level accessor that lets SearchBarClickListener read the private listener
     * without a public getter.
     */
    static SKTitleBarListener getListener(SKSearchBar bar) {
        return bar.listener;
    }

    protected void setupBackground() {
        setBackgroundResource(R.drawable.sk_home_top_search_bar_bg);
    }

    /**
     * 创建一个 TextView
     */
    protected void addTextView() {
        textView = new TextView(getContext());
        textView.setText(defaultText);
        textView.setTextSize(14);
        // ARGB 0x50000000 is black at alpha 0x50, that is 80 of 255, about 31% opacity.
        textView.setTextColor(0x50000000);

        // The text fills the remaining width and wraps its height, centred vertically against the
        // icon.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(8);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, lp);
    }

    /**
     * 创建一个 ImageView
     */
    protected void addIconView() {
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.sk_home_top_search_bar_icon);
        int iconSize = DimenUtil.dpToPx(16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                iconSize, iconSize);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtil.dpToPx(14);
        addView(iconView, lp);
    }

    public View getView() {
        return this;
    }

    private final Runnable delayedRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing to do; only removed again when the view is detached.
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any posting of delayedRunnable from ThreadManager's queue so nothing stays
        // queued for a detached view.
        ThreadManager.removeRunnable(delayedRunnable);
    }
}
