/*
 * Fetches one page of tags for a category. request expects a TagListRequest.Builder carrying the
 * category id, page size and paging cursor. A missing builder or an empty id fails the callback at
 * once on the calling thread. Otherwise it runs an ApiRequest with those values plus the user's
 * stored gender, and posts a TagListResultRunnable through LegacyRunnableService holding either
 * the response data or null.
 */
package community.tag;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest;
import com.norveza.platform.community.quark.tag.square.repository.model.TagListResponse;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import tagrequest.TagListRequest;
import exposure.ViewExposureTracker;

import netconfig.NetworkConfig;

import api.ApiRequest;

import app.service.api.LegacyRunnableService;

import locator.ServiceLocator;

public class TagListRequester implements ViewExposureTracker.Requester {

    @Override
    public void request(@Nullable Object requestParams, ViewExposureTracker.RequestCallback requestCallback) {
        // Throws ClassCastException if the params are not a TagListRequest.Builder.
        TagListRequest.Builder callImplParams = (TagListRequest.Builder) requestParams;
        // These early failures call onFail directly, without posting, unlike both outcomes of the
        // network call.
        if (callImplParams == null) {
            requestCallback.onFail();
            return;
        }
        String classId = callImplParams.classId;
        if (TextUtils.isEmpty(classId)) {
            requestCallback.onFail();
            return;
        }
        // A null cursor becomes an empty string, so the nextItemIndex parameter is always sent.
        String nextItemIndex = callImplParams.nextItemIndex;
        if (nextItemIndex == null) {
            nextItemIndex = "";
        }
        String builderUrl = NetInterfaceUtil.getAddressByPath("/interact/tag/list");
        int networkMode = NetworkConfig.mode;
        HttpRequest request = new ApiRequest(builderUrl);
        request.addParam("classId", classId);
        int gender = SharedPrefsUtil.getInt2("SpTagSquareGender", "getGenderMenuChosenValueKey_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), 3);
        request.addParam("gender", "" + gender);
        // The page size is sent as given, with no range check.
        request.addParam("size", "" + callImplParams.pageSize);
        request.addParam("nextItemIndex", nextItemIndex);
        HttpResult<TagListResponse> httpResult = request.execute(TagListResponse.class);
        if (httpResult.isSuccessCode() && httpResult.isSuccessStatus()) {
            TagListResponse tagListResponse = httpResult.getData();
            ServiceLocator.require(LegacyRunnableService.class).post(new TagListResultRunnable(tagListResponse, requestCallback));
            return;
        }
        // Reached when the code or status check fails; the null response makes the runnable call
        // onFail.
        ServiceLocator.require(LegacyRunnableService.class).post(new TagListResultRunnable(null, requestCallback));
    }
}
