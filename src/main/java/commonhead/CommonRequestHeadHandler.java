package commonhead;

import com.uc.application.novel.netcore.annotations.Request;

import codec.MethodCodec;
import codec.ParamEntry;

import java.lang.annotation.Annotation;
import java.util.Map;

/**
 * The common request heads of every call of a service method marked {@link Request}. It is one of
 * the built-in handlers ServiceProxyFactory registers; as a method handler of the Request
 * annotation it runs on each call, after the parameter handlers.
 *
 * <p>The tree names no common heads (no remote key, no fixed list), so it adds none and lets every
 * call go on.
 */
public class CommonRequestHeadHandler implements MethodCodec {

    @Override
    public Class<? extends Annotation> getAnnotationType() {
        return Request.class;
    }

    @Override
    public void prepare(Annotation annotation, Map<String, ParamEntry> params) {
    }

    @Override
    public boolean handle(Annotation annotation, Map<String, ParamEntry> params) {
        return true;
    }
}
