/*
 * Hosts the novel reader screen as a FrameLayout that inflates the reader layout, takes a
 * presenter through bindPresenter and then forwards lifecycle, page-scroll, page-change and key
 * events to that presenter and to the ReaderFacade given by setCallbackHandler. Overlays such as
 * the turn guide, error page, setting menu, auto-turn progress and extension views are stacked on
 * the root, and the bottom view strip slides and fades while the pager moves between read pages
 * and other pages. setCallbackHandler must run before the view is attached or bound, because
 * several methods use the handler without a null check. Reader, battery and brightness resources
 * shared by all instances are freed in releaseResources only when ReaderViewCache reports no
 * cached view.
 */
package com.norveza.novel.platform.reader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.page.BasePageLoader;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bririlin.browser.R;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.contants.AutoPageTurningMode;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.android.reader.performance.ReaderPerformanceStat;
import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.novel.platform.reader.extension.ExtensionViewArea;
import com.norveza.novel.platform.reader.extension.ExtensionViewConfig;
import com.norveza.novel.platform.reader.extension.ExtensionViewManager;
import com.norveza.novel.platform.reader.footerheader.BatteryAndTimeInfoManager;
import com.norveza.novel.platform.reader.page.ReaderPageHelper;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.IGarreMexView;
import com.norveza.novel.platform.reader.setting.MenuLevel;
import com.norveza.novel.platform.reader.setting.NovelAutoTurnSettingView;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.GarreMexViewContract;
import com.norveza.novel.platform.reader.setting.SettingUICallback;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.novel.platform.reader.view.AutoTurnProgressView;
import com.norveza.novel.platform.reader.view.DalmeRiaCustomBgView;
import com.norveza.novel.platform.reader.view.ReaderViewHost;
import com.norveza.novel.platform.reader.view.TitleHeadGuideView;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;

import brightness.BrightnessManager;
import ex.CatalogViewCallback;
import density.DensityUtil;
import dialog.DialogBuilder;
import locator.ServiceLocator;
import lx.ReaderBridge;
import app.reader2.ReaderFacade;
import app.reader2.ReaderMarker;
import readerhost.SettingCallback;
import perfmonitor.PerfMonitor;
import readview.IReaderView;
import com.norveza.platform.framework.util.DensityUtils;
import app.service.api.AdService;
import app.service.api.EventService;
import app.service.api.SwitchService;
import app.reader.layout.ReaderLayout;
import app.skin2.SkinItem;
import app.skin2.SkinUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 阅读器对应的view
 */
public class DalmeRiaView extends FrameLayout implements ReaderViewHost {

    /**
     * Page drawing surface handed out by getReadView. A new instance replaces the old one on every
     * call.
     */
    private DalmeRiaCustomBgView customBgView;
    private RelativeLayout readerRootView;
    /**
     * Null until bindPresenter runs and again after releasePresenter. Most methods return early or
     * skip work while it is null.
     */
    private NovelReadPresenter presenter;

    /**
     * Created lazily by addExtensionView for location 1 and kept so onSizeChanged can lay it out
     * again after a resize.
     */
    private ExtensionViewArea headerExtensionArea;
    private ExtensionViewArea bottomExtensionArea;

    /**
     * Hidden helper view placed at the bottom of the z-order and handed to the setting view for
     * insets. It is created only in initSettingView.
     */
    @Nullable
    private View insetsListenerView;

    /**
     * Set by setCallbackHandler. bindPresenter, onAttachedToWindow, onDetachedFromWindow,
     * onPageScrolled, onPauseReader and onResumeReader call it without checking for null.
     */
    private ReaderFacade callbackHandler;
    /**
     * Always this view itself, assigned in initViews, so overlays added through it become direct
     * children of this FrameLayout.
     */
    private FrameLayout rootContainer;
    private LinearLayout bottomViewContainer;
    private FrameLayout bottomViewExtend;
    /**
     * Remembers whether the last ACTION_DOWN was consumed in handleKeyEvent, so that the matching
     * ACTION_UP is consumed too and the flag is then cleared.
     */
    private boolean keyHandled = false;

    /**
     * Created with this view as owner. onViewAdded brings it to the front after every new child so
     * the eye-protection layer stays on top.
     */
    private ProtectEyesController protectEyesManager = new ProtectEyesController(this);
    /**
     * Set by releasePresenter. releaseResources uses it so the presenter is not stopped and
     * destroyed a second time.
     */
    private boolean destroyed = false;
    private ReaderPageHelper errorPageView;
    /**
     * Kept after removal. Once detached, isShown() returns false, so checks against isShown treat
     * a removed guide as absent.
     */
    @Nullable
    private View guideView;
    private GarreMexViewContract autoTurnSettingView;
    private IGarreMexView settingView;
    private ReaderBridge settingBridge;
    private AutoTurnProgressView autoTurnProgressView;
    private Handler mainHandler;

    /**
     * Collects extension configs and the container groups bound to location numbers.
     * releasePresenter clears it.
     */
    private final ExtensionViewManager extensionViewHelper = new ExtensionViewManager();

    /**
     * Records that a resume arrived while no presenter was bound, so bindPresenter can forward
     * onResume once the presenter exists.
     */
    private final AtomicBoolean resumed = new AtomicBoolean(false);
    /**
     * Set in onPauseReader and cleared in onResumeReader. releaseResources reads it to decide
     * whether a pause must still be run.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * The four guide flags are loaded from the "booksettings" preferences by loadGuideFlags and
     * written back by showTurnGuide. Until loadGuideFlags runs they stay false, so the help guide
     * counts as not yet shown.
     */
    private boolean smoothGuideShown;
    private boolean scrollGuideShown;
    private boolean helpShown;
    private boolean webNovelFirstEnter;
    /**
     * Notified from the setting view's typeface callback. A copy-on-write list lets the loop run
     * while listeners are added or removed.
     */
    private List<ViewCallback> pageTurnListeners = new CopyOnWriteArrayList<ViewCallback>();

    public DalmeRiaView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DalmeRiaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DalmeRiaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Marks the view destroyed, optionally stops the presenter so it can save progress, destroys
     * it and drops the reference. Extension configs are then cleared. Later lifecycle calls see a
     * null presenter and do nothing to it.
     */
    private void releasePresenter(boolean saveProgress) {
        destroyed = true;
        if (presenter != null) {
            if (saveProgress) {
                presenter.onStop();
            }
            presenter.onDestroy();
            presenter = null;
        }
        if (extensionViewHelper != null) {
            extensionViewHelper.clear();
        }
    }

    /**
     * Wires a presenter into the view in a fixed order: bridge, skin, reading start, reader init,
     * book open, deferred resume, then brightness. The whole span is timed under
     * "s_init_reader_view". setCallbackHandler must already have run, because the handler is used
     * here before its null check.
     */
    public void bindPresenter(NovelReadPresenter readerPresenter) {
        ReaderPerformanceStat.getInstance().beginEntry("s_init_reader_view");
        this.presenter = readerPresenter;
        settingBridge = new DalmeRiaSettingBridge(readerPresenter, this);

        // Detaches an error page left from an earlier binding so that the newly opened book is not
        // covered by it.
        if (errorPageView != null) {
            View errorView = errorPageView.getView();
            if (errorView != null && errorView.getParent() != null) {
                ((ViewGroup) errorView.getParent()).removeView(errorView);
            }
        }

        // With the global skin, the skin item from ReaderSettingsHolder is applied without
        // notifying. Otherwise the bridge's skin is applied directly when it is already current,
        // or switched through SkinHelper by name. In both branches the reader state is reset
        // afterwards.
        if (callbackHandler.useGlobalSkin(getContext())) {
            DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;
            bridge.getCurrentSkin();
            SkinItem currentSkin = ReaderSettingsHolder.getCurrentFont();
            if (currentSkin != null) {
                bridge.applySkin(getContext(), currentSkin, false);
            }
        } else {
            SkinItem si = ((DalmeRiaSettingBridge) settingBridge).getCurrentSkin();
            if (SkinUtils.isCurrentSkin(si)) {
                ((DalmeRiaSettingBridge) settingBridge).applyCurrentSkin(getContext(), false);
                ((DalmeRiaSettingBridge) settingBridge).resetReaderState();
            } else {
                SkinHelper.changeSkin(si.getName());
                ((DalmeRiaSettingBridge) settingBridge).resetReaderState();
            }
        }
        if (callbackHandler != null) {
            callbackHandler.startReading();
        }
        readerPresenter.initReader();
        readerPresenter.openBook(false, null);
        // A resume that came before this binding was only recorded in the resumed flag. It is
        // delivered here after openBook so the presenter resumes an opened book.
        if (resumed.get()) {
            readerPresenter.onResume();
        }

        // Maps the bridge's follow-system and auto flags onto the manager's two flags, with at
        // most one set true in any branch. The stored screen-light value is then applied to the
        // hosting activity.
        if (settingBridge != null) {
            boolean isSystemBrightness = ((DalmeRiaSettingBridge) settingBridge).isBrightnessFollowSystem();
            boolean isAutoBrightness = ((DalmeRiaSettingBridge) settingBridge).isAutoBrightness();
            if (isSystemBrightness) {
                BrightnessManager.getInstance().setAutoBrightness(true);
                BrightnessManager.getInstance().setFollowSystem(false);
            } else {
                if (isAutoBrightness) {
                    BrightnessManager.getInstance().setAutoBrightness(false);
                    BrightnessManager.getInstance().setFollowSystem(true);
                } else {
                    BrightnessManager.getInstance().setAutoBrightness(false);
                    BrightnessManager.getInstance().setFollowSystem(false);
                }
            }
            int brightType = ((DalmeRiaSettingBridge) settingBridge).getScreenLight();
            BrightnessManager.getInstance().applyBrightness(SkinUtils.getActivity(this), brightType);
        }
        ReaderPerformanceStat.getInstance().endEntry("s_init_reader_view");
    }

    /**
     * Inflates the reader layout straight into this FrameLayout (attachToRoot true) and caches the
     * root RelativeLayout and the two bottom containers used by the bottom-strip and extension
     * logic.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.reader_layout, this, true);

        rootContainer = this;
        readerRootView = (RelativeLayout) findViewById(R.id.reader_root_view);
        ImageView loadingView = (ImageView) findViewById(R.id.iv_loading);
        bottomViewContainer = (LinearLayout) findViewById(R.id.bottom_view_container);
        bottomViewExtend = (FrameLayout) findViewById(R.id.bottom_view_extend);
    }

    void setReaderConfig(ReaderMarker readerMarker) {
    }

    public void setNovelEventDispatcher(NovelEventDispatcher dispatcher) {
    }

    public void setSettingCallback(SettingCallback callback) {
    }

    /**
     * Returns whether the key was consumed. Non-down events return the recorded keyHandled value,
     * and an ACTION_UP after a consumed down returns true once and clears the flag. For down
     * events the guide is dismissed first. If the setting view is showing, the key is left
     * unconsumed for it. Otherwise the presenter handles the key.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action != KeyEvent.ACTION_DOWN) {
            boolean retValue = keyHandled;
            if (keyHandled && action == KeyEvent.ACTION_UP) {
                keyHandled = false;
                retValue = true;
            }
            return retValue;
        }
        boolean retValue = true;
        int code = event.getKeyCode();
        switch (code) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys turn pages only when no guide is dismissed and the setting view is
                // not shown. A false from onVolumeUp leaves the key to the system, for example to
                // change the volume.
                if (removeGuideView()) {
                    PerfMonitor.getInstance().onKeyHandled();
                } else if (settingView != null && ((View) settingView).isShown()) {
                    retValue = false;
                } else if (presenter != null && presenter.onVolumeUp()) {
                    PerfMonitor.getInstance().onKeyHandled();
                } else {
                    retValue = false;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (removeGuideView()) {
                    PerfMonitor.getInstance().onKeyHandled();
                } else if (settingView != null && ((View) settingView).isShown()) {
                    retValue = false;
                } else if (presenter != null && presenter.onVolumeDown()) {
                    PerfMonitor.getInstance().onKeyHandled();
                } else {
                    retValue = false;
                }
                break;
            // The menu key is consumed in every branch. It dismisses the guide, or lets the
            // setting view handle back, or opens the primary menu when not auto-turning.
            case KeyEvent.KEYCODE_MENU:
                if (removeGuideView()) {
                    PerfMonitor.getInstance().onKeyHandled();
                } else if (hideAutoTurnMenu()) {
                    PerfMonitor.getInstance().onKeyHandled();
                } else {
                    if ((presenter != null) && !presenter.isAutoTurning()) {
                        presenter.hideBackgroundTaskTips();

                        if (settingView != null) {
                            ((GarreMexView) settingView).showMenu(MenuLevel.PRIMARY, null);
                        }
                    }
                    PerfMonitor.getInstance().onKeyHandled();
                }
                break;
            // Back is consumed only when it removes the guide or the presenter actually hides a
            // showing menu. A shown setting view gets the key unconsumed.
            case KeyEvent.KEYCODE_BACK:
                if (removeGuideView()) {
                    PerfMonitor.getInstance().onKeyHandled();
                } else if (settingView != null && ((View) settingView).isShown()) {
                    retValue = false;
                } else if (presenter != null && presenter.hideMenuIfShowing()) {
                    PerfMonitor.getInstance().onKeyHandled();
                } else {

                    retValue = false;
                }
                break;
            default:
                retValue = false;
                break;
        }
        // Stored so the matching ACTION_UP gets the same result as this down event.
        keyHandled = retValue;
        return retValue;
    }

    public void setForeground(boolean isForeground) {
        if (presenter != null) {
            presenter.setForeground(isForeground);
        }
    }

    /**
     * 阅读器 page 滚动回调
     *
     * @param current    当前页
     * @param next       下一页
     * @param pageOffset 翻页的位置
     * @param totalRange 总的宽度或高度
     */
    public void onPageScrolled(AbstractPageView current, AbstractPageView next, boolean forward, int pageOffset, int totalRange) {
        // Picks how the bottom strip moves from which side of the swipe is a read page. Entering a
        // read page uses pageOffset as the progress and leaving one uses totalRange - pageOffset.
        // Read to read hides the strip and non-read to non-read shows it. The callback handler
        // always receives the scroll afterwards.
        if (null == presenter) {
            return;
        }
        boolean nextReadPage = presenter.isReadPage(next);
        boolean curReadPage = presenter.isReadPage(current);
        if (nextReadPage && !curReadPage) {
            updateBottomViewOffset(pageOffset, totalRange);
        }
        if (nextReadPage && curReadPage) {
            hideBottomViews();
        }

        if (!nextReadPage && curReadPage) {
            updateBottomViewOffset(totalRange - pageOffset, totalRange);
        }
        if (!nextReadPage && !curReadPage) {
            showBottomViews();
        }
        callbackHandler.onPageScrolled(current, next, forward, pageOffset, totalRange);
    }

    /**
     * Reports the current page type and auto-turn state to the callback handler before opening the
     * menu, so the handler can adapt the menu to the page.
     */
    public void showMainMenuForCurrentPage() {
        if (presenter != null) {
            Reader reader = presenter.getReader();
            if (reader != null) {
                BasePageLoader pageLoader = reader.getReadController().getPageLoader();
                if (pageLoader != null) {
                    int position = pageLoader.getPageType(MarkInfo.of(reader.getReadController().getCurrentPageInfo()));
                    int type = position;
                    callbackHandler.onPageTypeChanged(type, presenter != null && presenter.isAutoTurning());
                }
            }
        }
        showMainMenu();
    }

    /**
     * Like showMainMenuForCurrentPage, but the menu is not opened while an error page is visible
     * and not set to dismiss itself.
     */
    public void onPageChanged(int page, int curPageIndex) {
        if (presenter != null) {
            Reader reader = presenter.getReader();
            if (reader != null) {
                BasePageLoader pageLoader = reader.getReadController().getPageLoader();
                if (pageLoader != null) {
                    int position = pageLoader.getPageType(MarkInfo.of(reader.getReadController().getCurrentPageInfo()));
                    int type = position;
                    callbackHandler.onPageTypeChanged(type, presenter != null && presenter.isAutoTurning());
                }
            }
        }
        // 报错页面不为空并且展示状态，并且不是对于错误消息自动消失，进行跳过
        if (errorPageView != null && errorPageView.getView() != null && errorPageView.getView().isShown()
                && !errorPageView.isAutoDismiss()) {
            return;
        }
        showMainMenu();
    }

    public void onTurnModeChanged(PageTurningMode oldMode, PageTurningMode newMode) {
        showTurnGuide(true);
    }

    public void showTurnGuideOnEnter() {
        showTurnGuide(false);
    }

    /**
     * Shows the turn-mode guide when help was never shown, on a web novel's first native entry, or
     * on the first switch into a mode whose guide has not appeared yet. Example: help already
     * shown, user switches to scroll mode for the first time. fromModeChanged is true and
     * scrollGuideShown is false, so the guide appears and the scroll flag is persisted. Entering
     * the reader also marks the current mode's flag as shown, but that alone does not show the
     * guide.
     */
    private void showTurnGuide(boolean fromModeChanged) {
        WxReaderPresenter presenter = this.presenter;
        if (presenter == null) {
            return;
        }
        ReadSettingsBean setting = presenter.getSettings();
        if (null == setting) {
            return;
        }
        // Does nothing while a guide is already visible, so repeated calls do not stack guides.
        if (guideView != null && guideView.isShown()) {
            return;
        }

        // Compares the stored mode number with the scroll mode's ordinal. Every other mode counts
        // as the page-flip guide.
        boolean scrollMode = setting.getReaderSettings().getPageTurningMode() == PageTurningMode.MODE_SCROLL.ordinal();

        boolean needShowModeChangedGuide = false;
        if (scrollMode) {
            if (!scrollGuideShown) {
                needShowModeChangedGuide = fromModeChanged;
                scrollGuideShown = true;
                SharedPrefsUtil.putBoolean("booksettings", "showScrollGuideSetting", true);
            }
        } else {
            if (!smoothGuideShown) {
                needShowModeChangedGuide = fromModeChanged;
                smoothGuideShown = true;
                SharedPrefsUtil.putBoolean("booksettings", "showSmoothGuideSetting", true);
            }
        }

        if (helpShown && !webNovelFirstEnter && !needShowModeChangedGuide) {
            return;
        }

        if (!helpShown) {
            helpShown = true;
            Context context = getContext();
            SharedPrefsUtil.putBoolean("booksettings", "helpshow", true);
        }

        if (webNovelFirstEnter) {
            webNovelFirstEnter = false;
            SharedPrefsUtil.putBoolean("booksettings", "webNovelNativeFirstEnter", false);
        }
        // The handler builds the guide view, and the boolean asks for the non-scroll variant. Null
        // means no guide and no exposure event.
        guideView = callbackHandler.createFooterView(getContext(), !scrollMode);
        if (guideView != null) {
            guideView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams layoutParams = guideView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            guideView.setLayoutParams(layoutParams);
            addOverlayView(guideView);
            guideView.bringToFront();
            // Tapping the guide removes it and opens the main menu at once.
            guideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeGuideView();
                    showMainMenu();
                }
            });
            HashMap<String, String> param = new HashMap<>();
            // The exposure event tags the mode as "2" for scroll and "1" for any other mode.
            param.put("mode", scrollMode ? "2" : "1");
            ReadReportHelper.reportEventWithBookAsync("turn_page_guide_expo", presenter.getBookInfo(), param);
        }
    }

    /**
     * Height in dp from the reader's render params plus one, truncated to int. It is 0 when no
     * presenter, reader or params are available. Example: a bottom height of 48.6 gives 49.
     */
    private int getBottomViewHeight() {
        if (presenter != null && presenter.getReader() != null && presenter.getReader().getRenderParams() != null) {
            return (int) presenter.getReader().getRenderParams().getBottomHeight() + 1;
        }
        return 0;
    }

    private Reader getReader() {
        if (null == presenter) {
            return null;
        }
        return presenter.getReader();
    }

    private ReaderParams getRenderParams() {
        Reader reader = getReader();
        if (null == reader) {
            return null;
        }
        return reader.getRenderParams();
    }

    /**
     * Builds a new TitleHeadGuideView with the skin context on each call. Returns null when no
     * reader exists, in which case the tips level of the menu is opened without content.
     */
    private View getTurnTipsView() {
        if (presenter == null) {
            return null;
        }
        Reader reader = presenter.getReader();
        if (reader == null) {
            return null;
        }
        return new TitleHeadGuideView(SkinUtils.getSkinContext(getContext()), reader);
    }

    /**
     * Slides the bottom strip in proportion to swipe progress. turnLocation is clamped to
     * 0..total, alpha is turnLocation/total, and the strip moves down by the unswiped share of its
     * height. Example: total 1000, turnLocation 250, strip 49dp at density 3 (147px). Ratio is
     * 1000/147 ≈ 6.80, bottomMargin is 750/6.80 ≈ 110, so the margin becomes -110 and alpha 0.25.
     */
    private void updateBottomViewOffset(int turnLocation, int total) {
        if (total < 0) {
            return;
        }
        if (turnLocation < 0) {
            turnLocation = 0;
        }
        if (turnLocation > total) {
            turnLocation = total;
        }
        float alphaRatio = (float) turnLocation / total;
        try {
            int bottomViewHeight = getBottomViewHeight();
            double ratio = (double) total / DensityUtils.dpToPx(bottomViewHeight);
            // A zero ratio (total of zero) returns before the division that uses it.
            if (ratio == 0) {
                return;
            }
            double bottomMargin = (total - turnLocation) / ratio;

            ((ViewGroup.MarginLayoutParams) bottomViewContainer.getLayoutParams()).bottomMargin = -(int) bottomMargin;
            Log.e("turn_hide_bottom", "bottomMargin " + bottomMargin + " turnLocation " + turnLocation);
            bottomViewContainer.setAlpha(alphaRatio);
            // Changing a layout param field in place has no effect until a layout pass, so the
            // parent is asked to lay out again.
            bottomViewContainer.getParent().requestLayout();
        } catch (Exception error) {

        }
    }

    /**
     * False when the view is not inside an activity, so onPauseReader then takes the background
     * path.
     */
    private boolean isFinishing() {
        Activity activity = SkinUtils.getActivity(this);
        if (activity != null) {
            return activity.isFinishing();
        }
        return false;
    }

    public void stopProtectEyesView() {
        if (protectEyesManager != null) {
            protectEyesManager.hide();
        }
    }

    public void notifyContentShown() {
        if (callbackHandler != null) {
            callbackHandler.onContentShown();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached instances are recorded in ReaderViewCache, and releaseResources checks that
        // cache before freeing shared reader resources.
        ReaderViewCache.push(this);
        callbackHandler.onAttached();
    }

    /**
     * When the activity is finishing, the presenter is stopped (saving progress) and destroyed
     * here, which sets destroyed so releaseResources skips it later. Otherwise the handler is told
     * about the pause and a "read_enter_background" event is tracked, with book id and type when a
     * book is known.
     */
    public void onPauseReader() {
        paused.set(true);
        if (presenter != null) {
            presenter.onPause();
        }

        if (isFinishing()) {
            releasePresenter(true);
        } else {
            callbackHandler.onPause();
            if (presenter != null) {
                ReadBookInfo bookInfo = presenter.getBookInfo();
                HashMap<String, String> map = new HashMap<>();
                if (null != bookInfo){
                    map.put("book_id", bookInfo.getBookId());
                    map.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
                    map.putAll(ReaderStatUtils.buildStatParams(bookInfo));
                }
                ServiceLocator.getService(EventService.class).trackEvent("page_read", ReaderStatConstants.PAGE_NAME, "read_enter_background", map);
            }
        }
    }

    /**
     * Nulls settingView after removing it so the next showMainMenu or showSettingPanel builds a
     * fresh one through initSettingView. The error page is found by the id that showErrorView
     * assigned.
     */
    public void removeSettingViews() {
        if (settingView != null && settingView.getView() != null) {
            rootContainer.removeView(settingView.getView());
            settingView = null;
        }
        if (insetsListenerView != null) {
            rootContainer.removeView(insetsListenerView);
        }
        View errorView = findViewById(R.id.read_book_error_view);
        if (errorView != null) {
            rootContainer.removeView(errorView);
        }
    }

    /**
     * resumed stays true only when no presenter is bound yet. bindPresenter then delivers the
     * resume. With a presenter the resume happens now and the flag is cleared.
     */
    public void onResumeReader() {
        resumed.set(true);
        paused.set(false);
        if (presenter != null) {
            presenter.onResume();
            resumed.set(false);
        }

        callbackHandler.onResume();
    }

    public void onStopReader() {
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReaderViewCache.remove(this);
        callbackHandler.onDetached();
    }

    /**
     * Only one error page exists at a time, detected by its fixed id. The handler creates it, and
     * a null view or helper means nothing is shown. The id also lets removeSettingViews find and
     * remove it.
     */
    public void showErrorView(ReadBookInfo readBookInfo) {
        if (rootContainer.findViewById(R.id.read_book_error_view) != null) {
            return;
        }
        errorPageView = callbackHandler.createErrorView(getContext());
        if (errorPageView == null) {
            return;
        }
        View errorView = errorPageView.getView();
        if (errorView == null) {
            return;
        }
        errorView.setId(R.id.read_book_error_view);
        if (errorView.getLayoutParams() == null) {
            errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addOverlayView(errorView);
    }

    /**
     * A view with an existing parent is detached first because ViewGroup.addView throws when the
     * child already has a parent. Added last, it is drawn above earlier children, and onViewAdded
     * then lifts the eye-protection layer above it.
     */
    public void addOverlayView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        rootContainer.addView(view);
    }

    /**
     * Places an extension by its location number. 1 is the header area at the end of the header
     * row, 4 is a centred area above the footer, 5 resizes the bottom container, and 7 shows the
     * extra bottom strip. 2, 3 and 6 only register the config. Any other number adds the config's
     * view as a full overlay. Locations 1, 4, 5 and 7 register the config only when a presenter
     * with a reader exists.
     */
    public void addExtensionView(ExtensionViewConfig config) {
        if (config == null) {
            return;
        }

        int location = config.getLocation();
        switch (location) {
            case 1:
                if (presenter != null) {
                    Reader reader = presenter.getReader();
                    if (reader == null) {
                        break;
                    }
                    if (headerExtensionArea == null) {
                        headerExtensionArea = new ExtensionViewArea(getContext());
                        headerExtensionArea.setOrientation(LinearLayout.HORIZONTAL);
                        headerExtensionArea.setGravity(Gravity.CENTER_VERTICAL);
                        headerExtensionArea.setLocation(1);
                        extensionViewHelper.bindGroup(1, headerExtensionArea);
                    }
                    ReaderParams params = reader.getRenderParams();

                    // With top inset mode 1 the header also covers the status bar, so the area is
                    // made status-bar taller and then pushed down by the same amount. Example:
                    // header 40dp, status bar 24dp, density 2. The height is 128px, the top margin
                    // 48px, and the final height 80px, so the area fills exactly the 40dp header
                    // below the status bar.
                    boolean overflowEnabled = params.getTopInsetMode() == 1;

                    int rightMargin = (int) (overflowEnabled ? params.getHeaderHeight() + params.getStatusBarHeight() : params.getHeaderHeight());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(getContext(), rightMargin));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

                    float headerHeightFloat = params.getStatusBarHeight();
                    int headerHeight = DensityUtil.dpToPx(getContext(), headerHeightFloat);
                    if (headerHeight > 0 && overflowEnabled) {
                        layoutParams.topMargin = headerHeight;
                        layoutParams.height = layoutParams.height - headerHeight;
                    } else {
                        layoutParams.topMargin = 0;
                    }

                    // Detaching first allows this case to run again for later configs without
                    // addView throwing for an existing parent.
                    if (headerExtensionArea.getParent() != null) {
                        ((ViewGroup) headerExtensionArea.getParent()).removeView(headerExtensionArea);
                    }
                    readerRootView.addView(headerExtensionArea, layoutParams);
                    extensionViewHelper.addConfig(config);
                }
                break;
            case 2:
            case 3:
                extensionViewHelper.addConfig(config);
                break;
            case 4:
                if (presenter != null) {
                    Reader reader = presenter.getReader();
                    if (reader == null) {
                        return;
                    }
                    ReaderParams params = reader.getRenderParams();
                    if (params == null) {
                        return;
                    }
                    if (bottomExtensionArea == null) {
                        bottomExtensionArea = new ExtensionViewArea(getContext());
                        bottomExtensionArea.setOrientation(LinearLayout.VERTICAL);
                        bottomExtensionArea.setLocation(4);
                        extensionViewHelper.bindGroup(4, bottomExtensionArea);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                    // Offsets the area by bottom plus footer height, converted to pixels, so it
                    // sits above both reader strips.
                    layoutParams.bottomMargin += DensityUtil.dpToPx(getContext(), params.getBottomHeight());
                    layoutParams.bottomMargin += DensityUtil.dpToPx(getContext(), params.getFooterHeight());
                    bottomExtensionArea.setLayoutParams(layoutParams);
                    if (bottomExtensionArea.getParent() != null) {
                        ((ViewGroup) bottomExtensionArea.getParent()).removeView(bottomExtensionArea);
                    }
                    readerRootView.addView(bottomExtensionArea);
                    extensionViewHelper.addConfig(config);
                }
                break;
            case 5:
                if (presenter == null) {
                    return;
                }
                Reader reader = presenter.getReader();
                if (reader == null) {
                    return;
                }
                ReaderParams params = reader.getRenderParams();
                if (params == null) {
                    return;
                }
                // Resizes the existing bottom container to the reader's bottom height and binds it
                // as group 5, so extensions for this location go into the strip that slides with
                // page scrolls.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomViewContainer.getLayoutParams();
                layoutParams.height = DensityUtil.dpToPx(getContext(), params.getBottomHeight());
                readerRootView.updateViewLayout(bottomViewContainer, layoutParams);
                extensionViewHelper.bindGroup(5, bottomViewContainer);
                extensionViewHelper.addConfig(config);
                break;
            case 6:
                extensionViewHelper.addConfig(config);
                break;
            case 7:
                if (presenter == null || presenter.getReader() == null) {
                    return;
                }
                bottomViewExtend.setVisibility(VISIBLE);
                extensionViewHelper.bindGroup(7, bottomViewExtend);
                extensionViewHelper.addConfig(config);
                break;
            default:
                View extensionView = config.createView(getContext());
                if (extensionView != null) {
                    addOverlayView(extensionView);
                }
                break;
        }
    }

    public void applyCurrentSkin(boolean notify) {
        if (settingBridge != null) {
            ((DalmeRiaSettingBridge) settingBridge).applyCurrentSkin(getContext(), notify);
        }
    }

    /**
     * Same skin lookup as the global-skin branch of bindPresenter, but the caller chooses whether
     * listeners are notified. Nothing happens before bindPresenter has created the bridge.
     */
    public void applyGlobalSkin(boolean notify) {
        if (settingBridge != null) {
            Context context = getContext();
            DalmeRiaSettingBridge bridge = (DalmeRiaSettingBridge) settingBridge;
            bridge.getCurrentSkin();
            SkinItem currentSkin = ReaderSettingsHolder.getCurrentFont();
            if (currentSkin != null) {
                bridge.applySkin(context, currentSkin, notify);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (presenter != null && headerExtensionArea != null) {
            Reader reader = presenter.getReader();
            if (reader == null) {
                return;
            }
            ReaderParams params = reader.getRenderParams();

            boolean overflowEnabled = params.getTopInsetMode() == 1;
            int rightMargin = (int) (overflowEnabled ? params.getHeaderHeight() + params.getStatusBarHeight() : params.getHeaderHeight());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(getContext(), rightMargin));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

            float headerHeightFloat = params.getStatusBarHeight();
            int headerHeight = DensityUtil.dpToPx(getContext(), headerHeightFloat);
            if (headerHeight > 0 && overflowEnabled) {
                layoutParams.topMargin = headerHeight;
                layoutParams.height = layoutParams.height - headerHeight;
            } else {
                layoutParams.topMargin = 0;
            }

            if (headerExtensionArea.getParent() != null) {
                ((ViewGroup) headerExtensionArea.getParent()).removeView(headerExtensionArea);
            }
            readerRootView.addView(headerExtensionArea, layoutParams);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (removeGuideView()) {
                PerfMonitor.getInstance().onKeyHandled();
                return true;
            }

            if (hideAutoTurnMenu()) {
                PerfMonitor.getInstance().onKeyHandled();
                return true;
            }

            if (presenter != null && presenter.hideMenuIfShowing()) {
                PerfMonitor.getInstance().onKeyHandled();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (removeGuideView()) {
                PerfMonitor.getInstance().onKeyHandled();
                return true;
            }

            if (hideAutoTurnMenu()) {
                PerfMonitor.getInstance().onKeyHandled();
                return true;
            }
            if ((presenter != null) && !presenter.isAutoTurning()) {
                presenter.hideBackgroundTaskTips();

                if (settingView != null) {
                    ((GarreMexView) settingView).showMenu(MenuLevel.PRIMARY, null);
                }
            }
            PerfMonitor.getInstance().onKeyHandled();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (removeGuideView()) {
                PerfMonitor.getInstance().onKeyHandled();
                return true;
            }

            // Volume keys turn pages only while the setting view is absent or hidden.
            if ((settingView == null || !((View) settingView).isShown())) {
                if (presenter != null) {
                    if (presenter.onVolumeUp()) {
                        PerfMonitor.getInstance().onKeyHandled();
                        return true;
                    }
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (removeGuideView()) {
                PerfMonitor.getInstance().onKeyHandled();
                return true;
            }
            if ((settingView == null || !((View) settingView).isShown())) {
                if (presenter != null) {
                    if (presenter.onVolumeDown()) {
                        PerfMonitor.getInstance().onKeyHandled();
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the guide only when it is visible and a presenter is bound. True tells key handlers
     * that this press is used up.
     */
    private boolean removeGuideView() {
        if (guideView != null && guideView.isShown() && presenter != null) {
            rootContainer.removeView(guideView);
            return true;
        }
        return false;
    }

    /**
     * Returns true at once when the app may write system settings. Otherwise it shows a dialog and
     * returns false without waiting. The positive button opens the system write-settings screen
     * for this package with request code 1000, and a missing settings activity is ignored.
     */
    public boolean checkWriteSettingPermission() {
        Context cxt = SkinHelper.unwrapSkinContext(getContext());
        if (Settings.System.canWrite(cxt)) {
            return true;
        }
        DialogBuilder builder = new DialogBuilder();

        builder.setTitle(cxt.getResources().getString(R.string.dialog_write_setting_title));
        builder.setMessage(cxt.getResources().getString(R.string.dialog_write_setting_text));
        builder.setPositiveButton(cxt.getResources().getString(R.string.ensure));
        builder.setNegativeButton(cxt.getResources().getString(R.string.cancel_btn));

        builder.setButtonListener(new DialogBuilder.ButtonListener() {
                                      @Override
                                      public void onPositive() {
                                          final Activity activity = SkinUtils.getActivity(DalmeRiaView.this);
                                          if (activity != null) {
                                              try {
                                                  activity.startActivityForResult(
                                                          new Intent(
                                                                  Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                                                  Uri.parse("package:" + activity.getPackageName())
                                                          ),
                                                          1000);
                                              } catch (ActivityNotFoundException e) {
                                                  //do nothing
                                              }
                                          }
                                          // Both buttons dismiss through the handle stored after
                                          // createRequest returns, because the listener is built
                                          // before that handle exists.
                                          if (loginDialog != null) {
                                              loginDialog.dismiss();
                                          }
                                      }

                                      @Override
                                      public void onNegative() {
                                          if (loginDialog != null) {
                                              loginDialog.dismiss();
                                          }
                                      }
                                  }
        );
        loginDialog = ServiceLocator.getService(AdService.class).createRequest(cxt, builder);
        return false;
    }

    /**
     * Handle of the write-settings permission dialog from checkWriteSettingPermission. It is null
     * until that dialog has been requested.
     */
    private DialogBuilder.DialogHandle loginDialog = null;

    public void startProtectEyesView() {
        if (protectEyesManager != null) {
            protectEyesManager.show();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // view 添加之后，检查保护眼界面的置顶
        if (protectEyesManager != null) {
            protectEyesManager.bringToFront();
        }
    }

    /**
     * Hides a visible auto-turn panel, then returns only what the setting view's back handling
     * returns. Hiding the panel alone does not make the result true.
     */
    public boolean hideAutoTurnMenu() {
        if (autoTurnSettingView != null) {
            if (autoTurnSettingView.isShown()) {
                ((NovelAutoTurnSettingView) autoTurnSettingView).setVisibility(GONE);
            }
        }
        if (settingView != null) {
            return ((GarreMexView) settingView).handleBackKey();
        }
        return false;
    }

    /**
     * Progress overlay used only in the simulation auto-turn mode. It is created on first use with
     * gradient colours from the render params. Values of zero or below hide it, and other values
     * are shown as a percentage: 0.35 becomes 35. bindPresenter must have created the bridge
     * first.
     */
    public void updateAutoTurnProgress(float progress) {
        if (((DalmeRiaSettingBridge) settingBridge).getAutoPageTurnMode() == AutoPageTurningMode.AUTO_MODE_SIMULATION.ordinal()) {
            if (autoTurnProgressView == null) {
                autoTurnProgressView = new AutoTurnProgressView(getContext());
                autoTurnProgressView.applyGradientColors(getRenderParams());
                autoTurnProgressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addOverlayView(autoTurnProgressView);
            }
            if (progress <= 0) {
                if (autoTurnProgressView != null) {
                    if (autoTurnProgressView.getVisibility() != GONE) {
                        autoTurnProgressView.setVisibility(GONE);
                    }
                    return;
                }
            }
            if (autoTurnProgressView != null && autoTurnProgressView.getVisibility() != VISIBLE) {
                autoTurnProgressView.setVisibility(VISIBLE);
            }
            if (autoTurnProgressView != null) {
                autoTurnProgressView.setProgress(progress * 100);
            }
        }
    }

    public void clearAutoTurnView() {
        // Detaches the overlay only while it is visible, and drops the field so it is rebuilt.
        if (autoTurnProgressView != null && autoTurnProgressView.getVisibility() == VISIBLE) {
            if (autoTurnProgressView != null) {
                ViewParent parent = autoTurnProgressView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(autoTurnProgressView);
                }
                autoTurnProgressView = null;
            }
        }
        // Lets a visible setting menu update itself for the stopped auto-turn.
        if (settingView != null && ((View) settingView).isShown()) {
            ((GarreMexView) settingView).onAutoTurnStopped();
        }
    }

    /**
     * Switching to the scroll auto mode drops the simulation progress overlay. A later simulation
     * progress update builds it again.
     */
    public void onAutoModeChanged(int mode) {
        if (mode == AutoPageTurningMode.AUTO_MODE_SCROLL.ordinal()) {
            if (autoTurnProgressView != null) {
                ViewParent parent = autoTurnProgressView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(autoTurnProgressView);
                }
                autoTurnProgressView = null;
            }
        }
    }

    @Override
    public Activity getActivity() {
        return SkinUtils.getActivity(this);
    }

    public CatalogViewCallback getCatalogView() {

        if (settingView != null) {
            return settingView.getCatalogView();
        }
        return null;
    }

    @Override
    public View getExtensionViewAlignHeader() {
        return headerExtensionArea;
    }

    /**
     * @return 主线程 Handler
     */
    @NonNull
    public Handler getMainHandler() {
        // The handler is created on the first call and reused afterwards.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public IReaderView getReadView() {
        if (customBgView != null) {
            readerRootView.removeView(customBgView);
        }
        customBgView = new DalmeRiaCustomBgView(SkinHelper.unwrapSkinContext(getContext()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        readerRootView.addView(customBgView, params);
        bottomViewExtend.bringToFront();
        bottomViewContainer.bringToFront();
        return customBgView;
    }

    public ReaderLayout getSettingConfig() {
        if (settingView != null) {
            return settingView.getSettingConfig();
        }
        return null;
    }

    @Override
    public IGarreMexView getSettingView() {
        return settingView;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Moves the bottom strip down by its full height in pixels and makes it transparent,
     * requesting layout only when the state differs. The extra bottom strip is hidden and the
     * switch service flag is turned off.
     */
    public void hideBottomViews() {
        if (bottomViewContainer == null) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomViewContainer.getLayoutParams();
        int height = getBottomViewHeight();
        int bottomMargin = DensityUtils.dpToPx(height);
        if (marginLayoutParams.bottomMargin != bottomMargin || bottomViewContainer.getAlpha() != 0) {
            marginLayoutParams.bottomMargin = -bottomMargin;
            bottomViewContainer.setAlpha(0);
            if (bottomViewContainer.getParent() != null) {
                bottomViewContainer.getParent().requestLayout();
            }
        }
        if (bottomViewExtend == null) {
            return;
        }
        bottomViewExtend.setVisibility(GONE);
        ServiceLocator.getService(SwitchService.class).setEnabledFlag(false);
    }

    @Override
    public DalmeRia getDalmeRia() {
        return presenter != null ? presenter.getDalmeRia() : null;
    }

    @Override
    public com.norveza.android.reader.bean.ReadBookInfo getReadBookInfo() {
        DalmeRia dalmeRia = getDalmeRia();
        return dalmeRia != null ? dalmeRia.getBookInfo() : null;
    }

    /** The open book as the shelf stores it (looked up by the reader's book id). */
    @Override
    public com.uc.application.novel.model.domain.QuavaNex getBookEntity() {
        com.norveza.android.reader.bean.ReadBookInfo info = getReadBookInfo();
        return info != null ? com.uc.application.novel.model.manager.QuavaNexManager.getInstance().getBookForUser(info.getBookId()) : null;
    }

    /** Hands the action to the host's reader actions, which run it on the business controller. */
    @Override
    public void dispatchAction(String action, java.util.Map<String, Object> params) {
        // If there is no DalmeRia, or its main handler does not implement ReaderActions, the
        // action is dropped without any feedback.
        DalmeRia dalmeRia = getDalmeRia();
        ReaderMarker marker = dalmeRia != null ? dalmeRia.getMainHandler() : null;
        if (marker instanceof app.reader.bridge.ReaderActions) {
            ((app.reader.bridge.ReaderActions) marker).dispatchAction(action, params);
        }
    }

    @Override
    public boolean isAutoMenuShow() {
        return autoTurnSettingView != null && autoTurnSettingView.isShown();
    }

    public boolean isGuideShown() {
        return guideView != null && guideView.isShown();
    }

    public boolean isProtectEyesViewShowing() {
        return protectEyesManager != null && protectEyesManager.isShowing();
    }

    public boolean isSettingViewShowed() {
        return false;
    }

    /**
     * Reverse of hideBottomViews: margin back to 0 and full opacity, with layout requested only on
     * change. The extra strip is shown and the switch service flag is turned on.
     */
    public void showBottomViews() {
        if (bottomViewContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = bottomViewContainer.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginLayoutParams.bottomMargin != 0 || bottomViewContainer.getAlpha() != 1) {
                marginLayoutParams.bottomMargin = 0;
                bottomViewContainer.setAlpha(1);
                if (bottomViewContainer.getParent() != null) {
                    bottomViewContainer.getParent().requestLayout();
                }
            }
        }
        if (bottomViewExtend == null) {
            return;
        }
        bottomViewExtend.setVisibility(VISIBLE);
        ServiceLocator.getService(SwitchService.class).setEnabledFlag(true);
    }

    /**
     * Builds the setting view on demand. The menu level is chosen in priority order: first the
     * turn tips, which are marked shown so they appear once, then the auto-turn panel while
     * auto-turning, otherwise the primary menu. When no setting view can be built, nothing is
     * shown.
     */
    public void showMainMenu() {
        if (settingView == null) {
            initSettingView();
        }
        if (settingView == null) {
            return;
        }
        if (presenter != null) {
            presenter.hideBackgroundTaskTips();
        }
        if (presenter != null && presenter.needShowTurnTips()) {
            ((GarreMexView) settingView).showMenu(MenuLevel.BOTTOM_EXTENSION, getTurnTipsView());
            presenter.setTurnTipsShown(true);
        } else if (presenter != null && presenter.isAutoTurning()) {

            // The auto-turn panel is built once and bound to the bridge and the setting view's
            // interaction bridge, with 10dp margins on the left, right and bottom.
            if (autoTurnSettingView == null) {
                autoTurnSettingView = new NovelAutoTurnSettingView(getContext());
                ((NovelAutoTurnSettingView) autoTurnSettingView).bind(settingBridge, settingView.getInteractionBridge());
                LinearLayout.LayoutParams autoLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int h = DensityUtils.dpToPx(10.0F);
                autoLayoutParams.leftMargin = h;
                autoLayoutParams.rightMargin = h;
                autoLayoutParams.bottomMargin = h;
                autoTurnSettingView.getView().setLayoutParams(autoLayoutParams);
            }
            ((NovelAutoTurnSettingView) autoTurnSettingView).show();
            ((GarreMexView) settingView).showMenu(MenuLevel.BOTTOM_TERTIARY, autoTurnSettingView.getView());
        } else {
            ((GarreMexView) settingView).showMenu(MenuLevel.PRIMARY, null);
        }
    }

    /** Shows the main menu again as it fits the reader's state now (see showMainMenu). */
    public void refreshMenu() {
        showMainMenu();
    }

    public void hideSettingMenu() {
        if (settingView != null) {
            ((GarreMexView) settingView).closeMenu();
        }
    }

    /**
     * Like showMainMenu, it builds the setting view if needed and hides background task tips, then
     * opens the settings panel instead of a menu.
     */
    public void showSettingPanel() {
        if (settingView == null) {
            initSettingView();
        }
        if (settingView == null) {
            return;
        }
        if (presenter != null) {
            presenter.hideBackgroundTaskTips();
        }
        ((GarreMexView) settingView).showSettingPanel();
    }

    public void hideSettingPanel() {
        if (settingView != null) {
            ((GarreMexView) settingView).hideSettingPanel();
        }
    }

    /**
     * Builds the setting view through the callback handler and wires the extension helper, bridge
     * and UI callbacks. It is added full-size on top, and the hidden insets view goes at index 0
     * below everything. It needs a bound presenter. Any exception is swallowed, leaving the menu
     * unavailable.
     */
    private void initSettingView() {
        try {
            if (settingView != null) {
                return;
            }
            if (presenter == null) {
                return;
            }
            insetsListenerView = new View(getContext());
            insetsListenerView.setVisibility(GONE);
            settingView = callbackHandler.createSettingView(getContext());
            if (settingView == null) {
                return;
            }
            settingView.setExtensionViewHelper(extensionViewHelper);
            if (settingView == null || settingView.getView() == null) {
                return;
            }
            settingView.setReaderPresenter(settingBridge);
            settingView.setSettingUICallback(new SettingUICallback() {

                @Override
                public void onThemeChanged() {
                }

                @Override
                public void onTypefaceChanged() {
                    for (ViewCallback listener : pageTurnListeners) {
                        listener.notifyDone();
                    }
                }

                // When the menu opens, the guide and the eye-protection layer are kept above it
                // and auto-turn is paused with a toast. The handler gets a touch-start notice and
                // a menu exposure event is sent with book and chapter data when known.
                @Override
                public void onStart() {

                    if (guideView != null && guideView.isShown()) {
                        guideView.bringToFront();
                    }

                    if (protectEyesManager != null) {
                        if (protectEyesManager.isShowing()) {
                            protectEyesManager.bringToFront();
                        }
                    }
                    if (presenter != null) {
                        if (presenter.isAutoTurning()) {
                            ServiceLocator.getService(AdService.class).showToast("自动翻页已暂停");
                            presenter.pauseAutoTurn();
                        }
                    }
                    callbackHandler.onTouchStart();
                    HashMap<String, String> params = new HashMap<>();
                    if (presenter != null && presenter.getBookInfo() != null) {
                        params.put("book_id", presenter.getBookInfo().getBookId());
                        ChapterInfo curChapterInfo = presenter.getBookInfo().getCurChapter();
                        if (curChapterInfo != null) {
                            params.put("chapter_id", curChapterInfo.getCid());
                        }
                        params.put("book_type", ReaderStatUtils.getBookTypeName(presenter.getBookInfo()));
                        params.putAll(ReaderStatUtils.buildStatParams(presenter.getBookInfo()));
                    }
                    ReadReportHelper.sendEventAsync("page_read_body_menu_expo", params);
                }

                // Resumes auto-turn on dismiss when the presenter still reports auto-turning,
                // matching the pause in onStart.
                @Override
                public void onDismiss() {
                    if (settingBridge != null && presenter != null) {
                        if (presenter.isAutoTurning()) {
                            presenter.resumeAutoTurn();
                        }
                    }
                    callbackHandler.onTouchEnd();
                }
            });
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            rootContainer.addView(settingView.getView(), lp);
            rootContainer.addView(insetsListenerView, 0);
            settingView.setInsetsListenerView(insetsListenerView);
        } catch (Exception ignore) {
        }
    }

    public void hideCatalog(boolean withAnim) {
        if (settingView == null) {
            return;
        }
        CatalogViewCallback catalogView = settingView.getCatalogView();
        if (catalogView != null) {
            catalogView.hide();
        }
    }

    /**
     * Loads the persisted guide flags that showTurnGuide checks. The web-novel first-entry flag is
     * read only for web novels and defaults to true. The others default to false.
     */
    public void loadGuideFlags(ReadBookInfo readBookInfo) {
        if (readBookInfo == null) {
            return;
        }
        Context context = getContext();
        helpShown = SharedPrefsUtil.getBoolean2("booksettings", "helpshow", false);
        if (ReaderStatUtils.isWebNovel(readBookInfo)) {
            webNovelFirstEnter = SharedPrefsUtil.getBoolean2("booksettings", "webNovelNativeFirstEnter", true);
        }
        smoothGuideShown = SharedPrefsUtil.getBoolean2("booksettings", "showSmoothGuideSetting", false);
        scrollGuideShown = SharedPrefsUtil.getBoolean2("booksettings", "showScrollGuideSetting", false);
    }

    /**
     * Tear-down order: pause if not yet paused, release the setting view, then destroy the
     * presenter without saving unless the pause already did so. The handler is released next.
     * Shared resources are freed only when ReaderViewCache holds no view: all readers, the battery
     * and time manager, and the window brightness, which is reset with -1.0F.
     */
    public void releaseResources() {
        if (!paused.get()) {
            onPauseReader();
        }
        if (settingView != null) {
            ((GarreMexView) settingView).release();
        }

        if (!destroyed) {
            releasePresenter(false);
        }
        if (callbackHandler != null) {
            callbackHandler.onRelease();
        }
        if (!ReaderViewCache.hasCached()) {

            Reader.releaseAll();
        }
        if (!ReaderViewCache.hasCached()) {
            BatteryAndTimeInfoManager.getInstance().release();
            BrightnessManager.getInstance().setWindowBrightness(SkinUtils.getActivity(this), -1.0F);
        }
    }

    /**
     * Must be called before attachment and bindPresenter. The handler also serves as the view
     * factory for the eye-protection layer.
     */
    public void setCallbackHandler(ReaderFacade readerCallbackHandler) {
        this.callbackHandler = readerCallbackHandler;
        if (protectEyesManager != null) {
            protectEyesManager.setViewFactory(readerCallbackHandler);
        }
    }

}
