/*
 * Holds the list of widgets shown in one launcher grid and turns each into a cell view. Data
 * arrives through refresh (children of id 0 from the data source) or updateData, and both pass
 * through prepareWidgetList before the grid is told to redraw; moves are written back to the data
 * source. getView reuses a recycled cell only when its widget type matches, otherwise asks the
 * factory, then binds by type. Highlight and edit mode are adapter-wide state applied on every
 * bind, and lookups and highlight match widgets by widget id.
 */
package com.alrivik.feature.navigation.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NaviIconCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the launcher grid: holds the widget list, makes each cell through the WidgetFactory
 * (one view type per widget type) and binds it by type: sites, folders, and every other kind.
 * Subclasses shape the list (prepareWidgetList) and the binding.
 */
public class LauncherGridAdapter extends BaseAdapter {

    /**
     * Stored and returned by getColumnCount; nothing else in this class reads it.
     */
    protected final int columnCount;
    /**
     * Never null: every assignment puts a new list or the result of prepareWidgetList here.
     */
    protected List<WidgetInfo> widgetInfoList = new ArrayList<>();
    /**
     * Compared by widget id, so another instance of the same widget still counts as highlighted.
     */
    protected WidgetInfo highlightedWidgetInfo;
    protected WidgetFactory widgetFactory;
    protected IDataSource dataSource;
    private boolean editMode;

    public LauncherGridAdapter(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setWidgetFactory(WidgetFactory widgetFactory) {
        this.widgetFactory = widgetFactory;
    }

    public WidgetFactory getWidgetFactory() {
        return widgetFactory;
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** Reloads the top-level widgets from the data source, when there is one. */
    public void refresh() {
        if (dataSource != null) {
            List<WidgetInfo> widgets = dataSource.getChildWidgets(0L);
            // A copy is kept, so later edits to the grid's list do not change the list the data
            // source returned.
            widgetInfoList = widgets == null ? new ArrayList<>() : new ArrayList<>(widgets);
        }
        notifyWidgetDataSetChange();
    }

    /** Replaces the list with a copy of data. */
    public void updateData(List<WidgetInfo> data) {
        widgetInfoList = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyWidgetDataSetChange();
    }

    public List<WidgetInfo> getData() {
        return widgetInfoList;
    }

    public void setHighlightWidget(WidgetInfo widget) {
        highlightedWidgetInfo = widget;
        // Only redraws; the list is not reshaped through prepareWidgetList.
        notifyDataSetChanged();
    }

    public WidgetInfo getHighlightWidget() {
        return highlightedWidgetInfo;
    }

    public void setEditMode(boolean editMode) {
        // Redraws only on a real change, since every bound cell takes the flag in getView.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Index of the widget with the same widget id, or -1. */
    public int indexOf(WidgetInfo widget) {
        if (widget == null) {
            return -1;
        }
        for (int i = 0; i < widgetInfoList.size(); i++) {
            WidgetInfo item = widgetInfoList.get(i);
            // Null entries are skipped and the first entry with an equal widget id wins.
            if (item != null && item.getWidgetId() == widget.getWidgetId()) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the item at from to to (in the data source too) and redraws; false when either index is out of range. */
    public boolean moveItem(int from, int to) {
        int size = widgetInfoList.size();
        // An equal from and to also returns false, leaving the list and the data source unchanged.
        if (from < 0 || from >= size || to < 0 || to >= size || from == to) {
            return false;
        }
        WidgetInfo item = widgetInfoList.remove(from);
        widgetInfoList.add(to, item);
        if (dataSource != null) {
            // The data source gets the item's parent id and the destination index so it mirrors
            // the move; prepareWidgetList is not rerun here.
            dataSource.moveWidgetToPosition(item.getParentWidgetId(), item, to);
        }
        notifyDataSetChanged();
        return true;
    }

    public boolean removeItem(WidgetInfo widget) {
        int index = indexOf(widget);
        if (index < 0) {
            return false;
        }
        // Only the adapter's list changes; the data source is not told.
        widgetInfoList.remove(index);
        notifyWidgetDataSetChange();
        return true;
    }

    /** Rebuilds the list through prepareWidgetList, then redraws. */
    public void notifyWidgetDataSetChange() {
        // Subclasses may return a new list, so the field is reassigned instead of being edited in
        // place.
        widgetInfoList = prepareWidgetList(widgetInfoList);
        notifyDataSetChanged();
    }

    /** Shapes the list before it is shown; the base keeps it as it is (never null). */
    protected List<WidgetInfo> prepareWidgetList(List<WidgetInfo> data) {
        return data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return widgetInfoList.size();
    }

    @Override
    public WidgetInfo getItem(int position) {
        return position >= 0 && position < widgetInfoList.size() ? widgetInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        WidgetInfo item = getItem(position);
        // Positions without an item use the position itself as their id.
        return item == null ? position : item.getWidgetId();
    }

    @Override
    public int getViewTypeCount() {
        return WidgetInfo.getTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        WidgetInfo item = getItem(position);
        int type = item == null ? WidgetInfo.TYPE_PLACEHOLDER : item.getType();
        // Types outside 0 to getViewTypeCount() - 1 map to the placeholder, which keeps the value
        // inside the range BaseAdapter needs for recycling.
        return type >= 0 && type < getViewTypeCount() ? type : WidgetInfo.TYPE_PLACEHOLDER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WidgetInfo info = getItem(position);
        AbstractWidget widget = null;
        if (convertView instanceof AbstractWidget) {
            WidgetInfo old = ((AbstractWidget) convertView).getWidgetInfo();
            // A recycled cell is reused only for a widget of the same type, because each type is
            // built by the factory as its own widget.
            if (old != null && info != null && old.getType() == info.getType()) {
                widget = (AbstractWidget) convertView;
            }
        }
        if (widget == null && info != null && widgetFactory != null) {
            widget = widgetFactory.createWidget(info);
        }
        // A recycled view that is not a widget is reused as the empty cell; a recycled widget is
        // not, and a new plain View is made instead.
        if (widget == null) {
            // Placeholders (type 2) and unknown types take an empty cell.
            return convertView != null && !(convertView instanceof AbstractWidget) ? convertView : new View(parent.getContext());
        }
        // Info and edit mode are set before the type-specific bind, so those methods work on the
        // current item.
        widget.setWidgetInfo(info);
        widget.setEditMode(editMode);
        switch (info.getType()) {
            case WidgetInfo.TYPE_NAVIGATION_WIDGET:
                bindNavigationWidgetInfo(widget, info);
                break;
            case WidgetInfo.TYPE_FOLDER:
                bindFolderWidgetInfo(widget, info);
                break;
            default:
                bindWidgetInfo(widget, info);
                break;
        }
        return widget;
    }

    /** Binds any widget that is neither a site nor a folder: title, icon and highlight. */
    protected void bindWidgetInfo(AbstractWidget widget, WidgetInfo data) {
        widget.setTitle(data.getDisplayTitle());
        widget.setIcon(getWidgetIcon(data));
        widget.setHighlighted(isHighlighted(data));
    }

    protected void bindNavigationWidgetInfo(AbstractWidget widget, WidgetInfo widgetInfo) {
        if (!(widget instanceof NavigationWidget)) {
            bindWidgetInfo(widget, widgetInfo);
            return;
        }
        NavigationWidget navigationWidget = (NavigationWidget) widget;
        // The listener is cleared and the widget reset first, so a recycled cell keeps nothing
        // from the item it showed before.
        navigationWidget.setOnLayoutListener(null);
        navigationWidget.resetNavigationWidget();
        navigationWidget.prepareNavigationWidget();
        navigationWidget.setIcon(getWidgetIcon(widgetInfo));
        navigationWidget.setTitle(widgetInfo.getDisplayTitle());
        navigationWidget.updateNavigationLayout();
        if (isHighlighted(widgetInfo)) {
            navigationWidget.highlightNavigation();
        } else {
            navigationWidget.unhighlightNavigation();
        }
    }

    /** A folder shows the icons of its first children, taken from the data source. */
    protected void bindFolderWidgetInfo(AbstractWidget convertView, WidgetInfo data) {
        if (!(convertView instanceof FolderWidget)) {
            bindWidgetInfo(convertView, data);
            return;
        }
        FolderWidget folderWidget = (FolderWidget) convertView;
        folderWidget.setOnLayoutListener(null);
        folderWidget.resetFolderWidget();
        folderWidget.prepareFolderWidget();
        List<WidgetInfo> children = dataSource != null ? dataSource.getChildWidgets(data.getWidgetId()) : null;
        // At most four children, in the data source's order, which matches the four preview slots
        // of the folder tile.
        int size = children == null ? 0 : Math.min(children.size(), 4);
        Drawable[] icons = new Drawable[size];
        for (int i = 0; i < size; i++) {
            icons[i] = getWidgetIcon(children.get(i));
        }
        // refresh is true because every bind builds a new array.
        folderWidget.setFolderIcons(icons, true);
        folderWidget.setTitle(data.getDisplayTitle());
        folderWidget.updateFolderLayout();
        if (isHighlighted(data)) {
            folderWidget.highlightFolder();
        } else {
            folderWidget.unhighlightFolder();
        }
    }

    protected boolean isHighlighted(WidgetInfo data) {
        return highlightedWidgetInfo != null && data != null && highlightedWidgetInfo.getWidgetId() == data.getWidgetId();
    }

    /** The widget's cached or downloaded icon, else one drawn from its title. */
    protected Drawable getWidgetIcon(WidgetInfo widgetInfo) {
        NaviIconCache cache = NaviIconCache.getInstance();
        Drawable icon = cache.getIconDrawableWithInfo(widgetInfo);
        // The fallback drawn from the title needs the factory's context; without a factory the
        // icon can be null.
        if (icon == null && widgetFactory != null) {
            icon = cache.createIconFromTitle(widgetFactory.getContext(), widgetInfo);
        }
        return icon;
    }
}
