/*
 * Fetches a circle's editable basic info over HTTP and passes updates on to an injected source,
 * returning both as UiResource values. fetchCircleInfo builds a request to the edit-info path with
 * the circle id as its only parameter and blocks on execute. It then maps the HTTP outcome to
 * success or error. updateCircleInfo hands its arguments straight to the source.
 */
package app.circle;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.circle.manager.circleinfo.data.model.CircleFundamentalInfo;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import ez.CircleInfoLocalSource;
import network.NetworkUtils;
import api.ApiRequest;

public class CircleInfoRepository {

    private CircleInfoLocalSource service;

    public CircleInfoRepository(@NonNull CircleInfoLocalSource service) {
        this.service = service;
    }

    @NonNull
    public UiResource<CircleFundamentalInfo> fetchCircleInfo(@NonNull String circleId) {
        String url = NetInterfaceUtil.getAddressByPathNew("/interact/circle/manage/editInfo");
        int env = NetworkUtils.env;
        HttpRequest2<ApiRequest> request = new ApiRequest(url);
        request.addParam("circleId", circleId);
        HttpResult<CircleFundamentalInfo> result = request.execute(CircleFundamentalInfo.class);
        // On failure the server status and message go into UiResource.error, and the data is read
        // only on success.
        return result.isSuccessStatus() ? UiResource.success(result.getData())
                : UiResource.error(result.getStatus(), result.getMessage());
    }

    @NonNull
    public UiResource<CircleFundamentalInfo> updateCircleInfo(@NonNull String circleId,
                                                              ImageInfo imageInfo,
                                                              String title,
                                                              String desc) {
        // Nothing is checked here, so a null image, title or description reaches the source
        // unchanged.
        return service.updateCircleInfo(circleId, imageInfo, title, desc);
    }

}
