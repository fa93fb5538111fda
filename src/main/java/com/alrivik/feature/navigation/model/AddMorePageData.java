package com.alrivik.feature.navigation.model;

import android.text.TextUtils;

import com.alrivik.feature.navigation.view.WidgetInfo;

import app.navi.IntelligenceNaviHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One group of WidgetDataSource: the widgets whose parent widget id is folderId (0 is the root), in
 * display order. The root holds at most IntelligenceNaviHelper.getMaxNaviCount() widgets, a folder
 * at most getMaxNaviCountForFolder(). Widgets are matched by widget id.
 */
public class AddMorePageData {
    private final long folderId;
    private final ArrayList<WidgetInfo> widgets;
    /** The widget last selected in this group (touched, or picked for a new icon); -1 for none. */
    private long selectedWidgetId = -1;

    public AddMorePageData(long folderId, List<WidgetInfo> widgets) {
        this.folderId = folderId;
        this.widgets = widgets != null ? new ArrayList<>(widgets) : new ArrayList<>();
    }

    public long getFolderId() {
        return folderId;
    }

    public int getCount() {
        return widgets.size();
    }

    /** The group's own list, in display order. */
    public ArrayList<WidgetInfo> getWidgets() {
        return widgets;
    }

    public boolean isFull() {
        int max = folderId == 0 ? IntelligenceNaviHelper.getMaxNaviCount() : IntelligenceNaviHelper.getMaxNaviCountForFolder();
        return widgets.size() >= max;
    }

    /**
     * Appends the widget to the group and makes it a child of this group. A widget already in the
     * group is returned as it is; a full group takes nothing and returns null. With save the new
     * position marks the widget modified, so it is saved and synced; otherwise the position is only
     * recorded.
     */
    public WidgetInfo add(WidgetInfo widget, boolean save) {
        if (widget == null) {
            return null;
        }
        WidgetInfo existing = findByWidgetId(widget.getWidgetId());
        if (existing != null) {
            return existing;
        }
        if (isFull()) {
            return null;
        }
        widget.setParentWidgetId(folderId);
        widgets.add(widget);
        if (save) {
            widget.setPos(widgets.size() - 1);
        } else {
            widget.rawSetPos(widgets.size() - 1);
        }
        return widget;
    }

    /** Puts the widget at the position (clamped to the list), moving it if it is already here. */
    public void insert(WidgetInfo widget, int position) {
        if (widget == null) {
            return;
        }
        remove(widget);
        int pos = Math.max(0, Math.min(position, widgets.size()));
        widget.setParentWidgetId(folderId);
        widgets.add(pos, widget);
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).setPos(i);
        }
    }

    public boolean remove(WidgetInfo widget) {
        if (widget == null) {
            return false;
        }
        Iterator<WidgetInfo> it = widgets.iterator();
        while (it.hasNext()) {
            WidgetInfo item = it.next();
            if (item != null && item.getWidgetId() == widget.getWidgetId()) {
                it.remove();
                if (selectedWidgetId == widget.getWidgetId()) {
                    selectedWidgetId = -1;
                }
                return true;
            }
        }
        return false;
    }

    public void clear() {
        widgets.clear();
        selectedWidgetId = -1;
    }

    public WidgetInfo findByWidgetId(long widgetId) {
        for (WidgetInfo item : widgets) {
            if (item != null && item.getWidgetId() == widgetId) {
                return item;
            }
        }
        return null;
    }

    /** id is the widget id as text. */
    public WidgetInfo findById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (WidgetInfo item : widgets) {
            if (item != null && id.equals(String.valueOf(item.getWidgetId()))) {
                return item;
            }
        }
        return null;
    }

    /** The key is the widget's business id, the "extra" a widget is created with. */
    public WidgetInfo findByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (WidgetInfo item : widgets) {
            if (item != null && TextUtils.equals(key, item.getBizId())) {
                return item;
            }
        }
        return null;
    }

    public WidgetInfo findByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (WidgetInfo item : widgets) {
            if (item != null && TextUtils.equals(url, item.getUrl())) {
                return item;
            }
        }
        return null;
    }

    /** The tag is the tip name a widget is created with. */
    public WidgetInfo findByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        for (WidgetInfo item : widgets) {
            if (item != null && TextUtils.equals(tag, item.getTipName())) {
                return item;
            }
        }
        return null;
    }

    public WidgetInfo findByTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        for (WidgetInfo item : widgets) {
            if (item != null && TextUtils.equals(title, item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    public WidgetInfo findFolderByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (WidgetInfo item : widgets) {
            if (item != null && item.isFolder() && TextUtils.equals(name, item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    public void updateInfo(WidgetInfo widget, String title, String url) {
        WidgetInfo item = widget == null ? null : findByWidgetId(widget.getWidgetId());
        if (item == null) {
            return;
        }
        item.setTitle(title);
        item.setUrl(url);
    }

    /** A rename by the user: the title always, the url when one is given. */
    public void rename(WidgetInfo widget, String title, String url) {
        WidgetInfo item = widget == null ? null : findByWidgetId(widget.getWidgetId());
        if (item == null) {
            return;
        }
        item.setTitle(title);
        if (!TextUtils.isEmpty(url)) {
            item.setUrl(url);
        }
        item.setHasEdited(true);
    }

    public void updateIcon(WidgetInfo widget, String iconName, String backIconName) {
        WidgetInfo item = widget == null ? null : findByWidgetId(widget.getWidgetId());
        if (item == null) {
            return;
        }
        item.setIconName(iconName);
        item.setBackIconName(backIconName);
    }

    public void setSelected(WidgetInfo widget, boolean selected) {
        WidgetInfo item = widget == null ? null : findByWidgetId(widget.getWidgetId());
        if (item == null) {
            return;
        }
        if (selected) {
            selectedWidgetId = item.getWidgetId();
        } else if (selectedWidgetId == item.getWidgetId()) {
            selectedWidgetId = -1;
        }
    }

    /** A click marks the widget clicked now, an edit marks it edited, a delete takes it out. */
    public void recordUserState(WidgetInfo widget, IDataSource.WidgetUserState state) {
        WidgetInfo item = widget == null ? null : findByWidgetId(widget.getWidgetId());
        if (item == null || state == null) {
            return;
        }
        switch (state) {
            case WIDGET_USER_STATE_CLICK:
                item.setHasClicked(true);
                item.setLastClickedTime(System.currentTimeMillis());
                break;
            case WIDGET_USER_STATE_EDIT:
                item.setHasEdited(true);
                break;
            case WIDGET_USER_STATE_DELETE:
                remove(item);
                break;
            default:
                break;
        }
    }
}
