/*
 * Holds the LiveData objects a share-export view model uses to publish an asset's upload state,
 * the asset itself and its increase-task record. Every method first asks the ISurgeon hook whether
 * it supports that method's id. If it does, the hook's result is returned instead of the field.
 */
package com.alrivik.feature.study.shareexport;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

public class AssetLiveDataHolder {
    /**
     * Hook consulted before each method body. When it does not support the id, the plain field
     * access runs.
     */
    private static transient ISurgeon $surgeonFlag;
    @NonNull
    private MutableLiveData<AssetItem> assetLiveData;
    /**
     * The constructor does not set this field, so it stays null until setTaskRecordLiveData is
     * called.
     */
    private MutableLiveData<AssetIncreaseTaskRecord> taskRecordLiveData;
    @NonNull
    private MutableLiveData<ShareExportViewModel.AssetUploadState> uploadStateLiveData;

    /**
     * Takes the upload-state and asset LiveData. The task record is supplied later through its
     * setter.
     */
    public AssetLiveDataHolder(@NonNull MutableLiveData<ShareExportViewModel.AssetUploadState> mutableLiveData, MutableLiveData<AssetItem> mutableLiveData2) {
        this.uploadStateLiveData = mutableLiveData;
        this.assetLiveData = mutableLiveData2;
    }

    @NonNull
    public MutableLiveData<ShareExportViewModel.AssetUploadState> getUploadStateLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.uploadStateLiveData;
    }

    public MutableLiveData<AssetIncreaseTaskRecord> getTaskRecordLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.taskRecordLiveData;
    }

    @NonNull
    public MutableLiveData<AssetItem> getAssetLiveData() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (MutableLiveData) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.assetLiveData;
    }

    /**
     * Returns this holder so the call can be chained onto construction, as in new
     * AssetLiveDataHolder(state, asset).setTaskRecordLiveData(record).
     */
    public AssetLiveDataHolder setTaskRecordLiveData(MutableLiveData<AssetIncreaseTaskRecord> mutableLiveData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (AssetLiveDataHolder) iSurgeon.surgeon$dispatch("1", new Object[]{this, mutableLiveData});
        }
        this.taskRecordLiveData = mutableLiveData;
        return this;
    }
}
