package report;

/**
 * An item the feed lists and reports in a ranked order (e.g. a topic): the rank the list last
 * gave it, which the recommendation results compare with their own timestamps.
 */
public interface ReportTarget {
    long getRank();

    void setRank(long rank);
}
