/*
 * Receives the boolean outcome of a chapter request. On success it confirms the chapter to
 * NovelRequestClient with a callback that discards the reply, and in either case it records the
 * result in AgentLoadStats.
 */
package app.feature;

import app.agent.AgentRole;

import functional.Callback2;

import kotlin.Unit;

public final class ChapterLoadCallback implements Callback2 {

    public final String bookId;
    public final String chapterId;
    public final AgentRole chapter;

    public ChapterLoadCallback(String bookId, String chapterId, AgentRole chapter) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapter = chapter;
    }

    @Override
    public final Object invoke(Object p0) {
        // Casting and auto-unboxing fail on a null or non-Boolean argument.
        Boolean success = (Boolean) p0;

        if (success) {
            novelrequest.NovelRequestClient.INSTANCE.confirm(bookId, chapterId,
                    new IgnoreResultCallback());
        }

        agentstats.AgentLoadStats.onLoadResult(chapter, success);
        return Unit.INSTANCE;
    }
}
