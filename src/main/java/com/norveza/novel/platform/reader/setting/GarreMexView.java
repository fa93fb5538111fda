/*
 * Implements the reader's settings overlay: a top bar, a bottom stack of primary, secondary and
 * tertiary panels, left and right extension areas, a strip above the bottom menu and a catalog
 * panel, all inflated into one view that starts GONE. showMenu is the central switch; it pushes
 * the bridge's current settings status to registered listeners, records the level and shows or
 * hides each panel with animations. closeMenu runs the hide animations, clears panel children when
 * they end and hides the whole view through a delayed handler message. Touches that no child
 * consumes go to a gesture detector, and a tap or drag outside the shown panels closes the menu.
 * Most methods reach the reader through settingBridge, cast to DalmeRiaSettingBridge, so
 * setReaderPresenter must run before menus are shown or touched.
 */
package com.norveza.novel.platform.reader.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import anim.AnimationHelper;
import anim.PlatformAnimationListener;
import lx.ReaderBridge;
import callback.SettingsCallback;
import ex.CatalogViewCallback;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.catalog.CommonTelvoViaView;
import com.norveza.novel.platform.reader.catalog.base.BaseTelvoViaView;
import com.norveza.novel.platform.reader.catalog.webnovel.WebTelvoViaView;
import com.norveza.novel.platform.reader.extension.ExtensionViewArea;
import com.norveza.novel.platform.reader.extension.ExtensionViewManager;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.systembar.SystemBarTintManager;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.FitWindowsRelativeLayout;
import density.DensityUtils;
import h30.NotchUtils;
import reader.config.ReaderSettings;
import app.reader.ReadableCheck;
import settingconfig.ReaderAbilityItem;
import app.reader.layout.ReaderActionItem;
import app.reader.layout.ReaderCell;
import app.reader.layout.ReaderHeaderList;
import app.reader.layout.ReaderLayout;
import app.reader.layout.ReaderPage;
import app.reader.layout.ReaderSection;
import app.reader.layout.ReaderSectionItem;
import app.skin2.SkinUtils;
import b60.SkinAware;

import java.util.ArrayList;
import java.util.List;

public class GarreMexView extends FitWindowsRelativeLayout implements SettingBridgeProvider, IGarreMexView
    , SettingsCallback, WeakHandler.MessageListener, SkinAware {

    /**
     * Message codes for handleMessage: MSG_VIEW_CLOSE hides the whole view 400 ms after closeMenu
     * starts its animations, and MSG_UPDATE_STATUS is queued by refreshStatus.
     */
    private static final int MSG_VIEW_CLOSE = 65537;

    private static final int MSG_MENU_ALIVE_TIME = 65538;

    private static final int MSG_UPDATE_STATUS = 65539;

    /**
     * Strip over the status bar; initViews makes it INVISIBLE, showTopView makes it VISIBLE, and
     * the end of the top bar's hide animation makes it INVISIBLE again.
     */
    private View tintView;

    /**
     * Holds either one extension view passed in directly or the page header built by
     * showExtensionView; its bottom_setting_extension_config tag records which header config built
     * the current child, and is null for a directly passed view.
     */
    private LinearLayout extensionAboveBottom;

    /**
     * 阅读器核心对象
     */
    private ReaderBridge settingBridge;

    private GarreMexTopView topView;

    /**
     * Parent of the bottom panels; it is animated in when the first bottom panel appears, and
     * closeViews animates it out as a whole unless the tertiary panel is showing.
     */
    private ConstraintLayout bottomLayout;
    private GarreMexBottomView bottomPrimaryView;
    private LinearLayout secondaryLayout;
    private LinearLayout tertiaryLayout;
    private FrameLayout catalogContainer;
    private BaseTelvoViaView catalogView;
    /**
     * Menu layout from setSettingConfig; until it is set, showExtensionView returns at once, so
     * the primary menu page and header never appear.
     */
    private ReaderLayout settingConfig;

    /**
     * Copy of the reader settings' isAvailable value, refreshed on every showMenu call.
     */
    private boolean nightModeEnabled = true;

    /**
     * Skin context that inflates the layout and is handed to each menu config's createView.
     */
    private Context themedContext;

    /**
     * The side extension areas are bound to groups 2 and 3 in setExtensionViewHelper; they become
     * visible with bottomLayout and closeViews hides them.
     */
    private ExtensionViewArea leftExtensionArea;
    private ExtensionViewArea rightExtensionArea;
    private SystemBarTintManager systemBarTintManager;

    /**
     * Same object as topView, cast back to GarreMexTopView for the over-zone checks in
     * dispatchTouchEvent and closeViews.
     */
    private TopViewContract topViewCallback;

    private GestureDetector gestureDetector;

    private GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * Gesture state: onDown sets touchDown, and the first scroll or confirmed tap that handles an
     * outside touch clears it, so each gesture reaches handleOutsideTouch at most once.
     */
    private boolean scrollStarted = false;

    private boolean touchDown = false;

    /**
     * Receives onTypefaceChanged and onThemeChanged around showMenuLevel, onDismiss when the close
     * animation ends and onStart at the end of closeMenu.
     */
    private SettingUICallback settingUiCallback;

    /**
     * 设置状态监听管理
     */
    private final SettingListenerRegistry statusListeners = new SettingListenerRegistry();

    /**
     * Last level passed to showMenu; handleBackKey reads it to tell the primary level apart.
     */
    private MenuLevel menuLevel;

    /**
     * Optional view returned by getInsetsListenerView in place of this view.
     */
    private View insetsListenerView;

    /**
     * Time of the last accepted showMenuLevel call, used for its 600 ms throttle.
     */
    private long lastMenuClickTime = 0;

    /**
     * 菜单动画工具
     */
    private final AnimationHelper animationHelper = new AnimationHelper();

    /**
     * Time of the last closeMenu that passed its own 600 ms throttle, kept apart from
     * lastMenuClickTime so opening and closing do not block each other.
     */
    private long lastCloseTime = 0;

    /**
     * Queue for the close and status-update messages that handleMessage processes; release drops
     * everything still queued on it.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * Book given to the first constructor; only initViews reads it, to choose the catalog
     * implementation.
     */
    private ReadBookInfo readBookInfo;

    /**
     * readBookInfo must be stored before initViews, because initViews picks the catalog
     * implementation from it. The other constructors leave it null, so they always get
     * CommonTelvoViaView.
     */
    public GarreMexView(Context context, @NonNull ReadBookInfo readBookInfo) {
        // The superclass gets the skin context, while initViews receives the raw context and
        // derives themedContext from it again.
        super(SkinUtils.getSkinContext(context));
        this.readBookInfo = readBookInfo;
        initViews(context);
    }

    public GarreMexView(Context context) {
        super(SkinUtils.getSkinContext(context));
        initViews(context);
    }

    public GarreMexView(Context context, AttributeSet attrs) {
        super(SkinUtils.getSkinContext(context), attrs);
        initViews(context);
    }

    public GarreMexView(Context context, AttributeSet attrs, int defStyle) {
        super(SkinUtils.getSkinContext(context), attrs, defStyle);
        initViews(context);
    }

    @Override
    public View getView() {
        return this;
    }

    public boolean isDeleteBookMark() {
        return false;
    }

    /**
     * Binds the left and right extension areas to groups 2 and 3, matching the locations set in
     * initViews, and the common catalog's banner view to group 6; a WebTelvoViaView catalog gets
     * no banner binding.
     */
    @Override
    public void setExtensionViewHelper(ExtensionViewManager extensionViewManager) {
        if (leftExtensionArea != null) {
            extensionViewManager.bindGroup(2, leftExtensionArea);
        }
        if (rightExtensionArea != null) {
            extensionViewManager.bindGroup(3, rightExtensionArea);
        }
        if (catalogView instanceof CommonTelvoViaView) {
            extensionViewManager.bindGroup(6, ((CommonTelvoViaView) catalogView).getCatalogBannerView());
        }

    }

    /**
     * @return 当前实例
     */
    @Override
    public SettingBridgeProvider getInteractionBridge() {
        return this;
    }

    /**
     * Falls back to this view when none was set, so the NonNull promise holds.
     */
    @Override
    @NonNull
    public View getInsetsListenerView() {
        if (insetsListenerView != null) {
            return insetsListenerView;
        }
        return this;
    }

    @Override
    public void setSettingUICallback(SettingUICallback settingUICallback) {
        settingUiCallback = settingUICallback;
    }

    @Override
    public void setInsetsListenerView(@Nullable View insetsListenerView) {
        this.insetsListenerView = insetsListenerView;
    }

    /**
     * A listener gets every status passed to applyReaderStatus until exitReader or release clears
     * the registry.
     */
    public void addStatusListener(SettingStatusListener listener) {
        statusListeners.addListener(listener);
    }

    public void removeStatusListener(SettingStatusListener listener) {
        statusListeners.removeListener(listener);
    }

    /**
     * 更新状态栏着色View
     *
     * @param force 是否更新状态栏着色View
     */
    public void updateStatusBarTint(boolean force) {
        if (!isNeedUpdateTintView()) {
            return;
        }
        if (topView == null) {
            return;
        }
        // Only a forced call resizes the strip to the status bar height and paints it opaque
        // black; showMenu forces it, the queued status update in handleMessage does not.
        if (force) {
            int statusBarHeight = getSystemTintTopPadding();
            ViewGroup.LayoutParams params = tintView.getLayoutParams();
            params.height = statusBarHeight;
            tintView.setLayoutParams(params);
            Log.e("stting_click_quick", "updateStatusBarTintView tintView VISIBLE");
            tintView.setVisibility(VISIBLE);
            tintView.setBackgroundColor(0xFF000000);
        }
    }

    /**
     * Listeners get the status before the padding changes; the left padding is then reset to the
     * notch inset, and the top, right and bottom paddings are set to zero each time.
     */
    public void applyReaderStatus(SettingsViewStatus status) {
        if (status == null) {
            return;
        }
        statusListeners.notifyListeners(status);
        setPadding(getSystemWindowInsetLeft(), 0, 0, 0);
    }

    /**
     * isSupportedSystemBarTint always returns true, so this returns the status bar height whenever
     * that helper reports one.
     */
    public int getSystemTintTopPadding() {
        if (isSupportedSystemBarTint()) {
            return AndroidUtils.getStatusBarHeight(getContext());
        }
        return 0;
    }

    /**
     * Returns a non-zero left inset only when the bridge has settings, full screen is on,
     * isAvailable is false and the device has a notch; every other case gives 0.
     */
    public int getSystemWindowInsetLeft() {
        ReadableCheck readSettings = getReaderSettings();
        if (readSettings == null) {
            return 0;
        }
        // The cast expects the bridge's read settings to be a ReaderSettings; another
        // ReadableCheck type throws ClassCastException here.
        ReaderSettings settings = (ReaderSettings) readSettings;
        boolean fullScreen = settings.isFullScreen();
        boolean autoFontEnabled = settings.isAvailable();
        // 处理全面屏刘海屏部分手机会把页面侧移一个刘海的距离
        if (fullScreen && !autoFontEnabled && NotchUtils.hasNotch(getContext())) {
            // Reads the framework's own status bar height by name; with an 80 px status bar,
            // applyReaderStatus then gives this view 80 px of left padding.
            Resources res = Resources.getSystem();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            return res.getDimensionPixelSize(id);
        } else {
            return 0;
        }
    }

    /**
     * Only the catalog entrance ability is handled; any other id is ignored. showCatalog runs
     * before the report, and any exception from the cast or the report is caught and dropped, so
     * reporting cannot stop the catalog from opening.
     */
    public void onSettingAction(ReaderAbilityItem item) {
        if (TextUtils.equals(item.getAbilityId(), "setting_ability_catalog_entrance")) {
            showCatalog();
            try {
                ReadReportHelper.reportEventWithBook("menu_cl_catalog",
                    ((DalmeRiaSettingBridge) settingBridge).getReadBookInfo(), null);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Expects a non-null config; its groups become the top bar's menus, and the same object later
     * feeds showExtensionView.
     */
    public void setSettingConfig(ReaderLayout settingConfig) {
        this.settingConfig = settingConfig;
        topView.bindMenus(settingConfig.getGroups());
    }

    /**
     * 初始化菜单各级View
     */
    public void initViews(Context context) {
        themedContext = SkinUtils.getSkinContext(context);
        List<ReaderLayout> groups = new ArrayList<>();
        // Inflating with attach set to true puts the layout inside this view, so the findViewById
        // calls below resolve within it; every panel starts hidden, and the view itself is set
        // GONE at the end until showMenu or showCatalog makes it visible.
        LayoutInflater.from(themedContext).inflate(R.layout.view_novel_reader_setting, this, true);
        tintView = findViewById(R.id.id_system_tint_status_bar_view);
        tintView.setVisibility(INVISIBLE);
        topView = findViewById(R.id.view_setting_top);
        topView.setVisibility(GONE);
        // A clickable top bar consumes its own touches, so dispatchTouchEvent never passes them to
        // the gesture detector and taps on the bar do not close the menu.
        topView.setClickable(true);
        // The top bar doubles as the callback for over-zone handling, which dispatchTouchEvent and
        // closeViews use.
        topViewCallback = topView;
        topView.bindInteractionBridge(this);

        bottomLayout = findViewById(R.id.view_setting_bottom);
        bottomLayout.setVisibility(GONE);

        bottomPrimaryView = findViewById(R.id.view_setting_bottom_primary);
        bottomPrimaryView.setVisibility(GONE);
        bottomPrimaryView.setInteractionBridge(this);

        extensionAboveBottom =
            findViewById(R.id.extension_above_bottom_menu);

        secondaryLayout = findViewById(R.id.view_setting_secondary);
        secondaryLayout.setVisibility(GONE);

        tertiaryLayout = findViewById(R.id.view_setting_tertiary);
        tertiaryLayout.setVisibility(GONE);

        catalogContainer = findViewById(R.id.novel_catalog_container);
        // Only a book whose type is 5 gets WebTelvoViaView. A null book falls through to the
        // common catalog.
        if (readBookInfo != null && readBookInfo.getType() == 5) {
            catalogView = new WebTelvoViaView(getContext());
        } else {
            catalogView = new CommonTelvoViaView(getContext());
        }
        // The catalog fills its container; showCatalog brings it to the front when opened.
        ViewGroup.LayoutParams catalogViewLayoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        catalogContainer.addView(catalogView, catalogViewLayoutParams);

        leftExtensionArea = findViewById(R.id.extension_left);
        leftExtensionArea.setVisibility(GONE);
        // Locations 2 and 3 match the group numbers that setExtensionViewHelper binds for these
        // areas.
        leftExtensionArea.setLocation(2);
        rightExtensionArea = findViewById(R.id.extension_right);
        rightExtensionArea.setVisibility(GONE);
        rightExtensionArea.setOrientation(LinearLayout.VERTICAL);
        rightExtensionArea.setLocation(3);

        // The helper is initialised before any show or hide animation can run.
        animationHelper.init();

        gestureListener = new TouchGestureListener();

        gestureDetector = new GestureDetector(getContext(), gestureListener);

        // No bridge is set yet, so getSettingViewStatus returns null here and only the panel
        // backgrounds are applied.
        updateBackground();

        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The skin listener is registered only while attached, paired with the unregister in
        // onDetachedFromWindow.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Both panels get the R_CO_2 color with radii 16 dp, 16 dp, 0, 0 passed to DrawableUtils2;
     * when the bridge offers a status it is re-sent as an update so listeners redraw with the new
     * skin.
     */
    @Override
    public void updateBackground() {
        if (secondaryLayout != null) {
            int color = getContext().getResources().getColor(R.color.R_CO_2);
            StateListDrawable secondaryDrawable = DrawableUtils2.createStateListDrawable(
                    color, 0, color, color,
                DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(16.0F), 0, 0);
            secondaryLayout.setBackground(secondaryDrawable);

            StateListDrawable tertiaryDrawable = DrawableUtils2.createStateListDrawable(
                    color, 0, color, color,
                DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(16.0F), 0, 0);
            tertiaryLayout.setBackground(tertiaryDrawable);
        }
        // 更新TopView
        SettingsViewStatus settingViewStatus = getSettingViewStatus();
        if (settingViewStatus != null) {
            settingViewStatus.setActionType("action_type_update");
            applyReaderStatus(settingViewStatus);
        }
    }

    /**
     * 处理设置菜单触发事件，600毫秒内的重复点击忽略
     *
     * @param targetLevel 要显示的菜单级别
     * @param view        要显示的View，为空时显示主菜单
     */
    public void showMenuLevel(MenuLevel targetLevel, View view) {
        // Ignored clicks do not move lastMenuClickTime: with an accepted click at t=1000, a click
        // at t=1500 is dropped (500 ≤ 600) and one at t=1601 is accepted (601 > 600).
        long nowClick = System.currentTimeMillis();
        if (nowClick - lastMenuClickTime <= 600) {
            return;
        }
        lastMenuClickTime = nowClick;
        if (settingUiCallback != null) {
            settingUiCallback.onTypefaceChanged();
        }
        // Without a view, targetLevel is ignored and the primary menu opens.
        if (view != null) {
            showMenu(targetLevel, view);
        } else {
            showMenu(MenuLevel.PRIMARY, null);
        }
        // Raises this overlay above its siblings so the menu draws over the page.
        bringToFront();
        if (settingUiCallback != null) {
            settingUiCallback.onThemeChanged();
        }
    }

    /**
     * 顶部菜单显示时更新设置菜单状态
     */
    public void updateTopViewStatus() {
        // isShown is false when the top bar or any ancestor is hidden, so nothing is pushed while
        // the whole menu is GONE.
        if (topView == null || !topView.isShown()) {
            return;
        }
        SettingsViewStatus viewStatus = getSettingViewStatus();
        if (viewStatus != null) {
            viewStatus.setActionType("action_type_update");
            applyReaderStatus(viewStatus);
        }
    }

    /**
     * Returns whether the key was consumed. Whenever the menu is shown the close is posted to run
     * after the current event; only at the primary level in complete full screen with a navigation
     * bar does it still return false, leaving the key to the caller.
     */
    public boolean handleBackKey() {
        if (isShown()) {
            if (menuLevel == MenuLevel.PRIMARY && isCompleteFullScreenWithNavBar()) {
                Log.e("dispatch_key_event", "如果是主菜单，退出阅读页");
                post(this::closeMenu);
                return false;
            }
            post(this::closeMenu);
            return true;
        }
        return false;
    }

    public void refreshStatus() {
        if (!isShown()) {
            Log.e("SettingView", "onSettingViewStatusChanged() settingView is not shown , not update view status");
            return;
        }
        // The update goes through the handler instead of running inline, so it runs after the
        // current event in handleMessage.
        Handler handler = this.handler;
        Message msg = handler.obtainMessage();
        msg.what = MSG_UPDATE_STATUS;
        handler.sendMessage(msg);
    }

    /**
     * closeMenu delivers its close status synchronously, so listeners still receive it before they
     * are cleared; if closeMenu is throttled, they are cleared without it.
     */
    public void exitReader() {
        closeMenu();
        if (statusListeners != null) {
            statusListeners.clearListeners();
        }
    }

    /**
     * 获取目录View
     */
    @Override
    public CatalogViewCallback getCatalogView() {
        return catalogView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The 500 ms delay gives layout time to settle before adjustBottomViewHeights reads
        // getHeight for the 70% cap.
        postDelayed(this::onConfigurationChangedDelayed, 500L);
    }

    /**
     * 是否支持系统栏着色
     *
     * @return 始终为 true
     */
    public static boolean isSupportedSystemBarTint() {
        return true;
    }

    /**
     * @return 系统栏管理工具类的实例
     */
    public SystemBarTintManager getSystemBarTintManager() {
        // Created on the first call and reused on every later call.
        if (systemBarTintManager == null) {
            SkinUtils.getActivity(this);
            systemBarTintManager = new SystemBarTintManager.Api21TintManager();
        }
        return systemBarTintManager;
    }

    public void setTopViewConfig(ReaderCell config) {
        if (topView != null) {
            topView.refreshMenu(config);
        }
    }

    /**
     * @return 阅读器互动中心提供的状态
     */
    private SettingsViewStatus getSettingViewStatus() {
        // Returns null until setReaderPresenter has supplied a bridge.
        SettingsViewStatus status = null;
        if (settingBridge != null) {
            status = ((DalmeRiaSettingBridge) settingBridge).getSettingsViewStatus();
        }
        return status;
    }

    /**
     * @return 是否为带导航栏的完全全屏模式，为 true 时主菜单下返回键退出阅读页
     */
    private boolean isCompleteFullScreenWithNavBar() {
        // True only when the bridge exists, auto font is enabled, the settings are present, full
        // screen is on and the settings report isAvailable.
        if (settingBridge == null) {
            return false;
        }
        boolean autoFontEnabled = ((DalmeRiaSettingBridge) settingBridge).isAutoFontEnabled();
        if (!autoFontEnabled) {
            return false;
        }
        ReadableCheck cacheSettings = ((DalmeRiaSettingBridge) settingBridge).getReadSettings();
        if (cacheSettings == null) {
            return false;
        }
        return ((ReaderSettings) cacheSettings).isFullScreen()
            && cacheSettings.isAvailable();
    }

    /**
     * 是否需要更新TintView
     */
    private boolean isNeedUpdateTintView() {
        if (settingBridge == null) {
            return false;
        }
        return false;
    }

    /**
     * 点击了菜单之外的空白处时关闭菜单
     */
    private void handleOutsideTouch(int x, int y) {
        // This cast has no null check, so a bridge must be set before touches reach the gesture
        // detector.
        if (((DalmeRiaSettingBridge) settingBridge).isAutoScrolling()) {
            settingBridge.getClass();
        }
        // A point counts as inside any of these four panels by isTouchInside, and then the menu
        // stays open; the top bar is not checked because it consumes its own touches.
        if (isTouchInside(catalogView, x, y)) {
            return;
        }
        if (isTouchInside(tertiaryLayout, x, y)) {
            return;
        }
        if (isTouchInside(secondaryLayout, x, y)) {
            return;
        }
        if (isTouchInside(bottomPrimaryView, x, y)) {
            return;
        }
        // Any other point closes the menu and then asks the bridge to refresh its presenter.
        closeMenu();
        if (settingBridge != null) {
            ((DalmeRiaSettingBridge) settingBridge).refreshPresenter();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the top bar's over zone only hides that zone and is consumed, so it
        // cannot also close the menu.
        if (topViewCallback != null && ((GarreMexTopView) topViewCallback).isTouchOutsideOverZone(ev)) {
            ((GarreMexTopView) topViewCallback).hideOverZone();
            return true;
        }
        // Children see the event first; only events no child consumes reach the gesture detector
        // below.
        if (super.dispatchTouchEvent(ev)) {
            return true;
        }
        if (!isShown()) {
            return super.dispatchTouchEvent(ev);
        }
        // The detector's result is returned; because onDown returns true, this view keeps
        // receiving the rest of the gesture, so onScroll and onSingleTapConfirmed can fire.
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * 点击点是否落在显示中的指定View左上角的右下方
     *
     * @param view 指定的View
     * @return true 是指定View
     */
    public boolean isTouchInside(View view, int x, int y) {
        // Hidden or null views never count. Compares against the view's top-left corner in window
        // coordinates: for a corner at (100, 1500), the point (50, 1600) gives false because 100 >
        // 50, and (300, 1600) gives true.
        boolean isTouchInsideView = false;
        if (view != null && view.isShown()) {
            boolean isInside = true;
            int[] checkLocation = new int[2];
            view.getLocationInWindow(checkLocation);
            if (checkLocation[0] > x) {
                isInside = false;
            } else if (checkLocation[1] > y) {
                isInside = false;
            }
            if (isInside) {
                isTouchInsideView = true;
            }
        }
        return isTouchInsideView;
    }

    /**
     * Makes the overlay visible for the catalog alone: closeViews(false) hides the other panels
     * without closing the catalog, and the bridge is told with all three flags false.
     */
    public void showCatalog() {
        if (catalogView != null) {
            catalogView.onCatalogShow();
            catalogView.bringToFront();
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        closeViews(false);
        updateBridgeState(false, false, false);
    }

    /**
     * 隐藏第二个View和主View
     */
    private void hideBottomSecondAndPrimaryViewEnd(Animation animation) {
        secondaryLayout.setVisibility(GONE);
        fixViewHeight(secondaryLayout);
        bottomPrimaryView.setVisibility(GONE);
        if (bottomLayout.isShown()) {
            bottomLayout.setVisibility(GONE);
        }
    }

    /**
     * 隐藏第二级菜单回调
     *
     * @param showExtensionView 是否再显示扩展View
     */
    private void onHideSecondViewEnd(boolean showExtensionView, Animation animation) {
        // fixViewHeight runs after GONE and can only lower the layout height, never raise it.
        secondaryLayout.setVisibility(GONE);
        fixViewHeight(secondaryLayout);
        // hideSettingPanel passes true so the page header comes back in the strip above the bottom
        // menu.
        if (showExtensionView) {
            showExtensionView(null);
        }
    }

    /**
     * 隐藏第三级菜单回调
     */
    private void onHideTertiaryViewEnd(Animation animation) {
        tertiaryLayout.setVisibility(GONE);
    }

    /**
     * 配置变化后延迟调整高度，等待布局刷新完成
     */
    private void onConfigurationChangedDelayed() {
        adjustBottomViewHeights();
    }

    /**
     * 调整设置里面BottomLayout的高度，最高为本View高度的70%
     */
    private void adjustBottomViewHeights() {
        // Nothing is resized before a bridge exists, so a configuration change before
        // setReaderPresenter has no effect.
        if (settingBridge == null) {
            return;
        }
        if (tertiaryLayout != null && tertiaryLayout.getVisibility() == VISIBLE) {
            ViewGroup.LayoutParams tertiaryLayoutParams = tertiaryLayout.getLayoutParams();
            if (tertiaryLayoutParams != null) {
                // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the panel's
                // natural height with no limit.
                tertiaryLayout.measure(0, 0);
                int tertiaryLayoutHeight = tertiaryLayout.getMeasuredHeight();

                // With a view height of 2000 the cap is 1400: a tertiary panel measuring 1600 gets
                // 1400, one measuring 900 gets exactly 900.
                if (tertiaryLayoutHeight >= (int) (getHeight() * 0.7)) {
                    tertiaryLayoutParams.height = (int) (getHeight() * 0.7);
                } else {
                    tertiaryLayoutParams.height = tertiaryLayoutHeight;
                }
            }
            tertiaryLayout.setLayoutParams(tertiaryLayoutParams);
        }

        if (secondaryLayout != null && secondaryLayout.getVisibility() == VISIBLE) {
            ViewGroup.LayoutParams secondaryLayoutParams = secondaryLayout.getLayoutParams();
            if (secondaryLayoutParams != null) {
                secondaryLayout.measure(0, 0);
                int secondaryLayoutHeight = secondaryLayout.getMeasuredHeight();
                // The secondary panel is only capped; when it measures under the cap its existing
                // layout height is left as it was.
                if (secondaryLayoutHeight >= (int) (getHeight() * 0.7)) {
                    secondaryLayoutParams.height = (int) (getHeight() * 0.7);
                }
            }
            secondaryLayout.setLayoutParams(secondaryLayoutParams);
        }
    }

    /**
     * 限制View的高度不超过本View高度的70%
     */
    private void fixViewHeight(View view) {
        if (view == null) {
            return;
        }
        // Same 70% cap as adjustBottomViewHeights, applied to one view whatever its visibility:
        // with this view 1000 high, a child measuring 800 is set to 700, while one measuring 500
        // keeps its current height.
        ViewGroup.LayoutParams secondaryLayoutParams = view.getLayoutParams();
        if (secondaryLayoutParams != null) {
            view.measure(0, 0);
            int secondaryLayoutHeight = view.getMeasuredHeight();
            if (secondaryLayoutHeight >= (int) (getHeight() * 0.7)) {
                secondaryLayoutParams.height = (int) (getHeight() * 0.7);
                view.setLayoutParams(secondaryLayoutParams);
            }
        }
    }

    /**
     * 通知阅读器菜单View的切换
     */
    private void updateBridgeState(boolean isUISnapShotEnabled, boolean isLayoutUpdate, boolean isDecodeUpdate) {
        // The show paths in showMenu and backFromTertiaryView pass true for all three flags;
        // closeMenu and showCatalog pass false for all three.
        if (settingBridge != null) {
            ((DalmeRiaSettingBridge) settingBridge).onViewClick(this, isUISnapShotEnabled,
                isLayoutUpdate, isDecodeUpdate);
        }
    }

    private void closeViews(final boolean needClearBackStack) {
        Log.e("stting_click_quick", "closeViewsWithAnimation");
        // The side areas hide at once, without animation, before the panels animate out.
        if (rightExtensionArea.isShown()) {
            rightExtensionArea.setVisibility(GONE);
        }
        if (leftExtensionArea.isShown()) {
            leftExtensionArea.setVisibility(GONE);
        }
        // Only closeMenu passes true; showCatalog passes false so the catalog it has just opened
        // stays open.
        if (needClearBackStack) {
            if (catalogView.isShown()) {
                catalogView.closeCatalog();
            }
        }
        PlatformAnimationListener secondEndListener = this::closeViewsAfterAnimation;
        // With the tertiary panel shown only it animates out and the secondary panel hides at
        // once; otherwise bottomLayout animates out as a whole. When no bottom panel is shown,
        // closeViewsAfterAnimation does not run and onDismiss is not called.
        if (tertiaryLayout.isShown()) {
            animationHelper.animateHide(tertiaryLayout, secondEndListener);
            secondaryLayout.setVisibility(GONE);
            fixViewHeight(secondaryLayout);
        } else if (secondaryLayout.isShown()) {
            animationHelper.animateHide(bottomLayout, secondEndListener);
        } else if (bottomPrimaryView.isShown()) {
            animationHelper.animateHide(bottomLayout, secondEndListener);
        }

        // 隐藏TopView
        if (topViewCallback != null) {
            ((GarreMexTopView) topViewCallback).hideOverZone();
        }
        // The top bar hides on its own animation; when it ends, the top bar and the status strip
        // are hidden.
        PlatformAnimationListener animationListener = new PlatformAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (topView.isShown()) {
                    topView.setVisibility(GONE);
                }
                if (tintView.isShown()) {
                    Log.e("stting_click_quick", "onAnimationEnd tintView INVISIBLE");
                    tintView.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        };

        // When the top bar is already hidden, no top animation starts and the strip keeps its
        // current visibility.
        if (topView.isShown()) {
            animationHelper.animateHideTop(topView, animationListener);
        }
    }

    /**
     * 关闭动画结束后清空并隐藏各级菜单
     *
     * @param animation 结束的动画
     */
    private void closeViewsAfterAnimation(Animation animation) {
        // Removing the children means panels are rebuilt on the next show; isShown also skips
        // panels whose parent is already hidden.
        if (tertiaryLayout.isShown()) {
            tertiaryLayout.removeAllViews();
            tertiaryLayout.setVisibility(GONE);
            fixViewHeight(tertiaryLayout);
        }

        if (secondaryLayout.isShown()) {
            secondaryLayout.removeAllViews();
            secondaryLayout.setVisibility(GONE);
            fixViewHeight(secondaryLayout);
        }

        // An empty primary view makes the next showExtensionView set its menu page again.
        if (bottomPrimaryView.isShown()) {
            bottomPrimaryView.removeAllViews();
            bottomPrimaryView.setVisibility(GONE);
        }

        if (bottomLayout.isShown()) {
            bottomLayout.setVisibility(GONE);
        }

        // Called only from the end of a bottom-panel hide animation, so onDismiss follows the
        // visual close.
        if (settingUiCallback != null) {
            settingUiCallback.onDismiss();
        }
    }

    /**
     * The tertiary panel hides at once, without animation, before the secondary one appears;
     * heights are capped before content changes.
     */
    private void showSecondaryView(View view) {
        tertiaryLayout.setVisibility(GONE);
        fixViewHeight(tertiaryLayout);
        secondaryLayout.setVisibility(VISIBLE);
        adjustBottomViewHeights();
        // 如果跟要显示的View不一样，先把旧的View清空
        if (view != null) {
            // A view already inside the panel is kept; a new one is taken from any other parent
            // first, since a view may have only one parent, and replaces all current children. A
            // null view keeps the children that setSecondaryConfig built.
            if (!(view.getParent() == secondaryLayout)) {
                // 先把View从父布局移除
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                secondaryLayout.removeAllViews();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                secondaryLayout.addView(view, params);
            }
        }

        // The primary menu view must be visible under the secondary panel, because bottomLayout
        // holds both.
        if (bottomPrimaryView.getVisibility() == GONE) bottomPrimaryView.setVisibility(VISIBLE);
        // 最底下的父布局是隐藏的，先显示父布局
        if (!bottomLayout.isShown()) {
            bottomLayout.setVisibility(VISIBLE);
            animationHelper.animateShow(bottomLayout, null);
            leftExtensionArea.setVisibility(VISIBLE);
            rightExtensionArea.setVisibility(VISIBLE);
        } else {
            // 父布局已显示时只对二级菜单做动画
            animationHelper.animateShow(secondaryLayout, null);
        }
    }

    /** Hides the tertiary panel with its animation; nothing happens when it is already hidden. */
    public void hideTertiaryViewAnimated() {
        hideTertiaryView();
    }

    private void hideTertiaryView() {
        // The panel becomes GONE only when the hide animation ends, so a call made while the
        // animation runs starts another hide.
        if (tertiaryLayout.getVisibility() == GONE) {
            return;
        }
        PlatformAnimationListener animationListener = this::onHideTertiaryViewEnd;
        animationHelper.animateHide(tertiaryLayout, animationListener);
    }

    private void hideSecondaryView(boolean showExtensionView, boolean isClear) {
        if (secondaryLayout.getVisibility() == GONE) {
            return;
        }

        // isClear is not read here; showExtensionView decides whether the header comes back once
        // the panel is gone.
        PlatformAnimationListener animationListener =
            animation -> onHideSecondViewEnd(showExtensionView, animation);
        animationHelper.animateHide(secondaryLayout, animationListener);
    }

    private void showExtensionView(View extensionView) {
        // 未设置菜单配置时不处理显示
        if (settingConfig == null) {
            return;
        }
        ReaderPage menuPage = settingConfig.getPage();
        // The menu page is set only while the primary view is empty, which holds on first show and
        // after closeViewsAfterAnimation removes its children.
        if (menuPage != null && bottomPrimaryView.getChildCount() == 0) {
            bottomPrimaryView.setMenuPage(menuPage);
        }
        // A directly passed view replaces the strip's content and clears the header tag, so the
        // next header request rebuilds the header.
        if (null != extensionView) {
            if (extensionView.getParent() != extensionAboveBottom) {
                ViewParent parent = extensionView.getParent();
                if (parent != null && parent != extensionAboveBottom) {
                    ((ViewGroup) parent).removeView(extensionView);
                }
                extensionAboveBottom.removeAllViews();
                ViewGroup.LayoutParams params = extensionView.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                    extensionView.setLayoutParams(params);
                }
                extensionAboveBottom.setTag(R.id.bottom_setting_extension_config, null);
                extensionAboveBottom.addView(extensionView);
                extensionAboveBottom.setVisibility(VISIBLE);
            }
        } else {
            ReaderPage page = settingConfig.getPage();
            if (page != null) {
                ReaderSectionItem menuConfig = page.getHeader();
                if (menuConfig != null) {
                    // 如果相同的对象不用再次创建
                    if (extensionAboveBottom.getTag(R.id.bottom_setting_extension_config) != menuConfig) {
                        extensionAboveBottom.removeAllViews();
                        View header = menuConfig.createView(themedContext, settingBridge, this);
                        if (header != null) {
                            if (header.getLayoutParams() == null) {
                                header.setLayoutParams(
                                    new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                            }
                            extensionAboveBottom.setTag(R.id.bottom_setting_extension_config, menuConfig);
                            extensionAboveBottom.addView(header);
                        }
                    }
                    if (extensionAboveBottom.getChildCount() > 0) {
                        extensionAboveBottom.setVisibility(VISIBLE);
                    }
                } else {
                    // A page without a header hides the strip; a null page leaves it as it is.
                    extensionAboveBottom.setVisibility(GONE);
                }
            }
        }
        // Whichever branch ran, the primary view and bottomLayout are made visible, and
        // bottomLayout animates in only when it was hidden.
        if (bottomPrimaryView.getVisibility() == GONE) {
            bottomPrimaryView.setVisibility(VISIBLE);
        }
        if (!bottomLayout.isShown()) {
            bottomLayout.setVisibility(VISIBLE);
            animationHelper.animateShow(bottomLayout, null);
            leftExtensionArea.setVisibility(VISIBLE);
            rightExtensionArea.setVisibility(VISIBLE);
        }
    }

    private void showTertiaryView(View view) {
        // 如果跟要显示的View不一样，先把旧的View清空
        if (view != null) {
            // Same reparenting rule as showSecondaryView; requestLayout makes the new child
            // measure before the height cap below.
            if (!(view.getParent() == tertiaryLayout)) {
                // 先把View从父布局移除
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }
                tertiaryLayout.removeAllViews();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                tertiaryLayout.addView(view, params);
                tertiaryLayout.requestLayout();
            }
        }
        // The panel is shown and capped before its animation starts, so the animation uses the
        // capped height.
        tertiaryLayout.setVisibility(VISIBLE);
        adjustBottomViewHeights();
        animationHelper.animateShow(tertiaryLayout, null);
    }

    /**
     * 显示指定级别的设置菜单
     *
     * @param level  菜单级别
     * @param target 目标View
     */
    public void showMenu(MenuLevel level, View target) {
        // The show status reaches listeners before any panel changes.
        SettingsViewStatus settingViewStatus = getSettingViewStatus();
        if (settingViewStatus != null) {
            settingViewStatus.setActionType("action_type_show");
        }
        applyReaderStatus(settingViewStatus);
        // getReaderSettings is null without a bridge, so setReaderPresenter must run before the
        // first showMenu.
        boolean available = getReaderSettings().isAvailable();
        if (nightModeEnabled != available) {
            nightModeEnabled = available;
        }
        updateStatusBarTint(true);
        // Recorded before the switch, even when the chosen case ends up hiding the target panel.
        menuLevel = level;
        switch (level) {
            // The tertiary level hides the secondary panel but neither shows the top bar nor
            // notifies the bridge. Passing the panel's current first child toggles it: shown means
            // hide, hidden means show.
            case BOTTOM_TERTIARY:
                hideSecondaryView(false, false);
                if (target != null && tertiaryLayout.getChildAt(0) == target) {
                    if (!target.isShown()) {
                        showTertiaryView(target);
                    } else {
                        hideTertiaryView();
                    }
                } else {
                    hideTertiaryView();
                    showTertiaryView(target);
                }
                break;
            // Same toggle as the tertiary case: when the target is already the first child and
            // visible, the panel hides instead. The header strip is then refreshed either way.
            case BOTTOM_SECONDARY:
                updateBridgeState(true, true, true);
                showTopView();
                hideTertiaryView();
                if (target != null && secondaryLayout.getChildAt(0) == target) {
                    if (!target.isShown()) {
                        showSecondaryView(target);
                    } else {
                        hideSecondaryView(false, false);
                    }
                } else {
                    hideSecondaryView(false, false);
                    showSecondaryView(target);
                }
                showExtensionView(null);
                break;
            // An extension view goes into the strip above the bottom menu, and both upper panels
            // are hidden.
            case BOTTOM_EXTENSION:
                hideSecondaryView(false, false);
                hideTertiaryView();
                updateBridgeState(true, true, true);
                showTopView();
                showExtensionView(target);
                break;
            // Unknown levels fall back to the primary menu: top bar, bridge notice and header
            // strip, with both upper panels hidden.
            case PRIMARY:
            default:
                updateBridgeState(true, true, true);
                showTopView();
                hideSecondaryView(false, false);
                hideTertiaryView();
                showExtensionView(null);
                break;
        }
        // Removing a pending close keeps a close started less than 400 ms earlier from hiding the
        // menu that was just reopened.
        handler.removeMessages(MSG_VIEW_CLOSE);
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏三级菜单后回到主菜单
     */
    public void backFromTertiaryView() {
        // Nothing happens when the tertiary panel is already GONE, so no bridge update runs
        // either.
        if (tertiaryLayout.getVisibility() == GONE) {
            return;
        }
        // Once the panel is gone, the primary menu is restored, with the same three steps the
        // primary case of showMenu runs.
        PlatformAnimationListener animationListener = new PlatformAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tertiaryLayout.setVisibility(GONE);
                fixViewHeight(tertiaryLayout);
                updateBridgeState(true, true, true);
                showTopView();
                showExtensionView(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        };
        animationHelper.animateHide(tertiaryLayout, animationListener);
    }

    public void closeMenu() {
        long nowClick = System.currentTimeMillis();
        // With an accepted close at t=0, a second close at t=300 is dropped; at t=700 the throttle
        // passes and the close message queued for t=400 has already run.
        if (nowClick - lastCloseTime <= 600) {
            return;
        }

        lastCloseTime = nowClick;
        Handler handler = this.handler;
        // A close still waiting on its delayed hide message is not started again.
        if (handler.hasMessages(MSG_VIEW_CLOSE)) {
            return;
        }

        SettingsViewStatus settingViewStatus = getSettingViewStatus();
        if (settingViewStatus != null) {
            settingViewStatus.setActionType("action_type_close");
        }
        // Listeners learn of the close before the hide animations start.
        applyReaderStatus(settingViewStatus);
        handler.removeMessages(MSG_VIEW_CLOSE);
        closeViews(true);
        // The whole view hides 400 ms later in handleMessage, after the panel animations have had
        // time to run.
        Message msg = handler.obtainMessage(MSG_VIEW_CLOSE);
        msg.what = MSG_VIEW_CLOSE;
        handler.sendMessageDelayed(msg, 400L);
        // 告诉核心层要刷新UI
        if (settingBridge != null) {
            updateBridgeState(false, false, false);
        }
        if (settingUiCallback != null) {
            settingUiCallback.onStart();
        }
    }

    /**
     * Opens the settings panel: the secondary panel that setSecondaryConfig built. A null target
     * keeps those children in place.
     */
    public void showSettingPanel() {
        showMenu(MenuLevel.BOTTOM_SECONDARY, null);
    }

    /**
     * Hides the settings panel and brings back the header extension, keeping the built children.
     */
    public void hideSettingPanel() {
        hideSecondaryView(true, false);
    }

    /**
     * Auto turn shows its panel on the tertiary level; once it stops, the menu goes back to the
     * primary level.
     */
    public void onAutoTurnStopped() {
        backFromTertiaryView();
    }

    /**
     * Drops queued close/status messages and the status listeners when the reader goes away.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        statusListeners.clearListeners();
    }

    private void showTopView() {
        // isShown is false while this overlay is GONE, so the first showMenu after a close always
        // animates the top bar in.
        if (!topView.isShown()) {
            topView.setVisibility(VISIBLE);
            animationHelper.animateShowTop(topView);
            if (tintView != null) {
                Log.e("stting_click_quick", "showSettingTopView tintView VISIBLE");
                tintView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Returns null until a bridge is set.
     */
    public ReadableCheck getReaderSettings() {
        ReadableCheck settings = null;
        if (settingBridge != null) {
            settings = ((DalmeRiaSettingBridge) settingBridge).getReadSettings();
        }
        return settings;
    }

    @Override
    public ReaderLayout getSettingConfig() {
        return settingConfig;
    }

    @Override
    public void setReaderPresenter(ReaderBridge readerBridge) {
        // Most methods cast this bridge to DalmeRiaSettingBridge, so a bridge of another type
        // fails with ClassCastException at its first use.
        this.settingBridge = readerBridge;
        if (bottomPrimaryView != null) {
            bottomPrimaryView.setReaderPresenter(settingBridge);
        }
        // The catalog receives the same bridge and this view as its interaction bridge.
        catalogView.setReaderBridge(settingBridge);
        catalogView.setInteractionBridge(this);
    }

    @Override
    public ReaderBridge getSettingBridge() {
        return settingBridge;
    }

    public void setSecondaryConfig(ReaderHeaderList config) {
        if (config == null) {
            return;
        }
        // Passing the same config object again while the panel is shown toggles it off and brings
        // the header back; the comparison is by identity.
        if (secondaryLayout.isShown()
            && ((secondaryLayout.getTag(R.id.setting_second_config)) == config)) {
            hideSecondaryView(true, true);
            return;
        }
        List<ReaderSectionItem> settingMenuViewConfigs = config.getHeaders();
        if (settingMenuViewConfigs == null || settingMenuViewConfigs.isEmpty()) {
            return;
        }
        // The tag is set before building so the next call with the same object can detect the
        // toggle.
        secondaryLayout.setTag(R.id.setting_second_config, config);
        secondaryLayout.removeAllViews();
        secondaryLayout.setOrientation(LinearLayout.VERTICAL);
        for (ReaderSectionItem menuConfig : settingMenuViewConfigs) {
            // A null entry ends the build early, keeping the views already added and skipping
            // showMenu.
            if (menuConfig == null) {
                return;
            }
            View menuView = menuConfig.createView(themedContext, settingBridge, this);

            if (menuView != null) {
                if (menuView.getLayoutParams() == null) {
                    menuView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                secondaryLayout.addView(menuView);
            }
        }
        // A null target keeps the children just built and shows them at the secondary level.
        showMenu(MenuLevel.BOTTOM_SECONDARY, null);
    }

    public void setTertiaryConfig(ReaderSection config) {
        if (config == null) {
            return;
        }
        List<ReaderActionItem> settingMenuViewConfigs = config.getItems();
        if (settingMenuViewConfigs == null || settingMenuViewConfigs.isEmpty()) {
            return;
        }
        // Order 1 stacks items vertically; any other value lays them out in a row. Unlike
        // setSecondaryConfig, the same config does not toggle the panel off.
        tertiaryLayout.setOrientation(config.getOrder() == 1
            ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        tertiaryLayout.removeAllViews();
        for (ReaderActionItem menuConfig : settingMenuViewConfigs) {
            // A null entry ends the build early without calling showMenu.
            if (menuConfig == null) {
                return;
            }
            View menuView = menuConfig.createView(themedContext, settingBridge, this);
            if (menuView != null) {
                if (menuView.getLayoutParams() == null) {
                    menuView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                tertiaryLayout.addView(menuView);
            }
        }
        showMenu(MenuLevel.BOTTOM_TERTIARY, null);
    }

    public void setTopMargin(int top) {

    }

    @Override
    public void handleMessage(Message msg) {
        // Messages come from closeMenu, refreshStatus and showMenu's removal of pending closes.
        int what = msg.what;
        switch (what) {
            // Hides the whole overlay once the close animations have had their 400 ms.
            case MSG_VIEW_CLOSE:
                setVisibility(GONE);
                break;
            case MSG_MENU_ALIVE_TIME:
                handler.removeMessages(MSG_MENU_ALIVE_TIME);
                break;
            case MSG_UPDATE_STATUS:
                SettingsViewStatus settingViewStatus = getSettingViewStatus();
                if (settingViewStatus != null) {
                    settingViewStatus.setActionType("action_type_update");
                    applyReaderStatus(settingViewStatus);
                }
                // Not forced, so the status strip keeps its size and color.
                updateStatusBarTint(false);
                break;
            default:
                break;
        }
    }

    /**
     * Turns gestures that no child consumed into outside-touch checks, sharing touchDown and
     * scrollStarted with the enclosing view.
     */
    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Resets per-gesture state; returning true lets the detector report scrolls and taps
            // for this gesture.
            scrollStarted = false;
            touchDown = true;
            return true;
        }

        /**
         * 当触摸点移动时的处理
         */
        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
            float distanceY) {
            // 滑动处理过后，单击确认不再处理
            if (touchDown && !scrollStarted) {
                scrollStarted = true;
                // The start point decides: a drag that begins outside the panels closes the menu
                // even if it ends over one.
                handleOutsideTouch((int) event1.getX(), (int) event1.getY());
                touchDown = false;
            }
            return super.onScroll(event1, event2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap fires only after no second tap follows; the touchDown guard
            // stops a handled scroll from being handled again.
            if (touchDown) {
                handleOutsideTouch((int)e.getX(), (int)e.getY());
                touchDown = false;
            }
            return super.onSingleTapConfirmed(e);
        }
    }
}
