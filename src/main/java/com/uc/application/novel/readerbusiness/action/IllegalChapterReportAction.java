/*
 * Opens the report form for the current chapter from a long-press text selection. execute takes
 * the selection helper and clears its selection. It builds a ReportConfig holding the book,
 * chapter, user and report type, and attaches the selected text as extra report content when there
 * is some. It then launches the report UI. The config's callback logs category changes and
 * submissions together with the book and chapter ids. Nothing is shown if the argument is not a
 * LongPressSelectHelper or if no chapter is current.
 */
package com.uc.application.novel.readerbusiness.action;

import android.text.TextUtils;

import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.select.LongPressSelectHelper;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.report.EmptyReportUiCallback;
import com.norveza.platform.report.ReportConfig;
import com.norveza.platform.report.ReportLauncher;
import com.norveza.platform.report.ReportReasonData;

import app.service.api.LegacyUserInfo;
import app.skin2.SkinUtils;
import novel.reader.report.DalmeRiaReporter;
import reader.business.ReaderBusinessController;
import locator.ServiceLocator;

public class IllegalChapterReportAction extends ReaderAction {

    public IllegalChapterReportAction(ReaderBusinessController controller) {
        super(controller);
    }

    @Override
    public void execute(Object obj) {
        if (obj instanceof LongPressSelectHelper) {
            LongPressSelectHelper longPressHelper = (LongPressSelectHelper) obj;
            // Select mode 1 reads the mode-specific selection and any other mode reads the
            // ordinary one; it is captured here because the selection is cleared on the next line.
            final SdkSelectionInfo selectedSelectionInfo = longPressHelper.getSelectMode() == 1 ?
                    longPressHelper.getModeSelectionInfo() : longPressHelper.getSelectionInfo();
            // The selection is cleared even when the method then returns early because no chapter
            // is current.
            longPressHelper.clearSelection();
            final String bookId = reader.getReader().getBookId();
            final ChapterInfo chapterInfo = reader.getReader().getCurrentChapter();
            // Without a current chapter there is no chapter id to report, so no form opens.
            if (chapterInfo == null) {
                return;
            }
            final String chapterId = chapterInfo.getCid();
            // The book id fills both the item id and the book id, and the content length limit is
            // set to 500.
            final ReportConfig config = new ReportConfig()
                    .setItemId(bookId)
                    .setBookId(bookId)
                    .setChapterId(chapterId)
                    .setPlatform(ServiceLocator.getService(LegacyUserInfo.class).getAccessToken())
                    .setUserId(ServiceLocator.findService(AccountManagerApi.class).getUserId())
                    .setType(ReportConfig.Type.BOOK.getType())
                    .setResourceName("IllegalBookChapterReportItems")
                    .setContentMaxLength(500)
                    .setIRportUICallback(new EmptyReportUiCallback() {
                        @Override
                        public void onSubmit(ReportReasonData.Category category, String content) {
                            // The category tag is logged as a string type, together with the text
                            // the user entered.
                            String type = String.valueOf(category.getTag());
                            DalmeRiaReporter.reportJubaoSubmitClick(bookId, chapterId, type, content);
                        }

                        @Override
                        public void onCategoryChanged(ReportReasonData.Category category) {
                            String type = String.valueOf(category.getTag());
                            DalmeRiaReporter.reportJubaoTypeClick(bookId, chapterId, type, null);
                        }
                    });
            // Only a non-empty selection is attached; a missing or empty one leaves the report
            // without extra text and also skips the long-press feedback event.
            if (selectedSelectionInfo != null && !TextUtils.isEmpty(selectedSelectionInfo.getContent())) {
                config.setReportExt(selectedSelectionInfo.getContent());
                DalmeRiaReporter.reportLongPressFeedbackClick(reader, selectedSelectionInfo.getContent());
            }
            // The report UI is built from the skinned version of the action's context.
            new ReportLauncher().show(SkinUtils.getSkinContext(context), config);
        }
    }

}
