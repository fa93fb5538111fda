package com.bririlin.kmp_ai_studio.comment.viewmodel

import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel.LoadingState

/**
 * What a comment list view hears from its CommentViewModel: comments (or replies) added,
 * changed, about to be removed and removed, by id, and the loading state of the list (comment id
 * null) or of one comment's replies changing from the given old state.
 */
class CommentObserver(
    commentDidAddComments: ((CommentViewModel, List<String>) -> Unit)? = null,
    commentDidUpdateComments: ((CommentViewModel, List<String>) -> Unit)? = null,
    commentWillDeleteComments: ((CommentViewModel, List<String>) -> Unit)? = null,
    commentDidDeleteComments: ((CommentViewModel, List<String>) -> Unit)? = null,
    commentLoadingStateDidChange: ((CommentViewModel, String?, LoadingState) -> Unit)? = null,
) {
    val onItemsLoaded: ((CommentViewModel, List<String>) -> Unit)? = commentDidAddComments
    val onItemChanged: ((CommentViewModel, List<String>) -> Unit)? = commentDidUpdateComments
    val onItemsRemoving: ((CommentViewModel, List<String>) -> Unit)? = commentWillDeleteComments
    val onItemsRemoved: ((CommentViewModel, List<String>) -> Unit)? = commentDidDeleteComments
    val onLoadingStateChanged: ((CommentViewModel, String?, LoadingState) -> Unit)? = commentLoadingStateDidChange
}
