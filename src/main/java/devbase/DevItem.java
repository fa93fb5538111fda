package devbase;

import com.alrivik.feature.setting.developer.def.DeveloperConst;

/**
 * An entry of the developer settings menu: a group of entries, an action, or an editable value.
 * {@link #getType()} tells which, so that the menu can build the matching view.
 */
public abstract class DevItem {

    /** A group that holds other entries. */
    public static final int TYPE_GROUP = 0;
    /** An action that runs when the entry is clicked. */
    public static final int TYPE_ACTION = 1;
    /** A value that can be read and, when allowed, edited. */
    public static final int TYPE_VALUE = 2;

    private final String title;
    private final DeveloperConst.VisualLevel visualLevel;
    private final boolean passwordRequired;
    private final String password;

    protected DevItem(String title, DeveloperConst.VisualLevel visualLevel) {
        this(title, visualLevel, false, null);
    }

    /**
     * @param passwordRequired whether the entry may be used only after the developer password is
     *                         entered
     * @param password         the password to ask for; null or empty means the default one
     */
    protected DevItem(String title, DeveloperConst.VisualLevel visualLevel, boolean passwordRequired,
                      String password) {
        this.title = title;
        this.visualLevel = visualLevel;
        this.passwordRequired = passwordRequired;
        this.password = password;
    }

    /** One of {@link #TYPE_GROUP}, {@link #TYPE_ACTION} or {@link #TYPE_VALUE}. */
    public abstract int getType();

    public String getTitle() {
        return title;
    }

    /** In which builds the entry is shown. */
    public DeveloperConst.VisualLevel getVisualLevel() {
        return visualLevel;
    }

    /** Whether the entry is gated behind the developer password. */
    public boolean isPasswordRequired() {
        return passwordRequired;
    }

    /** The password the entry asks for; null or empty means the default one. */
    public String getPassword() {
        return password;
    }
}
