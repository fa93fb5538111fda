/*
 * Collects the settings for one PDF export of a page: image paths, naming and location, watermark,
 * compression, sharing and flags about where the export came from. Most values live in private
 * fields behind fluent setters that return this. A few values go into the config store instead,
 * through putConfig and getConfig. Listener, callback and view are held through weak references so
 * this object does not keep them alive. copyFrom fills a batch of fields from an ExportSnapshot.
 * Most methods first offer the call to the hotfix hook, and use their own body only when the hook
 * does not support their id.
 */
package com.alrivik.feature.study.edit.pdfexport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigStore;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.ShareExportView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cameraparams.CameraParamKeysHolder;
import exportoptions.ExportOptions;

public class PdfExportParams {
    // Hotfix hook: when a patch supports a method id, the call is dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Set once by the constructor and never changed; no setter exists, so a params object stays
     * tied to the same page id for its whole life.
     */
    private final String pageId;
    /**
     * Captured once at construction. putConfig, getConfig, setEntry, getEntry and getEntrySource
     * all read or write this store. Their values are therefore not held in fields here, and
     * copyFrom copies none of them except the source type it puts under
     * CameraParamKeysHolder.configKey.
     */
    private final ConfigStore configStore;
    /**
     * Null until setSettingListener runs, which wraps the listener itself. The listener can be
     * collected once nothing else holds it, so a reader must null-check both this reference and
     * its get().
     */
    private WeakReference<SettingListener> settingListenerRef;

    /**
     * Final and created empty; only addImagePaths grows it, and getImagePaths hands out this same
     * list, so the list is never null when the hook is not in play.
     */
    private final List<String> imagePaths = new ArrayList<>();
    /**
     * The one field here that starts true, so an export is in fast mode unless setFastMode(false)
     * is called.
     */
    private boolean fastMode = true;
    /**
     * Stays 0 until setQuality; the setter stores any int as given, with no range check.
     */
    private int quality;
    private String fileName;
    private String title;
    private String filePath;
    private String sourcePath;
    private String exportTag;
    /**
     * The caller builds these two WeakReferences and the setters store them as they are. A getter
     * can therefore return null (never set) or a reference whose target is gone.
     */
    private WeakReference<ExportCallback> callbackRef;
    private WeakReference<ShareExportView> viewRef;
    private PDFSettingConfig pdfSetting;
    private boolean autoSave;
    /**
     * timestamp, needConfirm, exportOriginal, ocrEnabled, displayName, keyword, compressed,
     * encrypted and readOnly have no setter; copyFrom is the only code here that assigns them, so
     * they keep their defaults until it runs.
     */
    private long timestamp;
    private boolean needConfirm = false;
    private boolean exportOriginal = false;
    private boolean ocrEnabled = false;
    private boolean longImage;
    private boolean showWatermark;
    private boolean noWatermark;
    private String displayName;
    private String keyword;
    private String sourceType;
    private boolean sorted;
    private boolean compressed = false;
    /**
     * Starts as NOT_SET rather than null. It is separate from the compressed flag: copyFrom sets
     * compressed but leaves this alone, and only setCompressStatus changes it.
     */
    private CompressStatus compressStatus = CompressStatus.NOT_SET;
    /**
     * Nothing here assigns this except getRemark, which turns a null into an empty string.
     */
    private String remark;
    private boolean splitPages = false;
    private boolean encrypted;
    private boolean readOnly;

    private ExportOptions exportOptions;
    private boolean signed = false;
    /**
     * Held strongly, unlike the callback, view and setting listener; getShareTask returns it only
     * when it is a ShareTask.
     */
    private AbsShareExportHandler.ShareListener shareListener;
    private String outputName;
    private String outputDir;

    private boolean fromCamera;

    /**
     * pageId is taken as given, even null. Every other field keeps its declared default until a
     * setter or copyFrom runs.
     */
    public PdfExportParams(String pageId) {
        this.pageId = pageId;
        this.configStore = ConfigStore.getInstance();
    }

    /**
     * The value goes into the config store, not into a field, and the method returns this for
     * chaining. When hook id 23 is supported, the patch's result is returned instead and nothing
     * is written to the store here.
     */
    public <ValueT> PdfExportParams putConfig(@NonNull Config.ConfigKey<ValueT> configKey, @Nullable ValueT configValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("23", new Object[]{this, configKey, configValue});
        }
        configStore.set(configKey, configValue);
        return this;
    }

    /**
     * defaultValue is passed straight to the store. A hooked result is cast unchecked to ValueT,
     * so a patch returning the wrong type fails only where the caller uses the value.
     */
    public <ValueT> ValueT getConfig(Config.ConfigKey<ValueT> configKey, ValueT defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (ValueT) surgeon.surgeon$dispatch("24", new Object[]{this, configKey, defaultValue});
        }
        return configStore.get(configKey, defaultValue);
    }

    /** The export's entry, kept in the config store under the camera entry key. */
    public PdfExportParams setEntry(String entry) {
        // Goes through putConfig, so the hook check for id 23 applies here as well, even though
        // this method has none of its own.
        return putConfig(CameraParamKeysHolder.ENTRY, entry);
    }

    /** The entry set by setEntry or put under the camera entry key; null when none is set. */
    public String getEntry() {
        return getConfig(CameraParamKeysHolder.ENTRY, null);
    }

    /**
     * Reads no field of this object; the map comes entirely from MemberManager2.getMemberParams().
     */
    public Map<String, String> getDefaultConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (Map) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        return MemberManager2.getMemberParams();
    }

    /**
     * Replaces any earlier listener reference. Passing null still stores a non-null WeakReference
     * whose get() returns null.
     */
    public PdfExportParams setSettingListener(SettingListener settingListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("4", new Object[]{this, settingListener});
        }
        settingListenerRef = new WeakReference<>(settingListener);
        return this;
    }

    public PdfExportParams setQuality(int quality) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(quality)});
        }
        this.quality = quality;
        return this;
    }

    public PdfExportParams setFileName(String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("43", new Object[]{this, value});
        }
        this.fileName = value;
        return this;
    }

    public PdfExportParams setTitle(String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("34", new Object[]{this, value});
        }
        this.title = value;
        return this;
    }

    public PdfExportParams setFilePath(String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("45", new Object[]{this, value});
        }
        this.filePath = value;
        return this;
    }

    public PdfExportParams setSourcePath(String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("32", new Object[]{this, value});
        }
        this.sourcePath = value;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be chained. When the hook handles id 48
     * the method returns right after dispatch and the field is left unchanged.
     */
    public void setCompressStatus(CompressStatus compressStatus) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this, compressStatus});
            return;
        }
        this.compressStatus = compressStatus;
    }

    public PdfExportParams setCallbackRef(WeakReference<ExportCallback> callbackRef) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("26", new Object[]{this, callbackRef});
        }
        this.callbackRef = callbackRef;
        return this;
    }

    public PdfExportParams setViewRef(WeakReference<ShareExportView> viewRef) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("25", new Object[]{this, viewRef});
        }
        this.viewRef = viewRef;
        return this;
    }

    public PdfExportParams setPdfSetting(PDFSettingConfig pdfSetting) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("28", new Object[]{this, pdfSetting});
        }
        this.pdfSetting = pdfSetting;
        return this;
    }

    public PdfExportParams setExportTag(String exportTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("62", new Object[]{this, exportTag});
        }
        this.exportTag = exportTag;
        return this;
    }

    public PdfExportParams setSorted(boolean sorted) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("50", new Object[]{this, Boolean.valueOf(sorted)});
        }
        this.sorted = sorted;
        return this;
    }

    public PdfExportParams setOutputName(String outputName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "76")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("76", new Object[]{this, outputName});
        }
        this.outputName = outputName;
        return this;
    }

    public PdfExportParams setOutputDir(String outputDir) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "78")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("78", new Object[]{this, outputDir});
        }
        this.outputDir = outputDir;
        return this;
    }

    public PdfExportParams setExportOptions(ExportOptions exportOptions) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("66", new Object[]{this, exportOptions});
        }
        this.exportOptions = exportOptions;
        return this;
    }

    public PdfExportParams setSigned(boolean signed) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("74", new Object[]{this, Boolean.valueOf(signed)});
        }
        this.signed = signed;
        return this;
    }

    /**
     * Appends rather than replaces, and keeps duplicates. For example, two calls with ["a.jpg"]
     * leave the list as ["a.jpg", "a.jpg"]. A null argument makes ArrayList.addAll throw
     * NullPointerException.
     */
    public PdfExportParams addImagePaths(@NonNull List<String> imagePaths) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("20", new Object[]{this, imagePaths});
        }
        this.imagePaths.addAll(imagePaths);
        return this;
    }

    public PdfExportParams setSourceType(String sourceType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("41", new Object[]{this, sourceType});
        }
        this.sourceType = sourceType;
        return this;
    }

    public PdfExportParams setAutoSave(boolean autoSave) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("56", new Object[]{this, Boolean.valueOf(autoSave)});
        }
        this.autoSave = autoSave;
        return this;
    }

    /**
     * Returns void and cannot be chained; the hooked path returns without setting longImage.
     */
    public void setLongImage(boolean isLongImage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            surgeon.surgeon$dispatch("58", new Object[]{this, Boolean.valueOf(isLongImage)});
            return;
        }
        this.longImage = isLongImage;
    }

    public PdfExportParams setShowWatermark(boolean showWatermark) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("60", new Object[]{this, Boolean.valueOf(showWatermark)});
        }
        this.showWatermark = showWatermark;
        return this;
    }

    /**
     * Stored independently of showWatermark, so both flags can be true at once; nothing in this
     * class reconciles them.
     */
    public PdfExportParams setNoWatermark(boolean noWatermark) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("64", new Object[]{this, Boolean.valueOf(noWatermark)});
        }
        this.noWatermark = noWatermark;
        return this;
    }

    public PdfExportParams setFastMode(boolean fastModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("39", new Object[]{this, Boolean.valueOf(fastModel)});
        }
        this.fastMode = fastModel;
        return this;
    }

    public PdfExportParams setSplitPages(boolean enable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("7", new Object[]{this, Boolean.valueOf(enable)});
        }
        this.splitPages = enable;
        return this;
    }

    /**
     * Returns void and keeps a strong reference to the listener.
     */
    public void setShareListener(AbsShareExportHandler.ShareListener shareListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            surgeon.surgeon$dispatch("72", new Object[]{this, shareListener});
            return;
        }
        this.shareListener = shareListener;
    }

    public PdfExportParams setFromCamera(boolean fromCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("18", new Object[]{this, Boolean.valueOf(fromCamera)});
        }
        this.fromCamera = fromCamera;
        return this;
    }

    /**
     * Overwrites only the fields read from the snapshot. imagePaths, quality, fileName, paths,
     * refs, listeners and the other flags keep their current values. A null snapshot throws
     * NullPointerException at the first read, unless hook id 3 takes the call.
     */
    public PdfExportParams copyFrom(ExportSnapshot snapshot) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (PdfExportParams) surgeon.surgeon$dispatch("3", new Object[]{this, snapshot});
        }
        // Fields without a public setter are assigned here, each still behind its own hotfix hook.
        boolean ocrEnabled = snapshot.isOcrEnabled();
        // The hook field is read again before each assignment, so each field honours whatever hook
        // is current at that step.
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, Boolean.valueOf(ocrEnabled)});
        } else {
            this.ocrEnabled = ocrEnabled;
        }
        long timestamp = snapshot.getTimestamp();
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, Long.valueOf(timestamp)});
        } else {
            this.timestamp = timestamp;
        }
        boolean needConfirm = snapshot.isNeedConfirm();
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, Boolean.valueOf(needConfirm)});
        } else {
            this.needConfirm = needConfirm;
        }
        boolean exportOriginal = snapshot.isExportOriginal();
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, Boolean.valueOf(exportOriginal)});
        } else {
            this.exportOriginal = exportOriginal;
        }
        // Goes through the public setter, so hook id 50 applies; the returned this is ignored.
        setSorted(snapshot.isSorted());
        String displayName = snapshot.getDisplayName();
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this, displayName});
        } else {
            this.displayName = displayName;
        }
        // The source type lands in the sourceType field here and is also written to the config
        // store a few steps later. Code that reads either place sees the snapshot's value.
        setSourceType(snapshot.getSourceType());
        String keyword = snapshot.getKeyword();
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            surgeon.surgeon$dispatch("54", new Object[]{this, keyword});
        } else {
            this.keyword = keyword;
        }
        boolean compressed = snapshot.isCompressed();
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, Boolean.valueOf(compressed)});
        } else {
            this.compressed = compressed;
        }
        setShowWatermark(snapshot.isShowWatermark());
        // Placed after setSourceType, so the field and the store hold the same snapshot value. The
        // hook can redirect either write on its own, and then the two can differ.
        putConfig(CameraParamKeysHolder.configKey, snapshot.getSourceType());
        setSplitPages(snapshot.isSplitPages());
        boolean encrypted = snapshot.isEncrypted();
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            surgeon.surgeon$dispatch("68", new Object[]{this, Boolean.valueOf(encrypted)});
        } else {
            this.encrypted = encrypted;
        }
        boolean readOnly = snapshot.isReadOnly();
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            surgeon.surgeon$dispatch("70", new Object[]{this, Boolean.valueOf(readOnly)});
        } else {
            this.readOnly = readOnly;
        }
        // Returns this, so a call chain can continue after the copy.
        return this;
    }

    public String getPageId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (String) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return this.pageId;
    }

    public WeakReference<SettingListener> getSettingListenerRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (WeakReference) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return this.settingListenerRef;
    }

    /**
     * Returns the live internal list, not a copy; anything a caller adds or removes changes what
     * this export uses.
     */
    public List<String> getImagePaths() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (List) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return this.imagePaths;
    }

    public String getSourceType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (String) surgeon.surgeon$dispatch("40", new Object[]{this});
        }
        return this.sourceType;
    }

    /**
     * Boolean getters unbox the dispatched result, so a patch that returns null for a supported id
     * makes the getter throw NullPointerException.
     */
    public boolean isLongImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            return ((Boolean) surgeon.surgeon$dispatch("57", new Object[]{this})).booleanValue();
        }
        return this.longImage;
    }

    public boolean isFromImagePicker() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            return ((Boolean) surgeon.surgeon$dispatch("46", new Object[]{this})).booleanValue();
        }
        // The constant is the receiver, so a null sourceType gives false instead of throwing. For
        // example, after setSourceType("image_picker") this returns true, and for any other value
        // or null it returns false.
        return "image_picker".equals(this.sourceType);
    }

    public boolean isSorted() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            return ((Boolean) surgeon.surgeon$dispatch("49", new Object[]{this})).booleanValue();
        }
        return this.sorted;
    }

    public boolean isShowWatermark() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            return ((Boolean) surgeon.surgeon$dispatch("59", new Object[]{this})).booleanValue();
        }
        return this.showWatermark;
    }

    public boolean isNoWatermark() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            return ((Boolean) surgeon.surgeon$dispatch("63", new Object[]{this})).booleanValue();
        }
        return this.noWatermark;
    }

    public boolean isAutoSave() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            return ((Boolean) surgeon.surgeon$dispatch("55", new Object[]{this})).booleanValue();
        }
        return this.autoSave;
    }

    public int getQuality() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Integer) surgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
        }
        return this.quality;
    }

    public String getFileName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            return (String) surgeon.surgeon$dispatch("42", new Object[]{this});
        }
        return this.fileName;
    }

    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (String) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        return this.title;
    }

    public String getFilePath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            return (String) surgeon.surgeon$dispatch("44", new Object[]{this});
        }
        return this.filePath;
    }

    public CompressStatus getCompressStatus() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (CompressStatus) surgeon.surgeon$dispatch("47", new Object[]{this});
        }
        // NOT_SET until setCompressStatus runs; it does not follow the compressed flag that
        // copyFrom sets.
        return this.compressStatus;
    }

    public WeakReference<ExportCallback> getCallbackRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (WeakReference) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return this.callbackRef;
    }

    public WeakReference<ShareExportView> getViewRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (WeakReference) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        return this.viewRef;
    }

    public PDFSettingConfig getPdfSetting() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (PDFSettingConfig) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return this.pdfSetting;
    }

    public boolean isNeedConfirm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return ((Boolean) surgeon.surgeon$dispatch("10", new Object[]{this})).booleanValue();
        }
        return this.needConfirm;
    }

    public boolean isExportOriginal() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return ((Boolean) surgeon.surgeon$dispatch("11", new Object[]{this})).booleanValue();
        }
        return this.exportOriginal;
    }

    public boolean isOcrEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return ((Boolean) surgeon.surgeon$dispatch("12", new Object[]{this})).booleanValue();
        }
        return this.ocrEnabled;
    }

    public String getDisplayName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            return (String) surgeon.surgeon$dispatch("51", new Object[]{this});
        }
        return this.displayName;
    }

    public String getKeyword() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            return (String) surgeon.surgeon$dispatch("53", new Object[]{this});
        }
        return this.keyword;
    }

    public String getRemark() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (String) surgeon.surgeon$dispatch("36", new Object[]{this});
        }
        // The empty string is stored, not just returned, so this getter never yields null on the
        // unhooked path and later calls skip this step.
        if (this.remark == null) {
            this.remark = "";
        }
        return this.remark;
    }

    public boolean isFastMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return ((Boolean) surgeon.surgeon$dispatch("38", new Object[]{this})).booleanValue();
        }
        return this.fastMode;
    }

    public long getTimestamp() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return ((Long) surgeon.surgeon$dispatch("9", new Object[]{this})).longValue();
        }
        // 0 until copyFrom copies a snapshot's timestamp.
        return this.timestamp;
    }

    public boolean isCompressed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return ((Boolean) surgeon.surgeon$dispatch("14", new Object[]{this})).booleanValue();
        }
        return this.compressed;
    }

    public String getExportTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "61")) {
            return (String) surgeon.surgeon$dispatch("61", new Object[]{this});
        }
        return this.exportTag;
    }

    public boolean isFromCamera() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return ((Boolean) surgeon.surgeon$dispatch("17", new Object[]{this})).booleanValue();
        }
        return this.fromCamera;
    }

    public boolean isSplitPages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return ((Boolean) surgeon.surgeon$dispatch("6", new Object[]{this})).booleanValue();
        }
        return this.splitPages;
    }

    public boolean isEncrypted() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "67")) {
            return ((Boolean) surgeon.surgeon$dispatch("67", new Object[]{this})).booleanValue();
        }
        return this.encrypted;
    }

    public boolean isReadOnly() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            return ((Boolean) surgeon.surgeon$dispatch("69", new Object[]{this})).booleanValue();
        }
        return this.readOnly;
    }

    public ExportOptions getExportOptions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            return (ExportOptions) surgeon.surgeon$dispatch("65", new Object[]{this});
        }
        return this.exportOptions;
    }

    public boolean isSigned() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            return ((Boolean) surgeon.surgeon$dispatch("73", new Object[]{this})).booleanValue();
        }
        return this.signed;
    }

    public AbsShareExportHandler.ShareListener getShareListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "71")) {
            return (AbsShareExportHandler.ShareListener) surgeon.surgeon$dispatch("71", new Object[]{this});
        }
        return this.shareListener;
    }

    public String getOutputName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "75")) {
            return (String) surgeon.surgeon$dispatch("75", new Object[]{this});
        }
        return this.outputName;
    }

    public String getSourcePath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (String) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        return this.sourcePath;
    }

    public String getOutputDir() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "77")) {
            return (String) surgeon.surgeon$dispatch("77", new Object[]{this});
        }
        return this.outputDir;
    }

    /** The size (bytes) the exported PDF should keep under; 0 or less means no limit. */
    private long targetSize;

    /**
     * The accessors from here down have no hook check and always read or write the field directly.
     */
    public long getTargetSize() {
        return this.targetSize;
    }

    public PdfExportParams setTargetSize(long targetSize) {
        // Stored as given; no check on the size, so negative values are kept unchanged.
        this.targetSize = targetSize;
        return this;
    }

    /** Opened from the meltabex flow, which the preview returns to when done. */
    private boolean fromMeltaBex;

    public boolean isFromMeltaBex() {
        return this.fromMeltaBex;
    }

    public PdfExportParams setFromMeltaBex(boolean fromMeltaBex) {
        this.fromMeltaBex = fromMeltaBex;
        return this;
    }

    /** A PDF already exported for these pages; when set it is handed back instead of exporting again. */
    private String exportPdfPath;

    public String getExportPdfPath() {
        // Null until setExportPdfPath; nothing here checks that the path exists.
        return this.exportPdfPath;
    }

    public PdfExportParams setExportPdfPath(String exportPdfPath) {
        this.exportPdfPath = exportPdfPath;
        return this;
    }

    /** The source name the watermark page is opened with. */
    private String waterMarkSource;

    public String getWaterMarkSource() {
        return this.waterMarkSource;
    }

    public PdfExportParams setWaterMarkSource(String waterMarkSource) {
        this.waterMarkSource = waterMarkSource;
        return this;
    }

    /** Whether the watermark guide was shown in this preview already. */
    private boolean waterGuideShown;

    public boolean hasShownWaterGuide() {
        return this.waterGuideShown;
    }

    public PdfExportParams setWaterGuideShown(boolean waterGuideShown) {
        this.waterGuideShown = waterGuideShown;
        return this;
    }

    /** Show the watermark guide even when its own rule would not. */
    private boolean forceWaterGuide;

    public boolean isForceWaterGuide() {
        return this.forceWaterGuide;
    }

    public PdfExportParams setForceWaterGuide(boolean forceWaterGuide) {
        this.forceWaterGuide = forceWaterGuide;
        return this;
    }

    /** The pages come from several PDFs to merge. */
    private boolean mergePdf;

    public boolean isMergePdf() {
        return this.mergePdf;
    }

    public PdfExportParams setMergePdf(boolean mergePdf) {
        this.mergePdf = mergePdf;
        return this;
    }

    /** The preview converts the PDF to Word. */
    private boolean pdfToWord;

    public boolean isPdfToWord() {
        return this.pdfToWord;
    }

    public PdfExportParams setPdfToWord(boolean pdfToWord) {
        this.pdfToWord = pdfToWord;
        return this;
    }

    /** The preview is opened to compress the PDF. */
    private boolean compressMode;

    public boolean isCompressMode() {
        return this.compressMode;
    }

    public PdfExportParams setCompressMode(boolean compressMode) {
        this.compressMode = compressMode;
        return this;
    }

    /** Decode every image again when building the PDF. */
    private boolean forceDecode;

    public boolean isForceDecode() {
        return this.forceDecode;
    }

    public PdfExportParams setForceDecode(boolean forceDecode) {
        this.forceDecode = forceDecode;
        return this;
    }

    /** The pages are extracted from a PDF. */
    private boolean extractPdf;

    public boolean isExtractPdf() {
        return this.extractPdf;
    }

    public PdfExportParams setExtractPdf(boolean extractPdf) {
        this.extractPdf = extractPdf;
        return this;
    }

    /** The PDF settings panel is opened in its limited form. */
    private boolean settingLimited;

    public boolean isSettingLimited() {
        return this.settingLimited;
    }

    public PdfExportParams setSettingLimited(boolean settingLimited) {
        this.settingLimited = settingLimited;
        return this;
    }

    /** The asset file id the PDF belongs to, when it is saved as an asset already. */
    private String assetFileId;

    public String getAssetFileId() {
        return this.assetFileId;
    }

    public PdfExportParams setAssetFileId(String assetFileId) {
        this.assetFileId = assetFileId;
        return this;
    }

    /** Where the export was entered from (the camera params' entry source). */
    public String getEntrySource() {
        // Read from the config store with a null default, so callers must handle null when no
        // entry source was put.
        return getConfig(CameraParamKeysHolder.ENTRY_SOURCE, null);
    }

    /** The share listener when it is a share task (link sharing of the exported file). */
    public AbsShareExportHandler.ShareTask getShareTask() {
        // instanceof is false for null, so this returns null both when no listener is set and when
        // the listener is some other ShareListener.
        return shareListener instanceof AbsShareExportHandler.ShareTask
                ? (AbsShareExportHandler.ShareTask) shareListener : null;
    }

    /**
     * A single callback taking the changed settings. This class only stores it weakly through
     * setSettingListener and never calls it itself.
     */
    public interface SettingListener {
        void onPdfSettingChanged(PDFSettingConfig pdfSettingConfig);
    }
}
