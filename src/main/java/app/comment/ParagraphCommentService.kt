package app.comment

/**
 * Told when a paragraph comment has been published from the comment input, so the reader showing
 * that book counts it in and redraws the paragraph's comment bubble.
 */
interface ParagraphCommentService {
    fun onCommentPublished(bookId: String?, chapterId: String?, paragraphId: String?)
}
