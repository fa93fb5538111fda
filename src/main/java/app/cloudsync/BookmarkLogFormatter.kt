/*
 * Appends the ID, type and name of bookmarks to a builder the caller supplies. One function takes
 * bookmarks whose action is 3 and the other takes all the rest. Each returns the builder's full
 * text, including anything it already held.
 */
package app.cloudsync

import com.uc.application.novel.cloudsync.SyncBookmark

internal fun describeDeleted(
    bookmarks: List<SyncBookmark>?,
    stringBuilder: StringBuilder,
): String {
    try {
        // A null or empty list adds nothing but still returns the builder's existing contents.
        if (bookmarks.isNullOrEmpty()) {
            return stringBuilder.toString()
        }

        bookmarks.forEach {
            if (it.action == 3) {
                stringBuilder.append("bookId:").append(it.bookId).append(",")
                stringBuilder.append("bookType:").append(it.bookType).append(",")
                stringBuilder.append("bookName:").append(it.bookName).append(",")
            }
        }

        return stringBuilder.toString()
    } catch (e: Exception) {
    }

    // Reached only when an exception is caught while appending, so the caller gets an empty result
    // instead of partial text.
    return ""
}

internal fun describeNonDeleted(
    bookmarks: List<SyncBookmark>?,
    stringBuilder: StringBuilder,
): String {
    try {
        if (bookmarks.isNullOrEmpty()) {
            return stringBuilder.toString()
        }

        bookmarks.forEach {
            if (it.action != 3) {
                stringBuilder.append("bookId:").append(it.bookId).append(",")
                stringBuilder.append("bookType:").append(it.bookType).append(",")
                stringBuilder.append("bookName:").append(it.bookName).append(",")
            }
        }

        return stringBuilder.toString()
    } catch (e: Exception) {
    }

    return ""
}
