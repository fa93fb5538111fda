/*
 * Routes a paragraph comment event to the comment service. Selected comments are submitted and all
 * others are queried, and either reply comes back to the given input target through a posted
 * CommentResultTask.
 */
package reader.business;

import androidx.annotation.NonNull;

import com.bririlin.novelsdk.kmp.reader.net.ParagraphCommentService;
import com.norveza.novel.platform.reader.business.paragraph.comment.CommentListener;
import com.norveza.novel.platform.reader.business.paragraph.comment.ParagraphComment;

import app.comment.CommentInputTarget;
import commentmodel.ParagraphCommentQuery;
import commentmodel.ParagraphCommentRequest;

class ParagraphCommentHandler implements CommentListener {

    @Override
    public void onCommentResult(@NonNull ParagraphComment paragraphComment, CommentInputTarget inputView) {
        // Submit requests carry the extra data and note but no position, while queries carry the
        // position instead. Both send the book, chapter and paragraph ids and the content.
        if (paragraphComment.isSelected()) {
            ParagraphCommentService.INSTANCE.submitComment(new ParagraphCommentRequest(
                    paragraphComment.getBookId(),
                    paragraphComment.getChapterId(),
                    paragraphComment.getParagraphId(),
                    paragraphComment.getExtra(),
                    paragraphComment.getNote(),
                    paragraphComment.getContent()
            ), new CommentSuccessHandler(inputView));
        } else {
            // Query replies go through CommentFailureHandler, whose body matches
            // CommentSuccessHandler, so both paths end in the same dispatch.
            ParagraphCommentService.INSTANCE.queryComment(new ParagraphCommentQuery(
                    paragraphComment.getBookId(),
                    paragraphComment.getChapterId(),
                    paragraphComment.getParagraphId(),
                    paragraphComment.getContent(),
                    paragraphComment.getPosition()
            ), new CommentFailureHandler(inputView));
        }
    }

}
