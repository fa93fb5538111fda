package picker;

import android.view.View;
import android.webkit.ValueCallback;

import com.alrivik.filepicker.model.ImageSearchSampleConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import album.AlbumItem;

/**
 * A request to open the common image picker (sent with MSG_OPEN_COMMON_IMAGE_PICKER): how many
 * items may be picked, who gets them once confirmed, what the picker offers (camera, format album,
 * samples, cloud drive, local PDFs, GIFs) and the values passed through to the picker page.
 */
public class PickRequest {

    /** What the picker page offers and allows. */
    public static class Options {
        private boolean confirmEnabled = true;
        private boolean selectAllEnabled;
        private boolean aiMode;
        private boolean enableLocalPdf;
        private boolean enableCloudDriver;
        private boolean showCloudDriverBtn;

        public boolean isConfirmEnabled() {
            return confirmEnabled;
        }

        public void setConfirmEnabled(boolean confirmEnabled) {
            this.confirmEnabled = confirmEnabled;
        }

        public boolean isSelectAllEnabled() {
            return selectAllEnabled;
        }

        public void setSelectAllEnabled(boolean selectAllEnabled) {
            this.selectAllEnabled = selectAllEnabled;
        }

        public boolean isAiMode() {
            return aiMode;
        }

        public void setAiMode(boolean aiMode) {
            this.aiMode = aiMode;
        }

        public boolean isEnableLocalPdf() {
            return enableLocalPdf;
        }

        public void setEnableLocalPdf(boolean enableLocalPdf) {
            this.enableLocalPdf = enableLocalPdf;
        }

        public boolean isEnableCloudDriver() {
            return enableCloudDriver;
        }

        public void setEnableCloudDriver(boolean enableCloudDriver) {
            this.enableCloudDriver = enableCloudDriver;
        }

        public boolean isShowCloudDriverBtn() {
            return showCloudDriverBtn;
        }

        public void setShowCloudDriverBtn(boolean showCloudDriverBtn) {
            this.showCloudDriverBtn = showCloudDriverBtn;
        }
    }

    private final Options options = new Options();
    private final Map<String, String> extra = new HashMap<>();
    private int maxCount = 1;
    private boolean multiPick = true;
    private boolean enableGif;
    private boolean enableSample;
    private String entry;
    private ValueCallback<List<AlbumItem>> callback;
    private View.OnClickListener pdfClickListener;
    private View.OnClickListener cameraClickListener;
    private View.OnClickListener cloudDriverClickListener;
    private ValueCallback<ImageSearchSampleConfig.SampleItem> sampleValueCallback;

    public Options getOptions() {
        return options;
    }

    /** The same options as {@link #getOptions()}: the file entries (local PDFs, cloud drive) are part of them. */
    public Options getFileOptions() {
        return options;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isMultiPick() {
        return multiPick;
    }

    public void setMultiPick(boolean multiPick) {
        this.multiPick = multiPick;
    }

    public boolean isEnableGif() {
        return enableGif;
    }

    public void setEnableGif(boolean enableGif) {
        this.enableGif = enableGif;
    }

    public boolean isEnableSample() {
        return enableSample;
    }

    public void setEnableSample(boolean enableSample) {
        this.enableSample = enableSample;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    /** Values passed through to the picker page. */
    public Map<String, String> getExtra() {
        return extra;
    }

    /** Gets the picked items once the selection is confirmed. */
    public ValueCallback<List<AlbumItem>> getCallback() {
        return callback;
    }

    public void setCallback(ValueCallback<List<AlbumItem>> callback) {
        this.callback = callback;
    }

    /** The same as {@link #setCallback}. */
    public void setOnConfirm(ValueCallback<List<AlbumItem>> onConfirm) {
        this.callback = onConfirm;
    }

    /** The format (document) album entry. */
    public View.OnClickListener getPdfClickListener() {
        return pdfClickListener;
    }

    public void setOnFormat(View.OnClickListener onFormat) {
        this.pdfClickListener = onFormat;
    }

    /** The camera entry. */
    public View.OnClickListener getCameraClickListener() {
        return cameraClickListener;
    }

    public void setOnCamera(View.OnClickListener onCamera) {
        this.cameraClickListener = onCamera;
    }

    public View.OnClickListener getCloudDriverClickListener() {
        return cloudDriverClickListener;
    }

    public void setCloudDriverClickListener(View.OnClickListener cloudDriverClickListener) {
        this.cloudDriverClickListener = cloudDriverClickListener;
    }

    /** Gets the sample the user chose. */
    public ValueCallback<ImageSearchSampleConfig.SampleItem> getSampleValueCallback() {
        return sampleValueCallback;
    }

    public void setOnSample(ValueCallback<ImageSearchSampleConfig.SampleItem> onSample) {
        this.sampleValueCallback = onSample;
    }
}
