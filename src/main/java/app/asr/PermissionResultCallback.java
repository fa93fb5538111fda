/*
 * Continues an import once the permission result arrives. When granted, an ACTION_SEND_MULTIPLE
 * intent is passed to ExternalUriParser.parseAll on a background thread with a listener that does
 * nothing, and any other intent is parsed into one path for ImportFileResultListener. When denied,
 * a toast is posted.
 */
package app.asr;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

/**
 * 权限申请结果：通过时执行导入，否则提示失败
 */
public final class PermissionResultCallback implements ValueCallback<Boolean> {
    public final Intent intent;

    public PermissionResultCallback(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void onReceiveValue(Boolean hasPermission) {
        // The Boolean is unboxed, so callers must pass a non-null value. Both branches cast the
        // app context to Activity, which it must be.
        if (hasPermission) {
            Intent intent = this.intent;
            if (Intent.ACTION_SEND_MULTIPLE.equalsIgnoreCase(intent.getAction())) {
                //批量导入
                ExternalUriParser parser = new ExternalUriParser((Activity) AppContextHolder.getContext(), intent);
                ExternalUriParser.ParseListener listener = new NoopUriParserListener();
                ThreadManager.execute(()->ExternalUriParser.parseAll(parser, listener));
            } else {
                // 先解析成 filePath，再导入
                new ExternalUriParser((Activity) AppContextHolder.getContext(), intent).parse(new ImportFileResultListener(intent));
            }
        } else {
            ThreadManager.post(2, new ShowPermissionDeniedToast());
        }
    }
}
