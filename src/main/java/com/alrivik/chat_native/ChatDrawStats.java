package com.alrivik.chat_native;

/**
 * The first draw of a chat window's list: whether it was recorded and when (epoch millis). A
 * window records its first draw once; later draws leave it as it is.
 */
public class ChatDrawStats {
    private boolean recorded;
    private long drawTime;

    public boolean isRecorded() {
        return recorded;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }
}
