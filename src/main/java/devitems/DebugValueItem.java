/*
 * Wraps three unrelated accessor kinds behind one Object field plus an int tag, so the menu can
 * read and write a value without knowing its type. Each public constructor fixes the tag from the
 * accessor's static type and passes everything to the private constructor, the only place the
 * fields are set. getValue and setValue then cast the accessor by that tag. A null accessor makes
 * reads return null and writes do nothing.
 */
package devitems;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

import devapi.DebugItem;
import devsetting.BooleanValueAccessor;
import devsetting.DebugStringAccessor;
import devsetting.IntValueAccessor;

/**
 * An entry of the developer settings menu that shows a value and, when its edit level allows,
 * lets it be changed: a switch for a boolean value, a text field for a string or a number.
 */
public class DebugValueItem extends DebugItem {

    /** The value is a Boolean. */
    public static final int VALUE_BOOLEAN = 0;
    /** The value is a String. */
    public static final int VALUE_STRING = 1;
    /** The value is an Integer. */
    public static final int VALUE_INT = 2;

    /**
     * Kept only for the menu to consult; neither getValue nor setValue looks at it before reading
     * or writing.
     */
    private final DeveloperConst.EditLevel editLevel;
    private final int valueType;
    /**
     * Held as Object because it may be any of the three accessor types; the casts in getValue and
     * setValue rely on valueType naming the type it really is.
     */
    private final Object accessor;

    /**
     * The overloads come in threes per accessor type: no password, a password flag alone (the
     * password is then null), or the flag and the password together.
     */
    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                          DeveloperConst.EditLevel editLevel, BooleanValueAccessor accessor) {
        this(title, visualLevel, editLevel, VALUE_BOOLEAN, accessor, false, null);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                          DeveloperConst.EditLevel editLevel, BooleanValueAccessor accessor,
                          boolean passwordRequired) {
        this(title, visualLevel, editLevel, VALUE_BOOLEAN, accessor, passwordRequired, null);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                          DeveloperConst.EditLevel editLevel, BooleanValueAccessor accessor,
                          boolean passwordRequired, String password) {
        this(title, visualLevel, editLevel, VALUE_BOOLEAN, accessor, passwordRequired, password);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                          DeveloperConst.EditLevel editLevel, DebugStringAccessor accessor) {
        this(title, visualLevel, editLevel, VALUE_STRING, accessor, false, null);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                          DeveloperConst.EditLevel editLevel, DebugStringAccessor accessor,
                          boolean passwordRequired) {
        this(title, visualLevel, editLevel, VALUE_STRING, accessor, passwordRequired, null);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                          DeveloperConst.EditLevel editLevel, DebugStringAccessor accessor,
                          boolean passwordRequired, String password) {
        this(title, visualLevel, editLevel, VALUE_STRING, accessor, passwordRequired, password);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                          DeveloperConst.EditLevel editLevel, IntValueAccessor accessor) {
        this(title, visualLevel, editLevel, VALUE_INT, accessor, false, null);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                          DeveloperConst.EditLevel editLevel, IntValueAccessor accessor,
                          boolean passwordRequired) {
        this(title, visualLevel, editLevel, VALUE_INT, accessor, passwordRequired, null);
    }

    public DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                          DeveloperConst.EditLevel editLevel, IntValueAccessor accessor,
                          boolean passwordRequired, String password) {
        this(title, visualLevel, editLevel, VALUE_INT, accessor, passwordRequired, password);
    }

    /**
     * Private, so the tag can only come from a public overload and always matches the accessor's
     * real type; a mismatched pair would throw ClassCastException on the first read or write.
     */
    private DebugValueItem(String title, DeveloperConst.VisualLevel visualLevel,
                           DeveloperConst.EditLevel editLevel, int valueType, Object accessor,
                           boolean passwordRequired, String password) {
        super(title, visualLevel, passwordRequired, password);
        this.editLevel = editLevel;
        this.valueType = valueType;
        this.accessor = accessor;
    }

    @Override
    public int getType() {
        // The same entry kind for every value type; the menu tells boolean, string and int entries
        // apart through getValueType.
        return TYPE_VALUE;
    }

    /** Who may change the value. */
    public DeveloperConst.EditLevel getEditLevel() {
        return editLevel;
    }

    /** One of {@link #VALUE_BOOLEAN}, {@link #VALUE_STRING} or {@link #VALUE_INT}. */
    public int getValueType() {
        return valueType;
    }

    /** The current value, read through the accessor; null when there is none. */
    public Object getValue() {
        // Every constructor accepts a null accessor, so both reads and writes check for it first.
        if (accessor == null) {
            return null;
        }
        switch (valueType) {
            case VALUE_BOOLEAN:
                return ((BooleanValueAccessor) accessor).getValue();
            case VALUE_INT:
                return ((IntValueAccessor) accessor).getValue();
            // VALUE_STRING ends up here as the default branch, so any tag other than 0 or 2 would
            // also be read through a string accessor.
            default:
                return ((DebugStringAccessor) accessor).getValue();
        }
    }

    /** Writes a new value through the accessor. */
    public void setValue(Object value) {
        if (accessor == null) {
            return;
        }
        // Dispatches like getValue. The value is handed to the accessor as given, with no
        // conversion here, so the caller must pass an object that suits the entry's type.
        switch (valueType) {
            case VALUE_BOOLEAN:
                ((BooleanValueAccessor) accessor).setValue(value);
                break;
            case VALUE_INT:
                ((IntValueAccessor) accessor).setValue(value);
                break;
            // The same fallback as in getValue: a string accessor for any tag other than 0 and 2.
            default:
                ((DebugStringAccessor) accessor).setValue(value);
                break;
        }
    }
}
