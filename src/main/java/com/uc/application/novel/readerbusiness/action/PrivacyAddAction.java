/*
 * Moves the current book from the logged-in user's shelf into the private space. It requires an
 * open book and a login, and looks the book up on that user's shelf by book id and read type. It
 * refuses with a toast when the book is not on the shelf or is already private. Only success is
 * reported, and a failure is silent.
 */
package com.uc.application.novel.readerbusiness.action;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;

import appcontext.AppContextHolder;
import app.bookshelf.facade.BookShelfFacadeManager;
import novel.bookshelf.privacyspace.PrivateSpaceManager;
import reader.business.ReaderBusinessController;
import novel.reader.report.DalmeRiaReporter;

public class PrivacyAddAction extends ReaderAction {
    public PrivacyAddAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        if (this.reader.getBook() == null) {
            return;
        }
        // Without a login it shows a toast and stops before any shelf lookup.
        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            ToastManager.getInstance().showToast("请先登录后再操作", 0);
            return;
        }
        QuavaNex book = this.reader.getBook();
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        // Both lookups use the same book id and read type pair, so the shelf item is this book's
        // own entry.
        if (BookShelfFacadeManager.getFacadeForUser(userId).isInBookShelf(book.getBookId(), book.getReadType())) {
            ShelfItem shelfItem = (ShelfItem) BookShelfFacadeManager.getFacadeForUser(userId).getBook(book.getBookId(), book.getReadType());
            // A book reported as on the shelf but with no item returns with no toast.
            if (shelfItem == null) {
                return;
            }
            if (PrivateSpaceManager.INSTANCE.isBookInPrivateSpace(shelfItem.getBookId(), shelfItem.getReadType())) {
                ToastManager.getInstance().showToast("当前书籍已在私密空间", 0);
                return;
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add(shelfItem);
            // The move takes a list, which here holds only this shelf item.
            PrivateSpaceManager.INSTANCE.moveToPrivateSpace(AppContextHolder.getCurrentContext(), arrayList, new PrivateSpaceManager.PrivateSpaceCallback() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                    // On success, the reader's current book info and spm params are sent as a
                    // novel_reader_add2privacy_success event.
                    ReadBookInfo readBookInfo = PrivacyAddAction.this.reader.getReadBookInfo();
                    HashMap map = new HashMap();
                    DalmeRiaReporter.addSpmParams(map, "novel_reader_add2privacy", "success");
                    DalmeRiaReporter.reportDownloadEvent(readBookInfo, "novel_reader_add2privacy_success", map);
                }
            }, true);
            // Returning here keeps the not-on-shelf toast below from showing once the move has
            // started.
            return;
        }
        ToastManager.getInstance().showToast("当前书籍不在书架中", 0);
    }
}
