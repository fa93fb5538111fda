/*
 * Runs the background step of adding a meme. It builds a request to the add endpoint with the
 * current account's user id, its account id and the chosen main picture id. It executes the
 * request as EmojiRemoteInfo and posts an AddMemeResultTask with the outcome through the
 * TrackerService it was given.
 */
package app.image;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.widgets.emoji.tab.EmojiRemoteInfo;

import api.ApiRequest;

import locator.ServiceLocator;

import netconfig.NetworkConfig;

import app.service.api.TrackerService;

public final class AddMemeTask implements Runnable {
    public final TrackerService executor;
    public final String mainPicId;
    public final EmojiMemeManager.AddMemeCallback resultCallback;

    public AddMemeTask(String sizeType, String frameId, String mainPicId, TrackerService trackerService, EmojiMemeManager.AddMemeCallback addMemeCallback) {
        this.mainPicId = mainPicId;
        this.executor = trackerService;
        this.resultCallback = addMemeCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String addressByPathNew = NetInterfaceUtil.getAddressByPathNew("/interact/qkmeme/user/add");
        int requestMode = NetworkConfig.requestMode;
        HttpRequest2<ApiRequest> url = new ApiRequest(addressByPathNew);
        url.addParam("userId", ServiceLocator.get(AccountManagerApi.class).getUserId());
        url.addParam("nickName", ServiceLocator.get(AccountManagerApi.class).getAccountId());
        url.addParam("mainPicId", this.mainPicId);
        // The result is read right after execute returns, so the request completes within run
        // before anything is posted.
        HttpResult result = url.execute(EmojiRemoteInfo.class);
        // A success status alone is not enough: without a parsed EmojiRemoteInfo the add counts as
        // failed.
        boolean success = result.isSuccessStatus() && result.getResult() != null;
        this.executor.post(new AddMemeResultTask(result, this.resultCallback, success));
    }
}
