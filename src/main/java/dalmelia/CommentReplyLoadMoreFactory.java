/*
 * Supplies a value on demand by returning CommentReplyLoadMoreView.createLazyValue's result on
 * each invoke.
 */
package dalmelia;

import com.talvovex.home.comment.view.CommentReplyLoadMoreView;

import kotlin.jvm.functions.Function0;

public final class CommentReplyLoadMoreFactory implements Function0 {

    @Override
    public final Object invoke() {
        return CommentReplyLoadMoreView.createLazyValue();
    }
}
