/*
 * Answers reader-setting and auto-page-turn queries for the ExtensionRegistry it is given, and
 * that registry's getFallbackHandler result drives most answers. When the handler is null, most
 * methods return a fixed default such as true, false, -1, -2, null, an empty SkinItem or 10 000
 * ms. When a handler is present, it is cast to ReaderConfigProvider and called, or the answer is
 * read from NovelSDKEngine's event service, ReaderSettingsHolder or TtsSpeakerHelper. Several
 * flags ignore the handler and return constants. The gate keeps only the registry reference, so
 * every call reads the handler again and a provider registered later applies from the next call.
 */
package app.reader2;

import android.content.Context;
import android.view.View;

import app.reader2.ReaderConfigProvider;
import app.readerenv.ReaderEnv;
import locator.ServiceLocator;
import app.service.api.AdService;
import app.skin2.SkinItem;
import app.speed.SpeedTable;
import app.style.ReadStyleNames;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.contants.AutoPageTurningMode;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.android.reader.listener.OnReadViewEventListener;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.novel.platform.reader.setting.FastScrollStyle;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;

/**
 * 封装对外部 ReaderConfigProvider（即 {@link ExtensionRegistry#getFallbackHandler()}）的访问与委托。
 * 未注册外部提供者时各方法均给出默认值，从而调用方无需自行判空。
 */
public class AutoTurnGate {

    /**
     * Never reassigned; every method reads through it, so a null registry makes any method that
     * dereferences it throw NullPointerException.
     */
    private final ExtensionRegistry host;

    public AutoTurnGate(ExtensionRegistry host) {
        this.host = host;
    }

    /** 外部 ReaderConfigProvider 是否已注册 */
    public boolean hostAvailable() {
        return host.getFallbackHandler() != null;
    }

    /** 判断某种自动翻页模式是否允许使用，固定允许 */
    public boolean autoModeAllowed(int mode, boolean portrait) {
        // Only host is dereferenced; mode and portrait have no effect on the result.
        host.getClass();
        return true;
    }

    /**
     * 切换自动翻页开关时通知外部提供者。
     *
     * @param source 触发来源标识
     * @param enabled 自动翻页最新期望开关
     */
    public void notifyAutoModeChanged(String source, boolean enabled) {
        // The cast throws ClassCastException if the registered handler is not a
        // ReaderConfigProvider, and the same holds for every cast of the handler below.
        ReaderConfigProvider provider = (ReaderConfigProvider) host.getFallbackHandler();
        if (provider != null) {
            provider.applyTheme(source, enabled);
        }
    }

    /**
     * 通知外部提供者暂停自动翻页。
     *
     * @return 固定返回 false
     */
    public boolean pauseAutoMode() {
        ReaderConfigProvider provider = (ReaderConfigProvider) host.getFallbackHandler();
        if (provider == null) {
            return false;
        }
        // Called only for its effect on the provider; its return value is dropped and the caller
        // gets false in both paths.
        provider.isBuwangSource();
        return false;
    }

    /** 当前的自动翻页模式标识，固定为滚动模式 */
    public int autoModeType() {
        // Both branches yield the ordinal of AUTO_MODE_SCROLL, so the result is the same with or
        // without a provider.
        return host.getFallbackHandler() == null ? AutoPageTurningMode.AUTO_MODE_SCROLL.ordinal()
                : AutoPageTurningMode.AUTO_MODE_SCROLL.ordinal();
    }

    /**
     * 根据速度档位取自动翻页间隔。
     *
     * @param level 速度档位索引
     * @return 间隔时长（毫秒）
     */
    public long autoModeInterval(int level) {
        // Without a provider the level is never inspected, so any level, negative ones included,
        // yields 10 000 ms.
        if (host.getFallbackHandler() == null) {
            return 10_000L;
        }
        // 档位不低于 9 时退回第 4 档
        int safeLevel = level >= 9 ? 4 : level;
        // The tree gives no speed table (SpeedTable is empty), so a level the table does not hold
        // gets the same 10 000 ms as having no provider.
        if (safeLevel < 0 || safeLevel >= SpeedTable.speeds.length) {
            // Example: level -1 passes through unchanged and lands here; level 12 is first turned
            // into 4 and lands here only when the table has four or fewer entries.
            return 10_000L;
        }
        // Levels below 9 index the table directly. A table entry of 2.5 gives 2500 ms; the cast
        // truncates fractional milliseconds.
        return (long) (SpeedTable.speeds[safeLevel] * 1000.0F);
    }

    /** 当前自动翻页速度档位，未注册外部提供者时返回 0 */
    public int autoModeSpeed() {
        // Without a provider the event service is never reached; with one, the level is returned
        // as the event service gives it, with no range check here.
        return host.getFallbackHandler() == null ? 0
                : NovelSDKEngine.getInstance().getEventService().getAutoTurnSpeed();
    }

    /** 滚屏速度的最大档位 */
    public int maxScrollSpeed() {
        // Fixed at 60 whether or not a provider is registered.
        host.getClass();
        return 60;
    }

    /**
     * 当前阅读样式。
     *
     * @return 阅读样式；未注册外部提供者或无样式列表时返回空配置
     */
    public SkinItem getReadStyle() {
        if (host.getFallbackHandler() == null) {
            // A new SkinItem is built on every fallback call, so results cannot be compared by
            // identity.
            return new SkinItem();
        }
        SkinItem[] fonts = ReaderSettingsHolder.getFontList();
        SkinItem style;
        // A null or empty font list falls back to an empty SkinItem instead of indexing into it.
        if (fonts != null && fonts.length != 0) {
            String[] names = ReadStyleNames.names;
            // The index from the event service is used without a bounds check, so it must lie in
            // 0..fonts.length-1 or ArrayIndexOutOfBoundsException is thrown.
            style = fonts[NovelSDKEngine.getInstance().getEventService().getReadStyleIndex()];
        } else {
            style = new SkinItem();
        }
        return style;
    }

    /**
     * 当前阅读页布局样式。
     *
     * @return 页面布局样式，未注册外部提供者时返回 null
     */
    public FastScrollStyle getPageSettings() {
        ReaderConfigProvider provider = (ReaderConfigProvider) host.getFallbackHandler();
        return provider == null ? null : provider.createSettingItem();
    }

    /**
     * 当前阅读样式在列表中的索引。
     *
     * @return 样式索引；未注册外部提供者时返回 -1
     */
    public int getCurrentIndex() {
        ReaderConfigProvider provider = (ReaderConfigProvider) host.getFallbackHandler();
        // Apart from -1 for a missing provider, the value is whatever the provider's
        // getTextSizeDelta returns.
        return provider == null ? -1 : provider.getTextSizeDelta();
    }

    /**
     * 当前自动翻页状态。
     *
     * @return 未注册外部提供者时返回 -1，否则返回 0
     */
    public int getAutoModeState() {
        // With a provider the state is 0 and the provider itself is never asked.
        return host.getFallbackHandler() == null ? -1 : 0;
    }

    /**
     * 获取页面布局配置。
     *
     * @param context 上下文
     * @return 布局配置；未注册外部提供者时返回 -1
     */
    public int getPageLayoutConfig(Context context) {
        ReaderConfigProvider provider = (ReaderConfigProvider) host.getFallbackHandler();
        // The context is used only when a provider exists, which passes it to getMarginDelta.
        return provider == null ? -1 : provider.getMarginDelta(context);
    }

    /**
     * 获取指定档位对应的自动翻页时长。
     *
     * @param mode 时长档位
     * @return 时长（毫秒）；未注册外部提供者时返回 -2
     */
    public int getAutoScrollTime(int mode) {
        if (host.getFallbackHandler() == null) {
            return -2;
        }
        // Example: mode 2 gives 600 000 ms (ten minutes), mode 4 gives Integer.MAX_VALUE, mode 3
        // gives -2 like the no-provider case, and any other mode, including 0, 1 or a negative
        // value, gives 300 000 ms (five minutes).
        switch (mode) {
            case 2:
                return 600000;
            case 3:
                return -2;
            case 4:
                return Integer.MAX_VALUE;
            default:
                return 300000;
        }
    }

    /**
     * 按 3x3 网格解析点击区域对应的动作：左列上一页，右列下一页，中列菜单。
     *
     * @param x 触点横坐标
     * @param y 触点纵坐标
     * @param width 视图宽度
     * @param height 视图高度
     * @return 点击动作；未注册外部提供者时返回 null
     */
    public OnReadViewEventListener.ClickAction resolveCenterClickAction(int x, int y, int width, int height) {
        if (host.getFallbackHandler() == null) {
            return null;
        }
        // Integer division: for width 300 and height 600 each cell is 100 by 200, so a tap at
        // (250, 100) is column 2, row 0, area 2 and gives NEXT_PAGE.
        int cellWidth = width / 3;
        int cellHeight = height / 3;
        int column = 0;
        int row;
        // A width under 3 makes the cells zero wide; the division is skipped so it cannot divide
        // by zero, and the tap is forced into area 2 (NEXT_PAGE).
        if (cellWidth == 0) {
            row = 0;
            column = 2;
        } else if (cellHeight == 0) {
            row = 2;
        } else {
            column = x / cellWidth;
            row = y / cellHeight;
        }
        // Only the upper bound is clamped, so x equal to width lands in column 2. Division
        // truncates toward zero, so a coordinate at least one full cell below zero gives a
        // negative index that shifts the area.
        int area = Math.min(column, 2) + Math.min(row, 2) * 3;
        // Areas are numbered row by row from the top left: 0, 3 and 6 are the left column, 2, 5
        // and 8 the right column, and 1, 4 and 7 the middle.
        switch (area) {
            case 2:
            case 5:
            case 8:
                return OnReadViewEventListener.ClickAction.NEXT_PAGE;
            case 0:
            case 3:
            case 6:
                return OnReadViewEventListener.ClickAction.PREV_PAGE;
            default:
                return OnReadViewEventListener.ClickAction.MENU;
        }
    }

    /**
     * 按 3x3 网格解析点击区域对应的动作：上行上一页，下行下一页，中行菜单。
     *
     * @param x 触点横坐标
     * @param y 触点纵坐标
     * @param width 视图宽度
     * @param height 视图高度
     * @return 点击动作；未注册外部提供者时返回 null
     */
    public OnReadViewEventListener.ClickAction resolveTwoFingerAction(int x, int y, int width, int height) {
        if (host.getFallbackHandler() == null) {
            return null;
        }
        int cellWidth = width / 3;
        int cellHeight = height / 3;
        int column = 0;
        int row;
        // Same grid and edge cases as resolveCenterClickAction, but rows decide here. Width under
        // 3 forces area 2, the top row, giving PREV_PAGE; height under 3 forces area 6, the bottom
        // row, giving NEXT_PAGE.
        if (cellWidth == 0) {
            row = 0;
            column = 2;
        } else if (cellHeight == 0) {
            row = 2;
        } else {
            column = x / cellWidth;
            row = y / cellHeight;
        }
        int area = Math.min(column, 2) + Math.min(row, 2) * 3;
        // Top row 0 to 2 gives PREV_PAGE, bottom row 6 to 8 gives NEXT_PAGE, and anything else,
        // the middle row or an area outside the grid, gives MENU. Example: height 900 and y 700 is
        // row 2 and turns forward.
        return area != 0 && area != 1 && area != 2
                ? area != 6 && area != 7 && area != 8 ? OnReadViewEventListener.ClickAction.MENU
                : OnReadViewEventListener.ClickAction.NEXT_PAGE : OnReadViewEventListener.ClickAction.PREV_PAGE;
    }

    /** 听书状态下不能开启自动翻页，此时提示用户并返回 false */
    public boolean canEnableAutoTurn() {
        if (host.getFallbackHandler() == null) {
            // With no provider the audio state is never checked and enabling is allowed.
            return true;
        }
        boolean audioEnabled = TtsSpeakerHelper.isAudioEnabled();
        if (audioEnabled) {
            // Shows the fixed toast text through the AdService obtained from ServiceLocator, then
            // falls through to return false.
            ServiceLocator.get(AdService.class).showToast("听书状态下不能开启自动翻页");
        }
        return !audioEnabled;
    }

    /**
     * 创建外部提供的浮层视图。
     *
     * @param context 上下文
     * @return 浮层视图；未注册外部提供者时返回 null
     */
    public View createAdOverlay(Context context, boolean portrait) {
        ReaderConfigProvider provider = (ReaderConfigProvider) host.getFallbackHandler();
        // The portrait flag is passed unchanged to the provider's createAdView.
        return provider == null ? null : provider.createAdView(context, portrait);
    }

    /**
     * True only when a provider is registered and ReaderEnv.isSupported() also holds; the context
     * is not read.
     */
    public boolean isReaderFeatureSupported(Context context) {
        if (host.getFallbackHandler() == null) {
            return false;
        }
        return ReaderEnv.isSupported();
    }

    /**
     * Depends only on whether a provider is registered; readBookInfo is not inspected.
     */
    public boolean isBookSupported(ReadBookInfo readBookInfo) {
        return host.getFallbackHandler() != null;
    }

    /** 当前翻页模式，未注册外部提供者时返回平滑翻页 */
    public int getPageTurningMode() {
        if (host.getFallbackHandler() == null) {
            return PageTurningMode.MODE_SMOOTH.ordinal();
        }
        // Maps the event service's raw value: 2 to MODE_SMOOTH, 3 to MODE_SIMULATION, and any
        // other value, for example 0, to MODE_SCROLL's ordinal.
        int mode = NovelSDKEngine.getInstance().getEventService().getPageTurnMode();
        return mode == 2 ? PageTurningMode.MODE_SMOOTH.ordinal()
                : mode == 3 ? PageTurningMode.MODE_SIMULATION.ordinal() : PageTurningMode.MODE_SCROLL.ordinal();
    }

    /**
     * Fixed at level 3 whether or not a provider is registered.
     */
    public int getDefaultSpeedLevel() {
        host.getClass();
        return 3;
    }

    /**
     * 是否支持横向翻页。
     *
     * @return 支持返回 true
     */
    public boolean supportsHorizontal() {
        host.getClass();
        return true;
    }

    /**
     * 是否支持竖向翻页。
     *
     * @return 支持返回 true
     */
    public boolean supportsVertical() {
        host.getClass();
        return true;
    }

    /**
     * 是否锁定横屏方向。
     *
     * @return 锁定横屏返回 true
     */
    public boolean isLandscapeLocked() {
        host.getClass();
        return false;
    }

    /**
     * 是否保持屏幕常亮。
     *
     * @return 保持常亮返回 true
     */
    public boolean isKeepScreenOn() {
        host.getClass();
        return false;
    }

    /**
     * 是否允许双击手势。
     *
     * @return 允许双击返回 true
     */
    public boolean isDoubleTapEnabled() {
        host.getClass();
        return false;
    }

    /**
     * Reported off whether or not a provider is registered.
     */
    public boolean isVolumeKeyTurnEnabled() {
        host.getClass();
        return false;
    }

    /**
     * Reported on whether or not a provider is registered.
     */
    public boolean isMenuEnabled() {
        host.getClass();
        return true;
    }

    public boolean isNightModeForced() {
        host.getClass();
        return false;
    }

    /** 未注册外部提供者时返回 true */
    public boolean isExternalHostIgnored() {
        return host.getFallbackHandler() == null;
    }

    /** 未注册外部提供者时返回 true */
    public boolean isProviderMissing() {
        // Same test as isExternalHostIgnored and the negation of hostAvailable.
        return host.getFallbackHandler() == null;
    }

    /**
     * 当前是否全屏显示。
     *
     * @return 全屏返回 true
     */
    public boolean isFullScreen() {
        host.getClass();
        return false;
    }
}
