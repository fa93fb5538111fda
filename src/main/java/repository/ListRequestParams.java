package repository;

/**
 * What a page of the user's circle list is asked with: how many circles (the fetcher sends
 * {@link #size}; {@link #pageSize} is the same count as some pages set it), where the previous page
 * ended, whether section info is wanted and whether only joined circles are listed.
 */
public class ListRequestParams {

    /** How many circles a page holds. */
    public int size = 15;
    /** How many circles a page holds, as the choose-circle pages set it. */
    public int pageSize = 15;
    /** Where the previous page ended; null or empty for the first page. */
    public String nextItemIndex;
    /** Whether each circle's section info is wanted. */
    public boolean needSectionInfo;
    /** Whether only the circles the user joined are listed. */
    public boolean onlyJoined;
}
