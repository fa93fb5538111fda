/*
 * Medal popup that keeps the common display checks, adds medal content and builds its dialog
 * through MedalDialogLoader. createDialog needs network access and a non-empty medalList. It loads
 * the first medal's animation with a background animation chosen from remote config, using a
 * skinned context for the "Circle" page. isCreatingMedalDialog blocks a second load: it is set
 * before loading and cleared in onDialogShow or through its setter. shouldShow must run before
 * createDialog so curPage holds the page used for the skin choice.
 */
package com.alrivik.feature.readingcenter.operate.dialog;

import android.app.Activity;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.medal.MedalInfo;
import com.norveza.platform.skin.SkinHelper;

import java.util.List;

import cms.CmsConfig;
import app.community.skin.CommunitySkinScene;
import login.LoginManager;
import quark.novel.util.NetworkStateUtil;

@Keep
public class MedaDialogData extends CommonDialogData {

    /**
     * True from the start of a load until onDialogShow; while true, createDialog returns without
     * calling the callback.
     */
    protected boolean isCreatingMedalDialog;

    private String subTitle;

    private String btnText;

    private String titleImgUrl;

    private String medalBgUrl;

    /**
     * 是否是在线的模版
     */
    private boolean isMedalOnline;

    /**
     * 需要展示的勋章list
     */
    private List<MedalInfo> medalList;

    /**
     * 用户总勋章数量
     */
    private int userMedalTotal;

    public void setCreatingMedalDialog(boolean creatingMedalDialog) {
        isCreatingMedalDialog = creatingMedalDialog;
    }

    public boolean isMedalOnline() {
        return isMedalOnline;
    }

    public void setMedalOnline(boolean medalOnline) {
        isMedalOnline = medalOnline;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getTitleImgUrl() {
        return titleImgUrl;
    }

    public void setTitleImgUrl(String titleImgUrl) {
        this.titleImgUrl = titleImgUrl;
    }

    public String getMedalBgUrl() {
        // The URL comes from CmsConfig under a key picked by isMedalOnline, falling back to a
        // fixed default for each key.
        if (isMedalOnline) {
            return CmsConfig.getString("sqr_medalView_bg_first_lottie_url",
                    "https://static.example/novel/medal_dialog_frist_bg.json");
        } else {
            return CmsConfig.getString("sqr_medalView_bg_lottie_url",
                    "https://static.example/novel/medal_dialog_bg.json");
        }
    }

    public void setMedalBgUrl(String medalBgUrl) {
        this.medalBgUrl = medalBgUrl;
    }

    public List<MedalInfo> getMedalList() {
        return medalList;
    }

    public void setMedalList(List<MedalInfo> medalList) {
        this.medalList = medalList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getUserMedalTotal() {
        return userMedalTotal;
    }

    public void setUserMedalTotal(int userMedalTotal) {
        this.userMedalTotal = userMedalTotal;
    }


    private void createMedalDialog(Activity context, DialogTaskCallback dialogTaskCallback) {
        LoginManager.getInstance().i("QuarkNotice", "MedalTipsDialog 开始创建");
        // No network, a null list or an empty list reports error "-1" and stops; without a
        // callback it stops silently.
        if (!NetworkStateUtil.isNetworkAvailable(context) || medalList == null || medalList.size() <= 0) {
            if (dialogTaskCallback != null) {
                LoginManager.getInstance().i("QuarkNotice", "MedalTipsDialog 创建异常");
                dialogTaskCallback.onError("-1");
            }
            return;
        } else {
            // Only the first medal's animation is loaded, whatever the list length.
            String lottieJsonUrl = medalList.get(0).getAnimationUrl();

            // A load already in progress makes this call return with no callback.
            if (isCreatingMedalDialog) {
                return;
            }
            isCreatingMedalDialog = true;
            LoginManager.getInstance().i("QuarkNotice", "MedalTipsDialog 开始加载动画的jsonUrl");
            ContextWrapper skinContext = context;
            // curPage comes from the last shouldShow call; only "Circle" gets a skinned context,
            // and other pages use the activity as is.
            if (TextUtils.equals(curPage, "Circle")) {
                skinContext = SkinHelper.createSkinContext(context, CommunitySkinScene.skinProvider);
            }
            // Passes this object, the config-chosen background URL, the first medal's animation,
            // the context and an empty string, and hands the callback on to the loader.
            MedalDialogLoader.load(this, getMedalBgUrl(), lottieJsonUrl, skinContext, "", dialogTaskCallback);
        }

    }

    @Override
    public void createDialog(Activity context, DialogTaskCallback dialogTaskCallback) {
        createMedalDialog(context, dialogTaskCallback);
    }

    @Override
    public boolean needRemoveData() {
        return false;
    }

    @Override
    public boolean needAwait() {
        return false;
    }


    @Override
    public void onDialogShow() {
        super.onDialogShow();
        // Clearing the flag here lets createDialog start the next load.
        isCreatingMedalDialog = false;
    }

    @Override
    public int await() {
        return 0;
    }

    @Override
    public int getPriority() {
        // Priority 98, above the base class's 0.
        return 98;
    }

}
