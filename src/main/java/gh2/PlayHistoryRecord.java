package gh2;

/**
 * One played video as the negative-experience check reads it: its URL, when it was played
 * (epoch ms) and the buffering times of that playback, comma-separated in ms (e.g. "320,1800").
 */
public class PlayHistoryRecord {
    private final String videoUrl;
    private final long playTime;
    private final String bufferTimes;

    public PlayHistoryRecord(String videoUrl, long playTime, String bufferTimes) {
        this.videoUrl = videoUrl != null ? videoUrl : "";
        this.playTime = playTime;
        this.bufferTimes = bufferTimes;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getBufferTimes() {
        return bufferTimes;
    }
}
