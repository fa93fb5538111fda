/*
 * Copies the text chosen by a long-press selection to the clipboard through the VIP service, then
 * shows a toast and reports a copy click with the content. An empty selection shows a different
 * toast instead.
 */
package com.uc.application.novel.readerbusiness.action;

import android.text.TextUtils;

import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.select.LongPressSelectHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;

import locator.ServiceLocator;
import reader.business.ReaderBusinessController;
import novel.reader.report.DalmeRiaReporter;
import app.service.api.AdService;

public class CopySelectionAction extends ReaderAction {
    public CopySelectionAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        // Any argument that is not a LongPressSelectHelper is ignored, and no selection is
        // cleared.
        if (obj instanceof LongPressSelectHelper) {
            LongPressSelectHelper longPressSelectHelper = (LongPressSelectHelper) obj;
            // Select mode 1 takes the paragraph selection; every other mode takes the ordinary
            // selection info.
            SdkSelectionInfo selectionInfo = longPressSelectHelper.getSelectMode() == 1 ? longPressSelectHelper.getParagraphSelectionInfo() : longPressSelectHelper.getSelectionInfo();
            if (selectionInfo != null && !TextUtils.isEmpty(selectionInfo.getContent())) {
                NovelSDKEngine.getInstance().getVipService().copyToClipboard(selectionInfo.getContent());
                ServiceLocator.getService(AdService.class).showToast("复制完成");
                String content = selectionInfo.getContent();
                DalmeRiaReporter.reportReadEventClick(this.reader, content, "page_read_long_press_cl_copy");
            } else {
                ServiceLocator.getService(AdService.class).showToast("复制内容为空");
            }
            // The selection is cleared after both the copy and the empty case.
            longPressSelectHelper.clearSelection();
        }
    }
}
