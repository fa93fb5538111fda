/*
 * Carries the outcome of one book refresh as a set of flags plus an optional progress snapshot, so
 * the reader can decide what to redo. A handler creates a fresh instance per computeUpdate call
 * and sets only the flags its checks trip. ReadUpdateManager passes it unchanged to
 * UpdateResultCallback.onResult. Every flag starts false and progressData starts null, so an
 * untouched instance means nothing needs to be redone.
 */
package app.reader.update;

import com.norveza.android.reader.bean.BookProgressData;

public class BookUpdateResult {

    /**
     * Has only a getter and a setter here; the setter at the end of the class takes the name
     * without the "is" prefix.
     */
    private boolean isSettingTopViewMenuChanged;

    //书籍信息刷新
    private boolean bookInfoChanged;

    //需要重新排版
    private boolean needRePaging;

    /**
     * Read through isRefreshCatalogView; no handler shown sets it, so it stays false in results
     * built here.
     */
    private boolean refreshCatalogView;

    //是否弹出特权解锁弹窗
    private boolean needShowPrivilegeDialog;

    //当前书籍包月状态发生了变化
    private boolean bookMonthStateChanged;

    //隐藏购买弹窗
    private boolean hideBuyDialog;

    //是否更新当前章节的付费状态为已购买
    private boolean forceUpdateCurrentChapterPaid;

    //仅需要刷新当前页面内容
    private boolean needRefreshCurrentPage;

    /**
     * Set by SqBookUpdateHandler when the stored BookInfo reports getUpdateCatalog() == 2.
     */
    private boolean needRequestCatalogList;

    //阅读进度发生变化
    private boolean progressChanged;

    /**
     * Filled only by CloudDriveUpdateHandler when a local position already exists and the cloud
     * one differs; it is a separate object and is not written into ReadBookInfo, so null means
     * there is no competing cloud position.
     */
    private BookProgressData progressData;

    /**
     * True only when a non-empty previous docId was replaced by a different one and its cached
     * chapter content was removed.
     */
    private boolean docIdChanged;

    /**
     * May return null; check before use, even when isProgressChanged is true, because that flag is
     * also set when progress was written straight into ReadBookInfo.
     */
    public BookProgressData getProgressData() {
        return progressData;
    }

    public boolean isBookInfoChanged() {
        return bookInfoChanged;
    }

    public boolean isBookMonthStateChanged() {
        return bookMonthStateChanged;
    }

    public boolean isProgressChanged() {
        return progressChanged;
    }

    public boolean isDocIdChanged() {
        return docIdChanged;
    }

    public boolean isForceUpdateCurrentChapterPaid() {
        return forceUpdateCurrentChapterPaid;
    }

    public boolean isNeedRePaging() {
        return needRePaging;
    }

    public boolean isNeedRefreshCurrentPage() {
        return needRefreshCurrentPage;
    }

    public boolean isNeedRequestCatalogList() {
        return needRequestCatalogList;
    }

    public boolean isRefreshCatalogView() {
        return refreshCatalogView;
    }

    public boolean isSettingTopViewMenuChanged() {
        return isSettingTopViewMenuChanged;
    }

    public void setBookInfoChanged(boolean bookInfoChanged) {
        this.bookInfoChanged = bookInfoChanged;
    }

    public void setBookMonthStateChanged(boolean bookMonthStateChanged) {
        this.bookMonthStateChanged = bookMonthStateChanged;
    }

    public void setProgressChanged(boolean progressChanged) {
        this.progressChanged = progressChanged;
    }

    public void setDocIdChanged(boolean docIdChanged) {
        this.docIdChanged = docIdChanged;
    }

    public void setForceUpdateCurrentChapterPaid(boolean forceUpdateCurrentChapterPaid) {
        this.forceUpdateCurrentChapterPaid = forceUpdateCurrentChapterPaid;
    }

    public void setHideBuyDialog(boolean hideBuyDialog) {
        this.hideBuyDialog = hideBuyDialog;
    }

    public void setNeedRePaging(boolean needRePaging) {
        this.needRePaging = needRePaging;
    }

    public void setNeedRefreshCurrentPage(boolean needRefreshCurrentPage) {
        this.needRefreshCurrentPage = needRefreshCurrentPage;
    }

    public void setNeedRequestCatalogList(boolean needRequestCatalogList) {
        this.needRequestCatalogList = needRequestCatalogList;
    }

    @Override
    public String toString() {
        // Lists ten flags; progressChanged, docIdChanged and progressData are left out. The
        // needRequestCatalogList value is printed under the label "isNeedRequestCatalogList",
        // which matters when searching logs.
        return "BookUpdateResult{" +
                "isSettingTopViewMenuChanged=" + isSettingTopViewMenuChanged +
                ", bookInfoChanged=" + bookInfoChanged +
                ", needRePaging=" + needRePaging +
                ", refreshCatalogView=" + refreshCatalogView +
                ", needShowPrivilegeDialog=" + needShowPrivilegeDialog +
                ", bookMonthStateChanged=" + bookMonthStateChanged +
                ", hideBuyDialog=" + hideBuyDialog +
                ", forceUpdateCurrentChapterPaid=" + forceUpdateCurrentChapterPaid +
                ", needRefreshCurrentPage=" + needRefreshCurrentPage +
                ", isNeedRequestCatalogList=" + needRequestCatalogList +
                '}';
    }

    public void setNeedShowPrivilegeDialog(boolean needShowPrivilegeDialog) {
        this.needShowPrivilegeDialog = needShowPrivilegeDialog;
    }

    public void setProgressData(BookProgressData progressData) {
        this.progressData = progressData;
    }

    public void setRefreshCatalogView(boolean refreshCatalogView) {
        this.refreshCatalogView = refreshCatalogView;
    }

    public void setSettingTopViewMenuChanged(boolean settingTopViewMenuChanged) {
        isSettingTopViewMenuChanged = settingTopViewMenuChanged;
    }
}
