/*
 * Extends the top-banner processor to track a pushed popup: process stores the received data and
 * logs an exposure, onDismissed logs an action click, and dismiss logs a close click when
 * actionStop is false. Each event is built from the stored data, so nothing is tracked before
 * process has stored non-null data.
 */
package novel.member;

import android.app.Activity;
import android.text.TextUtils;

import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.processor.TopBannerProcessor;
import com.norveza.platform.reach.processor.data.BannerData;
import com.uc.application.novel.adapter.NovelSDKEngine;

import java.util.HashMap;

import locator.ServiceLocator;
import auth.sms.NovelShareInfo;
import app.vip.voucher.VoucherDialogListener;

public class ReachPopupHandler extends TopBannerProcessor {

    private ReachReceiveData reachData;

    @Override
    public void process(Activity activity, ReachReceiveData data) {
        super.process(activity, data);
        reachData = data;
        String type = data.getActionString("type");
        // An action type of "2" also tells the voucher dialog listener that the voucher was
        // closed; the exposure is tracked for every type.
        if (TextUtils.equals(type, "2")) {
            VoucherDialogListener voucherDialogListener = ServiceLocator.get(VoucherDialogListener.class);
            voucherDialogListener.onVoucherClosed();
        }
        if (reachData != null) {
            NovelSDKEngine.getInstance().getPageService().trackExpose(buildPopupEvent("page_virtual_popup_wnd_expo"));
        }
    }

    @Override
    protected void onDismissed() {
        if (reachData != null) {
            NovelSDKEngine.getInstance().getPageService().trackClick(buildPopupEvent("page_virtual_popup_wnd_act_clk"));
        }
    }

    @Override
    protected void dismiss(boolean actionStop) {
        super.dismiss(actionStop);
        // Only a dismissal with actionStop false counts as a close click.
        if (!actionStop && reachData != null) {
            NovelSDKEngine.getInstance().getPageService().trackClick(buildPopupEvent("page_virtual_popup_wnd_close_clk"));
        }
    }

    /**
     * Reads reachData directly, so its callers check it for null first. The module id and name
     * come from action strings, the deeplink is added only when banner data is present, and the
     * event is filed under page_main.
     */
    private NovelShareInfo buildPopupEvent(String eventId) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("module_id", reachData.getActionString("moduleId"));
        extras.put("module_name", reachData.getActionString("moduleName"));
        extras.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        String logInfo = reachData.getLogInfo();
        extras.put("log_info", logInfo);
        BannerData bannerData = reachData.getActionValue(BannerData.class);
        if (bannerData != null) {
            extras.put("deeplink", bannerData.getButtonDeeplink());
        }

        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_main");
        builder.setBookTitle(eventId);
        builder.setChapterTitle("page_main");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_reader");
        builder.setExtras(extras);
        return new NovelShareInfo(builder);
    }

}
