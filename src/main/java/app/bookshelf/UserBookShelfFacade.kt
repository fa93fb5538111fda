package app.bookshelf

import com.uc.application.novel.bookshelf.data.core.internal.BookShelfFacadeImpl
import com.uc.application.novel.model.domain.ShelfItem
import group.BookGroup

/**
 * One user's blocking bookshelf facade: the facade implementation over [BookShelfOperations],
 * typed with the shelf's book and group classes.
 */
typealias UserBookShelfFacade = BookShelfFacadeImpl<ShelfItem, BookGroup>
