package app.view.listener;

import android.view.View;

/**
 * 视图索引监听
 */
public interface ViewIndexListener {
    /**
     * @param v 通知的视图
     * @param index 视图的索引
     */
    void onViewIndex(View v, int index);
}
