/*
 * Receives the file path that ExternalUriParser resolved from an import intent. An empty path
 * posts a file-not-found toast. Otherwise DefaultOpenInterceptHelper.handleSampleOpen gets the
 * alive activity, the intent and the path first, and only when it returns false is
 * AsrImportHelper.importFile posted with the path.
 */
package app.asr;

import android.content.Intent;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.feature.defaultopen.DefaultOpenInterceptHelper;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

/**
 * 解析结果回调：路径为空时提示文件不存在，否则交由默认打开拦截处理，未拦截时执行导入
 */
public final class ImportFileResultListener implements ExternalUriParser.ResultListener {
    public final Intent intent;

    public ImportFileResultListener(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void onResult(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ThreadManager.post(2,
                    new ShowFileNotFoundToast());
        } else if (!DefaultOpenInterceptHelper.handleSampleOpen(DefaultOpenInterceptHelper.getAliveActivity(AppContextHolder.getContext()), this.intent, filePath, false)){
            ULog.d("ASR.ImportIntent", "handleImportFile parser filePath=" + filePath);
            ThreadManager.post(2, () -> {
                AsrImportHelper.importFile(filePath);
            });
        }
    }
}
