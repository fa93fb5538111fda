/*
 * An Android service that creates the download manager singleton in onCreate and returns it as the
 * binder for each bind. onCreate runs before onBind, so getInstance does not block. The return
 * value 1, START_STICKY, asks the system to recreate the service after it is killed.
 */
package com.uc.framework.fileupdown.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FileDownloadService extends Service {

    private static boolean initialized;

    @Override
    public IBinder onBind(Intent intent) {
        return FileDownloadManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (this) {
            if (!initialized) {
                getApplicationContext();
                initialized = true;
            }
        }
        FileDownloadManager.initialize(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }
}
