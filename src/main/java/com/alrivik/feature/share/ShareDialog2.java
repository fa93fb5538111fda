package com.alrivik.feature.share;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.business.stat.StatHelper;
import com.alrivik.feature.mainmenu.model.SendUrlToPcBlackList;
import com.alrivik.feature.share.view.ShareContentView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import app.share.longpic.LongLorraFenHandler;
import app.share.longpic.ShareActions;
import app.share.longpic.ShareStatHelper;

import fv2.KeyValueStore;
import spm.ParamBuilder;
import stat.StatEvent;
import stat.StatParamBuilder;
import sharemodel.ShareContent;
import mvp.BasePresenter;
import logging.Logger2;

import dimen.DimenUtils;
import cms.CmsConfig;
import collection.CollectionUtil;
import util.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a share dialog as a vertical stack of rows: a content view, then one merged grid or two
 * separate grids of share platforms, then an optional menu panel and a cancel button. The grid
 * layout depends on the platform rows configured in the share content and on a CMS switch that
 * merges small grids into one. onShareSelected stores the content and activity, records statistics
 * and shows the dialog. The grids and menu call back through onPlatformSelected and onDismiss, and
 * onShareStateChanged pushes new content into every panel that exists. doShare receives whatever
 * presenter setPresenter stored, or null if it never ran.
 */
public class ShareDialog2 extends BaseShareDialog {
    /**
     * Set only in onShareSelected; null before that and passed as-is to doShare.
     */
    private Activity activity;
    private LongLorraFenHandler presenter;
    private ShareGridPanel primaryPanel;
    private ShareGridPanel secondaryPanel;
    /**
     * Replaced by onShareSelected, and by onShareStateChanged while showing; getExtras and the
     * share action read it.
     */
    private ShareContent shareData;
    private ShareMenuView bottomPanel;

    /**
     * Starts from the page parameter and, when content exists, adds url, title, source and type,
     * then the pop title and subtitle only when non-empty. statParams and extraParams are merged
     * last, in that order, so a key in extraParams overwrites the same key from statParams or the
     * fixed fields.
     */
    @Override
    public Map<String, String> getExtras() {
        StatParamBuilder builder = StatParamBuilder.create();
        builder.setPage("share");
        Map<String, String> params = builder.build();
        ShareContent shareContent = this.shareData;
        if (shareContent == null) {
            return params;
        }
        params.put("url", shareContent.url);
        params.put("title", this.shareData.title);
        params.put("click_src", this.shareData.source);
        params.put("type", ShareTypeHelper.getShareType(this.shareData));
        if (StringUtils2.isNotEmpty(this.shareData.popTitle)) {
            params.put("pop_title", this.shareData.popTitle);
        }
        if (StringUtils2.isNotEmpty(this.shareData.popSubtitle)) {
            params.put("pop_subtitle", this.shareData.popSubtitle);
        }
        // A failing statParams merge is logged and skipped, so extraParams are still added.
        try {
            if (this.shareData.statParams != null) {
                params.putAll(this.shareData.statParams);
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        if (this.shareData.extraParams == null) {
            return params;
        }
        params.putAll(this.shareData.extraParams);
        return params;
    }

    /**
     * Rows appear on screen in the order addNewRow is called below, so reordering these calls
     * reorders the dialog.
     */
    public ShareDialog2(Context context, ShareContent shareContent, boolean fullScreen, boolean darkMode, WindowManager2 windowManager2) {
        super(context);
        if (shareContent != null) {
            try {
                // maskAlpha is applied only when it parses to a value in [0, 1]. Any exception
                // here leaves the default dim.
                if (!shareContent.cancelOnTouchOutside) {
                    setCanceledOnTouchOutside(false);
                }
                if (shareContent.extraParams.containsKey("maskAlpha") && StringUtils2.isNotEmpty(shareContent.extraParams.get("maskAlpha"))) {
                    float parseFloat = Float.parseFloat(shareContent.extraParams.get("maskAlpha"));
                    if (parseFloat >= 0.0f && parseFloat <= 1.0f && getWindow() != null) {
                        getWindow().setDimAmount(parseFloat);
                    }
                }
            } catch (Exception unused) {
            }
        }
        this.shareData = shareContent;
        addNewRow().addView(new ShareContentView(getContext(), this.shareData));
        addNewRow().addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(20.0f)));
        // true when neither of the two platform rows is configured
        boolean noConfiguredRows = true;
        // Example: platformRows {null, {x}} gives false because row 1 is filled; {{}} gives true
        // because row 0 is empty and there is no row 1; null channels or null platformRows leave
        // the flag true.
        if (this.shareData.channels != null && this.shareData.channels.platformRows != null) {
            if (this.shareData.channels.platformRows[0] == null || this.shareData.channels.platformRows[0].length == 0) {
                noConfiguredRows = this.shareData.channels.platformRows.length < 2 || this.shareData.channels.platformRows[1] == null || this.shareData.channels.platformRows[1].length == 0;
            } else {
                noConfiguredRows = false;
            }
        }
        boolean mergePlatforms;
        // With the CMS switch off the grids never merge. With it on, they merge only when each row
        // has fewer than five supported platforms. Configured rows are counted by countPlatforms;
        // otherwise a fixed default list and the content's own share types are filtered. Example:
        // counts 4 and 3 merge, 5 and 1 do not.
        if (!CmsConfig.getBoolean("cms_share_merge_platform_enable", false)) {
            mergePlatforms = false;
        } else if (!noConfiguredRows) {
            int countPlatforms = countPlatforms(0, windowManager2);
            int countPlatforms2 = countPlatforms(1, windowManager2);
            mergePlatforms = countPlatforms < 5 && countPlatforms2 < 5;
        } else {
            List<ShareConfig.ShareType> defaultTypes = ShareTypeHelper.filterSupportedTypes(this.shareData,
                    new ShareConfig.ShareType[]{ShareConfig.ShareType.WE_CHAT_FRIENDS,
                    ShareConfig.ShareType.WE_CHAT_TIME_LINE, ShareConfig.ShareType.QQ_FRIENDS,
                    ShareConfig.ShareType.QQ_Z, ShareConfig.ShareType.WEI_BO, ShareConfig.ShareType.DING_TALK}, windowManager2);
            List<ShareConfig.ShareType> secondaryTypes = ShareTypeHelper.filterSupportedTypes(this.shareData, ShareTypeHelper.getShareTypes(this.shareData), windowManager2);
            mergePlatforms = defaultTypes.size() < 5 && secondaryTypes.size() < 5;
        }
        // The primary panel gets the merge flag, so in merge mode it alone holds every platform
        // and secondaryPanel stays null, which the null checks in onShareStateChanged allow.
        this.primaryPanel = new ShareGridPanel(getContext(), this.shareData, darkMode, true, mergePlatforms, windowManager2);
        this.primaryPanel.listener = this;
        if (mergePlatforms) {
            addNewRow().addView(this.primaryPanel.gridView, new LinearLayout.LayoutParams(-1, -2));
        } else {
            this.secondaryPanel = new ShareGridPanel(getContext(), this.shareData, darkMode, false, false, windowManager2);
            this.secondaryPanel.listener = this;
            // Both grids always align left; when either grid has more than five items, forced left
            // alignment is set on both as well, so the two rows are treated alike.
            if (Math.max(this.primaryPanel.gridView.getItemCount(), this.secondaryPanel.gridView.getItemCount()) > 5) {
                this.primaryPanel.gridView.setUseLeftAlign(true);
                this.primaryPanel.gridView.setUseLeftAlignByForceObvious(true);
                this.secondaryPanel.gridView.setUseLeftAlign(true);
                this.secondaryPanel.gridView.setUseLeftAlignByForceObvious(true);
            } else {
                this.primaryPanel.gridView.setUseLeftAlign(true);
                this.secondaryPanel.gridView.setUseLeftAlign(true);
            }
            // Without configured rows both grids are shown with a 20 dp spacer between them. With
            // configured rows each grid is added only when its row entry is non-null, and the
            // spacer comes only with the second grid.
            if (noConfiguredRows) {
                addNewRow().addView(this.primaryPanel.gridView, new LinearLayout.LayoutParams(-1, -2));
                addNewRow().addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(20.0f)));
                addNewRow().addView(this.secondaryPanel.gridView, new LinearLayout.LayoutParams(-1, -2));
            } else {
                if (this.shareData.channels.platformRows[0] != null) {
                    addNewRow().addView(this.primaryPanel.gridView, new LinearLayout.LayoutParams(-1, -2));
                }
                if (this.shareData.channels.platformRows.length > 1 && this.shareData.channels.platformRows[1] != null) {
                    addNewRow().addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(20.0f)));
                    addNewRow().addView(this.secondaryPanel.gridView, new LinearLayout.LayoutParams(-1, -2));
                }
            }
        }
        // The menu panel is added when menuPlatforms is non-empty or either configured menu row is
        // non-null; otherwise bottomPanel stays null.
        if (!CollectionUtil.isEmpty(this.shareData.menuPlatforms) || (this.shareData.channels != null && this.shareData.channels.menuRows != null && (this.shareData.channels.menuRows[0] != null || this.shareData.channels.menuRows[1] != null))) {
            addNewRow().addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(24.0f)));
            this.bottomPanel = new ShareMenuView(getContext(), this.shareData, darkMode, windowManager2);
            this.bottomPanel.listener = this;
            addNewRow().addView(this.bottomPanel.getContainer(), new LinearLayout.LayoutParams(-1, -2));
        }
        // For the main_website source the cancel button gets an extra margin argument from a
        // dimension resource. It is followed by a centered 11 dp notice text and a 24 dp spacer;
        // other sources get only the button.
        if (this.shareData != null && "main_website".equals(this.shareData.source)) {
            addNewRow().addButton(AbsProDialog.NO_TEXT, DialogCommandTarget.NO_BUTTON_ID, getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog(), getButtonMarginWithDialog(), (int) ResourceUtil.getDimension(R.dimen.dialog_radio_btn_img_size)));
            TextView textView = new TextView(getContext());
            textView.setTextSize(1, 11.0f);
            textView.setTextColor(ResourceUtil.getColorById(R.color.listen_audio_ring_bg_color));
            // 17 is Gravity.CENTER.
            textView.setGravity(17);
            textView.setText("响应净网行动，严禁传播色情违法内容，否则封号");
            addNewRow().addView(textView, new LinearLayout.LayoutParams(-1, -2));
            addNewRow().addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, DimenUtils.dpToPx(24.0f)));
        } else {
            addNewRow().addButton(AbsProDialog.NO_TEXT, DialogCommandTarget.NO_BUTTON_ID, getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        }
        // Only the cancel button is handled: it records a click with source "normal" and
        // dismisses, returning true to consume the click; any other id returns false.
        setOnClickListener((target, buttonId, extra) -> {
            if (buttonId != DialogCommandTarget.NO_BUTTON_ID) {
                return false;
            }
            ShareStatHelper.statShareClick(null, this.shareData, "normal");
            dismiss();
            return true;
        });
    }

    /**
     * Counts the names in one configured row that map to share types supported for this content. A
     * null row array, an index past its end or a null row counts as zero. channels must be
     * non-null, which holds because the constructor calls this only when configured rows exist.
     */
    private int countPlatforms(int rowIndex, WindowManager2 windowManager2) {
        if (this.shareData.channels.platformRows == null || rowIndex >= this.shareData.channels.platformRows.length || this.shareData.channels.platformRows[rowIndex] == null) {
            return 0;
        }
        String[] strArr = this.shareData.channels.platformRows[rowIndex];
        ShareConfig.ShareType[] shareTypes = ShareConfig.findShareTypesByNames(strArr);
        return ShareTypeHelper.filterSupportedTypes(this.shareData, shareTypes, windowManager2).size();
    }

    /**
     * An empty content text falls back to the title before the statistics run and the dialog is
     * shown.
     */
    @Override
    public void onShareSelected(ShareContent shareContent, Activity activity2, boolean fromMenu) {
        this.shareData = shareContent;
        this.activity = activity2;
        if (shareContent != null && StringUtils2.isEmpty(shareContent.content)) {
            ShareContent shareContent2 = this.shareData;
            shareContent2.content = shareContent2.title;
        }
        HashMap<String, String> params = StatAgent.createParams();
        StatAgent.onEvent(Priority.IMPORTANT, "share", "share_show", params);
        // For link shares whose URL is not blacklisted, the cross-device tip exposure is recorded,
        // and when the tip is available a stored counter goes up by one.
        if (this.shareData != null && ShareSourceType.LINK == this.shareData.sourceType) {
            if (!SendUrlToPcBlackList.getInstance().isInBlackList(this.shareData.url)) {
                ShareStatHelper.statCrossDeviceShow(SendUrlToPcBlackList.getInstance().isPcTipOneAvailable());
                if (SendUrlToPcBlackList.getInstance().isPcTipOneAvailable()) {
                    KeyValueStore.putInt("866EA72793A1D31FE041E70DA576BDD5", KeyValueStore.getInt("866EA72793A1D31FE041E70DA576BDD5", 0) + 1);
                }
            }
        }
        show();
        // Page stat and exposure are recorded after show(), using the content stored above for the
        // extras.
        StatHelper.updatePageStat(this, false);
        Map<String, String> extras = getExtras();
        if (extras == null) {
            StatEvent panelShowEvent = ShareStatHelper.sharePanelShowStat;
        } else {
            StatAgent.onExposure(ShareStatHelper.sharePanelShowStat, extras);
        }
    }

    /**
     * Content is replaced only while showing, yet every built panel is refreshed with the new
     * content either way; panels never built are skipped.
     */
    @Override
    public void onShareStateChanged(ShareContent shareContent, boolean forceUpdate) {
        if (isShowing()) {
            this.shareData = shareContent;
        }
        ShareGridPanel shareGridPanel = this.primaryPanel;
        if (shareGridPanel != null) {
            shareGridPanel.refresh(shareContent, forceUpdate);
        }
        ShareGridPanel shareGridPanel2 = this.secondaryPanel;
        if (shareGridPanel2 != null) {
            shareGridPanel2.refresh(shareContent, forceUpdate);
        }
        ShareMenuView shareMenuView = this.bottomPanel;
        if (shareMenuView != null) {
            shareMenuView.updateData(shareContent, forceUpdate);
        }
    }

    /**
     * Returns only the primary grid, even when a secondary grid exists.
     */
    @Override
    public ShareListPanel getShareMenu() {
        return this.primaryPanel;
    }

    /**
     * The isShowing guard makes a dismiss request after the dialog has closed do nothing.
     */
    @Override
    public void onDismiss() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public String getPageName() {
        return "Page_quark_share";
    }

    @Override
    public String getSpm() {
        return ParamBuilder.buildSpm("share");
    }

    /**
     * Shares with the stored activity, presenter and content, then closes the dialog if it is
     * still open.
     */
    @Override
    public void onPlatformSelected(SharePlatform sharePlatform) {
        ShareActions.doShare(this.activity, this.presenter, sharePlatform, this.shareData, "normal");
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast throws ClassCastException for a presenter of any other type.
        this.presenter = (LongLorraFenHandler) basePresenter;
    }
}
