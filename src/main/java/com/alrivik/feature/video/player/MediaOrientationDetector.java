/*
 * Holds an orientation listener that starts in portrait and is built from the application context.
 * getInstance returns one instance created lazily through a holder class, though the public
 * constructor can still make others. enable2 and disable2 do not switch the listener directly:
 * they post the call through ThreadManager, so it runs later on that thread. The static accessors
 * take a detector as argument to read or set its orientation, listener and controller, and the
 * listener receives this detector when it is built.
 */
package com.alrivik.feature.video.player;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.video.VideoController;

import appenv.AppEnv;

public class MediaOrientationDetector {
    private OrientationEventListener listener;
    private VideoController videoController;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    static int getOrientation(MediaOrientationDetector detector) {
        return detector.orientation;
    }

    static OrientationEventListener getListener(MediaOrientationDetector detector) {
        return detector.listener;
    }

    static VideoController getVideoController(MediaOrientationDetector detector) {
        return detector.videoController;
    }

    static void setOrientation(MediaOrientationDetector detector, int orientation) {
        detector.orientation = orientation;
    }

    /**
     * The holder class, and with it the instance, is first loaded by the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final MediaOrientationDetector instance = new MediaOrientationDetector();

        static MediaOrientationDetector get() {
            return instance;
        }
    }

    public static MediaOrientationDetector getInstance() {
        return InstanceHolder.get();
    }

    public MediaOrientationDetector() {
        listener = new MediaOrientationListener(this, AppEnv.getContext());
    }


    public void disable2() {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.disable();
                }
            }
        });
    }

    public void enable2() {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.enable();
                }
            }
        });
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }
}
