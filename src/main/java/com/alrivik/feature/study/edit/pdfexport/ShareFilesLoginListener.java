/*
 * After a successful login, each file path becomes a share item with a MIME type guessed from its
 * extension, and the list goes to the share helper in the order the paths were given.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;

import fileshare.FileShareHelper;
import login.LoginListener;

/** Once the user is logged in, the preview's files go to the system share sheet. */
public final class ShareFilesLoginListener implements LoginListener {
    private final PDFExportPreviewPresenter presenter;
    private final List<String> files;

    public ShareFilesLoginListener(PDFExportPreviewPresenter presenter, List<String> files) {
        this.presenter = presenter;
        this.files = files;
    }

    @Override
    public void onLoginSuccess() {
        List<FileShareHelper.FileShareItem> items = new ArrayList<>();
        for (String path : files) {
            FileShareHelper.FileShareItem item = new FileShareHelper.FileShareItem();
            item.path = path;
            // When the extension is unknown or cannot be parsed from the path, the MIME type is
            // left null.
            item.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
            items.add(item);
        }
        FileShareHelper.shareFiles(items, null);
    }
}
