package cloudhistory;

/**
 * One cloud-drive video in the play history of this run: whose it is, where it stopped (ms) and in
 * which episode.
 */
public class CloudHistoryItem {
    public String userId;
    /** The cloud file id. */
    public String videoId;
    public String title;
    /** The episode (anthology index). */
    public int index;
    public int progressMs;
    public long updateTime;
    public int sourceType;
}
