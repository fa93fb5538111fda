package decode;

/**
 * The base of the decoders of response packets (such as the compressed-data decoder). It holds no
 * state; each decoder gives its own static decode methods.
 */
public abstract class BaseDecoder {

    protected BaseDecoder() {
    }
}
