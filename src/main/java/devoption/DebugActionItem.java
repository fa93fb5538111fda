package devoption;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devsetting.DebugAction;

/** An entry of the developer settings menu that runs an action when it is clicked. */
public class DebugActionItem extends devitems.ActionItem {

    public DebugActionItem(String title, DeveloperConst.VisualLevel visualLevel, DebugAction action) {
        super(title, visualLevel, action);
    }

    public DebugActionItem(String title, DeveloperConst.VisualLevel visualLevel, DebugAction action,
              boolean passwordRequired, String password) {
        super(title, visualLevel, action, passwordRequired, password);
    }
}
