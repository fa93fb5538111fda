package com.uc.framework.fileupdown.upload;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The upload service as the note uploads see it: the same service as {@link FileUploadManager2}.
 */
public interface IUploadService extends FileUploadManager2 {

    /** The service side. */
    abstract class Stub extends FileUploadManager2.Stub implements IUploadService {

        /**
         * The service object itself when the binder lives in this process (the upload service
         * runs in the app's process); null for no binder or one of another process.
         */
        public static IUploadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUploadService) {
                return (IUploadService) local;
            }
            return null;
        }
    }
}
