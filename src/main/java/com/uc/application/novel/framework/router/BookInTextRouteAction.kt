/*
 * Builds a Books record from the route's DataMap values and passes it to CommunityUtils, which
 * either opens or searches for it. The window class handed to the base action plays no part in
 * open.
 */
package com.uc.application.novel.framework.router

import android.content.Context
import app.config3.ConfigReader
import com.bravadex.android.templates.data.Books
import com.uc.application.novel.framework.AbsNovelWindow
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import lifecycle.DataMap

class BookInTextRouteAction(
    windowClass: Class<out AbsNovelWindow>
) : RouterAction(windowClass) {

    override fun open(context: Context?, windowMan: WindowManager2?, param: DataMap?) {
        // A null param ends the route and opens nothing.
        if (param == null) {
            return
        }
        val paramMap = param.values

        val book = Books().apply {
            // A missing key becomes the string "null" here, because Kotlin's nullable toString
            // does not fail.
            bookId = paramMap["bookId"].toString()
            bookName = paramMap["bookName"].toString()
            // Unlike the string fields, bookType must be present and hold an Int, or this cast
            // throws.
            bookType = paramMap["bookType"] as Int
            sourceBookId = paramMap["sourceBookId"].toString()
            authorName = paramMap["authorName"].toString()
            webNovelId = paramMap["novelId"].toString()
        }

        // Opens the book directly only when it is a Norveza book and the config switch is on; every
        // other case searches for it.
        if (book.isNorvezaBook() && ConfigReader.getBoolean("clickTopicBookToRead", false)) {
            CommunityUtils.openBook(book)
        } else {
            CommunityUtils.searchBook(book, null, null, "")
        }
    }
}
