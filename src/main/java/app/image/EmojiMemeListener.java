/*
 * Observer for meme changes; the result tasks pass type 1 after adds and type 2 after deletes.
 */
package app.image;

import com.norveza.platform.widgets.emoji.tab.EmojiRemoteInfo;

import locator.BaseCallback;

public interface EmojiMemeListener extends BaseCallback {
    void onMemeChanged(int type, EmojiRemoteInfo info);
}
