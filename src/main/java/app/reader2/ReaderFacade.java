/*
 * Single entry point the reader calls into, passing each call to one of five helpers that are all
 * built on one shared ExtensionRegistry. ReaderSdkBridge takes settings, fonts, menus, views and
 * reports. ReaderEventDispatcher takes attach, detach, release, resume, pause, touch and
 * page-scroll events. ReaderViewDispatcher takes book, chapter, bookmark and setting updates.
 * PageViewFactory builds page views, and AutoTurnGate answers click, auto-mode and layout queries.
 * The facade keeps no state beyond these helpers, and several queries answer with a fixed value
 * instead.
 */
package app.reader2;

import android.content.Context;
import android.view.View;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.k_2;
import com.bravadex.android.readsdk.select.LongPressSelectHelper;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.listener.OnReadViewEventListener;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.page.ReaderPageHelper;
import com.norveza.novel.platform.reader.setting.FontInfoBean;
import com.norveza.novel.platform.reader.setting.IGarreMexView;
import com.norveza.platform.reader.dataprovider.titlepage.model.BookCoverInfo;

import app.skin2.SkinItem;
import app.reader.layout.RoundedCornerStyle;
import fontdownload.FontDownloadCallback;
import jx.ReadListener;
import readerhost.ReaderHost;
import app.select.PageSelectView;

import java.util.HashMap;

public class ReaderFacade {
    private final ReaderSdkBridge settingsManager;
    private final ReaderEventDispatcher layoutManager;
    private final ReaderViewDispatcher chapterManager;
    private final PageViewFactory pageViewFactory;
    private final AutoTurnGate styleManager;

    /**
     * All five helpers get the same registry instance, so an extension registered there is visible
     * to each of them; the facade itself never touches the registry after this.
     */
    public ReaderFacade(ExtensionRegistry registry) {
        this.settingsManager = new ReaderSdkBridge(registry);
        this.layoutManager = new ReaderEventDispatcher(registry);
        this.chapterManager = new ReaderViewDispatcher(registry);
        this.pageViewFactory = new PageViewFactory(registry);
        this.styleManager = new AutoTurnGate(registry);
    }

    public String getCurrentTitle() {
        return this.settingsManager.getBookSource();
    }

    /**
     * Accepts every controller, null included; the argument is not read.
     */
    public boolean supportsController(com.bravadex.android.readsdk.controller.b_2 controller) {
        return true;
    }

    /**
     * Horizontal clicks go through AutoTurnGate's center-click rule, while getVerticalClickAction
     * uses its two-finger rule with the same coordinates.
     */
    public OnReadViewEventListener.ClickAction getHorizontalClickAction(int x, int y, int width, int height) {
        return this.styleManager.resolveCenterClickAction(x, y, width, height);
    }

    public void releaseResources() {
        this.settingsManager.release();
    }

    public int getLayoutMode() {
        return this.styleManager.getPageTurningMode();
    }

    public boolean insertPage(com.bravadex.android.readsdk.controller.MarkInfo readController, InsertPageRule rule) {
        return this.settingsManager.insertPage(readController, rule);
    }

    /**
     * Providers are asked in priority order, and the first answer other than currentIndex wins.
     * With no providers, or none that differ, currentIndex comes back.
     */
    public int adjustIndex(int pageIndex, int currentIndex) {
        return this.pageViewFactory.resolveIndex(pageIndex, currentIndex);
    }

    /**
     * Same source as isLoaded: both report ReaderSdkBridge's audio-playing state.
     */
    public boolean isReady() {
        return this.settingsManager.isAudioPlaying();
    }

    public int getDefaultMode() {
        this.styleManager.getDefaultSpeedLevel();
        return 3;
    }

    public PageSelectView createLongPressSelector(Context context, LongPressSelectHelper helper) {
        return this.settingsManager.createSelectMenu(context, helper);
    }

    public OnReadViewEventListener.ClickAction getVerticalClickAction(int x, int y, int width, int height) {
        return this.styleManager.resolveTwoFingerAction(x, y, width, height);
    }

    public RoundedCornerStyle getDataSource() {
        return this.settingsManager.createBackButton();
    }

    public View createFooterView(Context context, boolean nightMode) {
        return this.styleManager.createAdOverlay(context, nightMode);
    }

    /**
     * Merged from all page-view providers; a later provider wins on a shared page type, and the
     * map is empty rather than null when none are registered.
     */
    public HashMap<Integer, Class<? extends AbstractPageView>> getPageViewTypes() {
        return this.pageViewFactory.collectPageTypes();
    }

    public UserInfo2 getUserInfo() {
        return this.settingsManager.getConfig();
    }

    public com.norveza.novel.platform.reader.view.IProtectModeView createNovelPageView (Context context, ReadBookInfo readBookInfo, ReaderHost host) {
        return this.settingsManager.createProtectView(context, readBookInfo, host);
    }

    public void clearCache() {
        this.settingsManager.dismissPanel();
    }

    public View createHeaderView(Context context) {
        return this.settingsManager.createView(context);
    }

    public void applyCoverTag(BookCoverInfo.TagInfo tagInfo) {
        this.settingsManager.openCategory(tagInfo);
    }

    /**
     * A null context short-circuits to null without reaching the bridge.
     */
    public IGarreMexView createSettingView(Context context) {
        return context == null ? null : this.settingsManager.createSettingView(context);
    }

    /**
     * Nothing is restricted: false for every book and chapter id, and neither argument is read.
     */
    public boolean isRestricted(String bookId, String chapterId) {
        return false;
    }

    /**
     * The load result is exactly what ReaderSdkBridge.checkAudioPlaying returns for this book and
     * controller.
     */
    public boolean loadBook(ReadBookInfo readBookInfo, com.bravadex.android.readsdk.controller.b_2 readController) {
        return this.settingsManager.checkAudioPlaying(readBookInfo, readController);
    }

    public boolean isAutoFlipping() {
        this.styleManager.isFullScreen();
        return false;
    }

    /**
     * The flag goes to the bridge's setEnabled; nothing in the facade remembers it.
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        this.settingsManager.setEnabled(keepScreenOn);
    }

    public boolean hasSelection() {
        this.styleManager.isKeepScreenOn();
        return false;
    }

    public void jumpToBookmark(ReadBookInfo readBookInfo, Bookmark bookmark, float speed) {
        this.settingsManager.updateBookmark(readBookInfo, bookmark, speed);
    }

    /**
     * Full-screen is reported from whether AutoTurnGate has a host available.
     */
    public boolean isFullScreen() {
        return this.styleManager.hostAvailable();
    }

    public boolean isSpeaking() {
        this.styleManager.isDoubleTapEnabled();
        return false;
    }

    /**
     * Vertical layout is true exactly when the gate reports the external host as ignored.
     */
    public boolean isVerticalLayout() {
        return this.styleManager.isExternalHostIgnored();
    }

    public boolean isCoverVisible() {
        this.styleManager.supportsVertical();
        return true;
    }

    public boolean isAutoTurnSupported() {
        this.styleManager.isNightModeForced();
        return true;
    }


    public boolean isLoaded() {
        return this.settingsManager.isAudioPlaying();
    }

    public boolean isLandscape() {
        this.styleManager.isLandscapeLocked();
        return false;
    }

    /**
     * False for every path; the argument is not read.
     */
    public boolean isFontAvailable(String fontPath) {
        return false;
    }

    public boolean isBrightnessAuto() {
        return this.styleManager.isProviderMissing();
    }

    /**
     * No chapter is reported locked, whatever book is passed.
     */
    public boolean isChapterLocked(ReadBookInfo readBookInfo) {
        return false;
    }

    public boolean useGlobalSkin(Context context) {
        return this.styleManager.isReaderFeatureSupported(context);
    }

    public boolean isProgressVisible() {
        this.styleManager.isMenuEnabled();
        return false;
    }

    public boolean isPaging() {
        this.styleManager.supportsHorizontal();
        return false;
    }

    /**
     * Tells the view dispatcher the reader view exists; onContentShown goes to the same dispatcher
     * as the reader-ready event.
     */
    public void startReading() {
        this.chapterManager.dispatchViewCreated();
    }

    public boolean hasMenu() {
        return this.styleManager.canEnableAutoTurn();
    }

    /**
     * Book, controller and chapter name go through unchanged to the view dispatcher's book-loaded
     * event.
     */
    public void onBookOpened(ReadBookInfo readBookInfo, com.bravadex.android.readsdk.controller.b_2 readController, String chapterName) {
        this.chapterManager.dispatchBookLoaded(readBookInfo, readController, chapterName);
    }

    public boolean isBookPaid(ReadBookInfo readBookInfo) {
        return this.styleManager.isBookSupported(readBookInfo);
    }

    /**
     * Both page views, the direction and the view size go through unchanged to the event
     * dispatcher, not the view dispatcher that carries book events.
     */
    public void onPageScrolled(AbstractPageView pageView, AbstractPageView targetView, boolean forward, int viewWidth, int viewHeight) {
        this.layoutManager.dispatchPageChange(pageView, targetView, forward, viewWidth, viewHeight);
    }

    public boolean isScrollMode() {
        this.styleManager.isVolumeKeyTurnEnabled();
        return true;
    }

    /**
     * Attach, detach and release all go to ReaderEventDispatcher, alongside touch and page-scroll
     * events.
     */
    public void onAttached() {
        this.layoutManager.dispatchAttached();
    }

    public void onPageContentChange() {
        this.chapterManager.dispatchContentRefreshed();
    }

    public void onDetached() {
        this.layoutManager.dispatchDetached();
    }

    public void onReaderInitialized(ReadBookInfo readBookInfo) {
        this.chapterManager.dispatchBookReady(readBookInfo);
    }

    public void onRelease() {
        this.layoutManager.dispatchDestroy();
    }

    public void updateBookInfo(ReadBookInfo readBookInfo) {
        this.chapterManager.dispatchBookUpdated(readBookInfo);
    }

    /**
     * Passed on as the event dispatcher's selection-changed event.
     */
    public void onPageChanged() {
        this.layoutManager.dispatchSelectionChanged();
    }

    public void applyFont(FontInfoBean fontInfoBean) {
        this.chapterManager.dispatchFontChanged(fontInfoBean);
    }

    /**
     * A touch start is passed on as the event dispatcher's font-change event, and onTouchEnd as
     * its layout-change event.
     */
    public void onTouchStart() {
        this.layoutManager.dispatchFontChange();
    }

    /**
     * The old background path and night flag go to AutoTurnGate as an auto-mode change, not to the
     * view dispatcher that handles font changes.
     */
    public void applyBackground(String oldBackgroundPath, boolean isNightMode) {
        this.styleManager.notifyAutoModeChanged(oldBackgroundPath, isNightMode);
    }

    public void onTouchEnd() {
        this.layoutManager.dispatchLayoutChange();
    }

    /**
     * Nothing is returned, so download progress reaches the caller only through callback.
     */
    public void applyFontSetting(FontInfoBean fontInfoBean, String fontPath, FontDownloadCallback callback) {
        this.settingsManager.applyFontSetting(fontInfoBean, fontPath, callback);
    }

    /**
     * Resume and pause map to the event dispatcher's resume and pause of auto-turn.
     */
    public void onResume() {
        this.layoutManager.dispatchResumeAutoTurn();
    }

    public void setReadListener(ReadListener listener) {
        this.chapterManager.dispatchSettingChanged(listener);
    }

    public void onPause() {
        this.layoutManager.dispatchPauseAutoTurn();
    }

    /**
     * Adding a bookmark reports the page to the view dispatcher as loaded, and removeBookmark
     * reports it as drawn.
     */
    public void addBookmark(k_2 page) {
        this.chapterManager.dispatchPageLoaded(page);
    }

    public boolean onPageTypeChanged(int interval, boolean enable) {
        this.styleManager.autoModeAllowed(interval,enable);
        return true;
    }

    public void removeBookmark(k_2 page) {
        this.chapterManager.dispatchPageDrawn(page);
    }

    /**
     * Null when no page-view provider builds a view for pageType; see PageViewFactory.createPage.
     */
    public AbstractPageView createPageView(int pageType, DalmeRia reader) {
        return this.pageViewFactory.createPage(pageType,reader);
    }

    public void updateReadRecord(com.norveza.android.reader.bean.ChapterInfo chapterInfo) {
        this.chapterManager.dispatchProgressChanged(chapterInfo);
    }

    public boolean hasDrawer() {
        this.styleManager.pauseAutoMode();
        return false;
    }

    public void onContentShown() {
        this.chapterManager.dispatchReaderReady();
    }

    public void setChapterId(String id) {
        this.chapterManager.dispatchChapterChanged(id);
    }

    /**
     * The boolean reaches the view dispatcher as its night-mode event.
     */
    public void setAutoScroll(boolean speed) {
        this.chapterManager.dispatchNightMode(speed);
    }

    /**
     * Text size, page offset and brightness are read from the gate's auto-mode type, interval and
     * speed, in that order.
     */
    public int getTextSize() {
        return this.styleManager.autoModeType();
    }

    public boolean setFullScreen(boolean fullScreen) {
        this.chapterManager.dispatchMinorFlag(fullScreen);
        return false;
    }

    public long getPageOffset(int pageIndex) {
        return this.styleManager.autoModeInterval(pageIndex);
    }

    public void setBookInfo(ReadBookInfo readBookInfo) {
        this.chapterManager.dispatchBookChanged(readBookInfo);
    }

    public int getBrightness() {
        return this.styleManager.autoModeSpeed();
    }

    /**
     * The settings bean is passed through unchanged as the view dispatcher's settings-applied
     * event.
     */
    public void applySettings(com.norveza.android.reader.settings.ReadSettingsBean settings) {
        this.chapterManager.dispatchSettingsApplied(settings);
    }

    public String resolveText(String text, String fallback) {
        return this.settingsManager.translate(text, fallback);
    }

    public void setVolumeKeyTurn(boolean enable) {
        // Volume-key turn, TTS and landscape toggles reach the view dispatcher as its visibility,
        // loading and flag events.
        this.chapterManager.dispatchVisibilityChanged(enable);
    }

    public int getScrollSpeed() {
        this.styleManager.maxScrollSpeed();
        return 60;
    }

    public void setTtsEnabled(boolean enabled) {
        this.chapterManager.dispatchLoadingChanged(enabled);
    }

    /**
     * Theme and font setting are answered by AutoTurnGate's read style and page settings.
     */
    public SkinItem getThemeConfig() {
        return this.styleManager.getReadStyle();
    }

    public void setLandscape(boolean enabled) {
        this.chapterManager.dispatchFlagChanged(enabled);
    }

    public com.norveza.novel.platform.reader.setting.FastScrollStyle getFontSetting() {
        return this.styleManager.getPageSettings();
    }

    public void onChapterSelected(ReadBookInfo readBookInfo, String value) {
        this.chapterManager.dispatchChapterLoaded(readBookInfo, value);
    }

    /**
     * Page width and height come from the gate's current index and auto-mode state.
     */
    public int getPageWidth() {
        return this.styleManager.getCurrentIndex();
    }

    public void clearSelection() {
        this.settingsManager.refresh();
    }

    public int getPageHeight() {
        return this.styleManager.getAutoModeState();
    }

    /**
     * All six report fields go through, in the same order, to the bridge's notifyUpdate.
     */
    public void reportEvent(String type, HashMap<String, String> params, String value, String originalValue, String pageId, int missedVersion) {
        this.settingsManager.notifyUpdate(type, params, value, originalValue, pageId, missedVersion);
    }

    /**
     * Status bar height and line spacing come from the gate's page layout config and auto-scroll
     * time.
     */
    public int getStatusBarHeight(Context context) {
        return this.styleManager.getPageLayoutConfig(context);
    }

    public ReaderPageHelper createErrorView(Context context) {
        return this.settingsManager.createPage(context);
    }

    public int getLineSpacing(int pageHeight) {
        return this.styleManager.getAutoScrollTime(pageHeight);
    }

    public boolean isVipBook(ReadBookInfo readBookInfo) {
        return false;
    }

    /**
     * The calls below have no registered extension to reach: the reader reports them and nothing
     * answers, so the queries give the reader's defaults (settings on, auto buy off).
     */
    public void handleMarkInfo(com.bravadex.android.readsdk.controller.MarkInfo markInfo) {
    }

    public void handleLink(String url, String extra) {
    }

    public void onReaderInitFailed() {
    }

    public void onChapterCreated(com.bravadex.android.readsdk.bean.ChapterData chapterData) {
    }

    public void onChapterDestroyed(com.bravadex.android.readsdk.bean.ChapterData chapterData) {
    }

    public void onBookOpenResult(boolean success) {
    }

    public void onContentRenderResult(boolean success) {
    }

    public void onVolumeTurnStart(boolean next) {
    }

    public void onVolumeTurnEnd(boolean next) {
    }

    public boolean isSettingEnabled() {
        return true;
    }

    public void prepareSettings() {
    }

    /** A queued read-event function: the listeners already had the event when it was posted. */
    public void applyPendingEvent(String function) {
    }

    /**
     * The flag is dropped, so isAutoBuyEnabled stays false whatever is set here.
     */
    public void setAutoBuy(boolean autoBuy) {
    }

    public boolean isAutoBuyEnabled() {
        return false;
    }
}
