package app.comment;

import com.uc.application.novel.readerbusiness.dalmeria.comment.ParagraphCommentInputView;

/**
 * Where the result of a paragraph comment submit or query goes back to: the input view that sent
 * it and whether it was sent again after a re-login ({@link #flag}).
 */
public class CommentInputTarget {

    public final ParagraphCommentInputView inputView;
    public final boolean flag;

    public CommentInputTarget(ParagraphCommentInputView inputView, boolean flag) {
        this.inputView = inputView;
        this.flag = flag;
    }
}
