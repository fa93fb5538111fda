package codec;

import java.lang.annotation.Annotation;
import java.util.Map;

/** A handler that works on the whole parameter set of a call (for example signing it). */
public interface MethodCodec extends Codec {

    /** Adds what the handler needs to the default entries; called once when the method is parsed. */
    void prepare(Annotation annotation, Map<String, ParamEntry> params);

    /**
     * Works on the call's entries; false when it needs values that other handlers add first, in
     * which case it is called again after them.
     */
    boolean handle(Annotation annotation, Map<String, ParamEntry> params);
}
