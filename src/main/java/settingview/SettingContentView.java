package settingview;

import android.view.View;

import com.alrivik.feature.setting.view.item.SettingItemView2;

import app.settings.SettingItemListBuilder;

/**
 * The body of a setting window: shows the rows an item list builder made and tells its callback
 * which row was clicked.
 */
public interface SettingContentView {

    /** Told of a click on a row: the row, its setting key and its current value. */
    interface SettingViewCallback {
        void onSettingItemViewClick(SettingItemView2 view, int id, Object data);
    }

    void setSettingViewCallback(SettingViewCallback callback);

    /** Shows the rows of the builder, in its order. */
    void setAdapter(SettingItemListBuilder adapter);

    /** The view to put into the window. */
    View getSettingView();
}
