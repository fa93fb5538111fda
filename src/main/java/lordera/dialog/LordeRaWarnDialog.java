/*
 * Asks the user to confirm restarting a download as fast download, but only once the task's
 * progress reaches a threshold read from a CMS parameter; below it, onContinue runs at once with
 * no dialog. show closes a previous instance that is still on screen and builds a title, a message
 * and two buttons. It attaches ContinueDownloadClickListener to handle the answer and reports an
 * exposure with the task's statistics map. The two overrides fix the landscape width and remove
 * the vertical margins of the buttons.
 */
package lordera.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.main.OrientationHelper2;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;

import util.StringUtils2;
import util.DimenUtil;

/**
 * 开启高速下载前的确认弹窗（将重启一个新的下载任务）。
 *
 * 逻辑：
 *  1) 下载进度低于 CMS 参数 {@code cloud_fast_down_warn_percent}（默认 70）时直接执行回调；
 *  2) 如果已有 {@link #sActiveDialog} 在显示，先关掉；
 *  3) {@code OrientationHelper2.isLandscape()} 时居中显示并开启底部圆角；
 *  4) 「提示」标题 + 消息 + 继续开启/取消按钮；
 *  5) 保存 WeakReference 并上报曝光。
 */
public class LordeRaWarnDialog extends BaseProDialog {

    private static WeakReference<LordeRaWarnDialog> sActiveDialog;

    public LordeRaWarnDialog(Context context) {
        super(context);
    }

    public static void show(Context context, DownloadTask2 task, Runnable onContinue) {
        String percentConfig = CloudDriveConfig.PERCENT_CONFIG;
        String percentStr = CMSService.getInstance().getParamConfig("cloud_fast_down_warn_percent", "70");
        // If parsing yields the fallback 0, any non-negative progress reaches the threshold and
        // the dialog is shown.
        int threshold = StringUtils2.parseInt(percentStr, 0);
        // Progress is scaled by 100 and truncated. With the default of 70, a progress of 0.695
        // gives 69 and skips the dialog, while 0.75 gives 75 and shows it.
        int progressInt = (int) (task.getProgress() * 100);
        if (progressInt < threshold) {
            onContinue.run();
            return;
        }
        // A previous dialog is dismissed only if it is still showing, and the reference is cleared
        // either way.
        if (sActiveDialog != null) {
            LordeRaWarnDialog old = sActiveDialog.get();
            if (old != null && old.isShowing()) old.dismiss();
            sActiveDialog = null;
        }
        LordeRaWarnDialog dlg = new LordeRaWarnDialog(context);
        if (OrientationHelper2.isLandscape()) {
            Window w = dlg.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            // In landscape the dialog is centered and gets bottom corner rounding.
            lp.gravity = Gravity.CENTER;
            w.setAttributes(lp);
            dlg.setBottomRadiusEnable(true);
        }
        dlg.addNewRow().addTitle("提示");
        LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dpiLevel = ResourceUtil.sDpiLevel;
        msgLp.leftMargin = DimenUtil.dpToPx(30.0f);
        msgLp.rightMargin = DimenUtil.dpToPx(30.0f);
        msgLp.topMargin = DimenUtil.dpToPx(20.0f);
        msgLp.bottomMargin = DimenUtil.dpToPx(30.0f);
        dlg.addNewRow().addMessage("开启高速下载，将重启一个新的下载任务，是否继续？", msgLp);
        dlg.addNewRow().addYesNoButton("继续开启", "取消");
        int btnTop = DimenUtil.dpToPx(30.0f);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLp.topMargin = btnTop;
        // This adds one more row, with a 30 dp top margin, after the buttons row; nothing is
        // placed in it here.
        dlg.addNewRow(16, btnLp);
        // The task is passed along so that both button reports carry its statistics map.
        dlg.setOnClickListener(new ContinueDownloadClickListener(onContinue, task));
        dlg.show();
        sActiveDialog = new WeakReference<>(dlg);
        // The exposure sends the task's map without a button_name entry.
        StatAgent.trackExposure(WebWindowConstants.FAST_DOWN_WARN_SHOW, task.toStatsMap());
    }

    /* ===========================================================================
     * 重写
     * ========================================================================= */

    @Override
    protected int getDialogWidth() {
        // Landscape width matches the notice dialog, 375 dp converted to pixels; portrait uses the
        // width from BaseProDialog.
        if (OrientationHelper2.isLandscape()) {
            int dpiLevel = ResourceUtil.sDpiLevel;
            return DimenUtil.dpToPx(375.0f);
        }
        return super.getDialogWidth();
    }

    @Override
    protected LinearLayout.LayoutParams getButtonLayoutParams(int row, int btnPos) {
        // Keeps the base layout params for every row and position but sets both vertical margins
        // to zero, so the spacing comes from the row margins set in show.
        LinearLayout.LayoutParams lp = super.getButtonLayoutParams(row, btnPos);
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        return lp;
    }
}
