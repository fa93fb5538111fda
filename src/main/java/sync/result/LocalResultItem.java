/*
 * Wraps a local WidgetInfo as a sync result that is never remote, with type 1 and status 0.
 * getData returns the wrapped WidgetInfo itself, which is therefore an AbsSyncItem.
 */
package sync.result;

import androidx.annotation.Nullable;

import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.sync.model.AbsSyncItem;

public class LocalResultItem implements SyncResultItem {
    private WidgetInfo widgetInfo;

    public LocalResultItem(WidgetInfo info) {
        widgetInfo = info;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Nullable
    @Override
    public AbsSyncItem getData() {
        // Returns whatever the constructor received, including null.
        return widgetInfo;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public String toString() {
        return "LocalResultItem{" +
                "mWidgetInfo=" + widgetInfo +
                '}';
    }
}
