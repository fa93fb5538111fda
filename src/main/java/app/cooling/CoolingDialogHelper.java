/*
 * Decides from a login response whether the cooling-period rule is hit, and shows at most one
 * confirmation dialog at a time on the UI thread. The static currentDialog is set by
 * showCoolingDialog and reset by CoolingDialog's handlers and by the dismiss listener.
 */
package app.cooling;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.login.LoginStatConstants;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import cms.CmsConfig;

import org.json.JSONObject;

/**
 * 冷静期弹窗工具类
 * <p>
 * 用于处理冷静期相关的业务判定和弹窗显示
 * <p>
 * - 可直接调用静态方法使用
 * - 封装冷静期弹窗的创建和显示逻辑
 */
public class CoolingDialogHelper {

    /**
     * Written inside showCoolingDialog's UI-thread task; set to null by CoolingDialog's choice
     * handlers and by the dismiss listener.
     */
    private static CoolingDialog currentDialog = null;

    /**
     * Clears the tracked dialog only when it is the given dialog.
     */
    public static void clearCurrentDialog(DialogInterface dialog) {
        // Compared by identity, so a late dismiss of an older dialog cannot clear a newer one that
        // has been shown since.
        if (currentDialog == dialog) {
            currentDialog = null;
        }
    }

    static void setCurrentDialog(CoolingDialog dialog) {
        currentDialog = dialog;
    }

    /**
     * 判断是否命中冷静期过滤规则
     * <p>
     * 冷静期判定规则：
     * - content_status == 52003
     * - data.permit_type == 8 表示注销冷静期
     *
     * @param response 登录响应对象，可为null
     * @return 如果命中冷静期规则返回true，否则返回false
     */
    public static boolean isCoolingFilterHit(UCAccountResponse response) {
        // 1. 判断开关。true表示启用冷静期判定
        if (!CmsConfig.getBoolean("cms_qklogin_cooling_filter", true)) {
            return false;
        }

        // 2. 空响应，无法判定
        if (response == null) {
            return false;
        }

        // 3. 判断 content_status == 52003
        if (response.getContentStatus() != 52003) {
            return false;
        }

        // 4. 从原始响应中解析 data.permit_type == 8
        // permit_type == 8 表示账号处于注销冷静期
        try {
            String jsonContent = response.jsonContent;
            if (TextUtils.isEmpty(jsonContent)) {
                return false;
            }
            // Example: content status 52003 with {"data":{"permit_type":8}} returns true; if data
            // or permit_type is missing the value falls back to 0 and the result is false, and
            // malformed JSON lands in the catch and also returns false.
            JSONObject jsonObject = new JSONObject(jsonContent);
            JSONObject data = jsonObject.optJSONObject("data");
            int permitType = 0;
            if (data != null) {
                permitType = data.optInt("permit_type", 0);
            }
            return permitType == 8;
        } catch (Exception e) {
            e.toString();
            return false;
        }
    }

    /**
     * 显示冷静期弹窗
     * <p>
     * 便捷方法，直接创建并显示"取消注销并登录"弹窗，支持自定义登录回调
     *
     * @param onLogin 用户点击"继续登录"时的回调
     * @param onCancel 用户点击"取消登录"时的回调
     */
    public static void showCoolingDialog(Runnable onLogin, Runnable onCancel) {
        // The work is posted to the UI thread, so this method returns before any check runs and
        // tells the caller nothing about whether a dialog appeared.
        ThreadManager.runOnUiThread(() -> {
            // A request made while a dialog is showing is dropped, and its onLogin and onCancel
            // never run.
            if (currentDialog != null && currentDialog.isShowing()) {
                ULog.w("CoolingDialogHelper", "冷静期弹窗已在显示中");
                return;
            }

            Activity activity = AppContextHolder.getActivity();
            // A missing or finishing Activity also means no dialog and no callback.
            if (activity == null || activity.isFinishing()) {
                ULog.e("CoolingDialogHelper", "无法获取 Activity，无法显示弹窗");
                return;
            }

            CoolingDialog dialog = new CoolingDialog(activity);
            currentDialog = dialog;
            // The constructor takes dialog, onCancel, onLogin, the reverse of this method's
            // parameter order.
            dialog.setCallback(new DialogActionCallback(dialog, onCancel, onLogin));
            dialog.setOnDismissListener(new CoolingDialogDismissListener());
            dialog.show();
            StatAgent.trackExposure(LoginStatConstants.COOLING_DIALOG_SHOW);
            ULog.i("CoolingDialogHelper", "冷静期弹窗已显示");
        });
    }
}
