/*
 * Captures the key and value of a RequestUrl annotation in parse and exposes them through getters;
 * a later parse replaces both. getAnnotationType is typed as Class<RequestUrl> rather than a raw
 * Class.
 */
package net.fenlavo;

import com.uc.application.novel.netcore.annotations.RequestUrl;

import codec.ArgCodec;

import java.lang.annotation.Annotation;

public class RequestUrlAnnotationHandler implements ArgCodec {

    private String value;
    private String key;

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<RequestUrl> getAnnotationType() {
        return RequestUrl.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse(Annotation annotation) {
        // Until parse runs, key and value are null.
        RequestUrl annotationHeaders = (RequestUrl) annotation;
        key = annotationHeaders.key();
        value = annotationHeaders.value();
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
