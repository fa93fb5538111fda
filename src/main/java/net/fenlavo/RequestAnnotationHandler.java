package net.fenlavo;

import com.uc.application.novel.netcore.annotations.Request;
import com.uc.application.novel.netcore.core.RequestType;

import netbase.AnnotationHandler;

import java.lang.annotation.Annotation;

public class RequestAnnotationHandler implements AnnotationHandler {

    private boolean sync;
    private RequestType requestType;
    private boolean ajax;

    @Override
    public Class getAnnotationClass() {
        return Request.class;
    }

    @Override
    public void handle(Annotation annotation) {
        
        // Until handle runs, sync and ajax are false and requestType is null.
        Request annotationRequest = (Request) annotation;
        sync = annotationRequest.sync();
        requestType = annotationRequest.value();
        ajax = annotationRequest.ajax();

    }

    public RequestType getRequestType() {
        return requestType;
    }

    public boolean isAjax() {
        return ajax;
    }

    public boolean isSync() {
        return sync;
    }
}
