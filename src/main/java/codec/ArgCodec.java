package codec;

import java.lang.annotation.Annotation;

/** A handler that reads its settings (url, request kind, body format) from a method annotation once. */
public interface ArgCodec extends Codec {

    /** Reads the annotation's values; called once when the method is first parsed. */
    void parse(Annotation annotation);
}
