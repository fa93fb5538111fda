package accountevent;

/**
 * An account event: a login, or a third-party account bound, with what the account service gave
 * for it.
 */
public class LoginEvent {

    private final String type;
    private final Object data;

    public LoginEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LoginEvent{type=" + type + ", data=" + data + "}";
    }
}
