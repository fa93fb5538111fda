package devsetting;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

/** A group of the developer settings menu: a titled page that holds other entries, in order. */
public class DevSettingGroup extends devitems.DevSettingGroup {

    public DevSettingGroup(String title, DeveloperConst.VisualLevel visualLevel) {
        super(title, visualLevel);
    }
}
