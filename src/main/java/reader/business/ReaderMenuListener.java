package reader.business;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import app.reader.layout.ReaderCell;

/**
 * What the reader's tool menu does when its cells are tapped; the reader window implements the
 * actions. The cells' click handlers name some actions by shorter names: those forward to the
 * action they stand for, and the ones of menus the reader does not build do nothing.
 */
public interface ReaderMenuListener {

    /** Keeps the download cell's title and visibility in step with the book's download state. */
    void bindDownloadState(ReaderCell cell, SettingBridgeProvider provider);

    void onBookDetailClick();

    void onCloudDriveMoreClick();

    void onChangeSourceClick();

    void onReaderSettingsClick();

    void onGotoBookshelfSingleTask();

    void onTopMenuMoreClick();

    void onShareClick();

    void onWebNovelMoreClick();

    void onReportClick();

    /** Starts the book's download and keeps the cell's title in step with it. */
    void onDownloadClick(ReaderCell cell, SettingBridgeProvider provider);

    void onVipBannerClick(String title);

    void onGotoBookshelf();

    void onVipClick(String title);

    void onOriginalUrlClick();

    void onAddBookshelfClick(ReaderCell cell, SettingBridgeProvider provider);

    void onSearchClick();

    // ------------------------------------------------------------------ the click handlers' names

    default void onShare() {
        onShareClick();
    }

    default void onSettings() {
        onReaderSettingsClick();
    }

    default void onAddToShelf(ReaderCell cell, SettingBridgeProvider provider) {
        onAddBookshelfClick(cell, provider);
    }

    /** The cover page's "go to shelf" cell, shown for a book already on the shelf. */
    default void onRemoveFromShelf() {
        onGotoBookshelf();
    }

    default void onMenuPassState(ReaderCell cell, SettingBridgeProvider provider) {
        bindDownloadState(cell, provider);
    }

    /** The download cell after the VIP check passed. */
    default void onBooleanConfirm(ReaderCell cell, SettingBridgeProvider provider) {
        onDownloadClick(cell, provider);
    }

    default void onMore() {
        onWebNovelMoreClick();
    }

    default void onMenuName(String name) {
        onVipBannerClick(name);
    }

    /** The web novel cache cell; the reader has no action of its own for it. */
    default void onFeatureGated() {
    }

    // Actions of menus the reader's tool menu does not build (no cell uses these handlers).

    default void onBack() {
    }

    default void onBrightness() {
    }

    default void onCatalog() {
    }

    default void onComment() {
    }

    default void onDownload() {
    }

    default void onFont() {
    }

    default void onListen(String from) {
    }

    default void onNightMode() {
    }
}
