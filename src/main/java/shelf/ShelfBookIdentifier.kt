/*
 * Identifies a shelf book by its id and read type. The Builder defaults readType to 0 and refuses
 * to build without a book id.
 */
package shelf

data class ShelfBookIdentifier(
    val bookId: String,
    val readType: Int
) {
    class Builder() {
        private var bookId: String = ""
        private var readType: Int = 0

        fun setBookId(bookId: String): Builder {
            this.bookId = bookId
            return this
        }

        fun setReadType(readType: Int): Builder {
            this.readType = readType
            return this
        }

        /**
         * Throws IllegalArgumentException when setBookId was never called or was given an empty
         * string.
         */
        fun build(): ShelfBookIdentifier {
            if (bookId.isEmpty()) {
                throw IllegalArgumentException("bookId is empty")
            }
            return ShelfBookIdentifier(
                bookId = bookId,
                readType = readType,
            )
        }
    }
}
