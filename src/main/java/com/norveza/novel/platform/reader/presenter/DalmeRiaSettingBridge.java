/*
 * Connects the reader's settings menu to the novel presenter, the reading SDK's Reader and the
 * ReaderFacade, and answers the menu's queries about progress, catalog, skin, fonts and auto page
 * turning. Most getters follow one pattern: return a default when the ReaderSettings are absent,
 * return the value stored in the "booksettings" preferences when its key exists, and otherwise
 * derive a value from the facade and persist it so the next call takes the stored branch. Auto
 * page turning lives in the autoScroller field: startAutoPageTurn sets it, pageListener reacts to
 * the animation, and stopAutoScroll tears it down and clears it. Skin changes go through
 * applySkin, which saves the settings, refreshes the view and posts a skin-changed read event.
 */
package com.norveza.novel.platform.reader.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;

import app.reader.ReaderDataModel;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.bean.ReaderChapterInfo;
import com.bravadex.android.readsdk.controller.ChapterController;
import com.bravadex.android.readsdk.controller.MarkInfoHelper;
import com.bravadex.android.readsdk.exception.ReadSdkException;
import com.bravadex.android.readsdk.extension.anim.AutoTurnAnimation;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.SimpleModeSettingData;
import com.norveza.android.reader.contants.AutoPageTurningMode;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.DalmeRiaView;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.setting.FastScrollStyle;
import com.norveza.novel.platform.reader.setting.FontInfoBean;
import com.norveza.novel.platform.reader.view.ReaderViewHost;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.IGarreMexView;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;

import app.reader2.PauseTask;
import app.reader2.ReaderFacade;
import app.reader2.UserInfo2;

import g8.AutoTurnCallback;

import extension.PageInfoSource;

import reader.config.ReaderSettings;

import fontdownload.FontDownloadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import jx.ReadListener;

import l8.TaskRunner2;

import lx.ReaderSettingProvider;

import dispatch.EventDispatcher;

import app.skin2.SkinItem;
import app.skin2.SkinUtils;

import com.norveza.platform.framework.util.DensityUtils;

import appcontext.AppContextHolder;

import app.service.api.AdService;
import app.service.api.TrackerService;

import locator.ServiceLocator;

public class DalmeRiaSettingBridge implements ReaderSettingProvider {

    /**
     * Owning presenter; the constructor registers this bridge on it as settingBridge.
     */
    private NovelReadPresenter presenter;
    /**
     * Page data source, cast to AbstractPageInfoBuilder wherever a page draw type is needed.
     */
    private PageInfoSource dataModel;
    private final ReadSettingsBean settingsManager;
    /**
     * Captured in the constructor and taken again in onSettingsInit, so calls before that see the
     * presenter's earlier reader.
     */
    private Reader reader;
    /**
     * Facade used as the fallback source for settings that have no stored preference yet, and for
     * fonts, backgrounds and speed-to-offset conversion.
     */
    private ReaderFacade settingStore;
    /**
     * Host view captured at construction; some methods read presenter.readerView instead, which
     * can differ from this field.
     */
    private ReaderViewHost readerView;
    /**
     * Running auto-turn animation, or null when auto page turning is off; isAutoScrolling is just
     * a null check on it.
     */
    private AutoTurnAnimation autoScroller;
    /**
     * Checked and then cleared on every onAutoTurnState call.
     */
    private boolean autoMenuPending;
    /**
     * Listener handed to each auto-turn animation in startAutoPageTurn; it mirrors progress into
     * the host view and stops auto turning when the page can no longer be auto-turned.
     */
    private final AutoTurnCallback pageListener = new AutoTurnCallback() {
        @Override
        @UiThread
        public void onAutoTurnProgress(float percent) {
            // Uses the presenter's current view and does nothing when it is null, so progress
            // updates after the view is gone are dropped.
            ReaderViewHost host = presenter.readerView;
            if (host != null) {
                ((DalmeRiaView) host).updateAutoTurnProgress(percent);
            }
        }

        @Override
        public boolean canStartAutoTurn() {
            // When the current page still allows auto turning, an empty task is posted to the
            // tracker service and the animation may go on.
            if (isAutoTurnAllowed()) {
                ServiceLocator.get(TrackerService.class).post(new Runnable() {
                    @Override
                    public void run() {
                        // Intentionally empty.
                    }
                });
                return true;
            }
            // Otherwise the stop is queued through TaskRunner2.playerCallback rather than run
            // inline, and false is returned so the animation does not start the turn.
            TaskRunner2.playerCallback(new Runnable() {
                @Override
                public void run() {
                    stopAutoScroll();
                }
            });
            return false;
        }

        @Override
        public void onAutoTurnStopped() {
            stopAutoScroll();
        }

        @Override
        public boolean onAutoTurnUnavailable() {
            // Shows a toast and returns true.
            ServiceLocator.get(AdService.class).showToast(AppContextHolder.get().getResources().getString(R.string.one_second_go_on));
            return true;
        }

        @Override
        public int onAutoTurnState(final int scrollPosition, int trackHeight, int totalLength, int atBottom) {
            // Returns 3 while an auto-turn animation exists and 4 once it has been cleared; if the
            // pending flag is set and the auto menu is showing, the animation is stopped,
            // otherwise the menu is refreshed.
            if (autoScroller != null) {
                readerView.getSettingView();
                if (readerView != null) {
                    if (autoMenuPending && readerView.isAutoMenuShow()) {
                        autoScroller.stop();
                    } else {
                        ((DalmeRiaView) readerView).refreshMenu();
                    }
                }
                autoMenuPending = false;
                return 3;
            }
            return 4;
        }

        @Override
        public void onAutoTurnProgressReset() {
            // Resets the host view's progress display to zero, using the presenter's view as
            // onAutoTurnProgress does.
            ReaderViewHost host = presenter.readerView;
            if (host != null) {
                ((DalmeRiaView) host).updateAutoTurnProgress(0.0f);
            }
        }
    };

    /**
     * Registers itself on the presenter first, then copies the presenter's page source, settings,
     * reader and facade into fields.
     */
    public DalmeRiaSettingBridge(NovelReadPresenter presenter, ReaderViewHost hostView) {
        this.presenter = presenter;
        presenter.settingBridge = this;
        this.dataModel = presenter.getNovelPage();
        this.settingsManager = presenter.getSettings();
        this.reader = presenter.getReader();
        this.settingStore = presenter.getReaderDataManager();
        this.readerView = hostView;
    }

    /**
     * Falls back to 60 both when settings are missing and when no stored value exists; in the
     * latter case, with a facade present, 60 is written so later calls read it back.
     */
    public int getScreenLight() {
        if (settingsManager.getReaderSettings() == null) {
            return 60;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "screen_light")) {
            return SharedPrefsUtil.getInt2("booksettings", "screen_light", 60);
        }
        if (settingStore != null) {
            settingStore.getScrollSpeed();
            SharedPrefsUtil.putInt("booksettings", "screen_light", 60);
        }
        return 60;
    }

    /**
     * Converts a 0..1 progress into a catalog index and jumps there; the index is returned even
     * when it is -1 for an empty catalog.
     */
    public int jumpToProgress(float value) {
        int index = getCatalogIndexByProgress(value);
        reader.jumpSpecifiedCatalog(index);
        return index;
    }

    /**
     * Maps progress onto the catalog by rounding; with 11 entries and 0.37, (11 - 1) * 0.37 = 3.7
     * rounds to index 4. An empty or null catalog gives -1.
     */
    public int getCatalogIndexByProgress(float percent) {
        List<CatalogInfo> chapters = presenter.getBookInfo().getCatalogInfoList();
        if (chapters != null && !chapters.isEmpty()) {
            return Math.round((chapters.size() - 1) * percent);
        }
        return -1;
    }

    public void jumpToNextCatalog() {
        reader.jumpNextCatalog();
    }

    public List<CatalogInfo> getCatalogInfoList2() {
        return presenter.getCatalogList();
    }

    /**
     * The jump type is 1 when the offset lies beyond the current page index and 5 otherwise; the
     * mark is built for the book's current chapter.
     */
    public void jumpToPosition(int offset) {
        int currentChapter = this.presenter.getBookInfo().getCurrentChapterIndex();
        int jumpType = offset > reader.getReadController().getChapterController().getCurrentPageIndex() ? 1 : 5;
        reader.jumpMarkInfo(MarkInfoHelper.createMarkInfo(
                reader.getReadController(), currentChapter, offset, jumpType));
    }

    /**
     * With no catalog the progress itself is returned as text; otherwise the entry at the rounded
     * index is named, or null if that index is out of range.
     */
    public String getCatalogNameByProgress(float percent) {
        List<CatalogInfo> chapters = presenter.getBookInfo().getCatalogInfoList();
        if (chapters == null || chapters.isEmpty()) {
            return String.valueOf(percent);
        }
        int index = getCatalogIndexByProgress(percent);
        if (index < 0 || index >= chapters.size()) {
            return null;
        }
        return chapters.get(index).getBookName();
    }

    public void jumpToPreCatalog() {
        reader.jumpPreCatalog();
    }

    public float getProgress2() {
        return reader.getReadController().getProgress();
    }

    public void onViewClick(View view, boolean show, boolean stayHidden, boolean isLeft) {
        presenter.applySettings(view, show, stayHidden, isLeft);
    }

    /**
     * Snaps progress to a catalog entry and back to three decimals; with 11 entries and 0.37: 3.7
     * rounds to 4, 4 * 1000 / 11 = 363.6 rounds to 364, giving 0.364. An empty catalog returns the
     * input unchanged.
     */
    public float roundProgress(float percent) {
        List<CatalogInfo> chapters = presenter.getBookInfo().getCatalogInfoList();
        if (chapters != null && !chapters.isEmpty()) {
            int total = chapters.size();
            float value = (total - 1) * percent;
            value = Math.round(value);
            value *= 1000.0f;
            value /= total;
            value = Math.round(value);
            return value / 1000.0f;
        }
        return percent;
    }

    /**
     * Reloads the book data and disables interaction with the read view; only when the current
     * chapter's page is an error page is the book opened again.
     */
    public void reloadCurrentPage() {
        NovelReadPresenter presenter = this.presenter;
        presenter.loadBookData();
        presenter.setReadViewInteractive(false);
        PageDrawTypeEnum pageType = ((AbstractPageInfoBuilder) dataModel).getPageDrawType(presenter.getBookInfo().getCurrentChapterIndex());
        if (PageDrawTypeEnum.isErrorPage(pageType)) {
            presenter.openBook(true, null);
        }
    }

    /**
     * Returns an empty string, not null, when the reader has no current chapter.
     */
    public String getCurrentChapterName() {
        ReaderChapterInfo chapter = reader.getCurrentChapterInfo();
        return chapter != null ? chapter.getChapterName() : "";
    }

    public void refreshPresenter() {
        // No-op.
    }

    public int getCurrentChapterPageCount() {
        ReaderChapterInfo chapter = reader.getCurrentChapterInfo();
        return chapter != null ? chapter.getPageCount() : 0;
    }

    /**
     * Both arguments are ignored; the progress presenter records the chapter adjustment when it
     * exists.
     */
    public void onProgressUpdated(boolean b, int i) {
        if (presenter != null && presenter.progressPresenter != null) {
            presenter.progressPresenter.recordAdjustChapter();
        }
    }

    /**
     * Falls back to page 0 while the reader has no chapter controller.
     */
    public int getCurrentPageIndex() {
        Reader reader = this.reader;
        if (reader.getReadController().getChapterController() != null) {
            return reader.getReadController().getChapterController().getCurrentPageIndex();
        }
        return 0;
    }

    /** Takes the presenter's reader and facade again when the presenter sets its reader up. */
    public void onSettingsInit() {
        this.reader = presenter.getReader();
        this.settingStore = presenter.getReaderDataManager();
    }

    public void refreshPresenterState(boolean refresh) {
        // No-op.
    }

    /**
     * One-based page position within the current chapter, rounded to three decimals; page index 2
     * of 5 gives 3 * 1000 / 5 / 1000 = 0.6. A missing chapter or zero pages gives 0, and results
     * above 1 are clamped to 1.
     */
    public float getReadProgress() {
        ChapterController controller = reader.getReadController().getChapterController();
        ReaderChapterInfo chapter = controller.getChapterInfo(controller.getCurrentChapterIndex());
        float value = 0.0f;
        if (chapter != null) {
            int current = controller.getCurrentPageIndex();
            int total = chapter.getPageCount();
            if (total > 0) {
                current++;
                value = Math.round(current * 1000.0f / total) / 1000.0f;
            }
        }
        return value > 1.0f ? 1.0f : value;
    }

    /**
     * Passes both turning modes to the presenter's view; nothing happens when the presenter or its
     * view is null.
     */
    public void changeTurningMode(PageTurningMode mode, PageTurningMode other) {
        if (presenter != null && presenter.readerView != null) {
            ((DalmeRiaView) presenter.readerView).onTurnModeChanged(mode, other);
        }
    }

    public int getCatalogIndex() {
        return reader.getCurrentCatalogIndex();
    }

    /**
     * Notifies the presenter's facade that page content changed.
     */
    public void refreshPageData() {
        if (presenter != null) {
            presenter.getReaderDataManager().onPageContentChange();
        }
    }

    public int getCurrentCatalogPosition() {
        return reader.getCurrentCatalogIndex();
    }

    /**
     * Pausing keeps autoScroller set, so isAutoScrolling still reports true.
     */
    public void pauseAutoScroll() {
        if (autoScroller != null) {
            autoScroller.pause();
        }
    }

    /**
     * Empty catalog gives an empty string, while an out-of-range current index gives null.
     */
    public String getCurrentCatalogName() {
        List<CatalogInfo> chapters = presenter.getBookInfo().getCatalogInfoList();
        if (chapters == null || chapters.isEmpty()) {
            return "";
        }
        int index = reader.getCurrentCatalogIndex();
        if (index < 0 || index >= chapters.size()) {
            return null;
        }
        return chapters.get(index).getBookName();
    }

    /**
     * Marks the current chapter as loading before jumping, so it draws as a loading page until the
     * reader re-lays it out at the bookmark offset.
     */
    public void reloadChapter() {
        NovelReadPresenter presenter = this.presenter;
        presenter.getNovelPage().cachePageType(presenter.getCurrentChapterIndex(), PageDrawTypeEnum.DRAW_LOADING_PAGE_TYPE);
        ChapterInfo chapter = presenter.getCurrentChapterInfo();
        if (chapter != null) {
            int offset = presenter.getReader().getBookmark().getOffset();
            reader.jumpToOffsetFromTop(chapter.getChapterIndex(), offset);
        }
    }

    /**
     * A stored skin name is matched by name against ReaderSettingsHolder.getFontList; if there is
     * no stored name or no match, the facade's theme config is returned and its name persisted as
     * the current skin.
     */
    public SkinItem getCurrentSkin() {
        String skinName;
        if (settingsManager.getReaderSettings() == null) {
            return null;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "current_skin")) {
            skinName = SharedPrefsUtil.getString3("booksettings", "current_skin", "");
            if (!TextUtils.isEmpty(skinName)) {
                SkinItem[] allSkins = ReaderSettingsHolder.getFontList();
                if (allSkins != null && allSkins.length > 0) {
                    for (SkinItem candidate : allSkins) {
                        if (candidate != null && TextUtils.equals(candidate.getName(), skinName)) {
                            return candidate;
                        }
                    }
                }
            }
        }
        if (settingStore != null) {
            SkinItem skin = settingStore.getThemeConfig();
            if (skin != null) {
                skinName = skin.getName();
                if (settingsManager.getReaderSettings() != null) {
                    app.reader3.ReaderSettings.setCurrentSkin(skinName);
                }
            }
            return skin;
        }
        return null;
    }

    /**
     * The font is applied to the facade when one exists, but the result always comes from the
     * presenter's applyFontPaths.
     */
    public boolean setFont(String fontName, String displayName, String fontPath) {
        if (settingStore != null) {
            FontInfoBean fontInfo = new FontInfoBean();
            fontInfo.setFontLabel(displayName);
            fontInfo.setFontPath(fontPath);
            settingStore.applyFont(fontInfo);
        }
        return presenter.applyFontPaths(fontName, displayName, fontPath);
    }

    public FastScrollStyle getReadSetting() {
        if (settingStore != null) {
            return settingStore.getFontSetting();
        }
        return null;
    }

    /**
     * Stops the auto-turn animation after a 100 ms delay, checking autoScroller only when the task
     * runs.
     */
    public void scheduleAutoScrollStop() {
        TaskRunner2.hostCallback(new Runnable() {
            @Override
            public void run() {
                if (autoScroller != null) {
                    autoScroller.stop();
                }
            }
        }, 100L);
    }

    /**
     * Defaults to 3 without settings; otherwise returns the same stored style as getStyleIndex.
     */
    public int getScreenMode() {
        if (settingsManager.getReaderSettings() == null) {
            return 3;
        }
        return app.reader3.ReaderSettings.getStyle();
    }

    public void jumpToBookmark(int position) {
        reader.jumpMarkInfo(MarkInfoHelper.createCatalogMarkInfo(
                reader.getReadController(), position));
    }

    public List<CatalogInfo> getCatalogInfos() {
        return presenter.getCatalogList();
    }

    /**
     * Persists the turning mode index through ReaderSettings with the second argument true.
     */
    public void setPageTurnModeIndex(int mode) {
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        ReaderSettings settings = settingsManager.getReaderSettings();
        if (settings != null) {
            settings.setPageTurningMode(mode, true);
        }
    }

    /**
     * Reads the stored page spacing index, defaulting to 3 both without settings and without a
     * stored value.
     */
    public int getPageSpaceStyleIndex() {
        if (settingsManager.getReaderSettings() == null) {
            return 3;
        }
        return SharedPrefsUtil.getInt2("booksettings", "page_space_style_index", 3);
    }

    /**
     * Stores the speed level, then hands the running animation the facade's offset for that level,
     * the same conversion startAutoPageTurn uses.
     */
    public void setAutoSpeed(int speed) {
        if (settingsManager == null) {
            return;
        }
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        app.reader3.ReaderSettings.setIntSetting("autoSpeed", speed);
        long offset = settingStore.getPageOffset(speed);
        if (autoScroller != null) {
            autoScroller.setSpeed(offset);
        }
    }

    /**
     * Without a stored key the facade's layout mode is taken, persisted through
     * setPageTurnModeIndex and returned; MODE_SMOOTH's ordinal is the default in the other cases.
     */
    public int getPageTurnMode() {
        ReaderSettings settings = settingsManager.getReaderSettings();
        if (settings == null) {
            return PageTurningMode.MODE_SMOOTH.ordinal();
        }
        if (SharedPrefsUtil.hasKey("booksettings", "pageturnmode")) {
            return settings.getPageTurningMode();
        }
        if (settingStore != null) {
            int mode = settingStore.getLayoutMode();
            setPageTurnModeIndex(mode);
            return mode;
        }
        return PageTurningMode.MODE_SMOOTH.ordinal();
    }

    /**
     * Changes the catalog order on the book info and disables interaction with the read view.
     */
    public void setCatalogSortAsc2(boolean asc) {
        NovelReadPresenter presenter = this.presenter;
        presenter.getBookInfo().setCatalogSortAsc(asc);
        presenter.setReadViewInteractive(false);
    }

    public NovelReadPresenter getPresenter() {
        return presenter;
    }

    public void setReadingProgressIsChapter(boolean b) {
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        SharedPrefsUtil.putBoolean("booksettings", "readingprogressischapter", b);
    }

    public ReaderSettings getReadSettings() {
        return settingsManager.getReaderSettings();
    }

    /**
     * After storing the flag the presenter reloads paragraph info with the new value.
     */
    public void setParagraphCommentEnabled(boolean enabled) {
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        SharedPrefsUtil.putBoolean("booksettings", "enableParagraphComment", enabled);
        if (presenter != null) {
            presenter.reloadParagraphInfo(enabled);
        }
    }

    /**
     * Defaults to 3 when settings are absent or nothing is stored; with a facade present, 3 is
     * persisted so later calls read the stored branch.
     */
    public int getKeepScreenTime() {
        if (settingsManager.getReaderSettings() == null) {
            return 3;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "keepscreentime")) {
            return SharedPrefsUtil.getInt2("booksettings", "keepscreentime", -2);
        }
        if (settingStore != null) {
            settingStore.getDefaultMode();
            if (settingsManager.getReaderSettings() != null) {
                app.reader3.ReaderSettings.setIntSetting("keepscreentime", 3);
            }
        }
        return 3;
    }

    public void setRoleReplyEnabled(boolean enabled) {
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        SharedPrefsUtil.putBoolean("booksettings", "enableRoleReply", enabled);
    }

    public SettingsViewStatus getSettingsViewStatus() {
        return settingsManager.getViewStatus();
    }

    /**
     * After storing the flag, the current page is reloaded and a read event marked as a
     * traditional/simplified change is posted, both only when a presenter exists.
     */
    public void setTraditionalSimplified(boolean traditional) {
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        SharedPrefsUtil.putBoolean("booksettings", "traditional_simplified_setting", traditional);
        if (presenter != null) {
            presenter.reloadCurrentPage();
            ReadListener listener = new ReadListener();
            listener.setTraditionalChanged();
            ReadEventDispatcher.postEvent(listener);
        }
    }

    /**
     * Builds every integer from the facade's getPageHeight to getPageWidth inclusive; if the first
     * exceeds the second the list is empty. The context is not used.
     */
    public List<Integer> getFontSizeRange(Context context) {
        List<Integer> range = new ArrayList<>();
        for (int i = settingStore.getPageHeight(); i <= settingStore.getPageWidth(); ++i) {
            range.add(i);
        }
        return range;
    }

    /**
     * Writes the preference without the settings check the other setters use.
     */
    public void setVerticalLayout(boolean vertical) {
        SharedPrefsUtil.putBoolean("booksettings", "webNovelReadMode", vertical);
    }

    public UserInfo2 getReadData() {
        return presenter != null ? presenter.getUserInfo() : null;
    }

    public void setStyle(int style) {
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        app.reader3.ReaderSettings.setIntSetting("style", style);
    }

    /** The style stored by setStyle. */
    public int getStyleIndex() {
        return app.reader3.ReaderSettings.getStyle();
    }

    /** Closes the reader's menu, the host's setting view. */
    public void hideMenu() {
        IGarreMexView settingView = readerView != null ? readerView.getSettingView() : null;
        if (settingView instanceof GarreMexView) {
            ((GarreMexView) settingView).closeMenu();
        }
    }

    public int getWebNovelPreloadCount() {
        if (settingsManager.getReaderSettings() == null) {
            return 0;
        }
        return SharedPrefsUtil.getInt2("booksettings", "web_novel_preload_count", 10);
    }

    public void setPageSpaceStyleIndex(int index) {
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        app.reader3.ReaderSettings.setIntSetting("page_space_style_index", index);
    }

    /**
     * Returns the settings' preload counts, or ReaderSettings.DEFAULT_PRELOAD_COUNTS when the
     * manager or its settings are missing.
     */
    public int[] getPreCacheOptions() {
        if (settingsManager != null) {
            ReaderSettings settings = settingsManager.getReaderSettings();
            if (settings != null) {
                return settings.getPreloadCounts();
            }
        }
        return ReaderSettings.DEFAULT_PRELOAD_COUNTS;
    }

    /**
     * Applies the data to the settings manager, then queues a PauseTask through
     * TaskRunner2.playerCallback.
     */
    public void applySimpleMode(SimpleModeSettingData data) {
        settingsManager.applySimpleMode(data);
        TaskRunner2.playerCallback(new PauseTask());
    }

    public boolean isChapterLoaded() {
        return presenter != null && presenter.isBookDataReady();
    }

    public void setAutoAddShelf(boolean autoAdd) {
        if (settingsManager.getReaderSettings() != null) {
            app.reader3.ReaderSettings.setBooleanSetting("webNovelAutoAddShelf", autoAdd);
        }
    }

    /**
     * Without a stored key, false is written and returned whenever a facade exists; false is also
     * the answer in every other case.
     */
    public boolean isAutoBrightness() {
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "auto_screen_brightness")) {
            return SharedPrefsUtil.getBoolean2("booksettings", "auto_screen_brightness", false);
        }
        if (settingStore != null) {
            settingStore.isBrightnessAuto();
            if (settingsManager.getReaderSettings() != null) {
                SharedPrefsUtil.putBoolean("booksettings", "auto_screen_brightness", false);
            }
        }
        return false;
    }

    public void setWebNovelPreloadCount(int count) {
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        app.reader3.ReaderSettings.setIntSetting("web_novel_preload_count", count);
    }

    public boolean isAutoScrolling() {
        return autoScroller != null;
    }

    /**
     * Returns at once when the argument is true. When the facade reports no menu, reading is
     * started on the facade instead of auto turning.
     */
    public void startAutoPageTurn(boolean allowed) {
        if (allowed) {
            return;
        }
        if (settingStore.hasMenu()) {
            NovelReadPresenter presenter = this.presenter;
            ReadBookInfo bookInfo = presenter.getBookInfo();
            // Books flagged as free-read-act books never start auto turning; a toast is shown
            // instead.
            boolean unsupported = bookInfo != null && bookInfo.getFeatureInfo().isFreeReadActBook();
            if (unsupported) {
                ServiceLocator.get(AdService.class).showToast("本书不支持自动翻页");
                return;
            }
            // isAutoTurnAllowed shows its own toast when it refuses, so no further message is
            // needed here.
            if (!isAutoTurnAllowed()) {
                return;
            }

            presenter.onPageSettingsResume();

            int speed = getAutoSpeed();
            int autoMode = getAutoPageTurnMode();

            // Read before the auto-turn mode is written to the settings, so this is the page turn
            // mode in effect before auto turning.
            int pageTurnMode = reader.getPageTurnMode();
            if (settingsManager != null) {
                settingsManager.setAutoPageTurnMode(AutoPageTurningMode.getPageTurningMode(autoMode), false);
            }
            // The presenter creates the animation; storing it, even as null, is what
            // isAutoScrolling and stopAutoScroll test.
            AutoTurnAnimation anim = presenter.startAutoTurn();
            autoScroller = anim;
            if (anim != null) {
                anim.setSpeed(settingStore.getPageOffset(speed));
                anim.setListener(pageListener);
                // With page turn mode 5 the start is delayed by 200 ms through
                // TaskRunner2.hostCallback; every other mode starts immediately.
                if (pageTurnMode == 5) {
                    TaskRunner2.hostCallback(new Runnable() {
                        @Override
                        public void run() {
                            AutoTurnAnimation anim1 = anim;
                            if (anim1 != null) {
                                anim1.start();
                            }
                        }
                    }, 200L);
                } else {
                    anim.start();
                }
                ReaderViewHost host = presenter.readerView;
                if (host != null) {
                    ((DalmeRiaView) host).onAutoModeChanged(autoMode);
                }
            }
            // Window flag 128 is added here whether or not an animation was created;
            // stopAutoScroll clears it again.
            Activity activity = SkinUtils.getActivity(readerView.getView());
            if (activity != null && activity.getWindow() != null) {
                activity.getWindow().addFlags(128);
            }
        } else {
            settingStore.startReading();
        }
    }

    /**
     * Defaults to true without settings; without a stored key the facade's auto-brightness answer
     * is persisted and returned, and false is returned when there is no facade.
     */
    public boolean isBrightnessFollowSystem() {
        if (settingsManager.getReaderSettings() == null) {
            return true;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "brightness_follow_system")) {
            return SharedPrefsUtil.getBoolean2("booksettings", "brightness_follow_system", true);
        }
        if (settingStore != null) {
            boolean follow = settingStore.isBrightnessAuto();
            setBrightnessFollowSystem(follow);
            return follow;
        }
        return false;
    }

    /**
     * Only acts while an animation exists, and nulls autoScroller at the end, so the repeated
     * calls from pageListener and scheduled tasks after the first one do nothing.
     */
    public void stopAutoScroll() {
        if (autoScroller != null) {
            if (readerView != null) {
                ((DalmeRiaView) readerView).clearAutoTurnView();
            }
            Activity activity = SkinUtils.getActivity(readerView.getView());
            if (activity != null && activity.getWindow() != null) {
                activity.getWindow().clearFlags(128);
            }
            presenter.exitAutoTurn();
            autoScroller = null;
            ServiceLocator.get(AdService.class).showToast(
                    AppContextHolder.get().getString(R.string.auto_scroll_have_stop));
        }
    }

    /**
     * Saves settings before refreshing, so the refreshed view reads the saved values.
     */
    public void resetReaderState() {
        settingsManager.saveSettings();
        presenter.refreshReadView();
    }

    public boolean isCatalogSortAsc2() {
        return presenter.getBookInfo().isCatalogSortAsc();
    }

    /**
     * Auto turning is allowed on content, title-head and loading pages of the current chapter. A
     * refusal with a chapter present shows a toast; with no current chapter it returns false
     * silently.
     */
    public boolean isAutoTurnAllowed() {
        boolean allowed = false;
        AbstractPageInfoBuilder pageData = presenter.getNovelPage();
        ReaderChapterInfo chapter = reader.getCurrentChapterInfo();
        if (chapter != null) {
            PageDrawTypeEnum pageType = pageData.getPageDrawType(chapter.getChapterIndex());
            if (PageDrawTypeEnum.isContentPage(pageType)
                    || PageDrawTypeEnum.isTitleHeadPage(pageType)
                    || PageDrawTypeEnum.isLoadingPage(pageType)) {
                allowed = true;
            }
            if (!allowed) {
                ServiceLocator.get(AdService.class).showToast("当前不支持自动翻页");
            }
        }
        return allowed;
    }

    /**
     * Passes the flag to the presenter's changeAutoBuySwitch with both extra flags true.
     */
    public void setPageTurnEnabled(boolean enabled) {
        if (presenter != null) {
            presenter.changeAutoBuySwitch(enabled, true, true);
        }
    }

    /**
     * True only when the current chapter draws as a content page and the reader's chapter map,
     * keyed by chapter index, holds more than one page for it.
     */
    public boolean hasMultiplePages() {
        int current = presenter.getBookInfo().getCurrentChapterIndex();
        boolean result = false;
        if (PageDrawTypeEnum.isContentPage(((AbstractPageInfoBuilder) dataModel).getPageDrawType(current))) {
            Map<Integer, ReaderChapterInfo> chapters = reader.getChapterInfoList();
            if (chapters != null && chapters.size() > 0) {
                ReaderChapterInfo chapter = chapters.get(current);
                if (chapter != null) {
                    result = chapter.getPageCount() > 1;
                }
            }
        }
        return result;
    }

    public void setBrightnessFollowSystem(boolean follow) {
        if (settingsManager == null) {
            return;
        }
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        SharedPrefsUtil.putBoolean("booksettings", "brightness_follow_system", follow);
    }

    /**
     * Without a stored key, false is persisted through setReadingProgressIsChapter when a facade
     * exists and is returned in all fallback cases.
     */
    public boolean isReadingProgressChapter() {
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "readingprogressischapter")) {
            return app.reader3.ReaderSettings.isReadingProgressByChapter();
        }
        if (settingStore != null) {
            settingStore.isSpeaking();
            setReadingProgressIsChapter(false);
        }
        return false;
    }

    /**
     * Resets the layout through the settings manager when it exists.
     */
    public void resetSettings() {
        if (settingsManager != null) {
            settingsManager.resetLayout();
        }
    }

    public boolean isParagraphCommentEnabled() {
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        return SharedPrefsUtil.getBoolean2("booksettings", "enableParagraphComment", true);
    }

    /** A theme_changed event, flushed by the read-event dispatcher: the current skin is applied again. */
    public void onThemeChanged() {
        if (readerView != null) {
            applyCurrentSkin(readerView.getActivity(), false);
        }
    }

    /**
     * The last stored non-default day skin is looked up first by name. With no skins listed, or
     * when SkinUtils.isCurrentSkin accepts the current skin, that day skin is applied, else the
     * skin at index 0; otherwise the current skin is applied again.
     */
    public void applyCurrentSkin(Context context, boolean force) {
        SkinItem pending = null;
        ReaderSettings settings = settingsManager.getReaderSettings();
        if (settings != null) {
            String pendingName = SharedPrefsUtil.getString3("booksettings", "last_day_skin", "");
            if (!TextUtils.isEmpty(pendingName)) {
                SkinItem[] allSkins = ReaderSettingsHolder.getFontList();
                if (allSkins != null && allSkins.length > 0) {
                    for (SkinItem item : allSkins) {
                        if (item != null && TextUtils.equals(item.getName(), pendingName)) {
                            pending = item;
                            break;
                        }
                    }
                }
            }
        }
        SkinItem current = getCurrentSkin();
        SkinItem[] skins = ReaderSettingsHolder.getFontList();
        if (skins == null || skins.length == 0) {
            if (pending != null) {
                applySkin(context, pending, force);
            } else {
                applySkinByIndex(context, 0, force);
            }
        } else if (SkinUtils.isCurrentSkin(current)) {
            if (pending != null) {
                applySkin(context, pending, force);
            } else {
                applySkinByIndex(context, 0, force);
            }
        } else {
            applySkin(context, current, force);
        }
    }

    public boolean isRoleReplyEnabled() {
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        return SharedPrefsUtil.getBoolean2("booksettings", "enableRoleReply", true);
    }

    public void setClickSideTurn(boolean enabled) {
        if (settingsManager == null) {
            return;
        }
        ReaderSettings settings = settingsManager.getReaderSettings();
        if (settings == null) {
            return;
        }
        settings.setSideTurnPage(enabled);
    }

    /**
     * Returns true only while the reader settings are absent.
     */
    public boolean isAutoFlipEnabled() {
        if (settingsManager.getReaderSettings() == null) {
            return true;
        }
        return false;
    }

    /**
     * The screen-changed notice is sent whenever the manager exists, even if there were no
     * settings to update.
     */
    public void setFullScreen(boolean fullscreen) {
        if (settingsManager != null) {
            ReaderSettings settings = settingsManager.getReaderSettings();
            if (settings != null) {
                settings.setFullScreen(fullscreen, true);
            }
        }
        if (settingsManager != null) {
            settingsManager.onScreenChanged();
        }
    }

    public boolean isTraditionalSimplified() {
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        return SharedPrefsUtil.getBoolean2("booksettings", "traditional_simplified_setting", false);
    }

    /**
     * Persists the timeout only when the presenter accepted it and the change came from the menu.
     */
    public void setKeepScreenTime(int timeoutSeconds, boolean fromMenu) {
        NovelReadPresenter presenter = this.presenter;
        if (
                presenter != null && presenter.applyKeepScreenTime(timeoutSeconds) &&
                        fromMenu && settingsManager.getReaderSettings() != null
        ) {
            app.reader3.ReaderSettings.setIntSetting("keepscreentime", timeoutSeconds);
        }
    }

    public boolean isWebNovelReadMode() {
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        return SharedPrefsUtil.getBoolean2("booksettings", "webNovelReadMode", false);
    }

    /**
     * The view change happens before the settings checks, so it runs even when the preference
     * cannot be stored.
     */
    public void setProtectEyesMode(boolean enabled) {
        if (presenter != null && presenter.readerView != null) {
            if (enabled) {
                ((DalmeRiaView) presenter.readerView).stopProtectEyesView();
            } else {
                ((DalmeRiaView) presenter.readerView).startProtectEyesView();
            }
        }
        if (settingsManager == null) {
            return;
        }
        if (settingsManager.getReaderSettings() == null) {
            return;
        }
        SharedPrefsUtil.putBoolean("booksettings", "protect_eyes_mode", enabled);
    }

    /**
     * Defaults to true without settings; without a stored key the facade's vertical-layout answer
     * is persisted through setClickSideTurn and returned.
     */
    public boolean isClickSideTurnPage() {
        ReaderSettings settings = settingsManager.getReaderSettings();
        if (settings == null) {
            return true;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "clickSideturnpage")) {
            return settings.isSideTurnPage();
        }
        if (settingStore != null) {
            boolean side = settingStore.isVerticalLayout();
            setClickSideTurn(side);
            return side;
        }
        return false;
    }

    /**
     * Returns early when the requested mode equals the stored one, so the render params are only
     * rebuilt on a real change.
     */
    public void setSimpleReadMode(boolean simple) {
        if (settingsManager == null) {
            return;
        }
        ReaderSettings settings = settingsManager.getReaderSettings();
        if (settings == null) {
            return;
        }

        if (simple == app.reader3.ReaderSettings.isSimpleReadMode()) {
            return;
        }

        app.reader3.ReaderSettings.setBooleanSetting("readviewsimplemode", simple);

        if (reader != null) {
            // The page height is first grown by the old top, header and bottom paddings; after
            // updateParams, if a resize is needed, the header plus the top and bottom paddings
            // read again from the params are subtracted. At density 1, height 1000 with paddings
            // 10 + 20 + 10 gives 1040; new paddings of 5 and 5 give 1040 - 30 = 1010.
            ReaderParams cache = reader.getRenderParams();
            app.reader3.ReaderSettings.isShowReadName();
            settings.shouldUseScrollTitle();
            app.reader3.ReaderSettings.isShowReadingProgress();
            if (app.reader3.ReaderSettings.isSimpleReadMode()
                    && app.reader3.ReaderSettings.isShowReadName()
                    && app.reader3.ReaderSettings.isShowTimeAndBattery()) {
                app.reader3.ReaderSettings.isShowReadingProgress();
            }
            app.reader3.ReaderSettings.isShowTimeAndBattery();
            float top = cache.getTopPadding();
            float bottom = cache.getBottomPadding();
            float header = cache.getHeaderSpace();
            int originHeight = cache.getHeight();
            originHeight += DensityUtils.dpToPx(top + header + bottom);
            settingsManager.updateParams(cache);
            try {
                if (cache.needsResize()) {
                    // The header space is taken from before the new render params were applied.
                    originHeight -= DensityUtils.dpToPx(header + cache.getTopPadding() + cache.getBottomPadding());
                    cache.setHeight(originHeight);
                    reader.updatePageSize(cache.getWidth(), cache.getHeight());
                }
                reader.changeRenderParams(cache);
            } catch (ReadSdkException e) {
                // The render params stay unchanged.
            }
        }
    }

    /**
     * Without a stored key, full screen is written as true and returned whenever a facade exists;
     * with no facade the answer is false.
     */
    public boolean isFullScreen() {
        if (settingsManager.getReaderSettings() == null) {
            return true;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "isfullscreen")) {
            return app.reader3.ReaderSettings.isFullScreen();
        }
        if (settingStore != null) {
            settingStore.isFullScreen();
            if (settingsManager != null) {
                ReaderSettings settings = settingsManager.getReaderSettings();
                if (settings != null) {
                    settings.setFullScreen(true, true);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing for an empty or missing skin list or an index past its end.
     */
    public void applySkinByIndex(Context context, int index, boolean persisted) {
        SkinItem[] skins = ReaderSettingsHolder.getFontList();
        if (skins == null || skins.length == 0 || index >= skins.length) {
            return;
        }
        SkinItem skin = skins[index];
        applySkin(context, skin, persisted);
    }

    /**
     * Always false when the presenter does not support landscape. A stored flag is inverted, so a
     * stored portrait value of true gives false; otherwise, with a facade present, portrait is
     * written and the orientation change is reported to the settings manager.
     */
    public boolean isPortraitLocked() {
        NovelReadPresenter presenter = this.presenter;
        if (!presenter.isLandscapeSupported()) {
            return false;
        }
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "screenOrientation_portrait")) {
            return !SharedPrefsUtil.getBoolean2("booksettings", "screenOrientation_portrait", true);
        }
        if (settingStore != null) {
            settingStore.isLandscape();
            ReaderSettings settings = settingsManager.getReaderSettings();
            if (settings != null) {
                settings.setPortraitOrientationIfChanged(true, true);
                settingsManager.onOrientationChanged(presenter.getBookModel());
            }
        }
        return false;
    }

    /**
     * Skips everything when the requested skin is already active. A skin whose name matches
     * ReaderSettingsHolder.getCurrentFont counts as the default; it is persisted as the current
     * skin but never as the last day skin, which applyCurrentSkin reads back.
     */
    public void applySkin(Context context, SkinItem theme, boolean persisted) {
        if (theme == null) {
            return;
        }
        String currentName = SkinHelper.getSkinName(context);
        String targetName = theme.getName();
        if (TextUtils.equals(currentName, targetName)) {
            return;
        }
        SkinHelper.changeSkin(theme.getName());

        SkinItem defaultFont = ReaderSettingsHolder.getCurrentFont();
        String defaultName = defaultFont.getName();
        boolean isDefault = TextUtils.equals(theme.getName(), defaultName);
        settingStore.applyBackground(theme.getName(), isDefault);

        if (persisted) {
            String persistedTarget = theme.getName();
            if (settingsManager.getReaderSettings() != null) {
                app.reader3.ReaderSettings.setCurrentSkin(persistedTarget);
            }
            if (!isDefault) {
                String lastDayTarget = theme.getName();
                if (settingsManager.getReaderSettings() != null) {
                    SharedPrefsUtil.putString("booksettings", "last_day_skin", lastDayTarget);
                }
            }
        }

        // Runs after the facade background change, so the saved settings and refreshed view
        // include the new skin before the skin-changed event is posted.
        resetReaderState();
        ReadListener event = new ReadListener();
        event.setSkinChanged();
        ReadEventDispatcher.postEvent(event);
    }

    public boolean isReadSettingReady() {
        return presenter.isBookDataReady();
    }

    public void clearPresenterCache() {
        if (presenter != null) {
            presenter.refreshSettings();
        }
    }

    public boolean isPageCurling() {
        return reader.isPageTurning();
    }

    /**
     * True when the book has a catalog and every chapter in it is downloaded (download state 1).
     */
    public boolean isOfflineCached() {
        List<CatalogInfo> catalogs = presenter.getCatalogList();
        if (catalogs == null || catalogs.isEmpty()) {
            return false;
        }
        for (CatalogInfo catalog : catalogs) {
            if (catalog.getDownloadState() != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Forwards the index to the presenter's changeTextSize.
     */
    public void setChapterIndex(int index) {
        presenter.changeTextSize(index);
    }

    public boolean isAutoFontEnabled() {
        return settingsManager.isAutoFontSize();
    }

    /**
     * Returns if the mode is already set; otherwise reading progress is saved before the settings
     * manager switches modes.
     */
    public void setPageTurningMode(PageTurningMode mode) {
        if (mode == PageTurningMode.getPageTurningMode(settingsManager.getReaderSettings().getPageTurningMode())) {
            return;
        }
        presenter.saveProgress();
        settingsManager.setPageTurnMode(mode);
    }

    /**
     * The fallback goes through setProtectEyesMode(false), so it also starts the protect-eyes view
     * and not only writes the preference.
     */
    public boolean isProtectEyesMode() {
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "protect_eyes_mode")) {
            return SharedPrefsUtil.getBoolean2("booksettings", "protect_eyes_mode", false);
        }
        if (settingStore != null) {
            settingStore.isProgressVisible();
            setProtectEyesMode(false);
        }
        return false;
    }

    public void setVolumeKeyEnabled(boolean enabled) {
        if (settingsManager == null) {
            return;
        }
        ReaderSettings settings = settingsManager.getReaderSettings();
        if (settings == null) {
            return;
        }
        settings.setVolumeEnabled(enabled);
    }

    /**
     * The fallback calls setSimpleReadMode(false), which changes nothing when the stored mode
     * already reads as false.
     */
    public boolean isSimpleReadMode() {
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "readviewsimplemode")) {
            return app.reader3.ReaderSettings.isSimpleReadMode();
        }
        if (settingStore != null) {
            settingStore.isPaging();
            setSimpleReadMode(false);
        }
        return false;
    }

    /**
     * Delegates the font, language and download callback to the facade when one exists.
     */
    public void applyFont(FontInfoBean fontInfo, String language, FontDownloadCallback callback) {
        if (settingStore != null) {
            settingStore.applyFontSetting(fontInfo, language, callback);
        }
    }

    public boolean isReadSettingsReady() {
        ReaderSettings settings = settingsManager.getReaderSettings();
        return settings != null && settings.isAvailable();
    }

    /**
     * Without a stored key the facade's layout mode is persisted as the auto-turn mode and
     * returned; AUTO_MODE_SCROLL's ordinal is the default otherwise.
     */
    public int getAutoPageTurnMode() {
        if (settingsManager.getReaderSettings() == null) {
            return AutoPageTurningMode.AUTO_MODE_SCROLL.ordinal();
        }
        if (SharedPrefsUtil.hasKey("booksettings", "autopageturning")) {
            return SharedPrefsUtil.getInt2("booksettings", "autopageturning", 0);
        }
        if (settingStore != null) {
            int mode = settingStore.getLayoutMode();
            if (settingsManager.getReaderSettings() != null
                    && settingsManager.getReaderSettings() != null) {
                app.reader3.ReaderSettings.setIntSetting("autopageturning", mode);
            }
            return mode;
        }
        return AutoPageTurningMode.AUTO_MODE_SCROLL.ordinal();
    }

    /**
     * Defaults to true without settings; without a stored key, true is persisted through
     * setVolumeKeyEnabled and returned when a facade exists.
     */
    public boolean isVolumeEnabled() {
        ReaderSettings settings = settingsManager.getReaderSettings();
        if (settings == null) {
            return true;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "isvolumeenabled")) {
            return settings.isVolumeEnabled();
        }
        if (settingStore != null) {
            settingStore.isScrollMode();
            setVolumeKeyEnabled(true);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 without settings; without a stored key the facade's getBrightness value is
     * persisted through setAutoSpeed, which also updates a running animation's speed, and is
     * returned.
     */
    public int getAutoSpeed() {
        if (settingsManager.getReaderSettings() == null) {
            return 0;
        }
        if (SharedPrefsUtil.hasKey("booksettings", "autoSpeed")) {
            return SharedPrefsUtil.getInt2("booksettings", "autoSpeed", 6);
        }
        if (settingStore != null) {
            int speed = settingStore.getBrightness();
            setAutoSpeed(speed);
            return speed;
        }
        return 0;
    }

    /**
     * A book info must exist before the presenter's free-read flag counts.
     */
    public boolean isFreeReadBook() {
        ReadBookInfo bookInfo = presenter.getBookInfo();
        return bookInfo != null && presenter.isFreeRead();
    }

    public ReaderDataModel getReadConfig() {
        return presenter.getBookModel();
    }

    public boolean isAutoAddShelf() {
        if (settingsManager.getReaderSettings() == null) {
            return false;
        }
        return SharedPrefsUtil.getBoolean2("booksettings", "webNovelAutoAddShelf", true);
    }

    public ReadBookInfo getReadBookInfo() {
        return presenter.getBookInfo();
    }

    /**
     * Jumps straight to the given catalog index without the progress rounding used by
     * jumpToProgress.
     */
    public void jumpToCatalog(int index) {
        reader.jumpSpecifiedCatalog(index);
    }
}
