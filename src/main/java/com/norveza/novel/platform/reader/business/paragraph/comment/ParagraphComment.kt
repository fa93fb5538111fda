/*
 * Holds one comment tied to a book, chapter and paragraph, which can only be created through the
 * nested builder because the constructor is private. The builder takes the four identifying
 * strings up front and the optional fields through chained setters that each return the builder.
 * build() copies whatever values are current into a new, read-only instance.
 */
package com.norveza.novel.platform.reader.business.paragraph.comment

class ParagraphComment private constructor(
    val bookId: String,
    val chapterId: String,
    val paragraphId: String,
    val content: String,
    val isSelected: Boolean,
    val extra: String?,
    val note: String?,
    val position: Int
) {

    class ParagraphCommentBuilder(
        private val bookId: String,
        private val chapterId: String,
        private val paragraphId: String,
        private val content: String
    ) {

        private var isSelected: Boolean = false
        private var extra: String? = null
        private var note: String? = null
        /**
         * These defaults apply to any setter that is not called: unselected, no extra, no note and
         * position 0.
         */
        private var position: Int = 0

        fun build(): ParagraphComment {
            return ParagraphComment(
                bookId = bookId,
                chapterId = chapterId,
                paragraphId = paragraphId,
                content = content,
                isSelected = isSelected,
                extra = extra,
                note = note,
                position = position
            )
        }

        fun setPosition(position: Int): ParagraphCommentBuilder {
            this.position = position
            return this
        }

        /**
         * The flag and extra are always set together, so passing null for extra clears any extra
         * set earlier.
         */
        fun setSelected(isSelected: Boolean, extra: String?): ParagraphCommentBuilder {
            this.isSelected = isSelected
            this.extra = extra
            return this
        }

        fun setNote(note: String?): ParagraphCommentBuilder {
            this.note = note
            return this
        }
    }

}
