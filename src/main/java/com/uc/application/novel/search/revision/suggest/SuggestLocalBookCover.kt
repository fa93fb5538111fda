/*
 * Book cover view for local-book search suggestions. At construction it sets a radius of 6 and
 * turns off the web, local and cloud icons. setBooks then maps a Books record onto the base
 * class's setBookData call, passing a cover URL, an audio flag and a cover type; a null record
 * leaves the cover unchanged.
 */
package com.uc.application.novel.search.revision.suggest

import android.content.Context
import android.util.AttributeSet
import com.bravadex.android.templates.data.Books
import com.norveza.platform.widgets.cover.QuarkBookCoverView

class SuggestLocalBookCover @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : QuarkBookCoverView(context, attrs, defStyleAttr){

    init {
        setRadius(6f)
        setIgnoreWebIcon(true)
        setIgnoreLocalIcon(true)
        setIgnoreCloudIconVisible(true)
    }
    fun setBooks(books: Books?){
        books?.apply {
            val url = coverUrl
            // The audio badge needs isOpenAudio and a localBookType other than 8, 10 or 11; the
            // COMIC_VIDEO branch below sets it to true regardless.
            var showAudio = isOpenAudio &&
                    localBookType != 8 &&
                    localBookType != 10 &&
                    localBookType != 11
            // Flags are tested in order and the first true one wins, so a book that is both web
            // and local gets WEB_NOVEL; when no flag is true the type is NORVEZA.
            val type = when {
                isWebBook -> QuarkBookCoverView.BookType.WEB_NOVEL
                isCloudDriveBook -> QuarkBookCoverView.BookType.CLOUD_DRIVE
                isLocalBook -> QuarkBookCoverView.BookType.LOCAL
                isHimalayaAudioBook -> QuarkBookCoverView.BookType.HIMALAYA
                isShortStoryBook -> QuarkBookCoverView.BookType.SHORT_STORY
                isPodcast -> QuarkBookCoverView.BookType.PODCAST
                isComicVideo -> {
                    showAudio = true
                    QuarkBookCoverView.BookType.COMIC_VIDEO
                }
                else -> QuarkBookCoverView.BookType.NORVEZA
            }
            setBookData("", url, showAudio, type, false, false)
        }
    }
}
