package com.alrivik.feature.study.main.certificate.model;

import android.graphics.Bitmap;

import com.alrivik.feature.cameraasset.model.AssetModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import certificate.export.CertificateEngine;
import certtrace.CertTaskCallback;

/**
 * What the certificate (ID photo) edit window is opened with: the photo engine and the photo, the
 * parameters of a photo edited before, the camera sub tab, where the photo came from (camera or
 * album) and the edit flow, the entry and source of the window and of its pay panel, the assets
 * to export, and the traces that follow the session.
 */
public class CertificateHolder {

    /** The photo was taken with the camera. */
    public static final int SOURCE_CAMERA = 0;
    /** The photo was picked from the album. */
    public static final int SOURCE_ALBUM = 1;

    /** Edit types: a new photo from the camera, a new photo from the album, a photo edited before. */
    public static final int EDIT_TYPE_CAMERA = 0;
    public static final int EDIT_TYPE_ALBUM = 1;
    public static final int EDIT_TYPE_REEDIT = 2;

    /** Follows the edits of a session: the beauty picked and how the export went. */
    public interface EditTracker {
        void onBeautySelected(String beautyName);

        void onExportResult(boolean success, String resultPath, Map<String, String> extras, int code, String message);
    }

    /** Follows the loading of the beauty engine's resources. */
    public interface VolcanoTrace {
        void prepare();

        void notifyResult(boolean success, String groupId, String nodesJson, int code, String message);
    }

    private CertificateEngine engine;
    private Bitmap bitmap;
    private CertificateParams params;
    private String tabId;
    private int intentSource = SOURCE_CAMERA;
    private String editFlow = "default";
    private String entry;
    private String source;
    private String payEntry;
    private String paySource;
    private String contextFrom;
    private List<AssetModel> assets = new ArrayList<>();
    private CertTaskCallback trace;
    private EditTracker editTracker;
    private VolcanoTrace volcano;

    public CertificateEngine getEngine() {
        return engine;
    }

    public CertificateHolder setEngine(CertificateEngine engine) {
        this.engine = engine;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public CertificateHolder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /** The parameters of a photo edited before; null for a new photo. */
    public CertificateParams getParams() {
        return params;
    }

    public CertificateHolder setParams(CertificateParams params) {
        this.params = params;
        return this;
    }

    public String getTabId() {
        return tabId;
    }

    public CertificateHolder setTabId(String tabId) {
        this.tabId = tabId;
        return this;
    }

    /** {@link #SOURCE_CAMERA} or {@link #SOURCE_ALBUM}. */
    public int getIntentSource() {
        return intentSource;
    }

    public CertificateHolder setIntentSource(int intentSource) {
        this.intentSource = intentSource;
        return this;
    }

    /** The edit flow: "default", or the flow the session came from (such as "identify_folder"). */
    public String getEditFlow() {
        return editFlow;
    }

    public CertificateHolder setEditFlow(String editFlow) {
        this.editFlow = editFlow;
        return this;
    }

    /** A photo edited before when there are parameters, else a new photo by its source. */
    public int getEditType() {
        if (params != null) {
            return EDIT_TYPE_REEDIT;
        }
        return intentSource == SOURCE_ALBUM ? EDIT_TYPE_ALBUM : EDIT_TYPE_CAMERA;
    }

    public String getEntry() {
        return entry;
    }

    public CertificateHolder setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    public String getSource() {
        return source;
    }

    public CertificateHolder setSource(String source) {
        this.source = source;
        return this;
    }

    /** The entry of the pay panel; the window's entry when none was set. */
    public String getPayEntry() {
        return payEntry != null ? payEntry : entry;
    }

    public CertificateHolder setPayEntry(String payEntry) {
        this.payEntry = payEntry;
        return this;
    }

    /** The source of the pay panel; the window's source when none was set. */
    public String getPaySource() {
        return paySource != null ? paySource : source;
    }

    public CertificateHolder setPaySource(String paySource) {
        this.paySource = paySource;
        return this;
    }

    /** Where the session was started from, for the traces. */
    public String getContextFrom() {
        return contextFrom;
    }

    public CertificateHolder setContextFrom(String contextFrom) {
        this.contextFrom = contextFrom;
        return this;
    }

    /** The assets to export. */
    public List<AssetModel> getAssets() {
        return assets;
    }

    public CertificateHolder setAssets(List<AssetModel> assets) {
        this.assets = assets == null ? new ArrayList<>() : assets;
        return this;
    }

    public CertTaskCallback getTrace() {
        return trace;
    }

    public CertificateHolder setTrace(CertTaskCallback trace) {
        this.trace = trace;
        return this;
    }

    /** The edit tracker of the session; null when edits are not traced. */
    public EditTracker getEditTracker() {
        return editTracker;
    }

    public CertificateHolder setEditTracker(EditTracker editTracker) {
        this.editTracker = editTracker;
        return this;
    }

    /** The trace of the beauty engine's loading; null when it is not traced. */
    public VolcanoTrace getVolcano() {
        return volcano;
    }

    public CertificateHolder setVolcano(VolcanoTrace volcano) {
        this.volcano = volcano;
        return this;
    }
}
