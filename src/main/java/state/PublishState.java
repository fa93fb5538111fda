package state;

import publish.PublishStyles;
import toolbarstate.ToolbarStates;

/**
 * The state of the topic publish page: the title and content with their limits, the toolbar, the
 * publish button and the result of the last publish.
 */
public class PublishState {

    public static class TitleConfig {
        public int maxLength = 30;
        public int minLength;
        public String title;
    }

    public static class ContentConfig {
        public int maxLength = 5000;
        public int minLength;
        public String content;
    }

    /** The header's publish button; it turns dark while publishing is possible. */
    public static class ButtonState extends PublishStyles.TitleStyle {
        public boolean canPublish;
    }

    public static class PublishResult {
        public boolean success;
        /** Where the page was opened from ("topic_detail" opens the topic after publishing). */
        public String source;
        public String message;
    }

    private final TitleConfig titleConfig = new TitleConfig();
    private final ContentConfig contentConfig = new ContentConfig();
    private final ToolbarStates.ToolbarViewState toolbarState = new ToolbarStates.ToolbarViewState();
    private ButtonState buttonState = new ButtonState();
    private final PublishResult result = new PublishResult();

    public PublishState() {
        toolbarState.toolbarVisible = true;
        toolbarState.emojiVisible = true;
    }

    public TitleConfig getTitleConfig() {
        return titleConfig;
    }

    public ContentConfig getContentConfig() {
        return contentConfig;
    }

    public ToolbarStates.ToolbarViewState getToolbarState() {
        return toolbarState;
    }

    public ButtonState getButtonState() {
        return buttonState;
    }

    public void setButtonState(ButtonState buttonState) {
        buttonState.dark = buttonState.canPublish;
        this.buttonState = buttonState;
    }

    public PublishResult getResult() {
        return result;
    }
}
