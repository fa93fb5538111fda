package topicrender;

/**
 * What a touch hit on the topic boxes: the item and the action, {@link #ACTION_RE_EDIT} on its
 * re-edit button, {@link #ACTION_CLICK} elsewhere inside its box.
 */
public class TopicHit {
    public static final String ACTION_RE_EDIT = "re_edit";
    public static final String ACTION_CLICK = "click";

    private final Object target;
    private final String action;

    public TopicHit(Object target, String action) {
        this.target = target;
        this.action = action;
    }

    public Object getTarget() {
        return target;
    }

    public String getAction() {
        return action;
    }
}
