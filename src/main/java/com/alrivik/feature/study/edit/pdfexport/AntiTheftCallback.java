/*
 * Receives the result of an anti-theft watermark pass and points each preview page at either its
 * watermarked image or its original source. It then asks the presenter's view model to refresh and
 * caches the parameters that were used. The pages list is fixed at construction and is matched by
 * index against the watermark results, so the page order must match the order of the results.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkCallback;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;
import com.alrivik.brivanix.cache.CacheEntry2;

import pdfpage.PdfPreviewPage;

import java.util.List;

public class AntiTheftCallback implements WaterMarkCallback {
    private static transient ISurgeon $surgeonFlag;
    final PDFExportPreviewPresenter presenter;
    final List pages;

    AntiTheftCallback(PDFExportPreviewPresenter pDFExportPreviewPresenter, List list) {
        this.presenter = pDFExportPreviewPresenter;
        this.pages = list;
    }

    @Override // com.alrivik.feature.study.edit.antitheftwm.WaterMarkCallback
    public void onResult(List<CacheEntry2.ImageCacheEntry> list, WaterMarkParams waterMarkParams) {
        ISurgeon surgeon = $surgeonFlag;
        // When the instrumentation hook claims id "1", the whole call is forwarded to it and none
        // of the page updates below run.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, list, waterMarkParams});
            return;
        }
        List list2 = this.pages;
        // A null parameter object or no results means no watermark is applied, so every page falls
        // back to its source path.
        if (waterMarkParams == null || list == null || list.isEmpty()) {
            for (int i = 0; i < list2.size(); i++) {
                ((PdfPreviewPage) list2.get(i)).setImagePath(((PdfPreviewPage) list2.get(i)).getSourcePath());
            }
        } else {
            // Page i takes the id of result i. For 3 pages the results list must hold at least 3
            // entries, or get throws.
            for (int i2 = 0; i2 < list2.size(); i2++) {
                ((PdfPreviewPage) list2.get(i2)).setImagePath(list.get(i2).getId());
            }
        }
        PDFExportPreviewPresenter pDFExportPreviewPresenter = this.presenter;
        // The refresh flag is set before the event is emitted, so an observer reacting to the
        // event already sees it pending.
        PDFExportPreviewPresenter.getViewModel(pDFExportPreviewPresenter).setRefreshPending(true);
        PDFExportPreviewPresenter.getViewModel(pDFExportPreviewPresenter).getRefreshEvents().emit(null);
        // Stored even when null, so a cleared watermark also clears the cached item.
        PDFExportPreviewPresenter.setCachedAntiTheftItem(pDFExportPreviewPresenter, waterMarkParams);
    }

    @Override // com.alrivik.feature.study.edit.antitheftwm.WaterMarkCallback
    public void onCancel() {
    }
}
