package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.List;

/**
 * Base of the share/export handlers: the ways an export panel can end, the tasks run once the
 * exported asset is saved, and the share state handed between the export panel, the PDF preview
 * and the share-link window.
 */
public abstract class AbsShareExportHandler<P, C> {

    /** Where the flow goes once the export panel is done. */
    public enum HandleWay {
        PanelToHome, PanelToAsset, JumpAsset, JumpHome, JumpAssetPopWindow, JumpChat
    }

    /** Runs after each asset save; returns true when it took over the flow. */
    public interface AssetSavedTask {
        boolean onAssetSaved(AssetItem item);
    }

    /** A file exported to be bound to an asset or opened in a share target. */
    public static class ShareState {
        public String filePath;
        public String title;
        public ExportTaskData exportInfo;
        public boolean isPdfBind;
    }

    /** Gets the share link created for an exported file. */
    public static class ShareListener {
        public volatile String link;
    }

    /** A file waiting for its share link; taskLiveData takes it while the link is still pending. */
    public static class ShareTask extends ShareListener {
        public MutableLiveData<String> linkResult;
        public String url;
        public String filePath;
        public long fileSize;
        public ListenableFuture<String> linkFuture;
        public MutableLiveData<ShareTask> taskLiveData;
    }

    /** What the share-link window shows: the link and its title. */
    public static class ShareExportCallback extends ShareTask {
        public String shareUrl;
        public String title;
    }

    /** The exported file being shared as a link, with the asset and upload it belongs to. */
    public static class ShareStatus extends ShareExportCallback {
        public String bizName;
        public String fileName;
        public String printName;
        public String docType;
        public String source;
        public String entry;
        public String exportPath;
        public String imagePath;
        public String mPassword;
        public List<String> paths;
        public List<String> imageUrls;
        public List<ShareExportViewModel.TagItem> tags;
        public MutableLiveData<AssetItem> assetItem;
        public MutableLiveData<ShareStatus> uploadStatus;
        public AssetIncreaseTaskRecord record;
        public List<AssetsPictureRecord> mPicList;

        /** Takes the upload record of the asset; its name and pictures are what the link shares. */
        public void bindRecord(AssetIncreaseTaskRecord record) {
            this.record = record;
            if (record != null) {
                this.printName = record.getFileName();
                this.mPicList = record.getPicList();
            }
        }
    }
}
