/*
 * Records the serialize and decrypt settings of a ResponseBody annotation in parse. Whenever a
 * field is null, the getters fall back to Serialize.Json and Decrypt.NONE, so callers get a
 * non-null setting even before parse runs. A second parse overwrites both settings.
 */
package net.fenlavo;

import com.uc.application.novel.netcore.annotations.ResponseBody;
import com.uc.application.novel.netcore.core.Decrypt;
import com.uc.application.novel.netcore.core.Serialize;

import codec.ArgCodec;

import java.lang.annotation.Annotation;

public class ResponseBodyAnnotationHandler implements ArgCodec {

    private Serialize serialize;
    private Decrypt decrypt;

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getAnnotationType() {
        return ResponseBody.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse(Annotation annotation) {
        ResponseBody annotationRequest = (ResponseBody) annotation;
        serialize = annotationRequest.serialize();
        decrypt = annotationRequest.decrypt();

    }

    /**
     * Before parse runs, decrypt defaults to NONE.
     */
    public Decrypt getDecrypt() {
        if (decrypt == null) {
            return Decrypt.NONE;
        }
        return decrypt;
    }

    /**
     * Before parse runs, serialize defaults to Json.
     */
    public Serialize getSerialize() {
        if (serialize == null) {
            return Serialize.Json;
        }
        return serialize;
    }
}
