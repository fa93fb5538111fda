package com.alrivik.feature.study.main;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.camera.IStudyCameraSession;

/**
 * Gives a tab the camera session it works with, from the window's study camera session.
 */
public class CameraSessionBuilder {

    @NonNull
    private final IStudyCameraSession session;

    public CameraSessionBuilder(@NonNull IStudyCameraSession session) {
        this.session = session;
    }

    /**
     * @param ownSession whether the tab takes its pictures through a session of its own, whose
     *                   capture result only it sees; otherwise it shares the window's session
     *                   (wrapped when that is not a CameraSession itself)
     */
    @NonNull
    public CameraSession build(boolean ownSession) {
        if (!ownSession && session instanceof CameraSession) {
            return (CameraSession) session;
        }
        return new CameraSessionWrapper(session);
    }
}
