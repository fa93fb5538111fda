/*
 * Gives the share flow its data for a pose-photo export. getAssetRecord asks the manager for an
 * asset task record. getExportConfig reads the editor model's current certificate state and turns
 * its first "pose" export parameter into the shared cache pair and display image. canExport and
 * getCoverPath use the interface defaults.
 */
package com.alrivik.feature.study.main.posephoto.edit;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

import app.export.photo.ToolPanelNavigator;

public class PosePhotoExportSource implements ToolPanelNavigator {
    private static transient ISurgeon $surgeonFlag;

    final PosePhotoEditWindowManager manager;

    PosePhotoExportSource(PosePhotoEditWindowManager posePhotoEditWindowManager) {
        this.manager = posePhotoEditWindowManager;
    }

    public List getExportParams() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        // Always true; this navigator never disables the tool panel.
        return true;
    }

    @Override
    public AssetIncreaseTaskRecord getAssetRecord() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (AssetIncreaseTaskRecord) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // The record comes from the manager; the cloud export handler passes it to
        // addAssetUploadTask2.
        return this.manager.buildAssetTaskRecord();
    }

    @Override
    public boolean canExport(String coverPath, IExportManager.ExportResultType type) {
        return ToolPanelNavigator.super.canExport(coverPath, type);
    }

    /** The pose photo is exported already when the share window opens, so nothing is awaited. */
    @Override
    public <V> List<ListenableFuture<V>> getFutures() {
        return new ArrayList<>();
    }

    @Override
    public String getCoverPath() {
        return ToolPanelNavigator.super.getCoverPath();
    }

    @NonNull
    @Override
    public ExportTaskData getExportConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ExportTaskData) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        ExportTaskData.ExportImage exportImage;
        ArrayList arrayList;
        ExportTaskData shareData = new ExportTaskData();
        // getValue() must not be null here, or the call below throws NullPointerException.
        CertificateModel current = PosePhotoEditWindowManager.getEditorModel(this.manager).getCertificateState().getValue();
        List<ExportParam> exportParams = current.getExportParams();
        if (exportParams != null && !exportParams.isEmpty()) {
            for (ExportParam param : exportParams) {
                // TextUtils.equals handles a null image type, which simply fails to match. For
                // parameters typed "bg", "pose", "pose", only the second adds a pair and an image.
                if (TextUtils.equals(param.getImgType(), "pose")) {
                    // The pair holds the parameter's cache id; its second element is null.
                    shareData.pairs.add(new Pair(param.getCacheId(), null));
                    exportImage = new ExportTaskData.ExportImage();
                    // The image's display name is the template id, and its title is the
                    // parameter's URI.
                    exportImage.displayName = current.getTemplateId();
                    exportImage.title = param.getUri();
                    // The cast expects images to be an ArrayList; any other List type throws
                    // ClassCastException.
                    arrayList = (ArrayList) shareData.images;
                    arrayList.add(exportImage);
                    // only the first pose image is shared
                    break;
                }
            }
        }
        return shareData;
    }
}
