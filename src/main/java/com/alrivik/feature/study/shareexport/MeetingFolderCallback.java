/*
 * Receives the id of the folder a query found, puts the upload record under that folder when the
 * id has text, and then has the handler start the asset upload with the stored flags.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;

/** The "meeting" folder was queried: the record goes under it, then the asset upload starts. */
public final class MeetingFolderCallback implements ValueCallback2<String> {
    private final DefaultShareExportHandler handler;
    private final AssetIncreaseTaskRecord record;
    private final boolean isPdf;
    private final boolean isWord;
    private final boolean onlySaveAsset;

    /**
     * The three flags are only held here and passed to startAssetUpload unchanged.
     */
    public MeetingFolderCallback(DefaultShareExportHandler handler, AssetIncreaseTaskRecord record,
                                 boolean isPdf, boolean isWord, boolean onlySaveAsset) {
        this.handler = handler;
        this.record = record;
        this.isPdf = isPdf;
        this.isWord = isWord;
        this.onlySaveAsset = onlySaveAsset;
    }

    @Override
    public void onReceiveValue(String folderId) {
        // A null or empty id leaves the record's parent unchanged, but the upload still starts.
        if (!TextUtils.isEmpty(folderId)) {
            record.setParentId(folderId);
        }
        handler.startAssetUpload(record, isPdf, isWord, onlySaveAsset);
    }
}
