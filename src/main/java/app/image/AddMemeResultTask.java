/*
 * Finishes an add-meme request once AddMemeTask posts it. It first reports the outcome to the
 * caller's callback. On success it puts the new meme at the front of the cached page keyed 999999,
 * notifies EmojiMemeListener observers with type 1 and shows a success toast. On failure it shows
 * the server's message or a default failure text.
 */
package app.image;

import android.text.TextUtils;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.widgets.emoji.tab.EmojiPageInfo;
import com.norveza.platform.widgets.emoji.tab.EmojiPageLoader;
import com.norveza.platform.widgets.emoji.tab.EmojiRemoteInfo;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;

import observer.ObserverManager;

import app.service.api.AdService;
import app.service.api.TrackerService;

public final class AddMemeResultTask implements Runnable {
    public final EmojiMemeManager.AddMemeCallback resultCallback;
    public final HttpResult response;
    /**
     * AddMemeTask sets this to true only when the response has a success status and a non-null
     * result.
     */
    public final boolean success;

    public AddMemeResultTask(HttpResult httpResult, EmojiMemeManager.AddMemeCallback addMemeCallback, boolean success) {
        this.response = httpResult;
        this.resultCallback = addMemeCallback;
        this.success = success;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String message;
        HttpResult httpResult = this.response;
        EmojiRemoteInfo emojiRemoteInfo = (EmojiRemoteInfo) httpResult.getResult();
        EmojiMemeManager.AddMemeCallback addMemeCallback = this.resultCallback;
        boolean success = this.success;
        if (addMemeCallback != null) {
            // The callback runs before the cache is rewritten, so it cannot rely on the cached
            // page already holding the new meme.
            addMemeCallback.onResult(success, emojiRemoteInfo);
        }
        if (success) {
            if (emojiRemoteInfo != null) {
                EmojiPageInfo loadCachedPage = EmojiPageLoader.loadCachedPage(999999L);
                List<EmojiRemoteInfo> items = loadCachedPage.getItems();
                if (items == null) {
                    items = new ArrayList<>();
                }
                // Index 0 puts the newest meme first; a page with no list gets a fresh one, so an
                // empty cache ends up holding exactly this one item.
                items.add(0, emojiRemoteInfo);
                loadCachedPage.setItems(items);
                EmojiPageLoader.saveCachedPage(999999L, ServiceLocator.get(TrackerService.class).formatKey(loadCachedPage));
            }
            ObserverManager.getObserver(EmojiMemeListener.class).onMemeChanged(1, emojiRemoteInfo);
            ServiceLocator.get(AdService.class).showToast("添加成功");
            return;
        }
        // A null or empty server message falls back to the default failure text.
        if (!TextUtils.isEmpty(httpResult.getMessage())) {
            message = httpResult.getMessage();
        } else {
            message = "添加失败";
        }
        ServiceLocator.get(AdService.class).showToast(message);
    }
}
