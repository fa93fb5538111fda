package historyconfig;

/**
 * Settings of the input history: how many saved entries are read at most, and the novel-word
 * update rules. The tree names no remote key for them, so they hold their defaults (0, no rule)
 * until set.
 */
public class InputHistoryConfig {

    private static final InputHistoryConfig INSTANCE = new InputHistoryConfig();

    private final NovelWordConfig novelWordConfig = new NovelWordConfig();
    private int maxCount;

    private InputHistoryConfig() {
    }

    public static InputHistoryConfig getInstance() {
        return INSTANCE;
    }

    public static NovelWordConfig getNovelWordConfig() {
        return INSTANCE.novelWordConfig;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
