package callback;

/**
 * A one-argument callback that gives back a result: a click action (result Unit) or a formatter
 * such as a seek bar label (progress in, label out).
 *
 * @param <P> the argument
 * @param <R> the result
 */
public interface Callback2<P, R> {
    R invoke(P p);
}
