/*
 * Runnable that reports a failed save from its stored result code. Most codes map to a toast tip.
 * For code 32003, super VIP users get a tip and all other users get the VIP purchase panel with no
 * toast. The callback field is touched at the end but never invoked.
 */
package app.misc;

import android.content.Context;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.ui.toast.ToastManager;

import java.util.Map;

import appcontext.AppContextHolder;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class SaveResultToast implements java.lang.Runnable {
    public final AccountSwitchAction.PopViewListener callback;

    public final String path;

    public final int resultCode;

    public SaveResultToast(String path, int resultCode, AccountSwitchAction.PopViewListener callback, String dimsJson) {
        this.path = path;
        this.resultCode = resultCode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String failTip;
        int errorCode = resultCode;
        // Code 32003 is the only case that can open the purchase panel. The super VIP check
        // decides between a toast and the panel.
        if (errorCode == 32003) {
            if (MemberModel.getInstance().isSuperVip()) {
                failTip = "网盘空间不足";
            } else {
                // 打开 VIP 购买面板
                Context appContext = AppContextHolder.getContext();
                // 会员用户附带 expect 参数
                Map<String, String> extras = MemberModel.getInstance().isVip() ? MapsKt.mapOf(
                        TuplesKt.to("expect", "zvip")) : null;
                // extras is null for non-VIP users, so only VIP users pass expect=zvip. failTip is
                // then set to null, which suppresses the toast below.
                SaveToPurchasePanelManager.showPanel(appContext, path, "kkspace_new", "fullscrn", true, extras, null);
                failTip = null;
            }
        } else if (errorCode == 41009) {
            failTip = "分享已被删除";
        } else if (errorCode != 41017) {
            failTip = "保存失败";
        } else {
            failTip = "不支持保存自己的分享内容";
        }
        // A null tip (the panel case) or a blank tip shows nothing.
        if (failTip != null && !StringsKt.isBlank(failTip)) {
            ToastManager.getInstance().showToast(failTip, 0);
        }
        callback.getClass();
    }
}
