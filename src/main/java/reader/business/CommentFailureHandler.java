/*
 * Three-argument callback that posts a CommentResultTask built from its arguments: the result
 * first, an Integer code second and the paragraph key third. It then returns kotlin Unit; a null
 * code fails on unboxing.
 */
package reader.business;

import com.ucweb.common.util.thread.ThreadManager;

import kotlin.Unit;

import app.comment.CommentInputTarget;
import function.TernaryFunction;
import commentmodel.CommentResult;

public final class CommentFailureHandler implements TernaryFunction {
    public final CommentInputTarget inputView;

    public CommentFailureHandler(CommentInputTarget inputTarget) {
        this.inputView = inputTarget;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ThreadManager.post(new CommentResultTask(((Integer) obj2).intValue(), (CommentResult) obj, this.inputView, (String) obj3));
        return Unit.INSTANCE;
    }
}
