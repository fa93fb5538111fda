/*
 * Handles a tap on a catalog row: it opens the tapped chapter through the catalog view's
 * presenter, reports a chapter-click event with chapter, position and book parameters, then closes
 * the catalog. It reads catalogList, catalogAdapter and presenter directly from the catalog view.
 */
package com.norveza.novel.platform.reader.catalog;

import android.view.View;
import android.widget.AdapterView;

import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.novel.platform.reader.BookStatParams;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;

import java.util.HashMap;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {
    final CommonTelvoViaView catalogView;

    CatalogItemClickListener(CommonTelvoViaView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
        // The index must lie inside catalogList (which <= size - 1 means which < size); a null or
        // empty list ignores the tap and leaves the catalog open.
        if (this.catalogView.catalogList != null && which <= this.catalogView.catalogList.size() - 1) {
            if (this.catalogView.presenter != null) {
                // The chapter is opened from the adapter item, and the statistics report the
                // same item.
                CatalogInfo catalogInfo = (CatalogInfo)this.catalogView.catalogAdapter.getItem(which);
                if (catalogInfo != null) {
                    this.catalogView.presenter.selectChapter(catalogInfo);
                }

                // Any exception while building or sending the report, for example when catalogInfo
                // or the book info is null, is swallowed so closing still runs.
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("chapter_id", catalogInfo.getChapterId());
                    param.put("click_position", String.valueOf(which));
                    param.put("book_id", this.catalogView.presenter.getReadBookInfo().getBookId());
                    param.put("book_type", BookStatParams.getBookTypeName(this.catalogView.presenter.getReadBookInfo()));
                    param.putAll(BookStatParams.buildStatParams(this.catalogView.presenter.getReadBookInfo()));
                    ReadReportHelper.sendEvent("catalog_cl_chapter", param);
                } catch (Exception e) {
                }
            }

            // Runs even without a presenter, so every in-range tap closes the catalog.
            this.catalogView.closeCatalog();
        }

    }
}
