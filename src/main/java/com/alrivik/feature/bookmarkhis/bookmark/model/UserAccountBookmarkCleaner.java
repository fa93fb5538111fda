/*
 * Transaction task that removes bookmark rows not owned by the current account state. When a user
 * is logged in, it deletes rows whose user id differs from that user's id or is null, then clears
 * the user id on every remaining row. When no user is logged in, it deletes every row that has a
 * user id. Each branch logs the number of deleted rows through the merge logger.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.alrivik.feature.account.AccountManager;

import dbwrapper.DatabaseWrapper;
import dbquery.SqlFactory;
import dbquery.Update;
import dbquery.Where;
import dbtransaction.TransactionTask;

public final class UserAccountBookmarkCleaner implements TransactionTask {
    @Override
    public final void run(DatabaseWrapper db) {
        if (AccountManager.getInstance().isLogin()) {
            String uid = AccountManager.getInstance().getUid();
            // In SQL a NULL column never satisfies "!=", so the or(isNull) clause is needed for
            // rows without a user id to be deleted as well.
            Where<BookmarkItem2> on = new Where<>(SqlFactory.delete(BookmarkItem2.class), BookmarkTable.USER_ID.notEq(uid));
            on.or(BookmarkTable.USER_ID.isNull());
            long count = on.update(db);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("dealWithUserAccountBookmarkData \u5173\u95ed\u529f\u80fd, \u6e05\u6389\u4e0d\u662f\u5f53\u524d\u8d26\u6237\u7684\u6570\u636e");
            sb2.append("count = ");
            sb2.append(count);
            BookmarkMerge.logMergeInfo(sb2.toString());
            // This update has no condition and runs after the delete, so it only touches rows of
            // the current user. Running it first would null every row, and the delete would then
            // remove them all.
            new Where<>(new Update<>(BookmarkItem2.class).set(BookmarkTable.USER_ID.eq(null))).update(db);
            return;
        }
        // Rows with a null user id are kept, so only unowned bookmarks remain when no user is
        // logged in.
        long count2 = new Where<>(SqlFactory.delete(BookmarkItem2.class), BookmarkTable.USER_ID.isNotNull()).update(db);
        StringBuilder sb3 = new StringBuilder();
        sb3.append("dealWithUserAccountBookmarkData \u5173\u95ed\u529f\u80fd\uff0c\u6e05\u6389\u6240\u6709\u6709userId\u7684\u6570\u636e");
        sb3.append(", count = ");
        sb3.append(count2);
        BookmarkMerge.logMergeInfo(sb3.toString());
    }
}
