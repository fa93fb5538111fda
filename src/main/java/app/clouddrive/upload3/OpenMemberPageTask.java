/*
 * Runnable that opens the cloud drive member page in a biz window through
 * JSApiBizHandler.openPage. The page address gets an extra wish parameter only for VIP members,
 * and the fixed entry parameter always comes last.
 */
package app.clouddrive.upload3;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;

import org.json.JSONObject;

public final class OpenMemberPageTask implements Runnable {
    @Override
    public final void run() {
        try {
            String memberUrl = "https://b.portal-apps.example/apps/clouddrive_member/routes/full?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%401%7COPT%3AW_PAGE_REFRESH%400&webCompass=true&show_space_tab=1"
                    + (MemberModel.getInstance().isVip() ? "&wish=zvip" : "")
                    + "&entry=clouddrive_homepage_right";
            JSONObject cfg = new JSONObject();
            cfg.put("url", memberUrl);
            cfg.put("window_type", "biz");
            JSApiBizHandler.openPage(cfg);
        } catch (Throwable t) {
            // Any Throwable from building the config or opening the page is logged and swallowed,
            // so run never throws.
            ULog.e("CloudDriveFileUploadUtil", "openPageUrl error: " + t.getMessage());
        }
    }
}
