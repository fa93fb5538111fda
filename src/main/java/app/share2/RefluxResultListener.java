package app.share2;

import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;

import reflux.RefluxController;

/**
 * Errors get a code, message and detail. Responses come with an error handler.
 */
public interface RefluxResultListener {
    void onRefluxError(String code, String message, String detail);

    void onRefluxResponse(UTokenRefluxResponse.RefluxResponseItem refluxResponseItem, RefluxController.ErrorHandler errorHandler);
}
