package publish;

/**
 * The status handed to the community publish entry (WrapPostPublishEntryView.setPublishEntryData):
 * any positive value keeps the publish guide bubble from showing. The tree names no remote key for
 * it, so the value stays at its default, 0 (the guide may show), until set.
 */
public final class PublishEntryConfig {

    private static final int DEFAULT_STATUS = 0;

    private PublishEntryConfig() {
    }

    public static int getData() {
        return DEFAULT_STATUS;
    }
}
