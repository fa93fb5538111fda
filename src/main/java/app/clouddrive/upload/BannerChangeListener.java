package app.clouddrive.upload;

import uploadmodule.BigFileHandler;

/**
 * The cloud drive upload module's "bigfile" step (see {@link StepRegistry}). Large files are
 * uploaded in parts by the upload session itself (oss BigFileUploadTask), so this step holds no
 * behaviour of its own.
 */
public class BannerChangeListener implements BigFileHandler {
}
