/*
 * Builds a developer settings entry that shows a value and lets it be changed, with the same nine
 * constructors as DebugSwitchItem. Each one passes its arguments unchanged to
 * devitems.DebugValueItem and adds no state. The superclass is written with its package because
 * the simple name DebugValueItem in this file means this class itself. The constructors are
 * grouped by accessor kind (boolean, text and number), each with a plain form, one with a password
 * flag, and one with the flag and a password.
 */
package devsetting;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devsetting.BooleanValueAccessor;
import devsetting.DebugStringAccessor;
import devsetting.IntValueAccessor;

/** An entry of the developer settings menu that shows a value and lets it be changed. */
public class DebugValueItem extends devitems.DebugValueItem {

    /**
     * A devvalue.BooleanValueAccessor resolves here, since it extends
     * devsetting.BooleanValueAccessor.
     */
    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, BooleanValueAccessor accessor) {
        super(title, visualLevel, editLevel, accessor);
    }

    /**
     * Only passwordRequired is forwarded; to give a password too, use the six-argument form.
     */
    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, BooleanValueAccessor accessor, boolean passwordRequired) {
        super(title, visualLevel, editLevel, accessor, passwordRequired);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, BooleanValueAccessor accessor, boolean passwordRequired, String password) {
        super(title, visualLevel, editLevel, accessor, passwordRequired, password);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, DebugStringAccessor accessor) {
        super(title, visualLevel, editLevel, accessor);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, DebugStringAccessor accessor, boolean passwordRequired) {
        super(title, visualLevel, editLevel, accessor, passwordRequired);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, DebugStringAccessor accessor, boolean passwordRequired, String password) {
        super(title, visualLevel, editLevel, accessor, passwordRequired, password);
    }

    /**
     * A devvalue.IntValueAccessor lands on this number set, as it extends
     * devsetting.IntValueAccessor.
     */
    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, IntValueAccessor accessor) {
        super(title, visualLevel, editLevel, accessor);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, IntValueAccessor accessor, boolean passwordRequired) {
        super(title, visualLevel, editLevel, accessor, passwordRequired);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, IntValueAccessor accessor, boolean passwordRequired, String password) {
        super(title, visualLevel, editLevel, accessor, passwordRequired, password);
    }
}
