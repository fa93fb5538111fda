package app.network.codec;

import com.norveza.controller.network.data.RequestParams;

/**
 * Every callback is a no-op by default, so a subclass overrides only the request or response
 * stages it needs.
 */
public abstract class RequestInterceptor {
    /**
     * 网络请求前回调
     *
     * @param requestParams 参数
     */
    public void onPreRequest(RequestParams requestParams) {

    }

    /**
     * 完成网络请求前的处理
     *
     * @param requestParams 参数
     */
    public void onPostRequest(RequestParams requestParams) {

    }

    /**
     * 开始处理网络请求结果前的回调
     *
     * @param requestParams 网络参数
     */
    public void onPreResponse(RequestParams requestParams) {

    }

    /**
     * 完成网络结果结果后的处理
     *
     * @param requestParams 网络参数
     */
    public void onPostResponse(RequestParams requestParams) {

    }

    /**
     * 重试的触发
     *
     * @param requestParams 网络参数
     */
    public void onRetry(RequestParams requestParams) {

    }
}
