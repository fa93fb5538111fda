package com.alrivik.feature.readingcenter.novel.bookstore.bubble;

import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collection;

import cms.CmsConfig;
import locator.ServiceLocator;

/**
 * Asks for the "continue listening" bubble of the book store's audio pages: the latest listening
 * history is looked up off the main thread and handed, on it, to the page registered as a
 * {@link novel.NovelService} (and a {@link readhistory.NovelService}); the bubble is hidden again
 * after the read tips' show time unless {@link #cancelHide()} is called first.
 */
public class BookStoreBubbleHandler {

    /** Set by a page once it bound a bubble: no page of this process requests one again. */
    public static boolean suppressed = false;

    private final Runnable hideTask = () -> {
        novel.NovelService page = ServiceLocator.get(novel.NovelService.class);
        if (page != null) {
            page.hideBubble();
        }
    };

    public void requestBubble() {
        if (suppressed) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_WORK, () -> {
            NovelReadHistoryInfo latest = findLatestListening();
            if (latest != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> deliver(latest));
            }
        });
    }

    public void cancelHide() {
        ThreadManager.removeRunnable(hideTask);
    }

    private void deliver(NovelReadHistoryInfo history) {
        // A page may have bound a bubble while the lookup ran.
        if (suppressed) {
            return;
        }
        novel.NovelService bookStorePage = ServiceLocator.get(novel.NovelService.class);
        if (bookStorePage != null) {
            bookStorePage.onReadHistoryUpdated(history);
            // Same show time as the continue-reading tips: seconds, default 60.
            int showSeconds = CmsConfig.getInt("cms_novel_read_tips_show_seconds", 60);
            ThreadManager.removeRunnable(hideTask);
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, hideTask, showSeconds * 1000L);
        }
        readhistory.NovelService homePage = ServiceLocator.get(readhistory.NovelService.class);
        if (homePage != null) {
            homePage.onHistoryLoaded(history);
        }
    }

    /** The most recent history read by listening (read type 1), or null. */
    private static NovelReadHistoryInfo findLatestListening() {
        Collection<NovelReadHistoryInfo> all = QKNovelReadHistoryModel.getInstance().getAllHistory();
        NovelReadHistoryInfo latest = null;
        if (all != null) {
            for (NovelReadHistoryInfo info : all) {
                if (info != null && info.getReadType() == 1 && (latest == null || info.getDate() > latest.getDate())) {
                    latest = info;
                }
            }
        }
        return latest;
    }
}
