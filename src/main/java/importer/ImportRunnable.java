/*
 * Runnable that carries the import arguments. run imports images from sourcePath into basePath
 * followed by "/import_files", so "base" becomes "base/import_files" and a null basePath gives
 * "null/import_files". The callback is passed to ImageImporter.
 */
package importer;

import app.exportflow.ImageImporter;

public final class ImportRunnable implements Runnable {
    public final String basePath;
    public final String sourcePath;
    public final ImportManager.ImportCallback callback;

    public ImportRunnable(String basePath, String sourcePath, ImportManager.ImportCallback callback) {
        this.basePath = basePath;
        this.sourcePath = sourcePath;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String outputPath = this.basePath + "/import_files";
        new ImageImporter().importImages(this.sourcePath, outputPath, this.callback);
    }
}
