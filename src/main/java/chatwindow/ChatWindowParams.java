package chatwindow;

/**
 * What the home chat window is opened with (sent with MSG_CREATE_HOME_CHAT_WINDOW): the chat's
 * business type and entrance from the chat config, and how the start came to open the chat
 * ("default_memory", "default_forced" or "default_forced_once").
 */
public class ChatWindowParams {

    private final String bizType;
    private final String entrance;
    private String startupMode;

    public ChatWindowParams(String bizType, String entrance) {
        this.bizType = bizType;
        this.entrance = entrance;
    }

    public String getBizType() {
        return bizType;
    }

    public String getEntrance() {
        return entrance;
    }

    public String getStartupMode() {
        return startupMode;
    }

    public void setStartupMode(String startupMode) {
        this.startupMode = startupMode;
    }
}
