/*
 * Builds a text listing of sync bookmarks by appending each one's bookId, bookType and bookName,
 * each followed by a comma, to a caller-supplied builder. One function takes the bookmarks whose
 * action is 3 and the other takes all the rest, so calling both on one builder covers the whole
 * list.
 */
package novel.sync

import com.uc.application.novel.cloudsync.SyncBookmark

object BookmarkSyncDescriber {

    @JvmStatic
    fun appendOtherBookmarks(bookmarks: List<SyncBookmark>?, sb: StringBuilder): String {
        return try {
            // A null or empty list returns the builder's current text unchanged. Any exception
            // returns an empty string, but text already appended stays in the caller's builder.
            if (bookmarks == null || bookmarks.isEmpty()) return sb.toString()
            val iterator = bookmarks.iterator()
            while (iterator.hasNext()) {
                val bookmark = iterator.next()
                if (bookmark.action != 3) {
                    sb.append("bookId:").append(bookmark.bookId).append(",")
                    sb.append("bookType:").append(bookmark.bookType).append(",")
                    sb.append("bookName:").append(bookmark.bookName).append(",")
                }
            }
            sb.toString()
        } catch (ignored: Exception) {
            ""
        }
    }

    @JvmStatic
    fun appendMatchingBookmarks(bookmarks: List<SyncBookmark>?, sb: StringBuilder): String {
        return try {
            if (bookmarks == null || bookmarks.isEmpty()) return sb.toString()
            val iterator = bookmarks.iterator()
            while (iterator.hasNext()) {
                val bookmark = iterator.next()
                if (bookmark.action == 3) {
                    sb.append("bookId:").append(bookmark.bookId).append(",")
                    sb.append("bookType:").append(bookmark.bookType).append(",")
                    sb.append("bookName:").append(bookmark.bookName).append(",")
                }
            }
            sb.toString()
        } catch (ignored: Exception) {
            ""
        }
    }
}
