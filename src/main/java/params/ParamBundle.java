package params;

/** Named values handed along with a command, read by key. */
public interface ParamBundle {

    /** The value stored under {@code key}, or null when there is none. */
    Object get(String key);
}
