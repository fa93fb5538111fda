/*
 * Forwards a two-argument call to CommentActions.handleAction, casting the arguments to Integer
 * and String, so other argument types throw ClassCastException.
 */
package dalmelia;

import app.function.BinaryFunction;

import com.talvovex.home.comment.view.CommentActions;

public final class CommentActionInvoker implements BinaryFunction {

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return CommentActions.handleAction((Integer) obj, (String) obj2);
    }
}
