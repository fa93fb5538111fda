/*
 * Pairs a book id with a read type and gives the pair value equality, so equal pairs match as map
 * or set keys. The Builder defaults readType to 0 and rejects an empty bookId when build is
 * called. The constructor accepts any id, including an empty one.
 */
package app.shelf.identifier

class ShelfBookIdentifier(bookId: String, readType: Int) {

    private var bookId: String
    private var readType: Int

    init {
        this.bookId = bookId
        this.readType = readType
    }

    class Builder {
        private var readType = 0
        private var bookId: String = ""

        fun setReadType(readType: Int): Builder {
            this.readType = readType
            return this
        }

        fun setBookId(bookId: String): Builder {
            this.bookId = bookId
            return this
        }

        fun build(): ShelfBookIdentifier {
            // For example, Builder().setReadType(2).build() throws here, because bookId was never
            // set and is still "".
            if (bookId.isEmpty()) throw IllegalArgumentException("bookId is empty")
            return ShelfBookIdentifier(bookId, readType)
        }

    }

    fun getBookId(): String {
        return bookId
    }

    fun getReadType(): Int {
        return readType
    }

    @Suppress("RedundantIf")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShelfBookIdentifier) return false
        if (bookId != other.bookId) return false
        if (readType != other.readType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bookId.hashCode()
        // For example, bookId "a" (hash 97) with readType 1 gives 31 * 97 + 1 = 3008.
        result = 31 * result + readType
        return result
    }

    override fun toString(): String {
        return "ShelfBookIdentifier(bookId=$bookId, readType=$readType)"
    }
}
