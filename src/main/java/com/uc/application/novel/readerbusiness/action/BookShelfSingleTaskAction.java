/*
 * Logs a book_shelf_singletask tracker event and reports the same bookshelf menu click as
 * BookShelfOpenAction. Both depend on ClickUtils.isFastClick returning true, and the argument is
 * ignored.
 */
package com.uc.application.novel.readerbusiness.action;

import java.util.HashMap;

import com.norveza.platform.framework.util.ClickUtils;
import locator.ServiceLocator;
import reader.business.ReaderBusinessController;
import novel.reader.report.DalmeRiaReporter;
import app.service.api.TrackerService;

public class BookShelfSingleTaskAction extends ReaderAction {
    public BookShelfSingleTaskAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        // When the check fails, neither the event nor the report is sent.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        ServiceLocator.getService(TrackerService.class).logEvent("book_shelf_singletask", new HashMap<>());
        DalmeRiaReporter.reportMenuBookShelfClick();
    }
}
