package popcontent;

/** Where the pop queue shows its requests; the queue is built without one. */
public interface PopEnvironment {
}
