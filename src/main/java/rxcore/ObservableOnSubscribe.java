package rxcore;

import reactive.Emitter2;

/**
 * The work of a reactive source, run for each subscriber: it pushes the source's items, and then
 * its end, to the subscriber's emitter.
 *
 * @param <T> the type of the items
 */
public interface ObservableOnSubscribe<T> {

    void subscribe(Emitter2<T> emitter) throws Exception;
}
