/*
 * Row renderer for DiscoveryRankView. It creates DiscoveryRankWidget rows, binds books to them by
 * zero-based position, and reports book clicks using the owning view's container data. As an inner
 * class of BookTemplateView, it has to be created against a specific rank view.
 */
package com.norveza.platform.search.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookTemplateView;

import org.jetbrains.annotations.NotNull;

import model.SearchModuleData;

class RankBookAdapter extends BookTemplateView<SearchModuleData>.ItemRenderer {

    final DiscoveryRankTemplate.DiscoveryRankView rankView;
    DiscoveryRankTemplate.DiscoveryRankWidget rankWidget;

    RankBookAdapter(DiscoveryRankTemplate.DiscoveryRankView rankView) {
        // The qualified super call ties this inner-class instance to the given rank view.
        rankView.super();
        this.rankView = rankView;
    }

    @Override
    public void bindItem(@NonNull View view, @NonNull Object item, int position) {
        rankWidget.bindBook((Books) item, position);
    }

    @Override
    public View createView(Context context) {
        rankWidget = new DiscoveryRankTemplate.DiscoveryRankWidget(context);
        // Rows fill the list's width and take their height from their content.
        rankWidget.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rankWidget;
    }

    @Override
    public void onItemClick(@NonNull @NotNull View view, @NonNull @NotNull Books item, int position) {
        // The default click handling runs before the click report.
        super.onItemClick(view, item, position);

        SearchReportUtils.reportHotBookClick(rankView.getContainerData(), item);
    }
}
