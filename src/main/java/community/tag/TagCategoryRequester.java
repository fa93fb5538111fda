/*
 * Fetches the tag category list. request builds an ApiRequest for the class-list path, adds a
 * fixed type and the current user's stored gender, and runs it as a blocking call on the calling
 * thread. The response data is kept only when both the code and status checks pass; otherwise null
 * is passed on. Either way the outcome is wrapped in a CategoryResultRunnable and posted through
 * LegacyRunnableService, so the callback runs wherever that service runs it.
 */
package community.tag;

import androidx.annotation.Nullable;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest;
import com.norveza.platform.community.quark.tag.square.repository.model.TagCategoryResponse;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import exposure.ViewExposureTracker;

import netconfig.NetworkConfig;

import api.ApiRequest;

import app.service.api.LegacyRunnableService;

import locator.ServiceLocator;

public class TagCategoryRequester implements ViewExposureTracker.Requester<Object, TagCategoryResponse> {

    @Override
    public void request(@Nullable Object requestParams, ViewExposureTracker.RequestCallback<TagCategoryResponse> requestCallback) {
        String builderUrl = NetInterfaceUtil.getAddressByPath("/interact/tag/classList");
        int networkMode = NetworkConfig.mode;
        HttpRequest request = new ApiRequest(builderUrl);
        request.addParam("type", "1");
        // The preference key includes the user id, so each account keeps its own choice; when
        // nothing is stored, getInt2 is given 3 as the default.
        int gender = SharedPrefsUtil.getInt2("SpTagSquareGender", "getGenderMenuChosenValueKey_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), 3);
        request.addParam("gender", "" + gender);
        HttpResult<TagCategoryResponse> httpResult = request.execute(TagCategoryResponse.class);
        TagCategoryResponse tagCategoryResponse = null;
        if (httpResult.isSuccessCode() && httpResult.isSuccessStatus()) {
            tagCategoryResponse = httpResult.getData();
        }
        // Posting happens for success and failure alike, so the callback is answered through the
        // service in both cases.
        ServiceLocator.require(LegacyRunnableService.class).post(new CategoryResultRunnable(tagCategoryResponse, requestCallback));
    }
}
