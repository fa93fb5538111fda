/*
 * Presents one object that implements both the synchronous bookshelf facade and its asynchronous
 * counterpart by forwarding each call to one of two injected delegates. Every blocking method
 * returns its result directly and goes to facade, while every method ending in Async reports
 * through a ResultCallback and goes to asyncer. The class keeps no state beyond those two
 * references and adds no checks, ordering or error handling, so arguments, nulls and exceptions
 * pass between callers and delegates unchanged. How the two delegates relate to each other is
 * decided by whoever constructs this object.
 */
package app.bookshelf

import app.shelf.identifier.ShelfBookIdentifier
import app.shelf.identifier.ShelfGroupIdentifier
import shelfcallback.ResultCallback
import com.uc.application.novel.bookshelf.data.core.api.IBookShelfFacade
import com.uc.application.novel.bookshelf.data.core.api.IBookShelfFacadeAsyncer
import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceException
import com.uc.application.novel.model.domain.ShelfItem
import group.BookGroup

/**
 * Both delegates are required and non-null, and both use the same ShelfItem and BookGroup type
 * arguments, so this class can stand in wherever either interface is expected.
 */
public class DelegatingBookShelfFacade(
  facade: IBookShelfFacade<ShelfItem, BookGroup>,
  asyncer: IBookShelfFacadeAsyncer<ShelfItem, BookGroup>
) : IBookShelfFacade<ShelfItem, BookGroup>, IBookShelfFacadeAsyncer<ShelfItem, BookGroup> {
  /**
   * Receives every synchronous call, and its return values, including null from lookups and false
   * from writes, are handed back unchanged.
   */
  private val facade: IBookShelfFacade<ShelfItem, BookGroup>

  /**
   * Receives every Async call; results come back only through the callback given, and a null
   * callback is forwarded as null.
   */
  private val asyncer: IBookShelfFacadeAsyncer<ShelfItem, BookGroup>

  /**
   * Assigned once from the constructor parameters of the same names; the fields are val, so the
   * delegates cannot be swapped after construction.
   */
  init {
    this.facade = facade
    this.asyncer = asyncer
  }

  @Throws(BookShelfTraceException::class)
  public override fun addBook(book: ShelfItem): Boolean {
    return facade.addBook(book)
  }

  /**
   * eldest may be null and is handed to facade as is; what a null eldest means is left to that
   * delegate.
   */
  public override fun addBookAndRemoveEldest(book: ShelfItem,
      eldest: ShelfItem?): Boolean {
    return facade.addBookAndRemoveEldest(book, eldest)
  }

  /**
   * Returns as soon as the call is handed off; the Boolean that the synchronous twin returns can
   * only arrive here through callback.
   */
  public override fun addBookAndRemoveEldestAsync(book: ShelfItem, eldest: ShelfItem?,
      callback: ResultCallback?) {
    asyncer.addBookAndRemoveEldestAsync(book, eldest, callback)
  }

  public override fun addBookAsync(book: ShelfItem, callback: ResultCallback?) {
    asyncer.addBookAsync(book, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun addBookToGroup(group: BookGroup, book: ShelfItem): Boolean {
    return facade.addBookToGroup(group, book)
  }

  public override fun addBookToGroupAsync(group: BookGroup, book: ShelfItem,
      callback: ResultCallback?) {
    asyncer.addBookToGroupAsync(group, book, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun addBooks(books: List<ShelfItem>): Boolean {
    return facade.addBooks(books)
  }

  @Throws(BookShelfTraceException::class)
  public override fun addBooksAndRemoveEldest(books: List<ShelfItem>,
      eldests: List<ShelfItem>?): Boolean {
    return facade.addBooksAndRemoveEldest(books, eldests)
  }

  public override fun addBooksAndRemoveEldestAsync(books: List<ShelfItem>,
      eldests: List<ShelfItem>?, callback: ResultCallback?) {
    asyncer.addBooksAndRemoveEldestAsync(books, eldests, callback)
  }

  public override fun addBooksAsync(books: List<ShelfItem>, callback: ResultCallback?) {
    asyncer.addBooksAsync(books, callback)
  }

  /**
   * items is typed List<Any>, and no element type is checked here, so validating the contents is
   * left to facade.
   */
  public override fun addBooksToGroup(group: BookGroup,
      items: List<Any>): Boolean {
    return facade.addBooksToGroup(group, items)
  }

  public override fun addBooksToGroupAsync(group: BookGroup, items: List<Any>,
      callback: ResultCallback?) {
    asyncer.addBooksToGroupAsync(group, items, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun createGroup(groupName: String,
      items: List<Any>): Boolean {
    return facade.createGroup(groupName, items)
  }

  public override fun createGroupAsync(groupName: String, items: List<Any>,
      callback: ResultCallback?) {
    asyncer.createGroupAsync(groupName, items, callback)
  }

  /**
   * deleteBook has three overloads in this class, taking a ShelfBookIdentifier, a ShelfItem, or a
   * bookId plus bookType. Each one forwards to the facade overload with the same parameters, so
   * the choice between them is made at the call site.
   */
  @Throws(BookShelfTraceException::class)
  public override fun deleteBook(identifier: ShelfBookIdentifier): Boolean {
    return facade.deleteBook(identifier)
  }

  @Throws(BookShelfTraceException::class)
  public override fun deleteBookAndGroups(items: List<Any>): Boolean {
    return facade.deleteBookAndGroups(items)
  }

  public override fun deleteBookAndGroupsAsync(items: List<Any>, callback: ResultCallback?
				) {
    asyncer.deleteBookAndGroupsAsync(items, callback)
  }

  public override fun deleteBookAsync(identifier: ShelfBookIdentifier, callback: ResultCallback?
				) {
    asyncer.deleteBookAsync(identifier, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun deleteBooks(books: List<ShelfItem>): Boolean {
    return facade.deleteBooks(books)
  }

  public override fun deleteBooksAsync(books: List<ShelfItem>, callback: ResultCallback?
				) {
    asyncer.deleteBooksAsync(books, callback)
  }

  /**
   * deleteGroup likewise has overloads for a ShelfGroupIdentifier, a BookGroup and a group name,
   * and each maps one-to-one onto facade.
   */
  @Throws(BookShelfTraceException::class)
  public override fun deleteGroup(identifier: ShelfGroupIdentifier): Boolean {
    return facade.deleteGroup(identifier)
  }

  public override fun deleteGroupAsync(identifier: ShelfGroupIdentifier, callback: ResultCallback?
				) {
    asyncer.deleteGroupAsync(identifier, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun disbandGroup(group: BookGroup): Boolean {
    return facade.disbandGroup(group)
  }

  public override fun disbandGroupAsync(group: BookGroup, callback: ResultCallback?) {
    asyncer.disbandGroupAsync(group, callback)
  }

  /**
   * Elements are typed Any, so callers must check each element's type themselves.
   */
  public override fun getAllBookAndGroups(): List<Any> {
    return facade.getAllBookAndGroups()
  }

  /**
   * The wrapper returns facade's list reference without copying it, so whether changes to the list
   * reach the shelf depends on that delegate.
   */
  public override fun getAllBooks(): MutableList<ShelfItem> {
    return facade.getAllBooks()
  }

  public override fun getAllGroups(): MutableList<BookGroup> {
    return facade.getAllGroups()
  }

  public override fun getBook(identifier: ShelfBookIdentifier): ShelfItem? {
    return facade.getBook(identifier)
  }

  public override fun getGroup(identifier: ShelfGroupIdentifier): BookGroup? {
    return facade.getGroup(identifier)
  }

  public override fun getUserId(): String {
    return facade.getUserId()
  }

  public override fun getUserIdAsync(callback: ResultCallback?) {
    asyncer.getUserIdAsync(callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun isGroupExist(identifier: ShelfGroupIdentifier): Boolean {
    return facade.isGroupExist(identifier)
  }

  public override fun isInBookShelf(identifier: ShelfBookIdentifier): Boolean {
    return facade.isInBookShelf(identifier)
  }

  /**
   * Only facade.release() is invoked; asyncer gets no call from this method.
   */
  public override fun release() {
    facade.release()
  }

  @Throws(BookShelfTraceException::class)
  public override fun removeBookFromGroup(group: BookGroup, book: ShelfItem): Boolean {
    return facade.removeBookFromGroup(group, book)
  }

  public override fun removeBookFromGroupAsync(group: BookGroup, book: ShelfItem,
      callback: ResultCallback?) {
    asyncer.removeBookFromGroupAsync(group, book, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun removeBooksFromGroup(group: BookGroup,
      books: List<ShelfItem>): Boolean {
    return facade.removeBooksFromGroup(group, books)
  }

  public override fun removeBooksFromGroupAsync(group: BookGroup, books: List<ShelfItem>,
      callback: ResultCallback?) {
    asyncer.removeBooksFromGroupAsync(group, books, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun renameGroup(oldName: String,
      newName: String): Boolean {
    return facade.renameGroup(oldName, newName)
  }

  public override fun renameGroupAsync(oldName: String, newName: String,
      callback: ResultCallback?) {
    asyncer.renameGroupAsync(oldName, newName, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun updateBook(book: ShelfItem): Boolean {
    return facade.updateBook(book)
  }

  public override fun updateBookAsync(book: ShelfItem, callback: ResultCallback?) {
    asyncer.updateBookAsync(book, callback)
  }

  public override fun updateBooks(books: List<ShelfItem>): Boolean {
    return facade.updateBooks(books)
  }

  public override fun updateBooksAsync(books: List<ShelfItem>, callback: ResultCallback?) {
    asyncer.updateBooksAsync(books, callback)
  }

  public override fun deleteBook(book: ShelfItem): Boolean {
    return facade.deleteBook(book)
  }

  public override fun deleteBookAsync(book: ShelfItem, callback: ResultCallback?) {
    asyncer.deleteBookAsync(book, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun deleteGroup(group: BookGroup): Boolean {
    return facade.deleteGroup(group)
  }

  public override fun deleteGroupAsync(group: BookGroup, callback: ResultCallback?) {
    asyncer.deleteGroupAsync(group, callback)
  }

  /**
   * filter is a predicate that facade applies; getAllBooks() with no argument is the unfiltered
   * variant.
   */
  public override fun getAllBooks(filter: Function1<ShelfItem, Boolean>): List<ShelfItem> {
    return facade.getAllBooks(filter)
  }

  /**
   * In this overload bookId and bookType together identify a book, the same pair that
   * isInBookShelf and deleteBook take below.
   */
  public override fun getBook(bookId: String, bookType: Int): ShelfItem? {
    return facade.getBook(bookId, bookType)
  }

  public override fun getGroup(groupName: String): BookGroup? {
    return facade.getGroup(groupName)
  }

  @Throws(BookShelfTraceException::class)
  public override fun isGroupExist(groupName: String): Boolean {
    return facade.isGroupExist(groupName)
  }

  public override fun isInBookShelf(bookId: String, bookType: Int): Boolean {
    return facade.isInBookShelf(bookId, bookType)
  }

  @Throws(BookShelfTraceException::class)
  public override fun deleteBook(bookId: String, bookType: Int): Boolean {
    return facade.deleteBook(bookId, bookType)
  }

  public override fun deleteBookAsync(bookId: String, bookType: Int, callback: ResultCallback?) {
    asyncer.deleteBookAsync(bookId, bookType, callback)
  }

  @Throws(BookShelfTraceException::class)
  public override fun deleteGroup(groupName: String): Boolean {
    return facade.deleteGroup(groupName)
  }

  public override fun deleteGroupAsync(groupName: String, callback: ResultCallback?) {
    asyncer.deleteGroupAsync(groupName, callback)
  }

  /**
   * Returns a single ShelfItem or null; when several books satisfy filter, facade decides which
   * one is returned.
   */
  @Throws(BookShelfTraceException::class)
  public override fun getBook(filter: Function1<ShelfItem, Boolean>): ShelfItem? {
    return facade.getBook(filter)
  }

  public override fun getGroup(filter: Function1<BookGroup, Boolean>): BookGroup? {
    return facade.getGroup(filter)
  }
}
