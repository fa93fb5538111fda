/*
 * Reports a conduct request's outcome: a result list, or an error code and message.
 */
package com.uc.application.novel.user;

import java.util.List;

public interface ConductCallback {
    void onSuccess(List<UserConductResp.ConductResult> result);

    void onError(int errorCode, String errorMessage);
}
