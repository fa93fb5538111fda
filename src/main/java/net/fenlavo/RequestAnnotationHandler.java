/*
 * Reads a Request annotation in parse and keeps its sync flag, request type and ajax flag as
 * fields for the getters to return. Each parse call overwrites all three fields, so an instance
 * reflects the last annotation it parsed.
 */
package net.fenlavo;

import com.uc.application.novel.netcore.annotations.Request;
import com.uc.application.novel.netcore.core.RequestType;

import codec.ArgCodec;

import java.lang.annotation.Annotation;

public class RequestAnnotationHandler implements ArgCodec {

    private boolean sync;
    private RequestType requestType;
    private boolean ajax;

    @Override
    public Class getAnnotationType() {
        return Request.class;
    }

    @Override
    public void parse(Annotation annotation) {
        
        // Until parse runs, sync and ajax are false and requestType is null.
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
