// Stand-in for the live interaction SDK (framework.request): the parsed answer of a request to the
// interact service.
package com.evvevel.interact.framework.request;

public class EvveVelNetResponse<T> {

    public final T data;

    public EvveVelNetResponse(T data) {
        this.data = data;
    }
}
