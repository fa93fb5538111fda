/*
 * Builds and sends the paged request for the user's circles. It rejects null params, turns each
 * parameter into a query string and executes the request through a CircleListHttpTask that wraps a
 * CircleHttpCallback. The caller's Callback2 then gets either the parsed response or onFailure.
 */
package community.circle.load;

import androidx.annotation.Nullable;

import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import api.ApiRequest;
import app.network.ResultCallback;
import network.NetworkUtils;
import repository.ListRequestParams;
import repository.RequestCallbacks;

public class CircleListFetcher
        implements RequestCallbacks.Fetcher<ListRequestParams, CircleListResponse> {

    public CircleListFetcher() {
    }

    @Override
    public void fetch(@Nullable ListRequestParams params,
                      RequestCallbacks.Callback2<CircleListResponse> callback) {
        // A null params fails at once, before any request is built or sent.
        if (params == null) {
            callback.onFailure();
            return;
        }
        // A null cursor becomes an empty string, so the nextItemIndex parameter is still sent.
        String nextItemIndex = params.nextItemIndex == null ? "" : params.nextItemIndex;
        // The boolean goes out as 1 or 0; for example, true is sent as "1".
        int needSectionInfo = params.needSectionInfo ? 1 : 0;

        String url = NetInterfaceUtil.getAddressByPathNew("/interact/circle/myCircles");
        int netType = NetworkUtils.networkType;
        final HttpRequest2<ApiRequest> request = new ApiRequest(url);
        request.addParam("size", String.valueOf(params.size));
        request.addParam("nextItemIndex", nextItemIndex);
        request.addParam("needSectionInfo", String.valueOf(needSectionInfo));
        ResultCallback<CircleListResponse> resultCallback = new CircleHttpCallback(this, callback);
        request.execute(new CircleListHttpTask(resultCallback));
    }
}
