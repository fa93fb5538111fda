/*
 * Shows the content report dialog for the book and chapter named in the HashMap argument, and
 * reports the dialog's category and submit events. It reads itemId, bookId, chapterId, reportDesc
 * and resourceName from the map. It adds the access token as the platform and the account user id,
 * sets a content maximum length of 500, and refreshes the reader view after showing the dialog.
 */
package com.uc.application.novel.readerbusiness.action;

import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.report.EmptyReportUiCallback;
import com.norveza.platform.report.ReportConfig;
import com.norveza.platform.report.ReportLauncher;
import com.norveza.platform.report.ReportReasonData;

import java.util.HashMap;
import java.util.Map;

import com.norveza.platform.framework.api.AccountManagerApi;
import locator.ServiceLocator;
import reader.business.ReaderBusinessController;
import novel.reader.report.DalmeRiaReporter;
import app.service.api.LegacyUserInfo;
import app.skin2.SkinUtils;

public class ReportContentAction extends ReaderAction {
    public ReportContentAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (!(obj instanceof HashMap)) {
            return;
        }
        Map map = (Map) obj;
        // Kept as finals so the UI callbacks below report the same ids that were given to the
        // config.
        final String bookId = (String) map.get("bookId");
        final String chapterId = (String) map.get("chapterId");
        // Map values are cast to String, so each key that is present must hold a String.
        ReportConfig reportConfig = new ReportConfig().setItemId((String) map.get("itemId")).setBookId(bookId).setChapterId(chapterId).setPlatform(ServiceLocator.findService(LegacyUserInfo.class).getAccessToken()).setUserId(ServiceLocator.getService(AccountManagerApi.class).getUserId()).setType(ReportConfig.Type.BOOK.getType()).setReportExt((String) map.get("reportDesc")).setResourceName((String) map.get("resourceName")).setContentMaxLength(500).setIRportUICallback(new EmptyReportUiCallback() {
            @Override
            public void onSubmit(ReportReasonData.Category category, String reason) {
                // The category tag is turned into a string; submit reports it with the entered
                // reason, while a category change reports it with a null reason.
                String tag = String.valueOf(category.getTag());
                DalmeRiaReporter.reportJubaoSubmitClick(bookId, chapterId, tag, reason);
            }

            @Override
            public void onCategoryChanged(ReportReasonData.Category category) {
                String tag = String.valueOf(category.getTag());
                DalmeRiaReporter.reportJubaoTypeClick(bookId, chapterId, tag, null);
            }
        });
        // The dialog is shown with the skinned form of this action's context.
        new ReportLauncher().show(SkinUtils.getSkinContext(this.context), reportConfig);
        this.reader.getReader().onViewRefresh();
    }
}
