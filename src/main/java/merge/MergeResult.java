package merge;

/**
 * The outcome of merging local and synced data: whether the merge succeeded, whether it changed
 * anything, and the list it produced.
 */
public final class MergeResult<S, C, L> {

    public final S success;
    public final C isChange;
    public final L resultList;

    public MergeResult(S success, C isChange, L resultList) {
        this.success = success;
        this.isChange = isChange;
        this.resultList = resultList;
    }
}
