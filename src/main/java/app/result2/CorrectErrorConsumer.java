/*
 * Error hook for the correction chain: passes the failure to PaperCorrectNode.propagateError,
 * which sets a default message and rethrows it.
 */
package app.result2;

import functions.Consumer2;

public final class CorrectErrorConsumer implements Consumer2 {
    public final PaperCorrectNode node;

    public CorrectErrorConsumer(PaperCorrectNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object error) {
        PaperCorrectNode.propagateError(this.node, (Throwable) error);
    }
}
