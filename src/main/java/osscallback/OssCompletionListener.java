package osscallback;

import com.bririlin.sdk.android.oss.ClientException;
import com.bririlin.sdk.android.oss.ServiceException;

/**
 * Told how an asynchronous object-storage (OSS) call ended: the request and its result, or the
 * client-side and/or service-side error (either may be null).
 *
 * @param <Request> the call's request
 * @param <Result>  the call's result
 */
public interface OssCompletionListener<Request, Result> {

    void onSuccess(Request request, Result result);

    void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
