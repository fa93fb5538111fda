package accountevent;

/**
 * A change of the account's state that the account service reports, such as a third-party account
 * unbound, with what the service gave for it.
 */
public class AccountStateEvent {

    private final String type;
    private final Object data;

    public AccountStateEvent(String type, Object data) {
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
        return "AccountStateEvent{type=" + type + ", data=" + data + "}";
    }
}
