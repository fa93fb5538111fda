/*
 * Opens the community circle for the current book, only when ClickUtils.isFastClick returns true,
 * then refreshes the reader view.
 */
package com.uc.application.novel.readerbusiness.action;

import android.text.TextUtils;

import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.util.NovelUtils;

import reader.business.ReaderBusinessController;
import novel.reader.report.DalmeRiaReporter;

public class QuarkCommunityAction extends ReaderAction {
    public QuarkCommunityAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        ReaderBusinessController readerBusinessController = this.reader;
        QuavaNex book = readerBusinessController.getBook();
        if (book != null) {
            int defaultType = NovelUtils.defaultType;
            String sourceBookId = book.getSourceBookId();
            String bookId = book.getBookId();
            // A source book id selects circle type 1 with that id; without one, type 4 is used
            // with the book id, and both calls pass 3 as the last argument.
            if (!TextUtils.isEmpty(sourceBookId)) {
                CommunityUtils.openCircleDetail(1, sourceBookId, 3);
            } else {
                CommunityUtils.openCircleDetail(4, bookId, 3);
            }
            // The click is reported with the source book id even when it is empty and the book id
            // was used.
            DalmeRiaReporter.reportCommentEntryClick(book.getSourceBookId());
        }
        // The refresh runs even when there is no book, as long as the click check passed.
        readerBusinessController.getReader().onViewRefresh();
    }
}
