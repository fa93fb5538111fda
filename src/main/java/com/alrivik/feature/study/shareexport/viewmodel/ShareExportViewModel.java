/*
 * Holds the shared state of the share and export windows as LiveData values and ClickCallback
 * signals that windows, handlers and the tag adapter read and post to. The constructor gives the
 * older values and signals their start state and then registers the object with MemberManager; a
 * member change becomes an emit on the submit signal. Many getters near the end are second names
 * that return the same object as an earlier getter, so a post or setValue through one name reaches
 * the observers of the other. TagAdapter turns TagItem lists into FlowLayout chips and sends each
 * tap to one of four position signals chosen by its mode, or to the tag signal for the plus chip.
 * The older methods first ask InstrumentAPI whether the static ISurgeon flag supports their string
 * id; if it does, they hand the call and its arguments to the flag and return its result instead
 * of running their own body.
 */
package com.alrivik.feature.study.shareexport.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportDataType;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareExportTagItemView;
import com.alrivik.ui.flowlayout.FlowLayout;
import com.alrivik.ui.flowlayout.FlowLayoutAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import logging.Logger2;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import membership.MemberListener;

import liveevent.ClickCallback;

import util.DimenUtil;

import appconfig.AppConfig;

/**
 * Its MemberListener side is the single method onScanMemberChanged, which turns each membership
 * change into a submit signal emit; the listener is added at the end of the constructor.
 */
public class ShareExportViewModel implements MemberListener {
    /**
     * Static, so one flag serves every instance; each instrumented method reads it once into a
     * local and passes that local to InstrumentAPI.support together with the method's own id, and
     * a supported id diverts the whole call.
     */
    private static transient ISurgeon $surgeonFlag;

    // 资产上传状态
    public static enum AssetUploadState {
        /**
         * NOT is the start value the constructor gives assetUploadState; the other states are only
         * reachable by setting the LiveData returned from getAssetUploadState.
         */
        NOT, // 未开始
        WAIT_START, // 等待开始
        UPLOADING,
        FAIL,
        SUCCESS;
    }

    // LiveData models
    private MutableLiveData<Boolean> loading;
    /**
     * Starts false, and it has no getter of its own name: getDirty is the only method that returns
     * it.
     */
    private MutableLiveData<Boolean> hasNetwork;
    /**
     * Starts false in the constructor.
     */
    private MutableLiveData<Boolean> vip;
    /**
     * Title, fileName, exportPath and shareLink start as empty strings rather than null, so their
     * observers get "" before anything real is set.
     */
    private MutableLiveData<String> title;
    private MutableLiveData<String> fileName;
    private MutableLiveData<String> exportPath;
    private MutableLiveData<String> shareLink;
    private MutableLiveData<Boolean> completed;
    /**
     * Starts as ExportDataType.IMAGE; getExportDataType returns this same object.
     */
    private MutableLiveData<IExportManager.ExportDataType> exportType;
    /**
     * Starts at 1, not 0.
     */
    private MutableLiveData<Integer> tabIndex;
    /**
     * Starts null until an asset is set through getSelectedAsset.
     */
    private MutableLiveData<AssetItem> selectedAsset;
    private MutableLiveData<Boolean> uploading;
    private MutableLiveData<Boolean> saving;
    /**
     * Filled once from CameraConfig.isMemberFree() when the view model is built; later changes of
     * that setting show only if someone sets this value again.
     */
    private MutableLiveData<Boolean> memberFree;
    /**
     * Starts as a new empty list, so observers can iterate it at once without a null check.
     */
    private MutableLiveData<List<IExportManager.ExportResultType>> exportResults;
    private MutableLiveData<AbsShareExportHandler.ShareState> shareState;
    private MutableLiveData<String> errorMessage;
    private MutableLiveData<AbsShareExportHandler.ShareStatus> uploadStatus;
    /**
     * Starts at -1, which is below every valid chip position.
     */
    private MutableLiveData<Integer> selectedTag;
    private MutableLiveData<Boolean> shareEnabled;
    private MutableLiveData<Boolean> exportEnabled;
    /**
     * Starts null; getRenameEvent returns this same object, so the entered new file name travels
     * through it.
     */
    private MutableLiveData<String> hint;
    private MutableLiveData<String> fileTitle;

    /**
     * Starts true.
     */
    private MutableLiveData<Boolean> showTags;
    /**
     * The photo, doc, ocr, form and table tag lists start null while mergeTags starts as an empty
     * list, so observers of the first five must handle a null list.
     */
    private MutableLiveData<List<TagItem>> photoTags;
    private MutableLiveData<List<TagItem>> docTags;
    private MutableLiveData<List<TagItem>> ocrTags;
    private MutableLiveData<List<TagItem>> formTags;
    private MutableLiveData<List<TagItem>> tableTags;
    private MutableLiveData<List<TagItem>> mergeTags;

    /**
     * Starts null rather than 0, so "no count yet" is its own state.
     */
    private MutableLiveData<Integer> pageCount;
    /**
     * Starts null, showBanner starts true; showAd therefore has three states until it is set.
     */
    private MutableLiveData<Boolean> showAd;
    private MutableLiveData<Boolean> showBanner;

    /**
     * Built with the no-argument MutableLiveData constructor, so it has no value and getValue
     * returns null until something is set; shareText and saveName start the same way.
     */
    private MutableLiveData<String> ocrResult;
    private MutableLiveData<String> shareText;
    private MutableLiveData<String> saveName;
    /**
     * Boolean signals created in the constructor together with refreshSignal.
     */
    private ClickCallback<Boolean> loadMoreSignal;
    private ClickCallback<Boolean> refreshSignal;
    /**
     * Starts at AssetUploadState.NOT.
     */
    private MutableLiveData<AssetUploadState> assetUploadState;
    private MutableLiveData<AssetIncreaseTaskRecord> increaseRecord;
    /**
     * Starts true.
     */
    private MutableLiveData<Boolean> cloudSyncEnabled;
    /**
     * Starts false.
     */
    private MutableLiveData<Boolean> canShare;
    /**
     * Starts as a new empty list.
     */
    private MutableLiveData<List<String>> recentPaths;
    private MutableLiveData<String> renameText;
    /**
     * Starts null; holds the Runnable to run again on retry once one is set.
     */
    private MutableLiveData<Runnable> retryAction;
    /**
     * True only when ShareExportConstants.isVipOnlyExport() holds and the camera is not member
     * free; see the constructor.
     */
    private MutableLiveData<Boolean> vipOnly;
    /**
     * Its start value comes from AppConfig at construction; getCloudSaveChecked and isCloudChecked
     * return this same object.
     */
    private MutableLiveData<Boolean> cloudDriveChecked;


    /**
     * A plain field, not LiveData, so a change through setEnabled reaches nobody by observation;
     * it starts true.
     */
    private boolean enabled = true;
    /**
     * Null until setSource is called; isFromAsset compares it against two fixed strings.
     */
    private String source;

    /**
     * Untyped signals; each is created in the second half of the constructor, and the tag adapter
     * posts null on tagSignal when the plus chip is tapped.
     */
    private ClickCallback<Object> cropSignal;
    private ClickCallback<Object> exportSignal;
    private ClickCallback<Object> saveSignal;
    private ClickCallback<Object> shareSignal;
    private ClickCallback<Object> cancelSignal;
    private ClickCallback<Object> deleteSignal;
    private ClickCallback<Object> retrySignal;
    private ClickCallback<Object> renameSignal;
    private ClickCallback<Object> backSignal;
    private ClickCallback<Object> finishSignal;
    private ClickCallback<Object> pageSignal;
    private ClickCallback<Object> tagSignal;
    private ClickCallback<Object> scanSignal;
    private ClickCallback<Object> toggleSignal;
    private ClickCallback<Object> pickSignal;
    private ClickCallback<Object> submitSignal;
    private ClickCallback<Object> dismissSignal;
    private ClickCallback<Object> confirmSignal;
    private ClickCallback<Object> reloadSignal;
    private ClickCallback<Object> lockSignal;
    private ClickCallback<Object> resultSignal;
    /**
     * TagAdapter posts the tapped chip's position on typeSignal (mode 1), ocrPageSignal (mode 0),
     * sortSignal (mode 2) or sizeSignal (mode 3).
     */
    private ClickCallback<Integer> typeSignal;
    private ClickCallback<Integer> ocrPageSignal;
    private ClickCallback<Integer> sortSignal;
    private ClickCallback<Integer> sizeSignal;
    /**
     * getAutoSaveFolderClick returns this same signal.
     */
    private ClickCallback<Boolean> visibleSignal;
    private ClickCallback<Boolean> selectSignal;
    private ClickCallback<Long> durationSignal;
    private ClickCallback<Boolean> networkSignal;

    /**
     * getCloseWindow and getCloseWindowSignal both return this same signal.
     */
    private ClickCallback<Object> closeSignal;
    private ClickCallback<Object> openSignal;

    /**
     * Model of one tag chip; text is its identity, while plusButton and selected are only display
     * state.
     */
    public static class TagItem {
        private static transient ISurgeon $surgeonFlag;

        /**
         * The only field equals and hashCode use.
         */
        public String text;
        /**
         * When true the chip shows the plus icon, and a tap posts on the tag signal instead of a
         * position signal.
         */
        public boolean plusButton;
        /**
         * Copied to the view's selected state every time the chip is bound.
         */
        public boolean selected;

        @Override
        public boolean equals(Object o) {
            ISurgeon incrementalChange = $surgeonFlag;
            if (InstrumentAPI.support(incrementalChange, "1")) {
                return (Boolean) incrementalChange.surgeon$dispatch("1", new Object[]{this, o});
            } else if (this == o) return true;
            // An exact class check, so an instance of a subclass never equals a TagItem even with
            // the same text.
            if (o == null || TagItem.class != o.getClass()) return false;
            TagItem tagItem = (TagItem) o;
            // Objects.equals treats two null texts as equal, so two items without text are equal
            // to each other.
            return Objects.equals(text, tagItem.text);
        }

        @Override
        public int hashCode() {
            ISurgeon incrementalChange = $surgeonFlag;
            if (InstrumentAPI.support(incrementalChange, "2")) {
                return (Integer) incrementalChange.surgeon$dispatch("2", new Object[]{this});
            } else {
                return Objects.hash(text);
            }
        }
    }

    /**
     * Binds a TagItem list to a FlowLayout; mode picks which view model signal a tap on an
     * ordinary chip posts to.
     */
    public static class TagAdapter extends FlowLayoutAdapter {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Stored by reference, not copied, so changes to the caller's list show up on the next
         * getCount or getView call.
         */
        private final List<TagItem> items;
        private final ShareExportViewModel viewModel;
        /**
         * 0 posts to ocrPageSignal, 1 to typeSignal, 2 to sortSignal, 3 to sizeSignal; any other
         * value posts nothing for ordinary chips.
         */
        private final int mode;

        /**
         * Needs the view model at construction because every chip's click listener posts to its
         * signals.
         */
        public TagAdapter(List<TagItem> items, ShareExportViewModel viewModel, int mode) {
            super();
            this.items = items;
            Logger2.i(viewModel);
            this.viewModel = viewModel;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            ISurgeon incrementalChange = $surgeonFlag;
            if (InstrumentAPI.support(incrementalChange, "1")) {
                return (Integer) incrementalChange.surgeon$dispatch("1", new Object[]{this});
            } else {
                return items != null ? items.size() : 0;
            }
        }

        @Override
        public Object getItem(int index) {
            ISurgeon incrementalChange = $surgeonFlag;
            if (InstrumentAPI.support(incrementalChange, "2")) {
                return incrementalChange.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(index)});
            } else {
                return items != null ? items.get(index) : null;
            }
        }

        @Override
        public View getView(FlowLayout parent, int position, Object data, View convertView) {
            ISurgeon incrementalChange = $surgeonFlag;
            if (InstrumentAPI.support(incrementalChange, "3")) {
                return (View) incrementalChange.surgeon$dispatch("3", new Object[]{this, parent, Integer.valueOf(position), data, convertView});
            } else {
                Logger2.i(parent);

                // Reads the item with List.get directly, so the list must be non-null and position
                // in range here.
                TagItem tag = items.get(position);

                // A new view needs a Context, so one is made only when there is none to reuse and
                // parent is given.
                if (convertView == null && parent != null) {
                    convertView = new ShareExportTagItemView(parent.getContext());

                    // The chip sizes to its content in both directions.
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    int margin = ResourceUtil.defaultMargin;
                    // Left 0dp, top 4dp, right 8dp, bottom 4dp, each turned into pixels by
                    // DimenUtil.dpToPx, so each chip has 8dp of space on its right and 4dp above
                    // and below.
                    layoutParams.setMargins(DimenUtil.dpToPx(0.0f), DimenUtil.dpToPx(4.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(4.0f));

                    convertView.setLayoutParams(layoutParams);

                    // Attached only when the view is created here, and the lambda captures the
                    // tag, position and mode of this call.
                    convertView.setOnClickListener(view -> {
                        ShareExportViewModel vm = viewModel;
                        // The plus chip is checked first, so it posts null on the tag signal in
                        // every mode and never posts a position.
                        if (tag != null && tag.plusButton) {
                            vm.getTagSignal().post(null);
                        } else {
                            // Example: in mode 2 a tap on the chip at position 3 posts 3 on
                            // sortSignal; in mode 5 the same tap posts nothing.
                            if (mode == 0) {
                                vm.getOcrPageSignal().post(position);
                            } else if (mode == 1) {
                                vm.getTypeSignal().post(position);
                            } else if (mode == 2) {
                                vm.getSortSignal().post(position);
                            } else if (mode == 3) {
                                vm.getSizeSignal().post(position);
                            }
                        }
                    });
                }

                // The view given for reuse must be a ShareExportTagItemView, or this cast throws
                // ClassCastException.
                ShareExportTagItemView tagItem = (ShareExportTagItemView) convertView;

                // A null item leaves the view exactly as it was before.
                if (tag != null) {
                    // Stores the TagItem itself on the view with View.setTag, so code holding only
                    // the view can get back to its item.
                    tagItem.setTag(tag);
                    tagItem.setText(tag.text);
                    tagItem.setSelected(tag.selected);

                    // Setting the icon to null for ordinary chips clears a plus icon that a reused
                    // view may still carry from an earlier binding.
                    if (tag.plusButton) {
                        tagItem.setLeftIcon(ResourceUtil.getDrawable("icon_plus.png", 320));
                    } else {
                        tagItem.setLeftIcon(null);
                    }
                }

                // Returns the reused view or the new one, now bound to this position's item.
                return convertView;
            }
        }
    }

    /**
     * Initialises in two halves, diverted separately under ids "1" and "2"; a diverted half leaves
     * its fields to the dispatched code. Fields declared with initializers further down (tipText,
     * pendingPartSelect, quality, checkState and the window fields) get their values before this
     * body runs, as Java runs field initializers first, so they are set in every case.
     */
    public ShareExportViewModel() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "1")) {
            incrementalChange.surgeon$dispatch("1", new Object[]{this});
        } else {
            // First half: the LiveData values and the two Boolean signals, each given its start
            // value.
            this.loading = new MutableLiveData<>(false);
            this.hasNetwork = new MutableLiveData<>(false);
            this.vip = new MutableLiveData<>(false);
            this.title = new MutableLiveData<>("");
            this.fileName = new MutableLiveData<>("");
            this.exportPath = new MutableLiveData<>("");
            this.shareLink = new MutableLiveData<>("");
            this.completed = new MutableLiveData<>(false);
            this.exportType = new MutableLiveData<>(IExportManager.ExportDataType.IMAGE);
            this.tabIndex = new MutableLiveData<>(1);
            this.selectedAsset = new MutableLiveData<>(null);
            this.uploading = new MutableLiveData<>(false);
            this.saving = new MutableLiveData<>(false);
            // Reads the member-free setting only once here.
            this.memberFree = new MutableLiveData<>(CameraConfig.isMemberFree());
            this.hint = new MutableLiveData<>(null);
            new MutableLiveData<>(null);
            this.shareEnabled = new MutableLiveData<>(false);
            this.exportEnabled = new MutableLiveData<>(false);
            this.exportResults = new MutableLiveData<>(new ArrayList<>());
            this.shareState = new MutableLiveData<>(null);
            this.errorMessage = new MutableLiveData<>(null);
            this.uploadStatus = new MutableLiveData<>(null);
            this.selectedTag = new MutableLiveData<>(-1);
            this.showTags = new MutableLiveData<>(true);
            this.photoTags = new MutableLiveData<>(null);
            this.docTags = new MutableLiveData<>(null);
            this.ocrTags = new MutableLiveData<>(null);
            this.formTags = new MutableLiveData<>(null);
            this.tableTags = new MutableLiveData<>(null);
            this.mergeTags = new MutableLiveData<>(new ArrayList<>());
            new MutableLiveData<>(Boolean.FALSE);
            this.pageCount = new MutableLiveData<>(null);
            this.showAd = new MutableLiveData<>(null);
            this.showBanner = new MutableLiveData<>(true);
            this.canShare = new MutableLiveData<>(false);
            this.recentPaths = new MutableLiveData<>(new ArrayList<>());
            this.retryAction = new MutableLiveData<>(null);
            // Example: isVipOnlyExport() true and isMemberFree() false gives true; when the camera
            // is member free it is false whatever isVipOnlyExport() says.
            this.vipOnly = new MutableLiveData<>(ShareExportConstants.isVipOnlyExport() && !CameraConfig.isMemberFree());
            // Reads the stored boolean under this key from AppConfig, with
            // ShareExportConstants.isCloudSaveDefaultSelected() passed as the default.
            this.cloudDriveChecked = new MutableLiveData<>(AppConfig.getInstance().getBoolean("key_export_to_cloud_alvania_check_state", ShareExportConstants.isCloudSaveDefaultSelected()));
            // No start value: these three have nothing to deliver until something is set.
            this.ocrResult = new MutableLiveData<>();
            this.shareText = new MutableLiveData<>();
            this.saveName = new MutableLiveData<>();
            this.loadMoreSignal = new ClickCallback<>();
            this.refreshSignal = new ClickCallback<>();
            this.assetUploadState = new MutableLiveData<>(AssetUploadState.NOT);
            this.increaseRecord = new MutableLiveData<>();
            this.cloudSyncEnabled = new MutableLiveData<>(true);
            this.fileTitle = new MutableLiveData<>();
        }

        // Second half: renameText and the untyped and typed click signals.
        ISurgeon incrementalChange2 = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange2, "2")) {
            incrementalChange2.surgeon$dispatch("2", new Object[]{this});
        } else {
            this.renameText = new MutableLiveData<>();
            this.exportSignal = new ClickCallback<>();
            this.saveSignal = new ClickCallback<>();
            this.shareSignal = new ClickCallback<>();
            this.cancelSignal = new ClickCallback<>();
            this.deleteSignal = new ClickCallback<>();
            this.retrySignal = new ClickCallback<>();
            this.renameSignal = new ClickCallback<>();
            this.backSignal = new ClickCallback<>();
            this.finishSignal = new ClickCallback<>();
            this.pageSignal = new ClickCallback<>();
            this.cropSignal = new ClickCallback<>();
            this.ocrPageSignal = new ClickCallback<>();
            this.tagSignal = new ClickCallback<>();
            this.typeSignal = new ClickCallback<>();
            this.sortSignal = new ClickCallback<>();
            this.sizeSignal = new ClickCallback<>();
            this.reloadSignal = new ClickCallback<>();
            this.pickSignal = new ClickCallback<>();
            this.submitSignal = new ClickCallback<>();
            this.dismissSignal = new ClickCallback<>();
            this.confirmSignal = new ClickCallback<>();
            this.toggleSignal = new ClickCallback<>();
            this.scanSignal = new ClickCallback<>();
            this.visibleSignal = new ClickCallback<>();
            this.selectSignal = new ClickCallback<>();
            this.durationSignal = new ClickCallback<>();
            this.lockSignal = new ClickCallback<>();
            this.resultSignal = new ClickCallback<>();
            this.networkSignal = new ClickCallback<>();
            this.openSignal = new ClickCallback<>();
            this.closeSignal = new ClickCallback<>();
        }

        // Runs after both halves whether or not they were diverted, so a member change arriving at
        // once finds submitSignal already created by the second half.
        MemberManager.getInstance().addListener(this);
    }

    /**
     * Like the other instrumented getters, it checks its own id ("26" here) and otherwise returns
     * the field itself; the returned object is the live instance, so setValue on it updates every
     * observer.
     */
    public MutableLiveData<String> getFileName() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "26")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("26", new Object[]{this});
        } else {
            return fileName;
        }
    }

    /** The tip the share window shows over its save entry (e.g. where the file is saved). */
    private final MutableLiveData<String> tipText = new MutableLiveData<>();

    /**
     * Not instrumented, unlike the getters above: it returns the field in every case.
     */
    public MutableLiveData<String> getTipText() {
        return tipText;
    }

    /**
     * Starts null; see the constructor.
     */
    public MutableLiveData<List<TagItem>> getFormTags() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "59")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("59", new Object[]{this});
        } else {
            return formTags;
        }
    }

    /**
     * Returns the shared signal object, so every caller posts to and observes the same instance.
     */
    public ClickCallback<Object> getDeleteSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "36")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("36", new Object[]{this});
        } else {
            return deleteSignal;
        }
    }

    public ClickCallback<Object> getPickSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "72")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("72", new Object[]{this});
        } else {
            return pickSignal;
        }
    }

    /**
     * Starts false.
     */
    public MutableLiveData<Boolean> getCompleted() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "29")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("29", new Object[]{this});
        } else {
            return completed;
        }
    }

    /**
     * True only for the two fixed source strings "asset" and "camera_meltabex_fastexport"; any
     * other source, and a null source, gives false.
     */
    public boolean isFromAsset() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "83")) {
            return (Boolean) incrementalChange.surgeon$dispatch("83", new Object[]{this});
        } else {
            // The string literal is the receiver of equals, so a null source gives false instead
            // of throwing.
            return "asset".equals(source) || "camera_meltabex_fastexport".equals(source);
        }
    }

    public ClickCallback<Object> getSaveSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "35")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("35", new Object[]{this});
        } else {
            return saveSignal;
        }
    }

    /**
     * Reads the plain field; it is true until setEnabled(false) is called.
     */
    public boolean getEnabled() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "21")) {
            return (Boolean) incrementalChange.surgeon$dispatch("21", new Object[]{this});
        } else {
            return enabled;
        }
    }

    public ClickCallback<Object> getFinishSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "20")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("20", new Object[]{this});
        } else {
            return finishSignal;
        }
    }

    /**
     * Stores the value as given, null included; isFromAsset and getSource read it.
     */
    public void setSource(String source) {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "23")) {
            incrementalChange.surgeon$dispatch("23", new Object[]{this, source});
        } else {
            this.source = source;
        }
    }

    /**
     * The same object getAutoSaveFolderClick returns.
     */
    public ClickCallback<Boolean> getVisibleSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "19")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("19", new Object[]{this});
        } else {
            return visibleSignal;
        }
    }

    /**
     * Only stores the flag; nothing observes it, so readers must call getEnabled again.
     */
    public void setEnabled(boolean enabled) {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "22")) {
            incrementalChange.surgeon$dispatch("22", new Object[]{this, Boolean.valueOf(enabled)});
        } else {
            this.enabled = enabled;
        }
    }

    public ClickCallback<Object> getLockSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "80")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("80", new Object[]{this});
        } else {
            return lockSignal;
        }
    }

    /**
     * Returns the same signal instance on every call.
     */
    public ClickCallback<Object> getShareSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "33")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("33", new Object[]{this});
        } else {
            return shareSignal;
        }
    }

    /**
     * Holds the member-free setting read at construction.
     */
    public MutableLiveData<Boolean> getMemberFree() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "44")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("44", new Object[]{this});
        } else {
            return memberFree;
        }
    }

    /**
     * Starts null.
     */
    public MutableLiveData<AssetItem> getSelectedAsset() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "41")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("41", new Object[]{this});
        } else {
            return selectedAsset;
        }
    }

    public ClickCallback<Object> getReloadSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "70")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("70", new Object[]{this});
        } else {
            return reloadSignal;
        }
    }

    public ClickCallback<Object> getSubmitSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "73")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("73", new Object[]{this});
        } else {
            return submitSignal;
        }
    }

    /**
     * Starts with no value.
     */
    public MutableLiveData<String> getOcrResult() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "9")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("9", new Object[]{this});
        } else {
            return ocrResult;
        }
    }

    /**
     * Starts holding a new empty list.
     */
    public MutableLiveData<List<String>> getRecentPaths() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "69")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("69", new Object[]{this});
        } else {
            return recentPaths;
        }
    }

    /**
     * Starts null.
     */
    public MutableLiveData<List<TagItem>> getDocTags() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "56")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("56", new Object[]{this});
        } else {
            return docTags;
        }
    }

    /**
     * getBackClick and getBackEvent return this same signal.
     */
    public ClickCallback<Object> getBackSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "6")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("6", new Object[]{this});
        } else {
            return backSignal;
        }
    }

    /**
     * Starts at 1.
     */
    public MutableLiveData<Integer> getTabIndex() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "31")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("31", new Object[]{this});
        } else {
            return tabIndex;
        }
    }

    public ClickCallback<Object> getPageSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "39")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("39", new Object[]{this});
        } else {
            return pageSignal;
        }
    }

    /**
     * Starts true.
     */
    public MutableLiveData<Boolean> getShowTags() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "54")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("54", new Object[]{this});
        } else {
            return showTags;
        }
    }

    public MutableLiveData<Boolean> getSaving() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "43")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("43", new Object[]{this});
        } else {
            return saving;
        }
    }

    /**
     * Starts null.
     */
    public MutableLiveData<AbsShareExportHandler.ShareState> getShareState() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "50")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("50", new Object[]{this});
        } else {
            return shareState;
        }
    }

    public MutableLiveData<String> getErrorMessage() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "51")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("51", new Object[]{this});
        } else {
            return errorMessage;
        }
    }

    /**
     * getRenameEvent returns this same object.
     */
    public MutableLiveData<String> getHint() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "45")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("45", new Object[]{this});
        } else {
            return hint;
        }
    }

    /**
     * Starts holding a new empty list.
     */
    public MutableLiveData<List<IExportManager.ExportResultType>> getExportResults() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "49")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("49", new Object[]{this});
        } else {
            return exportResults;
        }
    }

    public MutableLiveData<Boolean> getShareEnabled() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "47")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("47", new Object[]{this});
        } else {
            return shareEnabled;
        }
    }

    public MutableLiveData<Boolean> getExportEnabled() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "48")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("48", new Object[]{this});
        } else {
            return exportEnabled;
        }
    }

    /**
     * The info argument is not read; every member change becomes one emit of null on the submit
     * signal, so observers of getSubmitSignal also react to membership changes.
     */
    @Override
    public void onScanMemberChanged(ScanMemberInfo info) {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "84")) {
            incrementalChange.surgeon$dispatch("84", new Object[]{this, info});
        } else {
            submitSignal.emit(null);
        }
    }

    public MutableLiveData<Boolean> getUploading() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "42")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("42", new Object[]{this});
        } else {
            return uploading;
        }
    }

    public ClickCallback<Object> getResultSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "81")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("81", new Object[]{this});
        } else {
            return resultSignal;
        }
    }

    public MutableLiveData<AbsShareExportHandler.ShareStatus> getUploadStatus() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "52")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("52", new Object[]{this});
        } else {
            return uploadStatus;
        }
    }

    /**
     * Starts at AssetUploadState.NOT.
     */
    public MutableLiveData<AssetUploadState> getAssetUploadState() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "86")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("86", new Object[]{this});
        } else {
            return assetUploadState;
        }
    }

    /**
     * The plus chip of TagAdapter posts null here in every mode.
     */
    public ClickCallback<Object> getTagSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "65")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("65", new Object[]{this});
        } else {
            return tagSignal;
        }
    }

    public ClickCallback<Object> getRetrySignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "37")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("37", new Object[]{this});
        } else {
            return retrySignal;
        }
    }

    /**
     * Starts null.
     */
    public MutableLiveData<Runnable> getRetryAction() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "71")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("71", new Object[]{this});
        } else {
            return retryAction;
        }
    }

    public MutableLiveData<AssetIncreaseTaskRecord> getIncreaseRecord() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "85")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("85", new Object[]{this});
        } else {
            return increaseRecord;
        }
    }

    /**
     * TagAdapter in mode 2 posts the tapped chip's position here.
     */
    public ClickCallback<Integer> getSortSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "67")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("67", new Object[]{this});
        } else {
            return sortSignal;
        }
    }

    /**
     * The only tag list that starts as an empty list instead of null.
     */
    public MutableLiveData<List<TagItem>> getMergeTags() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "60")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("60", new Object[]{this});
        } else {
            return mergeTags;
        }
    }

    public MutableLiveData<List<TagItem>> getTableTags() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "57")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("57", new Object[]{this});
        } else {
            return tableTags;
        }
    }

    public ClickCallback<Object> getExportSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "32")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("32", new Object[]{this});
        } else {
            return exportSignal;
        }
    }

    /**
     * Carries a Boolean payload, unlike the untyped signals.
     */
    public ClickCallback<Boolean> getNetworkSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "11")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("11", new Object[]{this});
        } else {
            return networkSignal;
        }
    }

    /**
     * getCloseWindow and getCloseWindowSignal return this same signal.
     */
    public ClickCallback<Object> getCloseSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "4")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("4", new Object[]{this});
        } else {
            return closeSignal;
        }
    }

    public ClickCallback<Object> getCancelSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "34")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("34", new Object[]{this});
        } else {
            return cancelSignal;
        }
    }

    /**
     * Null until setSource has been called.
     */
    public String getSource() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "24")) {
            return (String) incrementalChange.surgeon$dispatch("24", new Object[]{this});
        } else {
            return source;
        }
    }

    public ClickCallback<Long> getDurationSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "15")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("15", new Object[]{this});
        } else {
            return durationSignal;
        }
    }

    public ClickCallback<Object> getOpenSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "3")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("3", new Object[]{this});
        } else {
            return openSignal;
        }
    }

    public MutableLiveData<String> getShareText() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "13")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("13", new Object[]{this});
        } else {
            return shareText;
        }
    }

    public ClickCallback<Boolean> getSelectSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "16")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("16", new Object[]{this});
        } else {
            return selectSignal;
        }
    }

    public MutableLiveData<String> getSaveName() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "14")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("14", new Object[]{this});
        } else {
            return saveName;
        }
    }

    public ClickCallback<Object> getToggleSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "78")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("78", new Object[]{this});
        } else {
            return toggleSignal;
        }
    }

    public MutableLiveData<Boolean> getVip() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "18")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("18", new Object[]{this});
        } else {
            return vip;
        }
    }

    public ClickCallback<Object> getScanSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "79")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("79", new Object[]{this});
        } else {
            return scanSignal;
        }
    }

    /**
     * TagAdapter in mode 1 posts the tapped chip's position here.
     */
    public ClickCallback<Integer> getTypeSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "66")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("66", new Object[]{this});
        } else {
            return typeSignal;
        }
    }

    public ClickCallback<Object> getDismissSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "76")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("76", new Object[]{this});
        } else {
            return dismissSignal;
        }
    }

    public ClickCallback<Boolean> getLoadMoreSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "88")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("88", new Object[]{this});
        } else {
            return loadMoreSignal;
        }
    }

    public ClickCallback<Object> getConfirmSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "77")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("77", new Object[]{this});
        } else {
            return confirmSignal;
        }
    }

    public MutableLiveData<String> getTitle() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "25")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("25", new Object[]{this});
        } else {
            return title;
        }
    }

    /**
     * Holds the value computed in the constructor from ShareExportConstants and CameraConfig.
     */
    public MutableLiveData<Boolean> getVipOnly() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "74")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("74", new Object[]{this});
        } else {
            return vipOnly;
        }
    }

    public MutableLiveData<Boolean> getLoading() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "8")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("8", new Object[]{this});
        } else {
            return loading;
        }
    }

    public MutableLiveData<String> getRenameText() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "7")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("7", new Object[]{this});
        } else {
            return renameText;
        }
    }

    /**
     * Returns the hasNetwork field, which starts false; no other method hands it out.
     */
    public MutableLiveData<Boolean> getDirty() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "17")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("17", new Object[]{this});
        } else {
            return hasNetwork;
        }
    }

    /**
     * getCloudSaveChecked and isCloudChecked return this same object.
     */
    public MutableLiveData<Boolean> getCloudDriveChecked() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "75")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("75", new Object[]{this});
        } else {
            return cloudDriveChecked;
        }
    }

    public MutableLiveData<Boolean> getCanShare() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "12")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("12", new Object[]{this});
        } else {
            return canShare;
        }
    }

    public MutableLiveData<Integer> getPageCount() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "10")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("10", new Object[]{this});
        } else {
            return pageCount;
        }
    }

    public MutableLiveData<Boolean> getShowBanner() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "61")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("61", new Object[]{this});
        } else {
            return showBanner;
        }
    }

    public MutableLiveData<String> getExportPath() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "28")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("28", new Object[]{this});
        } else {
            return exportPath;
        }
    }

    public MutableLiveData<List<TagItem>> getOcrTags() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "58")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("58", new Object[]{this});
        } else {
            return ocrTags;
        }
    }

    public MutableLiveData<String> getShareLink() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "30")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("30", new Object[]{this});
        } else {
            return shareLink;
        }
    }

    /**
     * TagAdapter in mode 0 posts the tapped chip's position here.
     */
    public ClickCallback<Integer> getOcrPageSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "64")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("64", new Object[]{this});
        } else {
            return ocrPageSignal;
        }
    }

    /**
     * getExportDataType returns this same object.
     */
    public MutableLiveData<IExportManager.ExportDataType> getExportType() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "27")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("27", new Object[]{this});
        } else {
            return exportType;
        }
    }

    public MutableLiveData<List<TagItem>> getPhotoTags() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "55")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("55", new Object[]{this});
        } else {
            return photoTags;
        }
    }

    public ClickCallback<Boolean> getRefreshSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "87")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("87", new Object[]{this});
        } else {
            return refreshSignal;
        }
    }

    public ClickCallback<Object> getCropSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "40")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("40", new Object[]{this});
        } else {
            return cropSignal;
        }
    }

    public MutableLiveData<Boolean> getCloudSyncEnabled() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "5")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("5", new Object[]{this});
        } else {
            return cloudSyncEnabled;
        }
    }

    public MutableLiveData<Boolean> getShowAd() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "63")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("63", new Object[]{this});
        } else {
            return showAd;
        }
    }

    /**
     * Starts at -1.
     */
    public MutableLiveData<Integer> getSelectedTag() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "53")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("53", new Object[]{this});
        } else {
            return selectedTag;
        }
    }

    public ClickCallback<Object> getRenameSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "38")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("38", new Object[]{this});
        } else {
            return renameSignal;
        }
    }

    /**
     * Starts with no value.
     */
    public MutableLiveData<String> getFileTitle() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "82")) {
            return (MutableLiveData) incrementalChange.surgeon$dispatch("82", new Object[]{this});
        } else {
            return fileTitle;
        }
    }

    /**
     * TagAdapter in mode 3 posts the tapped chip's position here.
     */
    public ClickCallback<Integer> getSizeSignal() {
        ISurgeon incrementalChange = $surgeonFlag;
        if (InstrumentAPI.support(incrementalChange, "68")) {
            return (ClickCallback) incrementalChange.surgeon$dispatch("68", new Object[]{this});
        } else {
            return sizeSignal;
        }
    }

    /** Set when a part selection waits for the asset save; the save then opens the asset once. */
    private final MutableLiveData<Boolean> pendingPartSelect = new MutableLiveData<>(false);
    /** A tag change asked for before the asset existed; it runs once the asset is saved. */
    private final MutableLiveData<Runnable> pendingModifyTags = new MutableLiveData<>();
    /** The image quality chosen for the export; null keeps the exporter's own. */
    private final MutableLiveData<Integer> quality = new MutableLiveData<>();

    public MutableLiveData<Boolean> getPendingPartSelect() {
        return pendingPartSelect;
    }

    public MutableLiveData<Runnable> getPendingModifyTags() {
        return pendingModifyTags;
    }

    /**
     * Starts with no value, which per the field comment keeps the exporter's own quality.
     */
    public MutableLiveData<Integer> getQuality() {
        return quality;
    }

    /** Whether the add-to-asset option of the panel is ticked; off until the panel ticks it. */
    private final MutableLiveData<Boolean> checkState = new MutableLiveData<>(false);

    /**
     * getSaveChecked returns this same object.
     */
    public MutableLiveData<Boolean> getCheckState() {
        return checkState;
    }

    // ---- the export windows' names for the values and signals above, and their own state ----

    /** The new file name the user entered; the handler renames on it (the same as the hint). */
    public MutableLiveData<String> getRenameEvent() {
        return getHint();
    }

    /** The finish button (the same signal as getFinishSignal). */
    public ClickCallback<Object> getFinishClick() {
        return getFinishSignal();
    }

    /** The back button (the same signal as getBackSignal). */
    public ClickCallback<Object> getBackClick() {
        return getBackSignal();
    }

    /** Asks to close the export window (the same signal as getCloseSignal). */
    public ClickCallback<Object> getCloseWindow() {
        return getCloseSignal();
    }

    /** The auto-save ID folder row (the same signal as getVisibleSignal: the handler closes the window). */
    public ClickCallback<Boolean> getAutoSaveFolderClick() {
        return getVisibleSignal();
    }

    /** Whether the export also saves to the cloud drive (the same value as getCloudDriveChecked). */
    public MutableLiveData<Boolean> getCloudSaveChecked() {
        return getCloudDriveChecked();
    }

    /** The kind of data exported (the same value as getExportType). */
    public MutableLiveData<IExportManager.ExportDataType> getExportDataType() {
        return getExportType();
    }

    /** Whether the save option is ticked (the same value as getCheckState). */
    public MutableLiveData<Boolean> getSaveChecked() {
        return getCheckState();
    }

    /** Whether the picture is also saved to the ID folder; on until the user unticks it. */
    private final MutableLiveData<Boolean> autoSaveToIdFolder = new MutableLiveData<>(true);
    /** Whether the auto-save ID folder row shows. */
    private final MutableLiveData<Boolean> showAutoSaveFolder = new MutableLiveData<>(false);
    /**
     * These flags all start false, while sizeInfoText starts with no value; they are set through
     * their getters.
     */
    private final MutableLiveData<Boolean> showSizeInfo = new MutableLiveData<>(false);
    private final MutableLiveData<String> sizeInfoText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showCustomSize = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> showCloudTip = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> incognitoMode = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> shareOptionsLimited = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hideOnlineShare = new MutableLiveData<>(false);
    /** The exported picture shown in the window, and the one shown when it cannot be loaded. */
    private final MutableLiveData<String> imageUrl = new MutableLiveData<>();
    private final MutableLiveData<String> fallbackImageUrl = new MutableLiveData<>();
    /**
     * Created at field initialisation rather than in the constructor, so these four signals exist
     * even when the constructor halves are diverted.
     */
    private final ClickCallback<Object> cloudTipClick = new ClickCallback<>();
    private final ClickCallback<Boolean> customSizeClick = new ClickCallback<>();
    private final ClickCallback<Object> retakeClick = new ClickCallback<>();
    private final ClickCallback<Object> gotoRecordClick = new ClickCallback<>();
    /** The camera tab the export comes from ("eraser", "certificate" ...); it keys the format tags. */
    private String cameraTab = "";
    /**
     * Null until setShareId is called.
     */
    private String shareId;
    /**
     * Starts true; isRenameVisible returns the same flag.
     */
    private boolean renameEnabled = true;
    /**
     * Starts false.
     */
    private boolean topTipHidden;

    public MutableLiveData<Boolean> getAutoSaveToIdFolder() {
        return autoSaveToIdFolder;
    }

    public MutableLiveData<Boolean> getShowAutoSaveFolder() {
        return showAutoSaveFolder;
    }

    public MutableLiveData<Boolean> getShowSizeInfo() {
        return showSizeInfo;
    }

    public MutableLiveData<String> getSizeInfoText() {
        return sizeInfoText;
    }

    public MutableLiveData<Boolean> getShowCustomSize() {
        return showCustomSize;
    }

    public MutableLiveData<Boolean> getShowCloudTip() {
        return showCloudTip;
    }

    public MutableLiveData<Boolean> getIncognitoMode() {
        return incognitoMode;
    }

    /** Whether the online share options (send to PC, link) are held back. */
    public MutableLiveData<Boolean> getShareOptionsLimited() {
        return shareOptionsLimited;
    }

    /** Whether the online share options (send to PC, link) are hidden. */
    public MutableLiveData<Boolean> getHideOnlineShare() {
        return hideOnlineShare;
    }

    public MutableLiveData<String> getImageUrl() {
        return imageUrl;
    }

    public MutableLiveData<String> getFallbackImageUrl() {
        return fallbackImageUrl;
    }

    public ClickCallback<Object> getCloudTipClick() {
        return cloudTipClick;
    }

    public ClickCallback<Boolean> getCustomSizeClick() {
        return customSizeClick;
    }

    public ClickCallback<Object> getRetakeClick() {
        return retakeClick;
    }

    public ClickCallback<Object> getGotoRecordClick() {
        return gotoRecordClick;
    }

    public String getCameraTab() {
        return cameraTab;
    }

    /**
     * Maps null to "", so getCameraTab, getExportScene, getExportFormatTagConfig and
     * getFormatTagConfig never return null.
     */
    public void setCameraTab(String cameraTab) {
        this.cameraTab = cameraTab == null ? "" : cameraTab;
    }

    /** The key of the export format tags: the camera tab. */
    public String getExportScene() {
        return cameraTab;
    }

    /** The key of the export format tags: the camera tab. */
    public String getExportFormatTagConfig() {
        return cameraTab;
    }

    public String getShareId() {
        return shareId;
    }

    /**
     * Stores the value as given, null included.
     */
    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean isRenameEnabled() {
        return renameEnabled;
    }

    public void setRenameEnabled(boolean renameEnabled) {
        this.renameEnabled = renameEnabled;
    }

    public boolean isTopTipHidden() {
        return topTipHidden;
    }

    public void setTopTipHidden(boolean topTipHidden) {
        this.topTipHidden = topTipHidden;
    }

    // ---- the big image export window's names ----

    /** The picture the big image window previews (a local path). */
    private final MutableLiveData<String> previewPath = new MutableLiveData<>();
    /** Whether the cloud save option shows; on unless the export has no cloud save. */
    private final MutableLiveData<Boolean> cloudVisible = new MutableLiveData<>(true);
    /**
     * Each is its own signal object, not a second name for an earlier signal.
     */
    private final ClickCallback<Object> cloudClickEvent = new ClickCallback<>();
    private final ClickCallback<Object> cloudHelpEvent = new ClickCallback<>();
    private final ClickCallback<Object> gobackEvent = new ClickCallback<>();
    private final ClickCallback<Object> partSelectEvent = new ClickCallback<>();

    public MutableLiveData<String> getPreviewPath() {
        return previewPath;
    }

    /** The same value as getIncognitoMode. */
    public MutableLiveData<Boolean> isIncognito() {
        // Returns the LiveData, not a boolean; read its value for the flag.
        return getIncognitoMode();
    }

    /**
     * Returns the LiveData, not a boolean; its value starts true.
     */
    public MutableLiveData<Boolean> isCloudVisible() {
        return cloudVisible;
    }

    /** The same as isRenameEnabled. */
    public boolean isRenameVisible() {
        return isRenameEnabled();
    }

    /** The key of the export format tags: the camera tab. */
    public String getFormatTagConfig() {
        return getCameraTab();
    }

    /** The same value as getCloudDriveChecked. */
    public MutableLiveData<Boolean> isCloudChecked() {
        return getCloudDriveChecked();
    }

    public ClickCallback<Object> getCloudClickEvent() {
        return cloudClickEvent;
    }

    public ClickCallback<Object> getCloudHelpEvent() {
        return cloudHelpEvent;
    }

    /** The back button (the same signal as getBackSignal). */
    public ClickCallback<Object> getBackEvent() {
        return getBackSignal();
    }

    /** The retake button (the same signal as getRetakeClick). */
    public ClickCallback<Object> getRetakeEvent() {
        return getRetakeClick();
    }

    public ClickCallback<Object> getGobackEvent() {
        return gobackEvent;
    }

    /** The finish button (the same signal as getFinishSignal). */
    public ClickCallback<Object> getFinishEvent() {
        return getFinishSignal();
    }

    public ClickCallback<Object> getPartSelectEvent() {
        return partSelectEvent;
    }

    /** The part export entry (the same signal as getPartSelectEvent). */
    public ClickCallback<Object> getPartExportSignal() {
        return getPartSelectEvent();
    }

    // ---- the export window B's names ----

    /** Whether the keep-identity option shows. */
    private final MutableLiveData<Boolean> saveIdentifyVisible = new MutableLiveData<>();
    /**
     * Each is its own signal object, separate from the back, close and finish signals above.
     */
    private final ClickCallback<Object> exitSignal = new ClickCallback<>();
    private final ClickCallback<Object> backHomeSignal = new ClickCallback<>();
    private final ClickCallback<Object> addMoreSignal = new ClickCallback<>();
    private final ClickCallback<Boolean> saveIdentifyClickSignal = new ClickCallback<>();

    /**
     * Starts with no value, so getValue returns null until the window sets it.
     */
    public MutableLiveData<Boolean> getSaveIdentifyVisible() {
        return saveIdentifyVisible;
    }

    /** The part export entry (the same signal as getPartSelectEvent). */
    public ClickCallback<Object> getPartialExportSignal() {
        return getPartSelectEvent();
    }

    /** The back button (the same signal as getCloseSignal). */
    public ClickCallback<Object> getCloseWindowSignal() {
        return getCloseSignal();
    }

    /** The retake button (the same signal as getRetakeClick). */
    public ClickCallback<Object> getRetakeSignal() {
        return getRetakeClick();
    }

    /** The window is left (finish or go to the record). */
    public ClickCallback<Object> getExitSignal() {
        return exitSignal;
    }

    /**
     * A separate object from getBackSignal, so the two never see each other's posts.
     */
    public ClickCallback<Object> getBackHomeSignal() {
        return backHomeSignal;
    }

    /** The go-to-record button (the same signal as getGotoRecordClick). */
    public ClickCallback<Object> getGotoRecordSignal() {
        return getGotoRecordClick();
    }

    /**
     * Its own signal object, created at field initialisation.
     */
    public ClickCallback<Object> getAddMoreSignal() {
        return addMoreSignal;
    }

    /** The cloud tip (the same signal as getCloudTipClick). */
    public ClickCallback<Object> getCloudTipSignal() {
        return getCloudTipClick();
    }

    /**
     * Carries a Boolean payload.
     */
    public ClickCallback<Boolean> getSaveIdentifyClickSignal() {
        return saveIdentifyClickSignal;
    }
}
