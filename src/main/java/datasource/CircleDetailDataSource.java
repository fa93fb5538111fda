package datasource;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailCircleManagerInfo;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import api.ApiRequest;
import operation.OperationAction;

/**
 * Where the circle detail page's data comes from: the operation-platform action of the circle
 * detail (requested by CircleDetailRepository) and the circle managers' prompt info.
 */
public class CircleDetailDataSource {

    /** The action of the circle detail request; its result is a CircleDetailInfo. */
    public static final OperationAction<CircleDetailInfo> DETAIL_URL = new OperationAction<CircleDetailInfo>("CircleDetail") {
    };

    /**
     * Blocking request of the managers' prompt info of the circle. Null for an empty id or when the
     * request fails (both the HTTP status and the response code must succeed).
     */
    @WorkerThread
    @Nullable
    public CircleDetailCircleManagerInfo getManagerInfo(String circleId) {
        if (TextUtils.isEmpty(circleId)) {
            return null;
        }
        String url = NetInterfaceUtil.getAddressByPath("/interact/circle/manage/promptInfo");
        HttpRequest2<ApiRequest> request = new ApiRequest(url);
        request.addParam("circleId", circleId);
        HttpResult<CircleDetailCircleManagerInfo> result = request.execute(CircleDetailCircleManagerInfo.class);
        if (result != null && result.isSuccessStatus() && result.isSuccessCode()) {
            return result.getData();
        }
        return null;
    }
}
