package devconfig;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

/** A group of the developer settings menu: a titled page that holds other entries, in order. */
public class DebugMenuGroup extends devitems.DevSettingGroup {

    public DebugMenuGroup(String title, DeveloperConst.VisualLevel visualLevel) {
        super(title, visualLevel);
    }
}
