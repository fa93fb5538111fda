/*
 * Handles a tap on a catalog row: it asks the view's controller to open the tapped chapter,
 * reports a chapter-click statistics event, then closes the catalog. The list, adapter and
 * controller all live in the shared catalog view, which this listener only reads.
 */
package com.norveza.novel.platform.reader.setting.catalog;

import android.view.View;
import android.widget.AdapterView;

import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;

import java.util.HashMap;
import java.util.List;

class CatalogItemClickListener implements AdapterView.OnItemClickListener {

    final NovelBaseITelvoViaView catalogView;

    CatalogItemClickListener(NovelBaseITelvoViaView catalogView) {
        this.catalogView = catalogView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<? extends CatalogInfo> list = this.catalogView.catalogList;
        // Taps past the end of the list are ignored and leave the catalog open; with five entries,
        // position 4 passes and position 5 does not.
        if (list != null && position <= list.size() - 1) {
            if (this.catalogView.catalogController != null) {
                CatalogInfo catalogInfo = (CatalogInfo) this.catalogView.adapter.getItem(position);
                if (catalogInfo != null) {
                    this.catalogView.catalogController.selectChapter(catalogInfo);
                }
                // Reporting runs after the chapter is selected. Any exception here is swallowed,
                // including one from a null item, so the catalog still closes.
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("chapter_id", catalogInfo.getChapterId());
                    hashMap.put("click_position", String.valueOf(position));
                    hashMap.put("book_id", this.catalogView.catalogController.getReadBookInfo().getBookId());
                    hashMap.put("book_type", ReaderStatUtils.getBookTypeName(this.catalogView.catalogController.getReadBookInfo()));
                    hashMap.putAll(ReaderStatUtils.buildStatParams(this.catalogView.catalogController.getReadBookInfo()));
                    ReadReportHelper.sendEvent("catalog_cl_chapter", hashMap);
                } catch (Exception e) {
                    // statistics failures are ignored
                }
            }
            // This runs even when there is no controller, so an in-range tap always dismisses the
            // catalog.
            this.catalogView.hideCatalog();
        }
    }
}
