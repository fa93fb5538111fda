/*
 * Holds the settings and shared state that the photo preview window reads while it is built and
 * while it runs: the file list, the page to open on, selection limits, style and callbacks back to
 * the picker. The opening picker fills it through setters before the window is constructed. The
 * window then reads the flags and limits and changes selection directly on the FileData objects in
 * the list. Two setters return the model so calls can be chained; the rest return nothing.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.webkit.ValueCallback;

import androidx.annotation.StringDef;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.filepicker.camera.sort.CameraSortOption;
import com.alrivik.feature.filepicker.camera.sort.ReorderDataListener;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.filepicker.model.FileData;

import photoselect.PhotoSelectListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoPreViewModel {

    /**
     * 最原始的文件列表。这里只负责传递的作用。
     */
    private List<FileData> originalList;
    /**
     * Copy made by setFileList. The window builds its preview from it and recounts the selected
     * items in it on every check. It is null until a non-null list is set.
     */
    private List<FileData> fileList;


    /**
     * The window sets it to true while a login it asked for is pending, and to false once that
     * login succeeds, so it must be set whenever needLogin is on.
     */
    private MutableLiveData<Boolean> loadingLiveData;


    /**
     * Zero-based position of the page to open on. The window checks it against its own preview
     * list before reading an item.
     */
    private int currentIndex;
    private CameraSubTabID tabId;
    private CameraSortOption sortHelper;

    private String source;


    /**
     * 选中的Key集合。
     */
    private Set<String> selectedKeys = new HashSet<>();

    /**
     * When true and the account is logged out, the window's next step asks for login first.
     */
    private boolean needLogin;
    /**
     * Selection cap: new selections are refused once this many are selected, and in single-select
     * mode the next step is enabled only at exactly this count.
     */
    private int maxCount;
    @UI_STYLE
    private String uiStyle = UI_STYLE.STYLE_DEFAULT;
    private boolean singleSelect;
    /**
     * Public so callers can assign it directly. It is told after each toggle in the preview, once
     * the FileData has been updated.
     */
    public PhotoSelectListener selectListener;
    /**
     * 是否以外部列表为准，内层不做筛选和排序。
     */
    private boolean showAllFiles;
    private ValueCallback<Boolean> callback;

    /**
     * When false, files whose path ends in .gif, in any letter case, cannot be selected in the
     * preview.
     */
    private boolean allowGif;
    /**
     * Files whose getRatio() exceeds this cannot be selected. Left at 0, any file with a positive
     * ratio is refused.
     */
    private float ratioLimit;
    private String from;
    /**
     * When false, the window hides its thumbnail strip and shows a separate exit button instead.
     */
    private boolean showSelectBar = true;
    /** What the opening picker passes on besides: kept for the preview, which reads none of them yet. */
    private boolean hideSelectMenu;
    private boolean showCancel;
    private String mode;
    private String windowStyle;
    /** Told when the preview closes (the picker reloads its grid). */
    private ValueCallback<Boolean> onCloseListener;
    /** Told of the reorders and removals made in the preview. */
    private ReorderDataListener reorderListener;



    /**
     * Lets lint restrict uiStyle to these four values. uiStyle is handed to the window's thumbnail
     * adapter.
     */
    @StringDef({
            UI_STYLE.STYLE_DEFAULT, UI_STYLE.STYLE_NEW, UI_STYLE.STYLE_AI_PIC, UI_STYLE.STYLE_AIGC
    })
    public @interface UI_STYLE {
        String STYLE_DEFAULT = "default";
        String STYLE_NEW = "multi_style";
        String STYLE_AIGC = "aigc";
        String STYLE_AI_PIC = "ai_pic";
    }




    public PhotoPreViewModel() {
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setLoadingLiveData(MutableLiveData<Boolean> loadingLiveData) {
        this.loadingLiveData = loadingLiveData;
    }

    public void setShowAllFiles(boolean showAllFiles) {
        this.showAllFiles = showAllFiles;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public PhotoPreViewModel setCallback(ValueCallback<Boolean> callback) {
        this.callback = callback;
        return this;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setRatioLimit(float ratioLimit) {
        this.ratioLimit = ratioLimit;
    }

    public void setUiStyle(String uiStyle) {
        this.uiStyle = uiStyle;
    }

    public List<FileData> getFileList() {
        return fileList;
    }

    public CameraSubTabID getTabId() {
        return tabId;
    }

    public CameraSortOption getSortHelper() {
        return sortHelper;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getSource() {
        return source;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public ValueCallback<Boolean> getCallback() {
        return callback;
    }

    public String getFrom() {
        return from;
    }

    public float getRatioLimit() {
        return ratioLimit;
    }

    public Set<String> getSelectedKeys() {
        return selectedKeys;
    }

    public String getUiStyle() {
        return uiStyle;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    public boolean getAllowGif() {
        return allowGif;
    }

    public boolean getShowSelectBar() {
        return showSelectBar;
    }

    public boolean getSingleSelect() {
        return singleSelect;
    }

    public boolean getShowAllFiles() {
        return showAllFiles;
    }



    /**
     * A null argument clears the current list in place instead of dropping it, so anyone holding
     * that list sees it empty. A non-null list is copied shallowly: later adds or removes on the
     * caller's list are not seen, but the FileData items stay shared.
     */
    public void setFileList(List<FileData> fileList) {
        if (fileList == null && this.fileList != null) {
            this.fileList.clear();
        }
        if (fileList != null) {
            this.fileList = new ArrayList<>(fileList);
        }

    }

    public void setTabId(CameraSubTabID tabId) {
        this.tabId = tabId;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setSortHelper(CameraSortOption sortHelper) {
        this.sortHelper = sortHelper;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public PhotoPreViewModel setAllowGif(boolean allowGif) {
        this.allowGif = allowGif;
        return this;
    }

    public void setShowSelectBar(boolean showSelectBar) {
        this.showSelectBar = showSelectBar;
    }

    public void setSource(String source) {
        this.source = source;
    }


    /**
     * Kept by reference, unlike setFileList, which copies.
     */
    public void setOriginalList(List<FileData> files) {
        this.originalList = files;
    }

    /** The picker's single-choice mode is the preview's single select. */
    public void setSingleChoice(boolean singleChoice) {
        // Writes the same field as setSingleSelect, so whichever of the two runs last wins.
        this.singleSelect = singleChoice;
    }

    public void setHideSelectMenu(boolean hideSelectMenu) {
        this.hideSelectMenu = hideSelectMenu;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setWindowStyle(String windowStyle) {
        this.windowStyle = windowStyle;
    }

    public ValueCallback<Boolean> getOnCloseListener() {
        return onCloseListener;
    }

    public void setOnCloseListener(ValueCallback<Boolean> onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public ReorderDataListener getReorderListener() {
        return reorderListener;
    }

    public void setReorderListener(ReorderDataListener reorderListener) {
        this.reorderListener = reorderListener;
    }
}
