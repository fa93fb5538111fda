package picker;

import com.alrivik.feature.study.imagepicker.folder.FolderSelectWindow;

/**
 * The folder list's reference to the folder window it is shown in, so each row can take the
 * window's text colors.
 */
public class FolderWindowRef {

    public final FolderSelectWindow window;

    public FolderWindowRef(FolderSelectWindow window) {
        this.window = window;
    }
}
