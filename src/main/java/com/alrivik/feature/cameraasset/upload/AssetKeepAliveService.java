package com.alrivik.feature.cameraasset.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import appcontext.AppContextHolder;

/**
 * A started service that keeps the app's process in a higher priority while the user works on
 * scanned assets, so the background uploads of the assets are not cut off. Each keep-alive call
 * extends its life; it stops itself once no call came for a while.
 */
public class AssetKeepAliveService extends Service {
    /** How long the service stays after the last keep-alive call: 5 minutes. */
    static final long KEEP_ALIVE_MS = 5L * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopTask = this::stopSelf;

    /** Starts the service, or extends its life when it is running. */
    public static void keepAlive() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        try {
            context.startService(new Intent(context, AssetKeepAliveService.class));
        } catch (RuntimeException e) {
            // Starting a service from the background is refused on newer systems; the process
            // then keeps its current priority.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(stopTask);
        handler.postDelayed(stopTask, KEEP_ALIVE_MS);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(stopTask);
        super.onDestroy();
    }
}
