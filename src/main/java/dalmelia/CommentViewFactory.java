/*
 * Supplies a value on demand by returning CommentView.createLazyValue's result on each invoke.
 */
package dalmelia;

import com.talvovex.home.comment.view.CommentView;

import kotlin.jvm.functions.Function0;

public final class CommentViewFactory implements Function0 {

    @Override
    public final Object invoke() {
        return CommentView.createLazyValue();
    }
}
