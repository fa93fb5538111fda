package codec;

import java.lang.annotation.Annotation;
import java.util.Map;

/** A handler of request parameters, named by annotations on a method or on its parameters. */
public interface ParamCodec extends Codec {

    /** Adds the entries the annotation names, with their defaults; called once when the method is parsed. */
    void collectDefaults(Annotation annotation, Map<String, ParamEntry> params);

    /** Sets the value the caller passed for the annotated parameter; called on every call. */
    void applyArg(Annotation annotation, Object value, Map<String, ParamEntry> params);
}
