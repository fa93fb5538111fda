/*
 * Applies a cache check result to a catalog row. Cached chapters get one text colour and a visible
 * cache icon; others get another colour and a hidden icon.
 */
package com.norveza.novel.platform.reader.catalog.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.WebNovelChapterInfo;

public final class CatalogColorUpdater implements Runnable {

    public final BaseCatalogAdapter adapter;

    public final boolean cached;

    public final ImageView iconView;

    public final TextView titleView;

    public final WebNovelChapterInfo chapter;

    public CatalogColorUpdater(BaseCatalogAdapter baseCatalogAdapter, TextView textView, WebNovelChapterInfo webNovelChapterInfo, boolean cached, ImageView imageView) {
        this.adapter = baseCatalogAdapter;
        this.titleView = textView;
        this.chapter = webNovelChapterInfo;
        this.cached = cached;
        this.iconView = imageView;
    }

    @Override
    public final void run() {
        BaseCatalogAdapter adapter = this.adapter;
        TextView textView = titleView;
        WebNovelChapterInfo chapter = this.chapter;
        // A null chapter always takes the uncached branch, whatever the check returned.
        boolean cachedChapter = this.cached && chapter != null;
        ImageView imageView = iconView;
        // Reads the tag that bindItemView stored on the title view; a null chapter skips the tag
        // comparison below.
        Object tag = textView.getTag();
        // Rows are recycled, so for a known chapter the result is applied only while the title's tag still holds this
        // chapter's url. bindItemView sets that tag, so a row rebound to another chapter ignores
        // this stale result.
        if (chapter != null && !((tag instanceof String) && TextUtils.equals((String) tag, chapter.getUrl()))) {
            return;
        }
        // Example: a cached result for a chapter whose url still matches the tag gives colour
        // R_CO_13 and shows the icon. An iconView of null, as passed when the play icon is
        // enabled, leaves only the colour change.
        if (cachedChapter) {
            textView.setTextColor(adapter.context.getResources().getColor(R.color.R_CO_13));
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setTextColor(adapter.context.getResources().getColor(R.color.R_CO_34));
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
