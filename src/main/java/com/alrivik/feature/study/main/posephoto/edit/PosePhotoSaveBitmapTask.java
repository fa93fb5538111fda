/*
 * Runnable run on ThreadManager's executor by PosePhotoExportCallback. It names the exported
 * bitmap from a prefix resource and the current time, wraps the bitmap in an ExportParam, adds it
 * to the model's export parameters and posts TRUE to the editor's loading events.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import android.graphics.Bitmap;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.PhotoExportUtils;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import java.util.Date;

public final class PosePhotoSaveBitmapTask implements Runnable {
    public final Bitmap bitmap;
    public final CertificateModel model;
    public final PosePhotoExportCallback owner;

    public PosePhotoSaveBitmapTask(PosePhotoExportCallback posePhotoExportCallback, Bitmap bitmap, CertificateModel certificateModel) {
        this.owner = posePhotoExportCallback;
        this.bitmap = bitmap;
        this.model = certificateModel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The current time is formatted with the pattern from the date_format_trim resource; a
        // prefix P and formatted time T give the name P_T.
        String format = SystemUtil.getDateFormat(ResourceUtil.getString(R.string.date_format_trim)).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceUtil.getString(R.string.sk_pose_photo_filename_perfix));
        sb.append("_");
        sb.append(format);
        String fileName = sb.toString();
        ExportParam createExportParam = PhotoExportUtils.createExportParam(this.bitmap, fileName);
        // getExportParams() must return a non-null, modifiable list; the new parameter goes at its
        // end, where PosePhotoExportSource later looks for a "pose" image.
        this.model.getExportParams().add(createExportParam);
        // postValue is used because this runs on an executor thread, not the main thread.
        PosePhotoEditWindow.getEditorModel(this.owner.window).getLoadingEvents().postValue(Boolean.TRUE);
    }
}
