package navigation.cms.icon;

import android.text.TextUtils;

import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The navigation widgets of the new-style home launcher and those that only the more-navigation
 * page lists. Each change is written through to the navigation database of NavigationCmsHelper.
 */
public class NavigationDataSnapshot {

    private final List<WidgetInfo> navigationWidgets = new ArrayList<>();
    private final List<WidgetInfo> moreNavigationData = new ArrayList<>();

    public NavigationDataSnapshot(List<WidgetInfo> navigationWidgets, List<WidgetInfo> moreNavigationData) {
        if (navigationWidgets != null) {
            this.navigationWidgets.addAll(navigationWidgets);
        }
        if (moreNavigationData != null) {
            this.moreNavigationData.addAll(moreNavigationData);
        }
    }

    /** The widgets the home launcher shows, in order. */
    public synchronized List<WidgetInfo> getNavigationWidgets() {
        return new ArrayList<>(navigationWidgets);
    }

    /** The widgets that only the more-navigation page lists. */
    public synchronized List<WidgetInfo> getMoreNavigationData() {
        return Collections.unmodifiableList(new ArrayList<>(moreNavigationData));
    }

    /** The user's new order (or set) of home widgets replaces the old one. */
    public synchronized void replaceAll(List<WidgetInfo> widgets) {
        navigationWidgets.clear();
        if (widgets != null) {
            for (WidgetInfo widget : widgets) {
                if (widget != null) {
                    navigationWidgets.add(widget);
                }
            }
        }
        NavigationCmsHelper.INSTANCE.getDbHelper().replaceAll(new ArrayList<>(navigationWidgets));
    }

    public synchronized void removeAll(List<WidgetInfo> widgets) {
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        List<String> bizIds = new ArrayList<>();
        for (WidgetInfo widget : widgets) {
            if (widget == null) {
                continue;
            }
            removeByBizId(navigationWidgets, widget.getBizId());
            if (!TextUtils.isEmpty(widget.getBizId())) {
                bizIds.add(widget.getBizId());
            }
        }
        if (!bizIds.isEmpty()) {
            NavigationCmsHelper.INSTANCE.getDbHelper().deleteNavigationItems(bizIds);
        }
    }

    /**
     * Appends the widgets not on the home launcher yet. operaAdd tells an operation (CMS) add from
     * a user add, as the database stores it.
     */
    public synchronized void addAll(List<WidgetInfo> widgets, boolean operaAdd) {
        if (widgets == null) {
            return;
        }
        for (WidgetInfo widget : widgets) {
            if (widget == null || TextUtils.isEmpty(widget.getBizId()) || indexOf(navigationWidgets, widget.getBizId()) >= 0) {
                continue;
            }
            navigationWidgets.add(widget);
            removeByBizId(moreNavigationData, widget.getBizId());
            NavigationCmsHelper.INSTANCE.getDbHelper().addToEnd(widget.getBizId(), operaAdd);
        }
    }

    private static int indexOf(List<WidgetInfo> list, String bizId) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getBizId(), bizId)) {
                return i;
            }
        }
        return -1;
    }

    private static void removeByBizId(List<WidgetInfo> list, String bizId) {
        int index = indexOf(list, bizId);
        if (index >= 0) {
            list.remove(index);
        }
    }
}
