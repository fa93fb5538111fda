package functions;

/**
 * An action on one value, such as a notice handed to each player listener. Callers run it as
 * accept, call or apply; all three do the same.
 */
public interface Action2<T> {

    void accept(T t);

    default void call(T t) {
        accept(t);
    }

    default void apply(T t) {
        accept(t);
    }
}
