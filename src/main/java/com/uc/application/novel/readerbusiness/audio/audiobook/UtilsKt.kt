/*
 * Provides helpers for audiobook code. One builds a ReadBookInfo for a book id from the user's
 * stored reading progress, and two map integer type codes. The rest launch or switch coroutines on
 * the IO and Main dispatchers. The global launchers and runMainThread attach one lazily created
 * handler that swallows uncaught exceptions; runIOThread does not attach it.
 */
@file:JvmName("UtilsKt")

package com.uc.application.novel.readerbusiness.audio.audiobook

import android.text.TextUtils
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.platform.framework.api.AccountManagerApi
import com.uc.application.novel.model.manager.QuavaNexManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reader.book.ReadBookInfoFactory
import reader.book.ReadBookRequest
import locator.ServiceLocator

/**
 * Created on first use and then shared by every launcher. It is keyed by the
 * CoroutineExceptionHandler key, so it takes the handler slot in any context it is added to.
 */
private val exceptionHandler = lazy {
    AudioBookExceptionHandler(CoroutineExceptionHandler)
}

fun buildReadBookInfo(bookId: String): ReadBookInfo {
    val readBookRequest = ReadBookRequest()
    val mAccountManagerApi = ServiceLocator.get(AccountManagerApi::class.java)
    readBookRequest.userId = mAccountManagerApi.userId
    readBookRequest.bookFormat = "1"
    readBookRequest.sourceCode = "502"
    // The request keeps "no chapter" unless stored progress for the book exists.
    readBookRequest.setHasNoChapter(true)
    val quavaNex = QuavaNexManager.getInstance().getBookForUser(bookId)
    readBookRequest.bookId = bookId
    readBookRequest.sourceCode = "9990"
    readBookRequest.source = 4
    readBookRequest.docId = quavaNex?.docId
    val progress = quavaNex?.lastReadingChapter
    if (progress != null) {
        val itemId = progress.sourceChapterId
        var index = progress.itemIndex
        val readingIndex = progress.readingIndex
        // Worked cases: itemId "-1" with index 0 and offset 0 becomes index -1, so hasNoChapter is
        // set to true. ItemId "0" also becomes -1 here, but the next check resets it to 0, so
        // hasNoChapter ends up false.
        if ((TextUtils.isEmpty(itemId) || TextUtils.equals(
                "0", itemId
            ) || TextUtils.equals("-1", itemId)) && index == 0 && readingIndex == 0
        ) {
            index = -1
        }
        if (!TextUtils.isEmpty(itemId)) readBookRequest.cid = itemId
        // An empty, "null" or "0" id forces cid "0" and chapter index 0, overriding the stored
        // index.
        if (TextUtils.isEmpty(itemId) || TextUtils.equals(
                "null", itemId
            ) || TextUtils.equals(
                "0", itemId
            )
        ) {
            readBookRequest.cid = "0"
            index = 0
        }
        readBookRequest.chapterIndex = index
        readBookRequest.offset = readingIndex
        val type = "1".toInt()
        readBookRequest.offsetType = type
        if (index == -1 && readingIndex == 0) {
            readBookRequest.setHasNoChapter(true)
        } else {
            readBookRequest.setHasNoChapter(false)
        }
    }
    return ReadBookInfoFactory.buildReadBookInfo(readBookRequest)
}

/**
 * Unlisted codes give 2; for example, 98 gives 7, and both 3 and 6 give 3.
 */
fun mapSourceType(type: Int): Int {
    var result = 2
    when (type) {
        2 -> result = 5
        66 -> result = 4
        3, 6 -> result = 3
        81 -> result = 6
        98 -> result = 7
    }
    return result
}

fun getExceptionHandler(): CoroutineExceptionHandler = exceptionHandler.value

/**
 * The job runs in GlobalScope, so it is not tied to any lifecycle; cancel it through the returned
 * Job.
 */
fun runIOThreadGlobal(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(
    Dispatchers.IO + getExceptionHandler()
) {
    block()
}

suspend fun <T> runMainThread(block: suspend CoroutineScope.() -> T): T = withContext(
    Dispatchers.Main + getExceptionHandler()
) {
    block()
}

fun runMainThreadGlobal(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.launch(
    Dispatchers.Main + getExceptionHandler()
) {
    block()
}

/**
 * No handler is added, so exceptions from the block propagate to the caller.
 */
suspend fun <T> runIOThread(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO) {
    block()
}

class AudioBookExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    // Uncaught coroutine exceptions are swallowed.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The message is read and then discarded, so the exception has no further effect.
        exception.message
    }
}

fun mapTargetType(type: Int): Int {
    // The switch is on mapSourceType's result, not on the raw type. For example, 81 maps to 6 and
    // then 5, 3 maps to 3 and then 4, and an unlisted type maps to 2 and then 8.
    return when (mapSourceType(type)) {
        81 -> 9
        2 -> 8
        6 -> 5
        3 -> 4
        66 -> 7
        98 -> 10
        else -> 0
    }
}
