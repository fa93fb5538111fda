/*
 * Presenter behind the translate banner. It keeps the language names and page url, and moves the
 * banner's NormalViewNewStyle between the Translate, Loading and Restore types. onPageTranslated
 * attaches the banner and slides it in, while restoreAndDismiss and hideBanner take it off the web
 * view. Click callbacks either change the type or open a PageTranslateDialog, and each user action
 * is reported to the stat helpers.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.pagetranslate.cms.TranslateCmsConfig;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import sniff.SniffHelper;
import sniff.SniffStat;
import translateui.DialogCallback;
import translateui.TranslateStat;

public class CommonStatParams implements PageTranslateBannerCallback {
    private final PageTranslateBannerView banner;
    private final Contract.View webView;
    private final SniffHelper statCallback;
    private String sourceLanguage;
    private String targetLanguage;
    private String url;

    /**
     * Has no overrides; this one instance is handed to every dialog this presenter opens.
     */
    private final DialogCallback dialogCallback = new DialogCallback() {
    };

    public CommonStatParams(PageTranslateBannerView banner, Contract.View webView, String url, SniffHelper statCallback) {
        this.banner = banner;
        this.webView = webView;
        this.statCallback = statCallback;
        this.url = url;
        // Starts loading the translate CMS config as soon as a presenter is built.
        TranslateCmsConfig.sInstance.loadConfig();
    }

    public void showLoadingState() {
        ((PageTranslateBanner) banner).showLoading();
        // Marks translation as in progress on statCallback; resetToTranslate clears the flag
        // again.
        statCallback.setTranslating(true);
    }

    /**
     * Sets the Restore type first, so the next translate tap takes the restore branch of
     * onTranslateClick.
     */
    public void showRestoreState() {
        NormalViewNewStyle normalView = banner.getNormalView();
        normalView.setType(NormalViewNewStyle.Type.Restore);
        ((PageTranslateBanner) banner).hideLoading();
        ((PageTranslateBanner) banner).setTranslateBtnText(ResourceUtil.getString(R.string.text_restore_original));
    }

    public void showTranslateState() {
        NormalViewNewStyle normalView = banner.getNormalView();
        normalView.setType(NormalViewNewStyle.Type.Translate);
        ((PageTranslateBanner) banner).hideLoading();
        ((PageTranslateBanner) banner).setTranslateBtnText(ResourceUtil.getString(R.string.text_translate));
    }

    public void restoreAndDismiss() {
        resetToTranslate();
        // Removal runs only from the slide-out's end callback, so the banner stays attached while
        // it moves.
        Runnable runnable = () -> webView.removeBannerView(banner);
        ((PageTranslateBanner) banner).slideOut(runnable);
    }

    public void setSourceLanguageName(String name) {
        this.sourceLanguage = name;
    }

    public void setTargetLanguageName(String name) {
        this.targetLanguage = name;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public boolean isBannerAttached() {
        return ((View) banner).getParent() != null;
    }

    /**
     * Removes the banner at once, without the slide-out that restoreAndDismiss plays.
     */
    public void hideBanner() {
        resetToTranslate();
        webView.removeBannerView(banner);
    }

    /**
     * The first argument only picks the state: "0" shows Restore, and any other value, including
     * null, shows Translate. The source and target arguments are the names that are stored and
     * shown.
     */
    public void updateLanguages(String targetLanguage, String source, String target) {
        this.sourceLanguage = source;
        this.targetLanguage = target;
        banner.setSrcLanguageText(this.sourceLanguage);
        banner.setTgtLanguageText(this.targetLanguage);

        if ("0".equals(targetLanguage)) {
            showRestoreState();
        } else {
            showTranslateState();
        }
    }

    /**
     * Shows the banner in Translate state with the stored names and attaches it. It then slides
     * the banner up from the bottom and shows the tip bubble when that ends, and records the url
     * and a shown state "1".
     */
    public void onPageTranslated(String url) {
        final String title = sourceLanguage;
        banner.setSrcLanguageText(title);
        banner.setTgtLanguageText(targetLanguage);
        NormalViewNewStyle normalView = banner.getNormalView();
        normalView.setType(NormalViewNewStyle.Type.Translate);
        banner.setTranslateBtnText(ResourceUtil.getString(R.string.text_translate));

        webView.addBannerView(banner);
        ThreadManager.post(2, () -> {
            ((PageTranslateBanner) banner).slideInFromBottom(new BubbleShowRunnable(banner));
        });

        this.url = url;
        TranslateStat.statBannerState("1", url);
    }

    private void resetToTranslate() {
        statCallback.setTranslating(false);
        banner.getNormalView().setType(NormalViewNewStyle.Type.Translate);
    }

    @Override
    public void onTranslateClick() {
        // Acts on the current type. Translate starts loading and logs the click, and Restore
        // briefly shows the loading animation and goes back to Translate. While the type is
        // Loading, taps do nothing.
        NormalViewNewStyle.Type bannerStyle = banner.getNormalView().getType();
        if (bannerStyle == NormalViewNewStyle.Type.Translate) {
            showLoadingState();
            SniffStat.statTranslateClick(targetLanguage, webView.getUrl(), this.url);
        } else if (bannerStyle == NormalViewNewStyle.Type.Restore) {
            ((PageTranslateBanner) banner).showLoading();
            // The type becomes Translate right away, so a tap within the 800 ms delay already
            // starts a new translation.
            resetToTranslate();
            // The text state and button label come back 800 ms later.
            ThreadManager.postDelayed(2, this::showTranslateState, 800);
            SniffStat.statRestoreClick();
        }
    }

    @Override
    public void onSettingsClick() {
        // Opens a language dialog seeded with the current names; onClose and onHide do exactly the
        // same.
        PageTranslateDialog dialog = new PageTranslateDialog(((PageTranslateBanner) banner).getContext(), sourceLanguage, targetLanguage, dialogCallback);
        dialog.show();
        SniffStat.statLanguageClick(this.url);
    }

    @Override
    public void onClose() {
        PageTranslateDialog dialog = new PageTranslateDialog(((PageTranslateBanner) banner).getContext(), sourceLanguage, targetLanguage, dialogCallback);
        dialog.show();
        SniffStat.statLanguageClick(this.url);
    }

    @Override
    public void onHide() {
        PageTranslateDialog dialog = new PageTranslateDialog(((PageTranslateBanner) banner).getContext(), sourceLanguage, targetLanguage, dialogCallback);
        dialog.show();
        SniffStat.statLanguageClick(this.url);
    }

    @Override
    public void onShow() {
        // Dismisses the banner with a slide-out, then records a closed state "0" and the
        // close-banner event.
        restoreAndDismiss();
        TranslateStat.statBannerState("0", this.url);
        StatAgent.onEvent(SniffStat.closeBannerStat);
    }
}
