package tabconfig;

/**
 * The states a camera tab gives the bottom menu when it becomes current: whether there are
 * pages, and the preview, loading, edit, PDF and refresh flags (all off for a tab that sets
 * none); the two setting entries stay as they are unless set (null); and which of the page
 * entries (share, save, delete, rename, collect) it shows (none unless set).
 */
public class BottomMenuConfig {

    private boolean hasPages;
    private boolean previewFlag;
    private boolean loadingFlag;
    private boolean editFlag;
    private boolean pdfFlag;
    private boolean refreshFlag;
    private Boolean settingO;
    private Boolean settingN;
    private boolean showShare;
    private boolean showSave;
    private boolean showDelete;
    private boolean showRename;
    private boolean showCollect;

    public boolean getHasPages() {
        return hasPages;
    }

    public BottomMenuConfig setHasPages(boolean hasPages) {
        this.hasPages = hasPages;
        return this;
    }

    public boolean getPreviewFlag() {
        return previewFlag;
    }

    public BottomMenuConfig setPreviewFlag(boolean previewFlag) {
        this.previewFlag = previewFlag;
        return this;
    }

    public boolean getLoadingFlag() {
        return loadingFlag;
    }

    public BottomMenuConfig setLoadingFlag(boolean loadingFlag) {
        this.loadingFlag = loadingFlag;
        return this;
    }

    public boolean getEditFlag() {
        return editFlag;
    }

    public BottomMenuConfig setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
        return this;
    }

    public boolean getPdfFlag() {
        return pdfFlag;
    }

    public BottomMenuConfig setPdfFlag(boolean pdfFlag) {
        this.pdfFlag = pdfFlag;
        return this;
    }

    public boolean getRefreshFlag() {
        return refreshFlag;
    }

    public BottomMenuConfig setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
        return this;
    }

    /** Null: the entry keeps its current state. */
    public Boolean getSettingO() {
        return settingO;
    }

    public BottomMenuConfig setSettingO(Boolean settingO) {
        this.settingO = settingO;
        return this;
    }

    /** Null: the entry keeps its current state. */
    public Boolean getSettingN() {
        return settingN;
    }

    public BottomMenuConfig setSettingN(Boolean settingN) {
        this.settingN = settingN;
        return this;
    }

    public BottomMenuConfig setShowShare(boolean showShare) {
        this.showShare = showShare;
        return this;
    }

    public BottomMenuConfig setShowSave(boolean showSave) {
        this.showSave = showSave;
        return this;
    }

    public BottomMenuConfig setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }

    public BottomMenuConfig setShowRename(boolean showRename) {
        this.showRename = showRename;
        return this;
    }

    public BottomMenuConfig setShowCollect(boolean showCollect) {
        this.showCollect = showCollect;
        return this;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public boolean isShowSave() {
        return showSave;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public boolean isShowRename() {
        return showRename;
    }

    public boolean isShowCollect() {
        return showCollect;
    }
}
