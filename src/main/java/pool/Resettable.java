package pool;

/** An object the monitor's pool hands out again: filled on each obtain, cleaned on recycle. */
public interface Resettable {
    /** Drops the state of the last use. */
    void clean();

    /** Takes the values of a new use, in the order the obtaining caller passes them. */
    void fill(Object... params);
}
