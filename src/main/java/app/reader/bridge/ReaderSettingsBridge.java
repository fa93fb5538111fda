/*
 * Answers reader configuration queries from the SDK engine's media and VIP services and the host's
 * config. Text size and margin come back as pixel deltas from the media session's default size.
 * Theme changes go out to the event service, the host window and the ReaderThemeService, and the
 * ad view is withheld for the buwang source.
 */
package app.reader.bridge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.setting.FastScrollStyle;
import com.norveza.platform.framework.util.DensityUtils;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.framework.resources.DrawableThemer;

import app.reader2.ReaderConfigProvider;

import locator.ServiceLocator;

import menu.ReaderIcons;
import quark.novel.util.ThemeDrawables;
import reader.business.ReaderBusinessController;
import app.skin2.SkinUtils;
import theme.ReaderThemeService;

/*
   桥接类
   对配置的实现
 */
public class ReaderSettingsBridge implements ReaderConfigProvider {

    private ReaderBusinessController host;

    public ReaderSettingsBridge(ReaderBusinessController host) {
        this.host = host;
    }

    // 主题变更
    public void applyTheme(String themeName, boolean force) {
        // Order is the event service first, then the window (only when present, and cast to
        // DalmeRiaBusinessWindow), then the theme service.
        NovelSDKEngine.getInstance().getEventService().updateTheme(force);

        if (host.getHost() != null) {
            ((DalmeRiaBusinessWindow) host.getHost()).onThemeChanged();
        }

        ReaderThemeService readerService = ServiceLocator.get(ReaderThemeService.class);
        readerService.notifyThemeChanged(themeName, force);
    }

    //布网
    public boolean isBuwangSource() {
        if (host.getConfig() != null) {
            // Returns false when the host has no config.
            return TextUtils.equals(host.getConfig().getFrom(), "buwang");
        }
        return false;
    }

    // 字号偏移（相对于默认字号）
    @Override
    public int getTextSizeDelta() {
        final Context applicationContext = host.getContext();

        int defaultTextSize = NovelSDKEngine.getInstance().getMediaSession().getDefaultSize();
        int currentTextSize = NovelSDKEngine.getInstance().getMediaSession().getTextSize();

        // Both sizes are converted from dp to px before subtracting; for example, default 18 and
        // current 20 at density 3 give 60 - 54 = 6.
        int realDefaultTextSize = DensityUtils.dp2px(applicationContext, defaultTextSize);
        int realCurrentTextSize = DensityUtils.dp2px(applicationContext, currentTextSize);
        return realCurrentTextSize - realDefaultTextSize;
    }

    @Override
    public FastScrollStyle createSettingItem() {
        int skinIndex = SkinUtils.getSkinIndex(host.getContext());
        // Skin indexes outside 0 to 3 fall back to 0, keeping the FAST_SCROLL_ICONS lookup within
        // those indexes.
        if (skinIndex < 0 || skinIndex > 3) {
            skinIndex = 0;
        }

        Drawable bookMarkIcon = ThemeDrawables.getLargeImageDrawable(ReaderIcons.FAST_SCROLL_ICONS[skinIndex]);
        DrawableThemer.apply(bookMarkIcon, 1);
        // Thumb width comes from the novel_size_12 dimension and height from novel_size_50, both
        // truncated to int.
        int elevation = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_size_12);
        int slipHeight = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_size_50);
        FastScrollStyle fastScrollStyle = new FastScrollStyle();
        fastScrollStyle.thumbDrawable = bookMarkIcon;
        fastScrollStyle.thumbWidth = elevation;
        fastScrollStyle.thumbHeight = slipHeight;
        return fastScrollStyle;
    }

    //  提供边距差值（相对于默认值）
    @Override
    public int getMarginDelta(Context context) {
        Context appContext = host.getContext();
        int private_margin = NovelSDKEngine.getInstance().getMediaSession().getPrivateMargin();
        int global_margin = (int) NovelSDKEngine.getInstance().getMediaSession().getGlobalMargin();
        int current_margin;

        // The private margin is used only when the session reports private margin on; otherwise
        // the global margin, truncated to int, is used.
        if(!NovelSDKEngine.getInstance().getMediaSession().isPrivateMargin()) {
            current_margin = global_margin;
        } else {
            current_margin = private_margin;
        }

        int realCurrentMargin = DensityUtils.dp2px(appContext, current_margin);
        // The reference value is getDefaultSize, the same default that getTextSizeDelta subtracts.
        int realDefaultMargin = DensityUtils.dp2px(appContext, NovelSDKEngine.getInstance().getMediaSession().getDefaultSize());

        return realCurrentMargin - realDefaultMargin;
    }

    //  自定义广告
    @Override
    public View createAdView(Context context, boolean isBold) {
        // Returns no ad view for the buwang source; otherwise the VIP service builds it.
        if (host.getConfig() != null && TextUtils.equals(host.getConfig().getFrom(), "buwang")) {
            return null;
        }
        return NovelSDKEngine.getInstance().getVipService().createBraroZaView(context, isBold);
    }
}
