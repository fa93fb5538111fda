/*
 * LiveData observer that, for a non-null Throwable value, asks the manager to show a retake dialog
 * with two string resources as text and reports a no-result statistic.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.certificate.CertificateStats;

public final class PosePhotoErrorObserver implements Observer {
    public final PosePhotoEditWindowManager manager;

    public PosePhotoErrorObserver(PosePhotoEditWindowManager posePhotoEditWindowManager) {
        this.manager = posePhotoEditWindowManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A value that is not a Throwable would throw ClassCastException here.
        Throwable error = (Throwable) obj;
        PosePhotoEditWindowManager posePhotoEditWindowManager = this.manager;
        // A null value, such as an error being cleared, triggers nothing.
        if (error != null) {
            posePhotoEditWindowManager.showRetakeDialog(ResourceUtil.getString(R.string.PosePhotoEditWindowManager_70c63601), ResourceUtil.getString(R.string.PosePhotoEditWindowManager_48153d6d));
            CertificateStats.reportNoResultShow();
        }
    }
}
