package readermenu;

/** One entry of the reader's more menu: its id (a view id), icon and title. */
public class BindProgressDialog {

    private final int id;
    private final int iconRes;
    private final String title;

    public BindProgressDialog(int id, int iconRes, String title) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
