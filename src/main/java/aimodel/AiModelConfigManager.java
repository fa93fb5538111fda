package aimodel;

/**
 * The switch of the AI word recognition tool: when on, the word result page is told it may
 * recognize words (support_word_recognize) and local export hands the pages to the image picker
 * flow. The tree names no remote key for it, so it stays at its default, off, until set.
 */
public final class AiModelConfigManager {

    public static final AiModelConfigManager AiToolErrorReporter = new AiModelConfigManager();

    private volatile boolean enabled;

    private AiModelConfigManager() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
