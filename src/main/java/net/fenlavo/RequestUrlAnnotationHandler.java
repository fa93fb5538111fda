package net.fenlavo;

import com.uc.application.novel.netcore.annotations.RequestUrl;

import netbase.AnnotationHandler;

import java.lang.annotation.Annotation;

public class RequestUrlAnnotationHandler implements AnnotationHandler {

    private String value;
    private String key;

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<RequestUrl> getAnnotationClass() {
        return RequestUrl.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Annotation annotation) {
        // Until handle runs, key and value are null.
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
