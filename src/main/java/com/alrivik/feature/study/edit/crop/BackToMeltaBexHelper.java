package com.alrivik.feature.study.edit.crop;

import android.text.TextUtils;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.home.HomeNavigator;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;
import login.LoginManager;
import message.MessageBus;

/**
 * Leads a window opened from the scan home back to it. On the way back the user may keep the
 * pictures: they are added to the asset list (login first when needed) and the scan home opens
 * on its file list. Once the user cancels the login, the window exits the normal way.
 */
public class BackToMeltaBexHelper {

    /** Told when the helper is done, so the caller can close its window. */
    public interface ResultCallback {
        void onResult();
    }

    private final String source;
    private final String entry;
    private boolean loginCanceled;

    public BackToMeltaBexHelper(String source, String entry) {
        this.source = source;
        this.entry = entry;
    }

    public boolean canBackToMeltaBex() {
        return !loginCanceled;
    }

    public boolean canBack() {
        return canBackToMeltaBex();
    }

    public boolean isAvailable() {
        return canBackToMeltaBex();
    }

    /** Only a window opened from a scan home scene adds its pictures to the asset list. */
    public static boolean canAddAsset(String scene) {
        return !TextUtils.isEmpty(scene);
    }

    /** Opens the scan home on its file list. */
    public static void backToMeltaBex(String scene) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_entry", "file");
        params.put("scene", scene);
        HomeNavigator.openHomePage(params);
    }

    /**
     * Asks whether to keep the pictures. Without a record (nothing to keep) it goes back at once.
     */
    public void backToMeltaBex(AssetIncreaseTaskRecord record, String source, ResultCallback callBack) {
        if (record == null) {
            backToMeltaBex(source);
            callBack.onResult();
            return;
        }
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getCurrentContext(), false, false);
        dialog.setTitleText("是否保存到文件列表");
        dialog.setButtonTexts("保存", "不保存");
        dialog.setOnClickListener(new BackToMeltaBexClickListener(this, record, source, callBack));
        dialog.show();
    }

    static void handleDialogClick(BackToMeltaBexHelper helper, AssetIncreaseTaskRecord record, String source,
                                  ResultCallback callBack, ProDialog3 dialog, int which, Object obj) {
        if (which == ProDialog3.ID_BUTTON_YES) {
            if (LoginManager.getInstance().isLogin()) {
                continueAfterLogin(helper, record, source, callBack);
            } else {
                helper.requireLogin(new BackToMeltaBexLoginListener(helper, record, source, callBack));
            }
        } else if (which == ProDialog3.ID_BUTTON_NO) {
            backToMeltaBex(source);
            callBack.onResult();
        }
    }

    /** Adds the pictures to the asset list, then goes back. */
    static void continueAfterLogin(BackToMeltaBexHelper helper, AssetIncreaseTaskRecord record, String source,
                                   ResultCallback callBack) {
        AssetIncreaseManager.getInstance().addAssetUploadTask(record);
        backToMeltaBex(source);
        callBack.onResult();
    }

    private void requireLogin(BackToMeltaBexLoginListener loginListener) {
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(Boolean.FALSE);
        arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.SCAN_EXPORT, AccountDefine.BindSource.OTHERS));
        arrayList.add("2");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, arrayList);
        LoginManager.getInstance().addListener(loginListener);
    }

    static String getSource(BackToMeltaBexHelper helper) {
        return helper.source;
    }

    static String getEntry(BackToMeltaBexHelper helper) {
        return helper.entry;
    }

    static void setLoginCanceled(BackToMeltaBexHelper helper, boolean loginCanceled) {
        helper.loginCanceled = loginCanceled;
    }
}
