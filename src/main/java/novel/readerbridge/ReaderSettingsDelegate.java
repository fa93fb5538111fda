/*
 * Answers reader settings queries using the host and the NovelSDKEngine font and theme adapters. A
 * theme change goes to the SDK theme adapter, then the business window, then the
 * ThemeSwitchListener service, in that order. Font size answers are pixel differences between a
 * current and a default size, both converted from dp with the host context. Reads opened from the
 * buwang source get no settings panel.
 */
package novel.readerbridge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.setting.ReadSettingItem;
import com.norveza.platform.framework.util.DensityUtils;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.framework.resources.DrawableTinter;

import servicehub.ServiceHub;

import novelres.DimenUtils;

import fontsize.FontSizeUtils;

import themeswitch.ThemeSwitchListener;

import dalrabex.CatalogScrollerIcons;

import readerhost.ReaderHost;

import readerapi.ReaderSettingsProvider;

public class ReaderSettingsDelegate implements ReaderSettingsProvider {

    private ReaderHost host;

    public ReaderSettingsDelegate(ReaderHost host) {
        this.host = host;
    }

    @Override
    public void applyTheme(String theme, boolean refresh) {
        NovelSDKEngine.getInstance().getThemeAdapter().notifyThemeChanged(refresh);
        // The window is optional here; when present it must be a DalmeRiaBusinessWindow or the
        // cast throws.
        if (this.host.getBusinessWindow() != null) {
            ((DalmeRiaBusinessWindow)this.host.getBusinessWindow()).onThemeChanged();
        }

        // The object returned by ServiceHub.get is called directly, so a null listener would throw
        // here after the earlier steps have already run.
        ServiceHub.get(ThemeSwitchListener.class).onThemeSwitched(theme, refresh);
    }

    @Override
    public boolean isBuwangSource() {
        // The source is checked; without open params the result is false.
        if (this.host.getOpenParams() != null) {
            return TextUtils.equals(this.host.getOpenParams().getFrom(), "buwang");
        }
        return false;
    }

    @Override
    public int getFontSizeOffset() {
        // Example: with a default of 16 dp, a current size of 18 dp and a density of 2, the result
        // is 36 - 32 = 4 px.
        int defaultFontSize = DensityUtils.dpToPx(this.host.getContext(), NovelSDKEngine.getInstance().getFontSettings().getDefaultFontSize());
        int currentFontSize = DensityUtils.dpToPx(this.host.getContext(), NovelSDKEngine.getInstance().getFontSettings().getCurrentFontSize());
        return currentFontSize - defaultFontSize;
    }

    @Override
    public ReadSettingItem buildSettingItem() {
        int index = FontSizeUtils.getFontSizeLevel(this.host.getContext());
        // Negative levels clamp to 0, and levels above 3 also fall back to 0 rather than 3, so
        // only icon indexes 0 to 3 are ever read. Example: level 5 selects index 0.
        index = index < 0 ? 0 : index;
        index = index > 3 ? 0 : index;
        // The array entry is used as a drawable resource id.
        int normalTextColor = CatalogScrollerIcons.icons[index];
        Drawable drawable = DimenUtils.getDrawable(normalTextColor);
        DrawableTinter.tint(drawable, 1);

        int textSize = (int) DimenUtils.getDimension(R.dimen.novel_size_12);
        int maxWidth = (int) DimenUtils.getDimension(R.dimen.novel_size_50);

        ReadSettingItem item = new ReadSettingItem();
        item.icon = drawable;
        item.textSize = textSize;
        item.maxWidth = maxWidth;
        return item;
    }

    @Override
    public int getTextSizeDelta(Context context) {
        int fontSizeSp = NovelSDKEngine.getInstance().getFontSettings().getFontSizeSp();
        int defaultFontSizeSp = (int) NovelSDKEngine.getInstance().getFontSettings().getDefaultFontSizeSp();
        // When sp sizing is disabled, the default sp size is used in place of the current one.
        // Both sizes then go through dpToPx, so the sp number is scaled as if it were dp.
        fontSizeSp = NovelSDKEngine.getInstance().getFontSettings().isFontSizeSpEnabled() ? fontSizeSp : defaultFontSizeSp;

        int currentFontSize = DensityUtils.dpToPx(this.host.getContext(), fontSizeSp);
        int defaultFontSize = DensityUtils.dpToPx(this.host.getContext(), NovelSDKEngine.getInstance().getFontSettings().getDefaultFontSize());
        return currentFontSize - defaultFontSize;
    }

    @Override
    public View createPanelView(Context context, boolean isInitialThemeDark) {
        // This is the same buwang check as isBuwangSource. For such opens no panel is created and
        // null is returned.
        if (this.host.getOpenParams() != null && TextUtils.equals(this.host.getOpenParams().getFrom(), "buwang")) {
            return null;
        }
        return NovelSDKEngine.getInstance().getSettingPanelAdapter().createSettingPanelView(context, isInitialThemeDark);
    }
}
