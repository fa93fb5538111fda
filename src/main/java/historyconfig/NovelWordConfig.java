package historyconfig;

/**
 * When a novel word of the input history counts as updated: its update must lie within
 * {@link #getUpdateValidDuration()} seconds, and the word must have been consumed fewer than
 * {@link #getCheckConsumeCount()} times in the last {@link #getCheckDuration()} seconds.
 */
public class NovelWordConfig {

    private long checkDuration;
    private long updateValidDuration;
    private int checkConsumeCount;

    public long getCheckDuration() {
        return checkDuration;
    }

    public void setCheckDuration(long checkDuration) {
        this.checkDuration = checkDuration;
    }

    public long getUpdateValidDuration() {
        return updateValidDuration;
    }

    public void setUpdateValidDuration(long updateValidDuration) {
        this.updateValidDuration = updateValidDuration;
    }

    public int getCheckConsumeCount() {
        return checkConsumeCount;
    }

    public void setCheckConsumeCount(int checkConsumeCount) {
        this.checkConsumeCount = checkConsumeCount;
    }
}
