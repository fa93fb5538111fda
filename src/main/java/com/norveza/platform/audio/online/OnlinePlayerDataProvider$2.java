/*
 * Runnable bound to an OnlinePlayerDataProvider. It opens the chapter at the player's current
 * index in the provider's engine with the provider's speaker, then asks the provider to load that
 * same chapter.
 */
package com.norveza.platform.audio.online;

class OnlinePlayerDataProvider$2 implements Runnable {

    /**
     * 所属的 OnlinePlayerDataProvider 实例
     */
    final OnlinePlayerDataProvider owner;

    OnlinePlayerDataProvider$2(OnlinePlayerDataProvider provider) {
        owner = provider;
    }

    @Override
    public void run() {
        // openChapter runs before loadChapter. The chapter index is read from playerData
        // separately for each call.
        owner.engine.openChapter(owner.bookInfo,
                owner.bookInfo.getChapterInfo(owner.playerData.getChapterIndex()),
                owner.speaker);
        OnlinePlayerDataProvider provider = owner;
        provider.loadChapter(provider.playerData.getChapterIndex(),
                0, true,
                true,
                true, false);
    }
}
