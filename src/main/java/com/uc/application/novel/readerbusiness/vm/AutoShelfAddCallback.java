/*
 * Handles the result of an automatic add-to-shelf action. When the Boolean result is true, it
 * shows a clickable toast saying the book was added automatically, with a go-to-shelf action, and
 * reports auto_add_shelf_success for the book.
 */
package com.uc.application.novel.readerbusiness.vm;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.readerbusiness.action.ReaderAction;
import com.alrivik.ui.toast.ToastManager;

import novel.reader.report.DalmeRiaReporter;

public final class AutoShelfAddCallback implements ReaderAction.ResultCallback {

    public AutoShelfAddCallback(DalmeRiaViewModel viewModel, ReadBookInfo book) {
        this.viewModel = viewModel;
        this.bookInfo = book;
    }
    public final DalmeRiaViewModel viewModel;

    public final ReadBookInfo bookInfo;

    @Override
    public final void onReceiveValue(Object arg0) {
        // The value must be a Boolean; a null one fails with NullPointerException when unboxed at
        // the if.
        Boolean flag = (Boolean) arg0;

        viewModel.getClass();
        if (flag) {
            ToastManager.getInstance().showClickableToast("本书已自动加入书架",
                    "去书架", 1, new BookShelfClickListener());
            DalmeRiaReporter.reportDownloadEvent(bookInfo, "auto_add_shelf_success", null);
        }

    }
}
