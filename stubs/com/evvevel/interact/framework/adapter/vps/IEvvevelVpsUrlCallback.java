// Stand-in for the live interaction SDK (framework.adapter.vps): the answer to a play URL request.
package com.evvevel.interact.framework.adapter.vps;

public interface IEvvevelVpsUrlCallback {

    void onSuccess(String url);

    void onFailure(String error);
}
