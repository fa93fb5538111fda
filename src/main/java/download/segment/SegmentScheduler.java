package download.segment;

import com.uc.browser.download.downloader.impl.segment.Segment;

import java.util.List;

/**
 * Scheduling for segments in a task.
 */
public interface SegmentScheduler {

    /**
     * Confirm whether a segment is ok for split or not.
     * @param segment Target segment.
     * @return <strong>true</strong> If input segment can be split,
     * <strong>false</strong> otherwise.
     */
    public boolean canSplit(Segment segment);

    /**
     * Confirm whether all input segments can be merge or not.
     * @param main Main segment prepared to receive merge.
     * @param deposable Sub segment.
     * @param segments All available segment in current link.
     * @return <strong>true</strong> If main segment should received target
     * segment, <strong>false</strong> otherwise.
     */
    public boolean canMerge(Segment main, List<Segment> deposable, List<Segment> segments);

    /**
     * Find most ideal segment for current link.
     * @param solid A list of segments that considered as un-split-able or un-merge-able.
     * @param segments All available segments in current link.
     * @param maxSegments Maximum number of segments allowed in current link.
     * @param leftSize Total left size that never requested from target server.
     * @param fileSize Size of the file.
     * @param downloadingCount Total count of downloading segments.
     * @return Ideal segment.
     */
    public Segment selectSegment(List<Segment> solid, List<Segment> segments,
            int maxSegments, int leftSize, long fileSize, int downloadingCount);

    /**
     * Type of a segment scheduler.
     * @return type
     */
    public int getType();
}
