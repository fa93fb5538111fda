/*
 * Shows a risk warning for one URL, built from a scan verdict and optional tips. The constructor
 * inflates the content and adds Close and Continue-browsing buttons plus a smart-tip row. It then
 * applies theme colours and sends button clicks through DialogClickListener to handleButtonClick.
 * Close dismisses the dialog, asks the message bus for the current web window and dismisses the
 * download dialog. Continue dismisses the dialog and records the host in UrlScanManager. show and
 * every click path report statistics, choosing the dialog-style or strong-style events by whether
 * displayType is 7.
 */
package com.alrivik.feature.urlsecurity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.normaldownload.DownloadDialogManager;
import com.alrivik.feature.urlsecurity.model.UrlScanInfo;
import com.alrivik.feature.urlsecurity.model.UrlScanTipsInfo;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import cms.CmsConfig;
import messaging.MessageBus;
import util.StringUtils2;
import util.DimenUtil;
import urlsecurity.UrlScanTipsConfig;

import org.jetbrains.annotations.NotNull;

public class UrlSecurityDialog extends BaseProDialog {
    private TextView titleView;
    private TextView subTitleView;
    private TextView tipView;
    private ImageView iconView;
    private ImageView enterView;
    private RelativeLayout tipLayout;
    private ImageView bgView;
    private ImageView smartIconView;
    private TextView smartTextView;
    private String url;
    private String host;
    /**
     * The verdict's displayType, result, subResult and tracking fields feed both the statistics
     * and the cached result.
     */
    private UrlScanInfo scanInfo;
    /**
     * When true, Continue only marks the host as scanned instead of caching the full verdict.
     */
    private boolean cacheOnly;
    /**
     * Null when the config has no tips, which also makes onTipClick do nothing.
     */
    private UrlScanTipsInfo tipsInfo;

    public UrlSecurityDialog(Context context, String url, @NotNull UrlScanInfo urlScanInfo, boolean cacheOnly) {
        super(context);
        // Touching outside does not close the dialog, and the back key goes to BackClickListener.
        setCanceledOnTouchOutside(false);
        setDialogType(1);
        setOnKeyListener(new BackClickListener());

        this.url = url;
        this.host = URLUtil.getHost(url);
        this.scanInfo = urlScanInfo;
        this.cacheOnly = cacheOnly;
        this.tipsInfo = UrlScanTipsConfig.getInstance().getTips();
        UrlSecurityLog.log("antiFraudTipsData = " + tipsInfo);
        String tipsText = "";
        if (tipsInfo != null) {
            tipsText = tipsInfo.title;
            UrlSecurityLog.log("tip数据 = title = " + tipsText + " , link = " + tipsInfo.jumpLink);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.dialog_url_security, null);
        this.titleView = view.findViewById(R.id.title_textView);
        this.subTitleView = view.findViewById(R.id.subTitle_textView);
        this.tipView = view.findViewById(R.id.tip_textView);
        this.iconView = view.findViewById(R.id.icon_imageView);
        this.enterView = view.findViewById(R.id.enter_imageView);
        this.tipLayout = view.findViewById(R.id.tip_rLayout);
        this.bgView = view.findViewById(R.id.bg_imageView);
        // The tip row is visible only when displayType is not 7 and the tip title is non-empty.
        // For example, a title with displayType 7 still hides it, and a GONE row cannot be
        // clicked.
        if (urlScanInfo.displayType != 7 && StringUtils2.isNotEmpty(tipsText)) {
            this.tipLayout.setVisibility(View.VISIBLE);
            this.tipView.setText(tipsText);
        } else {
            this.tipLayout.setVisibility(View.GONE);
        }
        addNewRow().addView(view);
        // The first button's params use the dialog margin on three sides and 20dp at the bottom;
        // the second button's params have no top margin.
        addNewRow().addYesNoButton(ResourceUtil.getString(R.string.dialog_security_close), ResourceUtil.getString(R.string.dialog_continue_browsing), this.getButtonLayoutParams(this.getButtonMarginWithDialog(), this.getButtonMarginWithDialog(), this.getButtonMarginWithDialog(), DimenUtil.dpToPx(20.0F)), this.getButtonLayoutParams(this.getButtonMarginWithDialog(), 0, this.getButtonMarginWithDialog(), DimenUtil.dpToPx(20.0F)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DimenUtil.dpToPx(20.0F);
        LayoutInflater layoutInflaterSmartTip = LayoutInflater.from(getContext());
        View viewSmartTip = layoutInflaterSmartTip.inflate(R.layout.layout_popup_smart_tip, null);
        smartIconView = viewSmartTip.findViewById(R.id.smart_icon);
        smartIconView.setImageDrawable(ResourceUtil.getDrawable("popups_banner_smart_icon.png"));
        smartTextView = viewSmartTip.findViewById(R.id.smart_textView);
        addNewRow(1).addView(viewSmartTip, params);
        // Must run after every view field, including the smart-tip views, has been assigned,
        // because onThemeChange dereferences all of them.
        onThemeChange();
        setOnClickListener(new DialogClickListener(this));
        tipLayout.setOnClickListener((v) -> onTipClick(this,v));
    }

    /**
     * Acts only on the close and continue ids; any other id does nothing. Always returns false,
     * which DialogClickListener discards.
     */
    public static boolean handleButtonClick(UrlSecurityDialog dialog, ProDialog3 proDialog, int clickType, Object o) {
        String url = dialog.url;
        UrlScanInfo info = dialog.scanInfo;
        if (clickType == ProDialog3.BUTTON_CLOSE) {
            dialog.dismiss();
            // The message carries GoBackOrHomeCallback, which receives the current web window and
            // either hides its loading view or updates refresh.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WEBWINDOW, 0, 0, new GoBackOrHomeCallback());
            DownloadDialogManager.getInstance().dismissDialog();
            if (info.displayType == 7) {
                UrlSecurityStat.reportDialogClose(url, String.valueOf(info.subResult));
            } else {
                UrlSecurityStat.reportStrongClose(url, String.valueOf(info.subResult));
            }
        } else if (clickType == ProDialog3.BUTTON_CONTINUE) {
            dialog.dismiss();
            if (dialog.cacheOnly) {
                UrlScanManager.getInstance().markScanned(dialog.host);
            } else {
                // The CMS switch defaults to true and caches the verdict for the app's lifetime
                // with its displayType. When the switch is off, cacheScanResult is used and 0 goes
                // in the displayType position.
                if (CmsConfig.getBoolean("cms_url_security_validity_in_app_life", true)) {
                    UrlScanManager.getInstance().cacheScanResultInAppLife(dialog.host, info.result, info.subResult, info.displayType, info.sendOdps, info.commandType, info.businessId);
                } else {
                    UrlScanManager.getInstance().cacheScanResult(dialog.host, info.result, info.subResult, 0, info.sendOdps, info.commandType, info.businessId);
                }
            }
            // Subresults are sent as text; for example, subResult 3 becomes risk_type "3".
            if (info.displayType == 7) {
                UrlSecurityStat.reportDialogContinue(url, String.valueOf(info.subResult));
            } else {
                UrlSecurityStat.reportStrongContinue(url, String.valueOf(info.subResult));
            }
        }
        return false;
    }

    public static void onTipClick(UrlSecurityDialog dialog, View view) {
        // Does nothing without tips data. Otherwise it dismisses the dialog, reports the tip click
        // and sends LOAD_URL with a WebWindowParams whose tabId holds the tip's jumpLink.
        if (dialog.tipsInfo != null) {
            dialog.dismiss();
            String sub = String.valueOf(dialog.scanInfo.subResult);
            UrlSecurityStat.reportStrongTipsClick(dialog.url, sub);
            WebWindowParams windowParams = new WebWindowParams();
            windowParams.tabId = dialog.tipsInfo.jumpLink;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
        }
    }

    /**
     * Sets every colour and image from ResourceUtil for the current theme; the constructor calls
     * it once after all views exist.
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        titleView.setTextColor(ResourceUtil.getColor("default_warning"));
        subTitleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tipView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        iconView.setImageDrawable(ResourceUtil.getImageDrawable("dialog_security_icon.png"));
        enterView.setImageDrawable(ResourceUtil.getImageDrawable("dialog_security_enter.png"));
        // The background image appears only outside night mode. At night it is cleared, so an
        // image from an earlier theme does not remain.
        if (!ResourceUtil.isNightMode()) {
            bgView.setImageDrawable(ResourceUtil.getImageDrawable("dialog_url_security_bg.png"));
        } else {
            bgView.setImageDrawable(null);
        }
        // All four corners of the tip row use one 8dp radius converted to pixels.
        int radius = DimenUtil.dpToPx(8f);
        tipLayout.setBackground(ResourceUtil.getRoundRectBackground(radius, radius, radius, radius, ResourceUtil.getColor("default_button_gray")));
        smartIconView.setColorFilter(ResourceUtil.getColor("text_grey2"));
        smartTextView.setTextColor(ResourceUtil.getColor("text_grey2"));
    }

    /**
     * Reports the display event after super.show, so it fires when the dialog is shown, not when
     * it is built.
     */
    @Override
    public void show() {
        super.show();
        UrlScanInfo info = this.scanInfo;
        int displayType = info.displayType;
        String url = this.url;
        if (displayType == 7) {
            UrlSecurityStat.reportDialogRiskDisplay(url, String.valueOf(info.subResult));
        } else {
            UrlSecurityStat.reportStrongRiskDisplay(url, String.valueOf(info.subResult));
        }
    }
}
