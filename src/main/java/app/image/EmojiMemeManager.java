/*
 * Entry point for adding a meme: without a network it fails at once with a toast; otherwise it
 * queues AddMemeTask on TrackerService, which later posts AddMemeResultTask.
 */
package app.image;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.widgets.emoji.tab.EmojiRemoteInfo;

import appcontext.AppContextHolder;

import locator.ServiceLocator;

import app.service.api.AdService;
import app.service.api.TrackerService;

public class EmojiMemeManager {

    public interface AddMemeCallback {
        void onResult(boolean success, EmojiRemoteInfo memeInfo);
    }

    public static void addMeme(String sizeType, String frameId, String mainPicId, AddMemeCallback callback) {
        if (!NetworkUtil.isNetworkConnected()) {
            ServiceLocator.get(AdService.class).showToast(AppContextHolder.getContext().getString(R.string.net_error_tip));
            if (callback != null) {
                // The offline failure reaches the callback synchronously, with a null meme, before
                // addMeme returns.
                callback.onResult(false, null);
            }
            return;
        }
        TrackerService trackerService = ServiceLocator.get(TrackerService.class);
        // The same service instance is handed to the task so that the result can be posted back
        // through it.
        trackerService.postDelayed(new AddMemeTask(sizeType, frameId, mainPicId, trackerService, callback));
    }
}
