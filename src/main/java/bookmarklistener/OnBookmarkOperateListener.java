package bookmarklistener;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;

import java.util.ArrayList;
import java.util.List;

/** What the bookmark page hands to its owner when bookmarks are deleted. */
public interface OnBookmarkOperateListener {

    /**
     * Deletes waitDeleteList out of allList in the undoable way; isCancel undoes the pending
     * delete instead.
     */
    void onDealWithWaitDeleteItem(List<BookmarkItem2> allList, List<BookmarkItem2> waitDeleteList,
                                  boolean needShowDlg, boolean isCancel);

    /** Deletes the bookmarks with these ids at once. */
    void onDeleteItem(ArrayList<Long> ids);
}
