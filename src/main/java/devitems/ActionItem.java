package devitems;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devapi.DebugItem;
import devsetting.DebugAction;

/** An entry of the developer settings menu that runs an action when it is clicked. */
public class ActionItem extends DebugItem {

    private final DebugAction action;

    public ActionItem(String title, DeveloperConst.VisualLevel visualLevel, DebugAction action) {
        this(title, visualLevel, action, false, null);
    }

    public ActionItem(String title, DeveloperConst.VisualLevel visualLevel, DebugAction action,
                      boolean passwordRequired, String password) {
        super(title, visualLevel, passwordRequired, password);
        this.action = action;
    }

    @Override
    public int getType() {
        return TYPE_ACTION;
    }

    public DebugAction getAction() {
        return action;
    }

    /** Runs the entry's action, if it has one. */
    public void execute() {
        if (action != null) {
            action.execute();
        }
    }
}
