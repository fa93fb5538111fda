package app.lifecycle2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 可提供独立视图的生命周期回调
 */
public interface ViewProvider extends LifecycleCallback {
    /**
     * 创建独立的视图
     *
     * @param context 上下文
     * @param key     业务key
     * @return 视图
     */
    View createView(Context context, int key);

    /**
     * 打开业务页面
     *
     * @param context 上下文
     * @param key     业务key
     */
    void openPage(Activity context, int key);
}
