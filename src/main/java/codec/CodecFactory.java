package codec;

/** Makes an extra annotation handler for each service method (an interceptor). */
public interface CodecFactory {

    Codec createCodec();
}
