/*
 * Runs a search on the text chosen through the reader's long-press menu. The selection is read
 * from the helper according to its select mode. Non-empty text is sent as an event to the VIP
 * service and logged as a search click, while empty or missing text only shows a toast. The
 * selection is cleared in either case.
 */
package com.uc.application.novel.readerbusiness.action;

import android.text.TextUtils;

import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.select.LongPressSelectHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;

import app.service.api.AdService;
import novel.reader.report.DalmeRiaReporter;
import reader.business.ReaderBusinessController;
import locator.ServiceLocator;

/** 划词搜索按钮 */
public class SearchSelectionAction extends ReaderAction {

    public SearchSelectionAction(ReaderBusinessController controller) {
        super(controller);
    }

    @Override
    public void execute(Object o) {
        if (o instanceof LongPressSelectHelper) {
            LongPressSelectHelper longPressHelper = (LongPressSelectHelper) o;
            // Mode 1 uses the mode-specific selection, and any other mode uses the ordinary one.
            final SdkSelectionInfo selectedSelectionInfo = longPressHelper.getSelectMode() == 1 ?
                    longPressHelper.getModeSelectionInfo() : longPressHelper.getSelectionInfo();
            if (selectedSelectionInfo != null && !TextUtils.isEmpty(selectedSelectionInfo.getContent())) {
                NovelSDKEngine.getInstance().getVipService().sendEvent(selectedSelectionInfo.getContent(), null);
                // 点击"搜索"埋点
                String content = selectedSelectionInfo.getContent();
                DalmeRiaReporter.reportReadEventClick(
                        reader, content,
                        "page_read_long_press_cl_search");
            } else {
                ServiceLocator.findService(AdService.class).showToast("搜索内容为空");
            }
            // Cleared only after the content has been read, on both the search path and the empty
            // path.
            longPressHelper.clearSelection();
        }
    }
}
