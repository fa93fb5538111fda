package commentdetail;

import com.norveza.platform.community.quark.post.comment.CommentDetailSheet;
import com.norveza.platform.community.quark.post.comment.CommentDetailView;

/**
 * The event listener that CommentDetailSheet hands to its CommentDetailView. The view reaches the
 * owning sheet through it (close button, the root reply added again) to dismiss the sheet.
 */
public class CommentDetailCallback implements CommentDetailView.CommentDetailEventListener {
    public final CommentDetailSheet sheet;

    public CommentDetailCallback(CommentDetailSheet sheet) {
        this.sheet = sheet;
    }
}
