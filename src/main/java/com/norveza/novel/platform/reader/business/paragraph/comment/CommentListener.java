package com.norveza.novel.platform.reader.business.paragraph.comment;

import app.comment.CommentInputTarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommentListener {
    /**
     * paragraphComment is never null; the input target that hears the result may be null.
     */
    void onCommentResult(@NotNull ParagraphComment paragraphComment, @Nullable CommentInputTarget l);
}
