/*
 * Runs the background step of deleting a meme. It sends the meme's id with the current user id to
 * the delete endpoint and takes success from the response status alone. It then posts a
 * DeleteMemeResultTask through the given TrackerService.
 */
package app.image;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.widgets.emoji.tab.EmojiRemoteInfo;

import api.ApiRequest;

import appcontext.AppContextHolder;

import locator.ServiceLocator;

import netconfig.NetworkConfig;

import app.service.api.TrackerService;

public final class DeleteMemeTask implements Runnable {
    /**
     * Must not be null: run reads its id first, before any request is built.
     */
    public final EmojiRemoteInfo meme;
    public final TrackerService executor;
    public final EmojiMemeManager.AddMemeCallback callback;

    public DeleteMemeTask(EmojiRemoteInfo emojiRemoteInfo, TrackerService trackerService, EmojiMemeManager.AddMemeCallback addMemeCallback) {
        this.meme = emojiRemoteInfo;
        this.executor = trackerService;
        this.callback = addMemeCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EmojiRemoteInfo emojiRemoteInfo = this.meme;
        long memeId = emojiRemoteInfo.getMemeId();
        String addressByPathNew = NetInterfaceUtil.getAddressByPathNew("/interact/qkmeme/user/delete");
        int requestMode = NetworkConfig.requestMode;
        HttpRequest2<ApiRequest> url = new ApiRequest(addressByPathNew);
        url.addParam("userId", ServiceLocator.get(AccountManagerApi.class).getUserId());
        url.addParam("memeId", String.valueOf(memeId));
        url.setFlag(true);
        // The body is parsed as a plain Object and is not read; only the status decides the
        // outcome of a delete.
        HttpResult result = url.execute(Object.class);
        if (AppContextHolder.debug) {
            result.getMessage();
        }
        // The result task gets the meme that was sent, not anything from the response, so the
        // cache can match it by id.
        this.executor.post(new DeleteMemeResultTask(this.callback, result.isSuccessStatus(), emojiRemoteInfo));
    }
}
