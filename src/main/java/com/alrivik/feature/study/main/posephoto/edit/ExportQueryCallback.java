package com.alrivik.feature.study.main.posephoto.edit;

/**
 * Posted once the user logged in or the membership was read again: goes on with the pose photo
 * export the user asked for.
 */
public final class ExportQueryCallback implements Runnable {
    public final PosePhotoMemberListener owner;

    public ExportQueryCallback(PosePhotoMemberListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PosePhotoEditWindowManager.continueExport(owner.manager);
    }
}
