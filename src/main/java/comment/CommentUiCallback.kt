package comment

/**
 * What the paragraph comment input tells its host after a comment went out: that it was
 * published, and then that the paragraph's comments should be shown again with it.
 */
interface CommentUiCallback {
    fun onCommentPublished()

    fun refreshParagraphComments(bookId: String?, chapterId: String?, paragraphId: String?)
}
