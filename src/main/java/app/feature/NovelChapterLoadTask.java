/*
 * Starts a chapter load when run. It records the start in AgentLoadStats and requests the chapter
 * named by the AgentRole's id for the stored book, with "novel" parameters and an empty extension
 * map. It hands the reply to ChapterLoadCallback, which reports the end.
 */
package app.feature;

import app.agent.AgentRole;

import java.util.HashMap;

public final class NovelChapterLoadTask implements Runnable {

    public final String bookId;
    public final AgentRole chapter;

    public NovelChapterLoadTask(AgentRole chapter, String bookId) {
        this.chapter = chapter;
        this.bookId = bookId;
    }

    @Override
    public final void run() {
        AgentRole chapter = this.chapter;
        agentstats.AgentLoadStats.onLoadStart(chapter);
        final String chapterId = chapter.getAgentId();
        HashMap<String, Object> extendMap = new HashMap<>();
        novelrequest.NovelRequestParams bookParams = new novelrequest.NovelRequestParams(true, true,
                "novel", extendMap);
        novelrequest.NovelRequestClient.INSTANCE.request(bookId, chapterId, bookParams,
                new ChapterLoadCallback(bookId, chapterId, chapter));
    }
}
