package resultlist;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.BaseTabOcrManager;
import com.uc.sdk.ulog.ULog;

/**
 * Hears the end of the automatic reload of a failed result page (after its first and
 * second failure). The page's new result reaches the web page
 * through the result nodes, so the end is only logged.
 */
public class AutoReloadCallback implements ValueCallback2<BaseTabOcrManager.LoadResult> {

    @Override
    public void onReceiveValue(BaseTabOcrManager.LoadResult value) {
        ULog.i("WholeOcrMgr", "AutoReloadCallback: reload finished, result " + value);
    }
}
