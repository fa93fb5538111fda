package errors;

import io.reactivex.functions.Consumer;

/** The error end of an Rx chain whose failure needs no handling beyond being reported. */
public final class ErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        ErrorReporter.report(throwable);
    }
}
