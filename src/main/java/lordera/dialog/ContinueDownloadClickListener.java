/*
 * Handles the two buttons of the fast-download confirmation dialog built by LordeRaWarnDialog. The
 * yes button runs the continue callback and then reports a click, and the no button only reports
 * one. Both reports take the task's statistics map, add a button_name entry, and send it under the
 * same event.
 */
package lordera.dialog;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * "继续开启/取消" 按钮点击监听：点继续时执行回调，两个按钮都上报点击事件。
 */
public final class ContinueDownloadClickListener implements ProDialogClickListener {

    public final Runnable onContinue;
    public final DownloadTask2 statParams;

    public ContinueDownloadClickListener(Runnable onContinue, DownloadTask2 statParams) {
        this.onContinue = onContinue;
        this.statParams = statParams;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int buttonId, Object extra) {
        if (buttonId == ProDialog3.ID_BUTTON_YES) {
            // The callback runs before the click is reported, so an exception thrown by it skips
            // the report.
            onContinue.run();
            Map<String, String> stat = statParams.toStatsMap();
            ((HashMap) stat).put("button_name", "continue");
            StatAgent.trackClick(WebWindowConstants.FAST_DOWN_WARN_CLICK, stat);
        } else if (buttonId == ProDialog3.ID_BUTTON_NO) {
            Map<String, String> stat = statParams.toStatsMap();
            ((HashMap) stat).put("button_name", "cancel");
            StatAgent.trackClick(WebWindowConstants.FAST_DOWN_WARN_CLICK, stat);
        }
        // Returns false for both buttons and for any other id; other ids trigger no callback and
        // no report.
        return false;
    }
}
