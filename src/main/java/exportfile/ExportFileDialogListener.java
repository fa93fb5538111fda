package exportfile;

/** The two actions of {@link ExportFileDialog}. */
public interface ExportFileDialogListener {

    /** Open the exported document. */
    void onOpenDocument();

    /** Show the exported files in the file viewer. */
    void onDownload();
}
