/*
 * Presenter contract that adds a request to show the file manager dialog.
 */
package flutter.filemanager;

import mvp.Presenter;

public interface FileManagerView2 extends Presenter {
    void showFileManagerDialog();
}
