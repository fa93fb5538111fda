package codec;

import java.lang.annotation.Annotation;

/**
 * A handler of one annotation type on a service interface method (see
 * app.netcore.proxy.MethodHandler). It is one of {@link ArgCodec}, {@link ParamCodec} or
 * {@link MethodCodec}.
 */
public interface Codec {

    /** The annotation type this handler handles. */
    Class<? extends Annotation> getAnnotationType();
}
