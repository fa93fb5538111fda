package com.norveza.novel.platform.reader.business.paragraph.comment;

import comment.BackClickListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommentListener {
    /**
     * paragraphComment is never null; the back-click listener may be null.
     */
    void onCommentResult(@NotNull ParagraphComment paragraphComment, @Nullable BackClickListener l);
}
