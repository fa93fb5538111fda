/*
 * A dialog that lets the user pick an app to share to. It stacks a title row, a 20dp spacer, a
 * ShareMoreView and a cancel button. Picking an app logs a click stat and sends the share's
 * description as plain text to that app's package with ACTION_SEND. Cancelling records a channel
 * stat with a null platform and "normal" before dismissing. The dialog registers itself as the
 * ShareMoreView listener, so the view drives selection and panel dismissal.
 */
package app.share3;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.PageStatManager;
import com.alrivik.feature.share.more.ShareMoreView;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import shareitem.ShareItemInfo;

import app.share6.ShareParams;

import util.DimenUtil;

import app.camera.contract.StrUtil;
import app.camera.contract.StatEvent;

public class ShareMoreDialog extends BaseProDialog implements ShareMoreView.OnSharePlatformListener {
    private ShareParams shareData;
    public ShareMoreDialog(Context context, ShareParams shareData) {
        super(context);
        this.shareData = shareData;
        Context mContext = getContext();
        ShareMoreView shareMoreView = new ShareMoreView(mContext);
        shareMoreView.setOnSharePlatform(this);
        addNewRow().addTitle("选择要分享的应用");
        DialogCommandTarget row0 = addNewRow();
        Context mContext1 = getContext();
        View view = new View(mContext1);
        row0.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20.0F)));
        addNewRow().addView(shareMoreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DialogCommandTarget bottomRow = addNewRow();
        bottomRow.addButton(AbsProDialog.NO_TEXT, ProDialog.ID_BUTTON_NO, getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        // The listener returns true only for the cancel button, marking that click as handled;
        // other ids fall through.
        setOnClickListener((absProDialog, i, obj) -> {
            if (i == ProDialog.ID_BUTTON_NO) {
                ShareStatistics.statShareChannel(null, this.shareData, "normal");
                dismiss();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onPanelDismiss() {
        // The isShowing check keeps a dismiss request from the panel from acting on a dialog that
        // is already closed.
        if (isShowing()) dismiss();
    }

    @Override
    public void onPlatformSelected(ShareItemInfo extAppInfo) {
        // Any exception is turned into a failure toast, for example when no activity in the chosen
        // package accepts the intent, or when shareData is null.
        try {
            HashMap<String, String> pageSpmMap = new HashMap<>();
            pageSpmMap.put("log_type", "1");
            pageSpmMap.put("entry", "quarkhome");
            pageSpmMap.put("app", extAppInfo.getLabel());
            StatAgent.onCustomEvent(19999, StatEvent.ofWithArg(PageStatManager.getInstance().getPageName2(""), "share_moreclick", StrUtil.buildSpm(StrUtil.normalizeSpm(PageStatManager.getInstance().getSpm("a2s0k.any")), "share", "click"), "clouddrive"), pageSpmMap);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setPackage(extAppInfo.getPackageName());
            intent.setType("text/plain");
            // Only the description is sent; the URL and title of the share are not included in the
            // intent.
            intent.putExtra(Intent.EXTRA_TEXT, shareData.description);
            getContext().startActivity(intent);
        } catch (Exception e) {
            ToastManager.getInstance().showToast("打开程序失败", 0);
        }
    }
}
