package judgestats;

/**
 * What judging one backup folder took: its local file count, the records sent to be judged, and
 * the time spent filtering them and judging them (ms).
 */
public class DirJudgeStats {
    public int fileCount;
    public int judgeCount;
    public long filterTime;
    public long judgeTime;
}
