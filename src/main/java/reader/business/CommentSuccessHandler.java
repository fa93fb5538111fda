/*
 * Behaves the same as CommentFailureHandler: it posts a CommentResultTask that takes the result
 * from the first argument, the Integer code from the second and the paragraph key from the third,
 * then returns kotlin Unit.
 */
package reader.business;

import com.ucweb.common.util.thread.ThreadManager;

import kotlin.Unit;

import app.comment.CommentInputTarget;
import function.TernaryFunction;
import commentmodel.CommentResult;

public final class CommentSuccessHandler implements TernaryFunction {
    public final CommentInputTarget inputView;

    public CommentSuccessHandler(CommentInputTarget inputTarget) {
        this.inputView = inputTarget;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ThreadManager.post(new CommentResultTask(((Integer) obj2).intValue(), (CommentResult) obj, this.inputView, (String) obj3));
        return Unit.INSTANCE;
    }
}
