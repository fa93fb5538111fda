/*
 * Finishes a delete-meme request posted by DeleteMemeTask and reports the outcome with the meme
 * the caller passed in. On success it drops the matching entry from the cached page keyed 999999,
 * notifies EmojiMemeListener observers with type 2 and shows a deletion toast. On failure it shows
 * a fixed failure text and ignores any server message.
 */
package app.image;

import com.norveza.platform.widgets.emoji.tab.EmojiPageInfo;
import com.norveza.platform.widgets.emoji.tab.EmojiPageLoader;
import com.norveza.platform.widgets.emoji.tab.EmojiRemoteInfo;

import java.util.List;

import locator.ServiceLocator;

import observer.ObserverManager;

import app.service.api.AdService;
import app.service.api.TrackerService;

public final class DeleteMemeResultTask implements Runnable {
    public final EmojiMemeManager.AddMemeCallback callback;
    public final boolean success;
    public final EmojiRemoteInfo meme;

    public DeleteMemeResultTask(EmojiMemeManager.AddMemeCallback addMemeCallback, boolean success, EmojiRemoteInfo emojiRemoteInfo) {
        this.callback = addMemeCallback;
        this.success = success;
        this.meme = emojiRemoteInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EmojiMemeManager.AddMemeCallback addMemeCallback = this.callback;
        boolean success = this.success;
        EmojiRemoteInfo deletedMeme = this.meme;
        if (addMemeCallback != null) {
            addMemeCallback.onResult(success, deletedMeme);
        }
        if (success) {
            if (deletedMeme != null) {
                EmojiPageInfo loadCachedPage = EmojiPageLoader.loadCachedPage(999999L);
                List<EmojiRemoteInfo> items = loadCachedPage.getItems();
                // The page is rewritten only when its list has entries; with a missing or empty
                // list nothing is saved, but observers are still notified below.
                if (items != null && !items.isEmpty()) {
                    // the last cached entry with the same meme id is removed
                    EmojiRemoteInfo matchedItem = null;
                    for (EmojiRemoteInfo item : items) {
                        // Null entries are skipped, so the id lookup cannot throw on them.
                        if (item != null && deletedMeme.getMemeId() == item.getMemeId()) {
                            matchedItem = item;
                        }
                    }
                    items.remove(matchedItem);
                    EmojiPageLoader.saveCachedPage(999999L, ServiceLocator.get(TrackerService.class).formatKey(loadCachedPage));
                }
            }
            // Type 2 tells listeners a meme was deleted, in the same way type 1 is used after an
            // add.
            ObserverManager.getObserver(EmojiMemeListener.class).onMemeChanged(2, deletedMeme);
            ServiceLocator.get(AdService.class).showToast("已删除");
            return;
        }
        ServiceLocator.get(AdService.class).showToast("删除失败");
    }
}
