package resultlist;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.BaseTabOcrManager;
import com.uc.sdk.ulog.ULog;

/**
 * Hears the end of a reload that the web result page asked for. The page's new result reaches the web page
 * through the result nodes, so the end is only logged.
 */
public class ReloadRequestCallback implements ValueCallback2<BaseTabOcrManager.LoadResult> {

    @Override
    public void onReceiveValue(BaseTabOcrManager.LoadResult value) {
        ULog.i("WholeOcrMgr", "ReloadRequestCallback: reload finished, result " + value);
    }
}
