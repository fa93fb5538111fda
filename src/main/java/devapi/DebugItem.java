package devapi;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devbase.DevItem;

/** An entry of the developer settings menu, as the menu factories hand it out. */
public abstract class DebugItem extends DevItem {

    protected DebugItem(String title, DeveloperConst.VisualLevel visualLevel) {
        super(title, visualLevel);
    }

    protected DebugItem(String title, DeveloperConst.VisualLevel visualLevel, boolean passwordRequired,
                        String password) {
        super(title, visualLevel, passwordRequired, password);
    }
}
