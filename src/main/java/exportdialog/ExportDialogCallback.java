package exportdialog;

/** The two actions of {@link AccountSwitchAction}. */
public interface ExportDialogCallback {

    /** Open the downloaded document. */
    void onCheckClick();

    /** Show the downloaded files in the file viewer. */
    void onContentClick();
}
