// Stand-in for the live interaction SDK (framework.request): hears how a request to the interact
// service ended.
package com.evvevel.interact.framework.request;

public interface IULiveResponseListener<T> {

    void onResponse(EvveVelNetResponse<T> response);

    void onErrorResponse(EvveVelErrorReason error);
}
