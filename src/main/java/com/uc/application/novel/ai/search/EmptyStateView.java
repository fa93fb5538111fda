/*
 * Supplies the empty-result view for the search page: it takes the base provider's view and
 * replaces the picture on the child tagged "empty_image_view" with a search-specific drawable.
 */
package com.uc.application.novel.ai.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

class EmptyStateView extends NovelEmptyViewProvider {

    @NonNull
    @Override
    public View createEmptyView(@NonNull Context context, String sceneTag, float maxHeight) {
        View emptyView = super.createEmptyView(context, sceneTag, maxHeight);
        View imageViewTag = emptyView.findViewWithTag("empty_image_view");
        // The instanceof check also covers a failed lookup, so a base layout without that tag
        // keeps its default image.
        if (imageViewTag instanceof ImageView) {
            ((ImageView) imageViewTag).setImageResource(R.drawable.novel_chat_search_empty);
        }
        return emptyView;
    }
}
