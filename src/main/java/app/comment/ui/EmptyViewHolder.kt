/*
 * A holder that adds nothing to CommentViewHolder, and its listener may be null.
 */
package app.comment.ui

import android.view.View
import app.comment.ui.CommentViewHolder.CommentActionListener

class EmptyViewHolder(
    view: View, callback: CommentActionListener? = null
) : CommentViewHolder(view, callback)
