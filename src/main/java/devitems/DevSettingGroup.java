package devitems;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devapi.DebugItem;
import devbase.DevItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A group of the developer settings menu: a titled page that holds other entries, in order. */
public class DevSettingGroup extends DebugItem {

    private final List<DevItem> items = new ArrayList<>();

    public DevSettingGroup(String title, DeveloperConst.VisualLevel visualLevel) {
        super(title, visualLevel);
    }

    @Override
    public int getType() {
        return TYPE_GROUP;
    }

    /** Appends an entry at the end of the group; null is ignored. */
    public void addItem(DevItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    /** The entries of the group, in the order they were added. */
    public List<DevItem> getItems() {
        return Collections.unmodifiableList(items);
    }
}
