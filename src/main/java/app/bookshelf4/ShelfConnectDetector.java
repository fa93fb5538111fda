/*
 * Cancels shelf connection detection. When the SDK web service is active, it stops the service,
 * clears the detecting flag on each tracked book and signals the NoArgCallback from the service
 * locator.
 */
package app.bookshelf4;

import androidx.annotation.NonNull;

import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.ShelfItem;

import app.callback7.NoArgCallback;
import locator.ServiceLocator;
import app.bookshelf3.BookShelfRepository;
import auth.sms.Toggle;

import java.util.HashMap;
import java.util.Map;

public class ShelfConnectDetector {

    /** 正在探测的书籍 */
    private Map<String, ShelfItem> detectingItems;

    public ShelfConnectDetector(@NonNull BookShelfRepository bookShelfConfigData) {
        detectingItems = new HashMap<>();
    }

    public void cancelDetecting(){
        Toggle webService = NovelSDKEngine.getInstance().getWebService();
        // When the service is missing or inactive, only the log line runs, and the books keep
        // their detecting flag.
        if (webService != null && webService.isActive()) {
            //将未执行的任务都停掉
            Toggle activeService = NovelSDKEngine.getInstance().getWebService();
            if (activeService != null) {
                activeService.stop();
            }
            //有探测等待态下返回将书籍状态置为正常态
            if (detectingItems != null) {
                // Resets every tracked book so that none stays shown in the waiting state after
                // the service is stopped.
                for (Map.Entry<String, ShelfItem> entry : detectingItems.entrySet()) {
                    entry.getValue().setDetecting(false);
                }
            }
            ServiceLocator.get(NoArgCallback.class).onCancel();
        }
        Logger.e("ConnectDetectUseCase", "cancel Detecting", null, false);
    }
}
