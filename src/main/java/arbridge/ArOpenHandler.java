package arbridge;

/** The scan module's handler that opens its camera window; the home page warms it up before use. */
public interface ArOpenHandler {
}
