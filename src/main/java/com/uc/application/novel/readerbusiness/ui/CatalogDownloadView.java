/*
 * A download-to-local button for the reader's catalog, driven by an OfflineDownloadPresenter.
 * Clicks pass through the debounced CatalogDownloadClickListener to the presenter's startDownload.
 * Progress returns through onStateChanged from the presenter's repository, which sets the button's
 * label and enabled flag. Changing the enabled flag restyles the button, and skin changes run the
 * same styling again. A remote switch chooses between two rules for when the button is enabled.
 */
package com.uc.application.novel.readerbusiness.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.offlinedownload.repository.DownloadStateObserver;
import com.uc.framework.resources.ThemeManager;

import app.skin2.SkinUtils;
import b60.SkinAware;
import novel.download.OfflineDownloadPresenter;
import quark.novel.util.ThemeDrawables;
import reader.business.ReaderBusinessController;
import locator.ServiceLocator;

public class CatalogDownloadView extends FrameLayout implements SkinAware, DownloadStateObserver {
    private ReaderBusinessController readerContext;
    private OfflineDownloadPresenter downloadManager;
    protected View topDivider;
    protected TextView downloadButton;
    /**
     * Read once per instance from the remote setting "cms_novel_vip_download_fix_switch", which
     * defaults to "0"; only when it returns "1" does onStateChanged use the stricter enable rule.
     */
    private final boolean isFixSwitchEnabled = TextUtils.equals("1", ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_vip_download_fix_switch", "0"));
    private boolean hasBoundListener;

    public CatalogDownloadView(@NonNull ReaderBusinessController readerBusinessController, OfflineDownloadPresenter offlineDownloadPresenter) {
        super(readerBusinessController.getContext());
        this.readerContext = readerBusinessController;
        this.downloadManager = offlineDownloadPresenter;
        // A presenter without a repository never registers this view, so the button then receives
        // no state updates and keeps its initial label.
        if (offlineDownloadPresenter.getRepository() != null && !hasBoundListener) {
            hasBoundListener = true;
            offlineDownloadPresenter.getRepository().addObserver(this);
        }
        topDivider = new View(getContext());
        downloadButton = new TextView(getContext());
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        downloadButton.setText("下载到本地");
        downloadButton.setTypeface(Typeface.DEFAULT_BOLD);
        downloadButton.setOnClickListener(new CatalogDownloadClickListener(this));
        addView(downloadButton);

        refreshTheme();
    }

    static OfflineDownloadPresenter getDownloadManager(CatalogDownloadView catalogDownloadView) {
        return catalogDownloadView.downloadManager;
    }

    static ReaderBusinessController getReaderContext(CatalogDownloadView catalogDownloadView) {
        return catalogDownloadView.readerContext;
    }

    private void updateButtonStyle() {
        if (downloadButton != null) {
            Context context;
            // Enabled style uses R_CO_20 text on an R_CO_22 background with 6 dp corners; the
            // disabled style uses the catalog text colour on a background derived from that colour
            // by withAlpha with 0.3.
            if (downloadButton.isEnabled()) {
                context = SkinUtils.getSkinContext(getContext());
                int textColor = context.getResources().getColor(R.color.R_CO_20);
                downloadButton.setTextColor(textColor);
                context = SkinUtils.getSkinContext(getContext());

                int backgroundColor = context.getResources().getColor(R.color.R_CO_22);
                downloadButton.setBackground(ThemeDrawables.createRoundRect(ThemeDrawables.dpToPx(6), ThemeDrawables.dpToPx(6), ThemeDrawables.dpToPx(6), ThemeDrawables.dpToPx(6), backgroundColor));
            } else {
                context = SkinUtils.getSkinContext(getContext());
                final int textColor = context.getResources().getColor(R.color.novel_catalog_download_btn_text);
                final int disableTextColor = ThemeDrawables.withAlpha(textColor, 0.3f);
                downloadButton.setTextColor(textColor);
                downloadButton.setBackground(ThemeDrawables.createRoundRect(ThemeDrawables.dpToPx(6), ThemeDrawables.dpToPx(6), ThemeDrawables.dpToPx(6), ThemeDrawables.dpToPx(6), disableTextColor));
            }
        }
    }

    private void setDownloadButtonEnabled(boolean enabled) {
        // Restyles only when the flag actually changes, so repeated callbacks with the same result
        // do not rebuild drawables; a TextView starts enabled, so the first disable triggers a
        // restyle.
        if (downloadButton != null && downloadButton.isEnabled() != enabled) {
            downloadButton.setEnabled(enabled);
            updateButtonStyle();
        }
    }

    // DownloadStateObserver
    @Override
    public void onStateChanged(int state, @NonNull DownloadStateObserver.DownloadButtonState buttonState) {
        if (downloadButton != null) {
            // The state's own label is applied first and then replaced for states 3, -1, 1 and 4;
            // any other state keeps that label.
            downloadButton.setText(buttonState.label);
            if (state == 3) {
                String latestChapterTitle = buttonState.finished ? "已下载全部章节" : "下载到本地";
                downloadButton.setText(latestChapterTitle);
            } else if (state == -1 || state == 1 || state == 4) {
                String latestChapterTitle = buttonState.continuing ? "继续下载" : "下载到本地";
                downloadButton.setText(latestChapterTitle);
            }
            boolean flag = true;

            if (isFixSwitchEnabled) {
                // Parsed as (state 3 and finished) or not paused. Example with the switch on:
                // state 3 finished disables; state 1 not paused disables; state 1 paused enables.
                // With the switch off, only state 3 finished disables.
                if (state == 3 && buttonState.finished || !buttonState.paused) {
                    flag = false;
                }
            } else {
                flag = !(state == 3 && buttonState.finished);
            }

            setDownloadButtonEnabled(flag);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(readerContext.getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(readerContext.getContext(), this);
    }

    // SkinAware
    @Override
    public void refreshTheme() {
        updateButtonStyle();
        if (topDivider != null) {
            // The divider colour comes from ThemeManager by name, not from the skin resources used
            // for the button.
            int themeColor = ThemeManager.getInstance().getCurrentTheme().getColor("novel_catalog_btn_download_top_divider_color");
            topDivider.setBackgroundColor(themeColor);
        }
    }
}
