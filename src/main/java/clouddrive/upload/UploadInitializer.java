/*
 * Performs one-time upload and download startup. The first call to init enables debug logging in
 * dev releases, initializes the upload and download managers, and registers the DDLEARN JS API
 * handler. When a scene is available, it also has UploadServiceConnector bind the service and run
 * an UploadStarter for that scene. Later calls return at once because of the static flag.
 */
package clouddrive.upload;

import android.content.Context;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.alrivik.config.ReleaseConfig;

import ddlearn.DDLearnHandler;
import devtools.DebugLogger;
import jsapi.JsApiRegistry;
import uploadscene.UploadSceneProvider;

public class UploadInitializer {
    /**
     * Set before any work is done, so a call that fails partway is not retried by later init
     * calls.
     */
    private static boolean initialized = false;

    public static void init(Context appContext) {
        if (initialized) {
            return;
        }
        initialized = true;

        // 设置 debug 开关
        if (ReleaseConfig.isDevRelease()) {
            DebugLogger.enable();
        }

        // 初始化文件上传器
        FileUploadManager.init(appContext);

        // 初始化文件下载器
        FileDownloadManager.init(appContext);

        // 注册 DDLEARN 对应的处理类
        JsApiRegistry.register("DDLEARN", DDLearnHandler.class);

        // 获取上传场景
        String scene = UploadSceneProvider.getScene();

        // 绑定服务并开启上传任务
        if (!TextUtils.isEmpty(scene)) {
            // 监听服务注册回调开始上传任务
            UploadServiceConnector.Holder
                    .get()
                    .runWhenBound(new UploadStarter(scene));
        }
    }
}
