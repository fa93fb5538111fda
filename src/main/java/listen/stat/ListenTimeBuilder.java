/*
 * Fluent builder that fills one listening session and hands it to the shared manager. Each setter
 * writes straight into the session created in the constructor and returns this for chaining.
 * commitListen ends and uploads the session the manager was tracking, then makes this one current;
 * stopListen only ends the current one.
 */
package listen.stat;

import listenmodel.ListenTimeSession;

import java.util.Map;

/**
 * Abstract with no abstract methods; instances come from an anonymous subclass such as the one in
 * ListenTimeBuilders.
 */
public abstract class ListenTimeBuilder {

    private final ListenTimeSession session;

    protected ListenTimeBuilder() {
        session = new ListenTimeSession();
    }

    public ListenTimeBuilder putExtras(Map<String, String> extras) {
        session.addExtras(extras);
        return this;
    }

    public ListenTimeBuilder setBookId(String bookId) {
        session.setBookId(bookId);
        return this;
    }

    public ListenTimeBuilder setChapterOrder(int order) {
        session.setChapterOrder(order);
        return this;
    }

    public ListenTimeBuilder setStartOffset(int startOffset) {
        session.setStartOffset(startOffset);
        return this;
    }

    public ListenTimeBuilder setEndOffset(int endOffset) {
        session.setEndOffset(endOffset);
        return this;
    }

    public ListenTimeBuilder setBookName(String bookName) {
        session.setBookName(bookName);
        return this;
    }

    public ListenTimeBuilder setRid(String rid) {
        session.setRid(rid);
        return this;
    }

    public ListenTimeBuilder setTotalWord(int totalWord) {
        session.setTotalWord(totalWord);
        return this;
    }

    public ListenTimeBuilder setListenType(String listenType) {
        session.setListenType(listenType);
        return this;
    }

    public ListenTimeBuilder setSpeed(float speed) {
        session.setSpeed(speed);
        return this;
    }

    public ListenTimeBuilder setVoiceCount(int voiceCount) {
        session.setVoiceCount(voiceCount);
        return this;
    }

    public ListenTimeBuilder setTotalTime(int totalTime) {
        session.setTotalTime(totalTime);
        return this;
    }

    /**
     * The flush comes first, so the previous session is uploaded with its own end time before the
     * manager replaces it.
     */
    public void commitListen() {
        ListenTimeManager.getInstance().flushSession();
        ListenTimeManager.getInstance().startSession(session);
    }

    public void stopListen() {
        ListenTimeManager.getInstance().flushSession();
    }

}
