/*
 * Developer-menu entry bound to a value of one of three kinds: boolean, String or int. The
 * compiler picks the kind from the static type of the accessor passed in. Every constructor hands
 * its arguments unchanged to the matching devitems.DebugValueItem constructor, so this class adds
 * no state or behaviour of its own. The optional flag and password select whether the entry is
 * gated and by which password.
 */
package devconfig;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devsetting.BooleanValueAccessor;
import devsetting.DebugStringAccessor;
import devsetting.IntValueAccessor;

/** An entry of the developer settings menu that shows a value and lets it be changed. */
public class DebugSwitchItem extends devitems.DebugValueItem {

    /**
     * Boolean accessor, with no gate argument.
     */
    public DebugSwitchItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, BooleanValueAccessor accessor) {
        super(title, visualLevel, editLevel, accessor);
    }

    /**
     * Boolean accessor that can be gated; no password is passed, so which one is asked for is left
     * to the superclass.
     */
    public DebugSwitchItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, BooleanValueAccessor accessor, boolean passwordRequired) {
        super(title, visualLevel, editLevel, accessor, passwordRequired);
    }

    /**
     * Boolean accessor with both the gate flag and its own password.
     */
    public DebugSwitchItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, BooleanValueAccessor accessor, boolean passwordRequired, String password) {
        super(title, visualLevel, editLevel, accessor, passwordRequired, password);
    }

    /**
     * String accessor; the three String constructors mirror the boolean ones in their gate
     * arguments.
     */
    public DebugSwitchItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, DebugStringAccessor accessor) {
        super(title, visualLevel, editLevel, accessor);
    }

    public DebugSwitchItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, DebugStringAccessor accessor, boolean passwordRequired) {
        super(title, visualLevel, editLevel, accessor, passwordRequired);
    }

    public DebugSwitchItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, DebugStringAccessor accessor, boolean passwordRequired, String password) {
        super(title, visualLevel, editLevel, accessor, passwordRequired, password);
    }

    /**
     * Int accessor; the three int constructors mirror the boolean ones in the same way.
     */
    public DebugSwitchItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, IntValueAccessor accessor) {
        super(title, visualLevel, editLevel, accessor);
    }

    public DebugSwitchItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, IntValueAccessor accessor, boolean passwordRequired) {
        super(title, visualLevel, editLevel, accessor, passwordRequired);
    }

    public DebugSwitchItem(String title, DeveloperConst.VisualLevel visualLevel,
              DeveloperConst.EditLevel editLevel, IntValueAccessor accessor, boolean passwordRequired, String password) {
        super(title, visualLevel, editLevel, accessor, passwordRequired, password);
    }
}
