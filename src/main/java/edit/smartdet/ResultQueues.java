/*
 * Bundles three ResultHolder.ValueHolder slots, two for strings and one for a RequestSignature.
 * Each is created once and its getter always returns that same instance, so every caller shares
 * its value.
 */
package edit.smartdet;

import app.edit.config.RequestSignature;

public class ResultQueues {
    private final ResultHolder.ValueHolder<String> textQueue = new ResultHolder.ValueHolder<>();
    private final ResultHolder.ValueHolder<String> pathQueue = new ResultHolder.ValueHolder<>();
    private final ResultHolder.ValueHolder<RequestSignature> modelQueue = new ResultHolder.ValueHolder<>();

    public final ResultHolder.ValueHolder<String> getTextQueue() {
        return textQueue;
    }

    public final ResultHolder.ValueHolder<String> getPathQueue() {
        return pathQueue;
    }

    public ResultHolder.ValueHolder<RequestSignature> getModelQueue() {
        return modelQueue;
    }
}
