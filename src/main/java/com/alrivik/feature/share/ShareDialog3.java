/*
 * Builds the share dialog as stacked rows: a title, a 20dp white spacer, the platform list from
 * ShareListPanel, then a divider and the file-type list when ShareFileView produced items, and
 * finally the NO button. Both panels get this dialog as their listener, so a tapped platform comes
 * back through onPlatformSelected, which shares using the stored activity and presenter and then
 * dismisses. The dialog is shown only by onShareSelected, which also stores the activity;
 * setPresenter supplies the presenter. shareData is shared state: onShareSelected replaces it,
 * onShareStateChanged replaces it while showing, and getExtras reads it.
 */
package com.alrivik.feature.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.business.stat.StatHelper;
import com.alrivik.feature.mainmenu.model.SendUrlToPcBlackList;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import dimenutil.DimenUtils;
import fv2.KeyValueStore;
import logging.Logger2;
import mvp.BasePresenter;
import app.share.longpic.LongLorraFenHandler;
import app.share.longpic.ShareActions;
import app.share.longpic.ShareStatHelper;
import spm.ParamBuilder;
import stat.StatParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog3 extends BaseShareDialog {
    /**
     * Set by onShareSelected and passed to ShareActions.doShare; null until then.
     */
    private Activity activity;
    private ShareListPanel listPanel;
    private ShareFileView fileView;
    private sharemodel.ShareContent shareData;
    /**
     * Set only through setPresenter and stays null if that is never called.
     */
    private LongLorraFenHandler presenter;

    public ShareDialog3(Context context, sharemodel.ShareContent shareData, boolean hasTitleView, boolean newStyle, WindowManager2 wm) {
        super(context);

        // maskAlpha sets the window dim amount, and values outside 0..1 are ignored. A non-numeric
        // value or a null extraParams lands in the catch after the touch-outside setting has run.
        if (null != shareData) {
            try {
                if (!shareData.cancelOnTouchOutside) setCanceledOnTouchOutside(false);
                if (shareData.extraParams.containsKey("maskAlpha") && !TextUtils.isEmpty(shareData.extraParams.get("maskAlpha"))) {
                    float alpha = Float.valueOf(shareData.extraParams.get("maskAlpha"));
                    if ((alpha >= 0) && (alpha <= 1) && null != getWindow()) getWindow().setDimAmount(alpha);
                }
            } catch (Exception e) {

            }
        }

        this.shareData = shareData;

        // newStyle is passed to both panels; ShareFileView takes it as its resourceReady flag,
        // which decides whether its file items are enabled and respond to taps.
        listPanel = new ShareListPanel(getContext(), this.shareData, newStyle, wm);
        listPanel.listener = this;
        fileView = new ShareFileView(getContext(), this.shareData, newStyle, wm);
        fileView.listener = this;

        // Without hasTitleView the title view is built with no custom-title flag or text.
        ShareTitleView titleView = hasTitleView ?
                new ShareTitleView(getContext(), shareData.showCustomTitle, shareData.customTitle) :
                new ShareTitleView(getContext());
        addNewRow().addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(20)));
        // getCurrentRow is the row just added, so each background call colors only that row white.
        getCurrentRow().setBackgroundColor(ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0f));

        addNewRow().addView(listPanel.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        getCurrentRow().setBackgroundColor(ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0f));
//只有当fileView中的分享项目不为空时，才显示
        if (fileView.itemList != null && !fileView.itemList.isEmpty()) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // The divider is dd01 tall, with dd20 above and below and dd30 on each side, all read
            // from dimension resources.
            int height = (int) ResourceUtil.getDimension(R.dimen.dd01);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            dividerParams.topMargin = (int) ResourceUtil.getDimension(R.dimen.dd20);
            dividerParams.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.dd20);
            dividerParams.rightMargin = (int) ResourceUtil.getDimension(R.dimen.dd30);
            dividerParams.leftMargin = (int) ResourceUtil.getDimension(R.dimen.dd30);
            addNewRow().addView(divider, dividerParams);
            getCurrentRow().setBackgroundColor(ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0f));

            addNewRow().addView(fileView.getListView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            getCurrentRow().setBackgroundColor(ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0f));
        }


        // The NO button is the only button; the listener below records a "normal" share click with
        // no platform and dismisses when it is tapped.
        addNewRow().addButton(AbsProDialog.NO_TEXT, DialogCommandTarget.NO_BUTTON_ID, getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        getCurrentRow().setBackgroundColor(ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0f));
        // Returns true only for the NO button, marking that click handled; any other id returns
        // false.
        setOnClickListener((areaID, id, data) -> {
            if (id == DialogCommandTarget.NO_BUTTON_ID) {
                ShareStatHelper.statShareClick(null, this.shareData, "normal");
                dismiss();
                return true;
            }
            return false;
        });

        // The dialog background is transparent, so rows not given the white color, such as the
        // title row, show through.
        setDialogBgColor(ResourceUtil.getColorRes(R.color.transparent));
    }

    /**
     * Stores the content and the activity that onPlatformSelected uses later, sends the share_show
     * event and updates the cross-device counter before show(); page stats are updated after
     * show(), and the exposure stat is sent only when getExtras returns non-null.
     */
    @Override
    public void onShareSelected(sharemodel.ShareContent shareData, Activity activity, boolean flag) {
        this.shareData = shareData;
        this.activity = activity;
//分享内容为空时，用标题替换
        if (null != shareData && util.StringUtils2.isEmpty(shareData.content)
                && !"ai_studio".equals(this.shareData.source)) {
            this.shareData.content = this.shareData.title;
        }
         HashMap<String, String> stat_map = StatAgent.createParams();
         StatAgent.customEvent(Priority.IMPORTANT, "share", "share_show", stat_map);

        // Only link shares whose url is outside the send-to-PC black list are counted: the show
        // stat records whether the PC tip is available, and when it is, the stored integer under
        // that key goes up by one, starting from 0 when absent, so a stored 2 becomes 3.
        if (shareData != null && ShareSourceType.LINK == shareData.sourceType) {
            if (!SendUrlToPcBlackList.getInstance().isInBlackList(shareData.url)) {
                ShareStatHelper.statCrossDeviceShow(SendUrlToPcBlackList.getInstance().isPcTipOneAvailable());
                if (SendUrlToPcBlackList.getInstance().isPcTipOneAvailable()) {
                    KeyValueStore.putInt("866EA72793A1D31FE041E70DA576BDD5", KeyValueStore.getInt("866EA72793A1D31FE041E70DA576BDD5", 0) + 1);
                }
            }
        }

        show();
        StatHelper.updatePage(this, false);
        Map<String, String> extras = getExtras();
        if (null != extras) {
            StatAgent.exposure(ShareStatHelper.sharePanelShowStat, extras);
        }
    }

    /**
     * Both panels are always refreshed, but shareData is replaced only while the dialog is
     * showing, so a hidden dialog keeps its earlier content for getExtras and onPlatformSelected.
     */
    @Override
    public void onShareStateChanged(sharemodel.ShareContent shareContent, boolean large) {
        if (isShowing()) {
            this.shareData = shareContent;
        }
        if (null != listPanel) listPanel.refresh(shareContent, large);
        if (null != fileView) fileView.updateData(shareContent, large);
    }

    @Override
    public ShareListPanel getShareMenu() {
        return listPanel;
    }

    /**
     * Guarded so a call on a hidden dialog does nothing.
     */
    @Override
    public void onDismiss() {
        if (isShowing()) dismiss();
    }

    /**
     * Reached from either panel through its listener; shares with the activity from
     * onShareSelected and the current shareData, then closes the dialog if it is still showing.
     */
    @Override
    public void onPlatformSelected(SharePlatform platform) {
        ShareActions.doShare(activity, presenter, platform, shareData, "normal");
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Later puts overwrite earlier keys: page first, then url, title and click_src, then
     * statParams, then extraParams, so an extraParams entry "url" replaces shareData.url in the
     * result. Null shareData returns only the page entry, a failure while copying statParams is
     * logged and skipped, and a null extraParams returns the map without it.
     */
    @Override
    public Map<String, String> getExtras() {
        StatParamBuilder map = StatParamBuilder.create();
        String page = "share";
        map.page(page);
        Map<String, String> s = map.build();
        if (null == shareData) return s;
        // Writes into the built map itself through a cast to HashMap.
        Map<String, String> q = (HashMap<String, String>) s;
        q.put("url", shareData.url);
        q.put("title", shareData.title);
        q.put("click_src", shareData.clickSource);
        try {
            if (shareData.statParams != null) {
                q.putAll(shareData.statParams);
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }
        if (null == shareData.extraParams) return q;
        q.putAll(shareData.extraParams);
        return q;
    }

    @Override
    public String getPageName() {
        return "Page_quark_share";
    }

    @Override
    public String getSpm() {
        return ParamBuilder.buildSpm("share");
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Any presenter other than a LongLorraFenHandler throws ClassCastException.
        this.presenter = (LongLorraFenHandler) basePresenter;
    }
}
