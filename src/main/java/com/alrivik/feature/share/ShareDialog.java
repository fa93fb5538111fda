/*
 * Builds a stacked share dialog and routes user actions out of it. The constructor adds rows from
 * top to bottom: a content preview, a spacer, then platform lists. Those lists are either one
 * merged list or two separate ones, chosen from CMS flags and from the size of the web-supplied or
 * default rows. An optional menu panel and a close button follow. Panels report picks back through
 * onPlatformSelected, which shares via ShareHelper with the activity stored by showSharePanel and
 * the handler from setPresenter. showSharePanel also fires the show and exposure statistics, built
 * by getExtras.
 */
package com.alrivik.feature.share;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.feature.mainmenu.model.SendUrlToPcBlackList;
import com.alrivik.feature.share.view.ShareContentView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.contract.TrackParamsBuilder;
import app.share3.ShareHandler;
import app.share3.ShareHelper;
import app.share3.ShareStatistics;
import app.share6.ShareParams;
import cms.CmsConfig;
import logging.Logger2;
import mvp.Presenter;
import fv2.KeyValueStore;
import util.StringUtils2;
import util.DimenUtil;
import weakref.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends ShareDialogBase {

    /**
     * Current share data; replaced by showSharePanel and, while showing, by updateSharePanelState,
     * and read by the statistics and sharing calls.
     */
    private ShareParams shareConfig;
    /**
     * Menu panel under the platform lists; null unless image URLs or callback columns are present.
     */
    private ShareMenuView bottomPlatformPanel;
    private SharePlatformListView primaryPlatformPanel;
    /**
     * Second platform list; null when the platform rows are merged into the primary list.
     */
    private SharePlatformListView secondaryPlatformPanel;
    private ShareHandler presenter;
    /**
     * Set only by showSharePanel and passed to ShareHelper when a platform is picked.
     */
    private Activity activity;

    /**
     * The order of the addNewRow calls is the on-screen order, so moving a block moves its row;
     * isAudioShare is not read here.
     */
    public ShareDialog(@NonNull Context context, ShareParams params, boolean isAudioShare, boolean needSharePictrue, WindowManager2 windowManager) {
        super(context);
        try {
            if (!params.cancelable) {
                setCanceledOnTouchOutside(false);
            }
            // maskAlpha is applied as the window dim only when it lies in [0, 1]. A non-numeric
            // value throws after the cancelable step has already run.
            if (params != null && params.params.containsKey("maskAlpha") && StringUtils2.isNotEmpty(params.params.get("maskAlpha"))) {
                float maskAlpha = Float.parseFloat(params.params.get("maskAlpha"));
                if (maskAlpha >= 0 && maskAlpha <= 1 && getWindow() != null) {
                    getWindow().setDimAmount(maskAlpha);
                }
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        // Must be set before countPlatforms runs below, since that method reads shareConfig rather
        // than params.
        this.shareConfig = params;
        addNewRow().addView(new ShareContentView(getContext(), shareConfig));
        DialogCommandTarget rowItem = addNewRow();
        rowItem.addView(new Space(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(20)));
        boolean shouldMergePlatformRow = false;
        // True when the caller gave no callback, no rows array, or both rows null or empty,
        // meaning the default platform sets are used.
        boolean noExtraRows = params.callback == null || (params.callback.rows == null
                || ((params.callback.rows[0] == null || params.callback.rows[0].length == 0) && (params.callback.rows[1] == null || params.callback.rows[1].length == 0)));
        // Merging is considered only when this CMS switch is on; otherwise two separate lists are
        // always built.
        if (CmsConfig.getBoolean("cms_share_merge_platform_enable", false)) {
            if (noExtraRows) {
                //要判断不是网页提供的第二个平台栏
                ShareConfig.ShareType[] shareTypes = new ShareConfig.ShareType[]{
                        //不是网页提供的第二个平台栏
                        ShareConfig.ShareType.WE_CHAT_FRIENDS,
                        ShareConfig.ShareType.WE_CHAT_TIME_LINE,
                        ShareConfig.ShareType.QQ_FRIENDS,
                        ShareConfig.ShareType.QQ_Z,
                        ShareConfig.ShareType.WEI_BO,
                        ShareConfig.ShareType.DING_TALK,
                };
                List<ShareConfig.ShareType> validRow1 = ShareUtils.filterShareTypes(params, shareTypes, windowManager);
                List<ShareConfig.ShareType> validRow2 = ShareUtils.filterShareTypes(params, ShareUtils.getDefaultShareTypes(params), windowManager);
                //最多只能合并到一行，一个Row最多允许5个，这里直接只去忖度5个以内的结果集
                shouldMergePlatformRow = !(validRow1.size() >= 5 || validRow2.size() >= 5);
            } else {
                // Web-supplied rows are counted after the same availability filtering, via
                // countPlatforms.
                int p1Size = countPlatforms(0, windowManager);
                int p2Size = countPlatforms(1, windowManager);
                shouldMergePlatformRow = !(p1Size >= 5 || p2Size >= 5);
            }
        }
        // Only decides whether the primary list appears in the non-merged layouts; the merged
        // layout shows it regardless.
        boolean contentPlatformRowVisible = CmsConfig.getBoolean("cms_settings_share_platform_switch", false);
        // Built in every layout, so getShareController never returns null once the dialog is
        // constructed.
        primaryPlatformPanel = new SharePlatformListView(getContext(), shareConfig, needSharePictrue, true, shouldMergePlatformRow, windowManager);
        primaryPlatformPanel.setListener(this);
        if (shouldMergePlatformRow) {
            rowItem = addNewRow();
            rowItem.addView(primaryPlatformPanel.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            secondaryPlatformPanel = new SharePlatformListView(getContext(), shareConfig, needSharePictrue, false,
                    false, windowManager);
            secondaryPlatformPanel.setListener(this);
            // When either list holds more than 5 items, both lists also force left alignment;
            // otherwise they only request it. For example, 6 and 3 items force it, while 5 and 5
            // do not.
            if (Math.max(primaryPlatformPanel.listView.getItemCount(), secondaryPlatformPanel.listView.getItemCount()) > 5) {
                primaryPlatformPanel.listView.setUseLeftAlign(true);
                primaryPlatformPanel.listView.setUseLeftAlignByForceObvious(true);
                secondaryPlatformPanel.listView.setUseLeftAlign(true);
                secondaryPlatformPanel.listView.setUseLeftAlignByForceObvious(true);
            } else {
                primaryPlatformPanel.listView.setUseLeftAlign(true);
                secondaryPlatformPanel.listView.setUseLeftAlign(true);
            }
            // Default rows: the primary list only when the CMS switch allows it, then a 20dp gap
            // and the secondary list, which is always shown here.
            if (noExtraRows) {
                if (contentPlatformRowVisible) {
                    rowItem = addNewRow();
                    rowItem.addView(primaryPlatformPanel.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                rowItem = addNewRow();
                rowItem.addView(new Space(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DimenUtil.dpToPx(20)));
                rowItem = addNewRow();
                rowItem.addView(secondaryPlatformPanel.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                // Web rows: each list is added only if its source row is non-null, and the primary
                // list still needs the CMS switch.
                if (params.callback.rows[0] != null && contentPlatformRowVisible) {
                    rowItem = addNewRow();
                    rowItem.addView(primaryPlatformPanel.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                if (params.callback.rows[1] != null) {
                    rowItem = addNewRow();
                    rowItem.addView(new Space(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DimenUtil.dpToPx(20)));
                    rowItem = addNewRow();
                    rowItem.addView(secondaryPlatformPanel.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        // Both branches add the same 24dp gap and menu panel; image URLs are checked first, and
        // callback columns are checked only when there are none.
        if (!CollectionUtils.isEmpty(params.imageUrls)) {
            rowItem = addNewRow();
            rowItem.addView(new Space(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(24)));
            bottomPlatformPanel = new ShareMenuView(getContext(), shareConfig, needSharePictrue, windowManager);
            bottomPlatformPanel.setListener(this);
            rowItem = addNewRow();
            rowItem.addView(bottomPlatformPanel.getContainer(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else if (params.callback != null && params.callback.columns != null && (params.callback.columns[0] != null || params.callback.columns[1] != null)) {
            rowItem = addNewRow();
            rowItem.addView(new Space(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(24)));
            bottomPlatformPanel = new ShareMenuView(getContext(), shareConfig, needSharePictrue, windowManager);
            bottomPlatformPanel.setListener(this);
            rowItem = addNewRow();
            rowItem.addView(bottomPlatformPanel.getContainer(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The main_website source gets a close button with an extra size argument, a small centred
        // notice and a trailing 24dp gap; other sources get just the close button.
        if (params != null && "main_website".equals(params.extraA)) {
            addNewRow().addButton(AbsProDialog.NO_TEXT, ProDialog3.ID_CLOSE_BUTTON, getButtonLayoutParams(getButtonMarginWithDialog(),
                    getButtonMarginWithDialog(), getButtonMarginWithDialog(),
                    (int) ResourceUtil.getDimension(R.dimen.dialog_radio_btn_img_size)));
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setTextColor(ResourceUtil.getColorById(R.color.listen_audio_ring_bg_color));
            textView.setGravity(Gravity.CENTER);
            textView.setText("响应净网行动，严禁传播色情违法内容，否则封号");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            addNewRow().addView(textView, layoutParams);
            rowItem = addNewRow();
            View view = new Space(getContext());
            LinearLayout.LayoutParams spaceView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(24));
            rowItem.addView(view, spaceView);
        } else {
            addNewRow().addButton(AbsProDialog.NO_TEXT, ProDialog3.ID_CLOSE_BUTTON, getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        }
        // The close button records a channel statistic with no platform, dismisses and consumes
        // the click; any other id returns false and is left unhandled here.
        setOnClickListener((dialog, which, data) -> {
            if (which == ProDialog3.ID_CLOSE_BUTTON) {
                ShareStatistics.statShareChannel(null, shareConfig, "normal");
                dismiss();
                return true;
            }
            return false;
        });
    }

    /**
     * Returns how many platforms named in callback row index survive filterShareTypes, for example
     * 4 when two of six names are filtered out. Returns 0 when rows is null, index is past the
     * end, or that row is null.
     */
    private int countPlatforms(int index, WindowManager2 windowManager) {
        String[][] platFormArray = shareConfig.callback.rows;
        if (platFormArray == null || index >= platFormArray.length || platFormArray[index] == null) {
            return 0;
        }
        ShareConfig.ShareType[] shareTypes = ShareConfig.findShareTypesByNames(platFormArray[index]);
        List<ShareConfig.ShareType> validRow = ShareUtils.filterShareTypes(shareConfig, shareTypes, windowManager);
        return validRow.size();
    }

    @Override
    public void updateSharePanelState(ShareParams params, boolean isAudioShare) {
        if (isShowing()) {
            this.shareConfig = params;
        }
        if (primaryPlatformPanel != null) {
            primaryPlatformPanel.updateShareData(params, isAudioShare);
        }
        if (secondaryPlatformPanel != null) {
            secondaryPlatformPanel.updateShareData(params, isAudioShare);
        }
        if (bottomPlatformPanel != null) {
            bottomPlatformPanel.updateData(params, isAudioShare);
        }
    }

    @Override
    public ShareViewHelper2 getShareController() {
        return primaryPlatformPanel;
    }

    @Override
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onPlatformSelected(SharePlatform item) {
        ShareHelper.shareToPlatform(activity, presenter, item, shareConfig, "normal");
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public Map<String, String> getExtras() {
        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue("share");
        Map<String, String> map = builder.getParams();
        if (shareConfig == null) {
            return map;
        }
        map.put("url", shareConfig.url);
        map.put("title", shareConfig.title);
        map.put("click_src", shareConfig.extraA);
        map.put("type", ShareUtils.getShareSourceCode(shareConfig));
        if (StringUtils2.isNotEmpty(shareConfig.referer)) {
            map.put("pop_title", shareConfig.referer);
        }
        if (StringUtils2.isNotEmpty(shareConfig.feedback)) {
            map.put("pop_subtitle", shareConfig.feedback);
        }
        // Errors while copying headers are logged, and the params merge still runs.
        try {
            if (shareConfig.headers != null) {
                map.putAll(shareConfig.headers);
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        if (shareConfig.params == null) {
            return map;
        }
        map.putAll(shareConfig.params);
        return map;
    }

    @Override
    public String getPageName() {
        return "Page_quark_share";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("share");
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (ShareHandler) presenter;
    }

    @Override
    public void showSharePanel(ShareParams params, Activity activity, boolean isAudioShare) {
        this.shareConfig = params;
        this.activity = activity;

        // Fills an empty description with the title; this changes the caller's params object
        // itself.
        if (null != shareConfig && StringUtils2.isEmpty(shareConfig.description)) {
            shareConfig.description = shareConfig.title;
        }

        HashMap<String, String> statData = StatAgent.createParams();
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "share", "share_show", statData);

        // Cross-device statistics apply only to link shares whose url is not blacklisted.
        if (null != shareConfig && ShareSourceType.LINK == shareConfig.sourceType) {
            if (!SendUrlToPcBlackList.getInstance().isInBlackList(shareConfig.url)) {
                ShareStatistics.statCrossDeviceShow(SendUrlToPcBlackList.getInstance().isPcTipOneAvailable());

                if (SendUrlToPcBlackList.getInstance().isPcTipOneAvailable()) {
                    // Counts the shows at which the tip was available, starting from 0, so the
                    // first such show stores 1.
                    int showNum = KeyValueStore.getInt("866EA72793A1D31FE041E70DA576BDD5", 0);
                    KeyValueStore.putInt("866EA72793A1D31FE041E70DA576BDD5", showNum + 1);
                }
            }
        }
        show();
        PageShowTracker.trackPageShow(this, false);
        // Exposure carries the getExtras map built from the shareConfig just stored above.
        Map<String, String> statParams = getExtras();
        if (statParams == null) {
            StatEvent ev = ShareStatistics.shareClickStat;
        } else {
            StatAgent.trackPageExposure(ShareStatistics.sharePanelShowStat, statParams);
        }
    }
}
