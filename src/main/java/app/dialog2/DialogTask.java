/*
 * Contract for one dialog in DialogTaskQueue: the queue sorts by getPriority, filters by
 * getShowPosition and shouldShow, may delay by await, and learns the result through
 * DialogTaskCallback.
 */
package app.dialog2;

import android.app.Activity;

import java.util.List;

public interface DialogTask {

    void onDialogShow();

    List<String> getShowPosition();

    void createDialog(Activity activity, DialogTaskCallback callback);

    // 优先级高的先执行（数字越大优先级越高）
    int getPriority();

    // 任务唯一标识
    String getId();
    
    boolean shouldShow(String position);

    boolean needAwait();
    /**
     * 等待时间
     */
    int await();

    /**
     * 执行时是否从队列中移除该任务
     */
    boolean needRemoveData();

    interface DialogTaskCallback {
        void onDialogReady(BaseDialog dialog);

        void onClose();

        void onError(String msg);
    }
}
