/*
 * An immutable pair of a bind type name and a display title, one for each entry of the server's
 * conflict bind list.
 */
package account.bindconflict;

public class BindConflictOption {
    private String bindTypeName;
    private String title;

    public BindConflictOption(String bindTypeName, String title) {
        this.bindTypeName = bindTypeName;
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public String getBindTypeName() {
        return this.bindTypeName;
    }
}
