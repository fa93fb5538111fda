package audiobinder;

/**
 * The task that the home page's integrate card shows: its id, on which day of activity it is
 * shown, how often it has been shown, and whether it started as part of a group of tasks.
 */
public class AudioBinderInterface {

    private final long taskId;
    private final int activeDay;
    private int showTimes;
    private final boolean groupStart;

    public AudioBinderInterface(long taskId, int activeDay, int showTimes, boolean groupStart) {
        this.taskId = taskId;
        this.activeDay = activeDay;
        this.showTimes = showTimes;
        this.groupStart = groupStart;
    }

    public long getTaskId() {
        return taskId;
    }

    /** The day of the user's activity (1 for the first) on which the task is shown. */
    public int getActiveDay() {
        return activeDay;
    }

    /** How many times the card has shown this task. */
    public int getShowTimes() {
        return showTimes;
    }

    /** Counts one more showing of the card. */
    public void onShown() {
        showTimes++;
    }

    public boolean isGroupStart() {
        return groupStart;
    }
}
