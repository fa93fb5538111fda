package operation;

import app.operation.Action2;

/**
 * The key of an operation-platform request (its action name and optional tag) under the name the
 * bookshelf, community and voucher code use; it is the platform's {@link Action2}. Subclass it
 * with the result type fixed (new OperationAction<Foo>("x") {}) so the result type can be read.
 */
public class OperationAction<T> extends Action2<T> {

    public OperationAction(String action) {
        super(action);
    }

    public OperationAction(String action, String tag) {
        super(action, tag);
    }
}
