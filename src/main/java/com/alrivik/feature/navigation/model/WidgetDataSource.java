/*
 * Keeps the navigation panel's widgets in memory as groups keyed by parent id, where key 0 is the
 * root panel and every other key is the widget id of a folder whose children form that group. The
 * constructor converts the stored navigator items to WidgetInfo objects and groups them, and
 * setWidgets regroups from a new list. Placement, merge, folder and lookup methods edit or scan
 * the shared folderGroups map, usually walking every group. close and setWidgets convert the
 * widgets back to navigator data and save them through saveData, either at once or on a worker
 * thread.
 */
package com.alrivik.feature.navigation.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.browser.DataService;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.navigation.NavigationStat;
import com.alrivik.feature.navigation.cms.CmsNavigationConverter;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.resource.ResourceUtil;
import app.navi.IntelligenceNaviHelper;
import navistats.NavigationStatsReporter;
import weakref.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WidgetDataSource implements IDataSource {
    /**
     * Group id to group: 0L is the root panel, any other key is a folder's widget id.
     * rebuildGroups replaces the whole map, so references kept from before a setWidgets call go
     * stale.
     */
    private Map<Long, AddMorePageData> folderGroups;

    public WidgetDataSource(ToolPanelNavigator toolPanelNavigator) {
        List<WidgetInfo> allWidgets = new ArrayList<>();
        // A null navigator leaves the list empty, so the data source starts with only an empty
        // root group.
        if (toolPanelNavigator != null) {
            for (BubbleShowRunnable item : toolPanelNavigator.getItems()) {
                allWidgets.add(toWidgetInfo(item));
            }
        }
        rebuildGroups(allWidgets);
        NavigationStatsReporter.onWidgetsLoaded(allWidgets);
    }

    private WidgetInfo toWidgetInfo(BubbleShowRunnable item) {
        WidgetInfo info = new WidgetInfo();
        info.setUrl(item.getUrl());
        info.setTitle(item.getTitle());
        info.setWidgetId(item.getWidgetId());
        info.setIconName(item.getIconName());
        info.setBackIconName(item.getBackupIconName());
        info.setUserCustomIconName(item.getUserCustomIconName());
        info.setType(item.getType());
        info.setSource(item.getSource());
        info.setHardcodeIconName(item.getHardcodeIconName());
        info.setCmsId(item.getCmsId());
        info.setFolder(item.isFolder());
        info.setParentWidgetId(item.getParentWidgetId());
        info.setFid(item.getFid());
        info.setSyncId(item.getSyncId());
        // The position is set through rawSetPos instead of a plain setter, so it is copied as
        // stored.
        info.rawSetPos(item.getPos());
        info.setNeedUploadIcon(item.isNeedUploadIcon());
        info.setModified(item.isModified());
        info.setBizId(item.getBizId());
        info.setBizMid(item.getBizMid());
        info.setHasClicked(item.getHasClicked());
        info.setHasEdited(item.getHasEdited());
        info.setDisableCloud(item.isDisableCloud());
        info.setShowDays(item.getShowDays());
        info.setLastShowTime(item.getLastShowTime());
        info.setLastClickedTime(item.getLastClickedTime());
        // An add time of 0 counts as unset and is replaced with the current time; for example a
        // stored 0 becomes the moment of loading, while any other value is kept.
        if (item.getAddTime() == 0L) {
            info.setAddTime(System.currentTimeMillis());
        } else {
            info.setAddTime(item.getAddTime());
        }
        // Extend and bubble entries are copied one pair at a time into the new WidgetInfo.
        Iterator<Map.Entry<String, String>> extendIterator = item.getExtendIterator();
        while (extendIterator.hasNext()) {
            Map.Entry<String, String> entry = extendIterator.next();
            info.addExtendInfo(entry.getKey(), entry.getValue());
        }
        Iterator<Map.Entry<String, String>> bubbleIterator = item.getBubbleIterator();
        while (bubbleIterator.hasNext()) {
            Map.Entry<String, String> entry = bubbleIterator.next();
            info.addBubbleInfo(entry.getKey(), entry.getValue());
        }
        return info;
    }

    private void saveData(ToolPanelNavigator toolPanelNavigator) {
        // The empty flag is set before saving so that it reflects the list about to be written.
        toolPanelNavigator.setEmpty(toolPanelNavigator.getItems().size() == 0);
        // Saves directly to the "data" and "data_backup" keys of the "navigation" store, or else
        // posts two tasks, each built with the navigator, to the normal thread and returns without
        // waiting.
        if (IntelligenceNaviHelper.isSaveDataInUiThread()) {
            DataService.save("navigation", "data", toolPanelNavigator);
            DataService.save("navigation", "data_backup", toolPanelNavigator);
        } else {
            ThreadManager.post(ThreadManager.THREAD_NORMAL, new AppBarOffsetListener(toolPanelNavigator));
            ThreadManager.post(ThreadManager.THREAD_NORMAL, new BookCaptureProcessor(toolPanelNavigator));
        }
    }

    /**
     * Builds a folder at the given root position holding one or both widgets, and returns null
     * when both are null. The folder id is the current time plus the folder's hash code.
     */
    private WidgetInfo createDefaultFolder(WidgetInfo widget, WidgetInfo widget2, int position) {
        if (widget == null && widget2 == null) {
            return null;
        }
        WidgetInfo folder = new WidgetInfo();
        folder.setWidgetId(System.currentTimeMillis() + folder.hashCode());
        folder.setTitle(ResourceUtil.getString(R.string.navigation_folder_default_name));
        folder.setSource(8);
        folder.setType(3);
        folder.setFolder(true);
        // The folder is inserted into the root group before the children are moved, so it holds
        // the position in the root list.
        moveWidgetToPosition(0, folder, position);
        // addWidget first takes each widget out of its current group. If that group becomes empty,
        // its folder entry is removed from the root as well.
        if (widget != null) {
            addWidget(widget);
        }
        if (widget2 != null) {
            addWidget(widget2);
        }
        long folderId = folder.getWidgetId();
        // The folder's group must exist before the replaceWidgetById calls below, because they
        // return null and add nothing for an unknown group id.
        folderGroups.put(folderId, new AddMorePageData(folderId, new ArrayList<>()));
        // widget2 is added before widget, so the two end up in the folder in that order, as far as
        // the group's add call keeps insertion order.
        if (widget2 != null) {
            replaceWidgetById(folderId, widget2);
        }
        if (widget != null) {
            replaceWidgetById(folderId, widget);
        }
        return folder;
    }

    /**
     * Only a destination of type 3, the type this class gives the folders it builds, accepts the
     * merge. The source is detached from its old group first and then added to the folder,
     * visible.
     */
    private WidgetInfo mergeWidgetToFolder(WidgetInfo srcWidget, WidgetInfo folder) {
        if (folder.getType() == 3) {
            addWidget(srcWidget);
            return replaceWidgetById(folder.getWidgetId(), srcWidget);
        }
        return null;
    }

    /**
     * Adds an empty root group only when the map holds no group at all. A map that has folder
     * groups but no 0L key is left as it is.
     */
    private void ensureRootGroup() {
        if (folderGroups.isEmpty()) {
            folderGroups.put(0L, new AddMorePageData(0L, new ArrayList<>()));
        }
    }

    /**
     * Buckets each non-null widget by its parent widget id, then wraps each bucket as a group.
     * Null entries in the list are dropped.
     */
    private void rebuildGroups(List<WidgetInfo> allWidgets) {
        folderGroups = new HashMap<>();
        HashMap<Long, ArrayList<WidgetInfo>> childWidgets = new HashMap<>();
        for (WidgetInfo widget : allWidgets) {
            if (widget != null) {
                long parentId = widget.getParentWidgetId();
                ArrayList<WidgetInfo> childList = childWidgets.get(parentId);
                if (childList == null) {
                    childList = new ArrayList<>();
                    childWidgets.put(parentId, childList);
                }
                childList.add(widget);
            }
        }
        Iterator<Map.Entry<Long, ArrayList<WidgetInfo>>> it = childWidgets.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, ArrayList<WidgetInfo>> entry = it.next();
            folderGroups.put(entry.getKey(), new AddMorePageData(entry.getKey(), entry.getValue()));
        }
        ensureRootGroup();
    }

    @Override
    public WidgetInfo updateWidgetVisibility(WidgetInfo widget, boolean show) {
        if (widget == null) {
            return null;
        }
        // While the root has fewer widgets than the panel maximum, the widget goes straight into
        // the root, with the given visibility.
        if (folderGroups.get(0L).getCount() < IntelligenceNaviHelper.getMaxNaviCount()) {
            return addWidgetToGroup(0L, widget, show);
        } else {
            // getWidgetCount counts groups, so this branch runs when the root is full and no
            // folder group exists.
            if (getWidgetCount() <= 1) {
                ArrayList<WidgetInfo> allWidgets = folderGroups.get(0L).getWidgets();
                // Picks the root entry at index max-1, or the last index if the list is shorter.
                // With a maximum of 10 and 12 root entries that is index 9, and that widget and
                // the new one form a folder at index 9.
                int posAsChild = IntelligenceNaviHelper.getMaxNaviCount() - 1;
                if (posAsChild >= allWidgets.size()) {
                    posAsChild = allWidgets.size() - 1;
                }
                createDefaultFolder(widget, allWidgets.get(posAsChild), posAsChild);
                return widget;
            }
            // With folders present, the widget goes to the first folder found with room, in
            // HashMap iteration order, which is unspecified. null means every folder is at its
            // capacity.
            for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
                if (entry.getValue() != null && entry.getValue().getFolderId() != 0 && entry.getValue().getCount() < IntelligenceNaviHelper.getMaxNaviCountForFolder()) {
                    return addWidgetToGroup(entry.getValue().getFolderId(), widget, show);
                }
            }
        }
        return null;
    }

    @Override
    public void updateWidgetInfo(WidgetInfo widget, String newTitle, String newUrl) {
        // The call goes to every non-null group, so the caller does not need to know which group
        // holds the widget. renameWidget and the icon, selection and user-state setters below
        // follow the same pattern.
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().updateInfo(widget, newTitle, newUrl);
            }
        }
    }

    @Override
    public void renameWidget(WidgetInfo widget, String newTitle, String newUrl) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().rename(widget, newTitle, newUrl);
            }
        }
    }

    @Override
    public WidgetInfo insertWidgetAt(WidgetInfo widget, int position) {
        if (widget != null) {
            // A lone widget is passed as the second argument, so this creates a new default folder
            // at the position holding only that widget.
            return createDefaultFolder(null, widget, position);
        }
        return null;
    }

    @Override
    public boolean isWidgetRemovable(WidgetInfo widget) {
        // Only applies to a widget inside a folder (parent id not 0). Root widgets and unknown
        // groups return false.
        if (widget != null && widget.getParentWidgetId() != 0) {
            long destGroupId = widget.getParentWidgetId();
            if (folderGroups.containsKey(destGroupId) && folderGroups.containsKey(0L)) {
                // Refuses when the root is full and the folder would keep other children. A folder
                // with one child can still be emptied, because emptying it frees the folder's own
                // slot in the root.
                if (folderGroups.get(0L).isFull() && folderGroups.get(destGroupId).getCount() > 1) {
                    return false;
                }
                // This check also moves the widget: it is detached from its folder and added to
                // the root as visible, and true is returned only if that add gives back a widget.
                addWidget(widget);
                if (folderGroups.get(0L).add(widget, true) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public WidgetInfo detachWidget(WidgetInfo widget) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            // Same search as the folder branch of updateWidgetVisibility, but the widget is added
            // hidden (isVisible false).
            if (entry.getValue() != null && entry.getValue().getFolderId() != 0 && entry.getValue().getCount() < IntelligenceNaviHelper.getMaxNaviCountForFolder()) {
                return addWidgetToGroup(entry.getValue().getFolderId(), widget, false);
            }
        }
        return null;
    }

    @Override
    public WidgetInfo removeWidget(WidgetInfo widget) {
        // Adds the widget to the root group as visible.
        return replaceWidgetById(0L, widget);
    }

    @Override
    public WidgetInfo replaceWidgetById(long groupId, WidgetInfo widget) {
        // Unknown group ids are ignored and return null. The widget is always added as visible.
        if (folderGroups.containsKey(groupId)) {
            return folderGroups.get(groupId).add(widget, true);
        }
        return null;
    }

    public WidgetInfo addWidgetToGroup(long groupId, WidgetInfo widget, boolean isVisible) {
        if (folderGroups.containsKey(groupId)) {
            return folderGroups.get(groupId).add(widget, isVisible);
        }
        return null;
    }

    // Detaches the widget from its parent group; a folder left empty is dropped from the root group.
    @Override
    public void addWidget(WidgetInfo widget) {
        if (widget != null) {
            long parentId = widget.getParentWidgetId();
            if (folderGroups.containsKey(parentId)) {
                folderGroups.get(parentId).remove(widget);
                if (folderGroups.get(parentId).getCount() == 0) {
                    AddMorePageData pageData = folderGroups.get(0L);
                    if (pageData != null) {
                        // The folder's entry in the root is found by matching the folder's widget
                        // id to the group key.
                        pageData.remove(pageData.findByWidgetId(parentId));
                        folderGroups.remove(parentId);
                        // Runs only when an empty folder was actually removed from the root.
                        NavigationStat.statFolderAction();
                    }
                }
            }
        }
        // Runs even for a null widget or an unknown parent, so a map left empty gets its root
        // group back.
        ensureRootGroup();
    }

    @NonNull
    @Override
    public ArrayList<WidgetInfo> getAllWidgets() {
        ArrayList<WidgetInfo> allWidgets = new ArrayList<>();
        // Merges groups in HashMap order, so root and folder widgets are mixed in no set order. A
        // folder appears both as its root entry and through its children.
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() != null) {
                allWidgets.addAll(entry.getValue().getWidgets());
            }
        }
        return allWidgets;
    }

    @Override
    public ArrayList<WidgetInfo> getVisibleWidgets() {
        ArrayList<WidgetInfo> visibleWidgets = new ArrayList<>();
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            // Returns the widgets of the first non-root group the iteration reaches and then
            // stops, or an empty list when only the root exists.
            if (entry.getKey() != 0) {
                visibleWidgets.addAll(entry.getValue().getWidgets());
                break;
            }
        }
        return visibleWidgets;
    }

    @Override
    public int getWidgetCount() {
        // The number of groups (root plus each folder), not the number of widgets.
        return folderGroups.size();
    }

    @Override
    public int getWidgetPosition(long widgetGroupId) {
        // The child count of the group, or 0 for an unknown group id, since getChildWidgets then
        // returns a new empty list.
        ArrayList<WidgetInfo> allWidgets = getChildWidgets(widgetGroupId);
        if (allWidgets != null)
            return allWidgets.size();
        return 0;
    }

    @Override
    public ArrayList<WidgetInfo> getChildWidgets(long widgetGroupId) {
        if (folderGroups.containsKey(widgetGroupId)) {
            return folderGroups.get(widgetGroupId).getWidgets();
        }
        return new ArrayList<>();
    }

    @Override
    public void moveWidgetToPosition(long widgetGroupId, WidgetInfo widget, int newTargetPosition) {
        // Unknown group ids are ignored. Insert does not take the widget out of any other group it
        // is in.
        if (folderGroups.containsKey(widgetGroupId)) {
            AddMorePageData curGroup = folderGroups.get(widgetGroupId);
            curGroup.insert(widget, newTargetPosition);
        }
    }

    @Override
    public MergeResult mergeWidgets(WidgetInfo srcWidget, WidgetInfo destWidget, int position) {
        if (srcWidget != null && destWidget != null) {
            if (destWidget.getType() == 3) {
                // A destination folder already at the folder maximum gives MERGE_FULL before
                // anything is moved.
                if (getWidgetPosition(destWidget.getWidgetId()) >= IntelligenceNaviHelper.getMaxNaviCountForFolder()) {
                    return MergeResult.MERGE_FULL;
                }
                if (mergeWidgetToFolder(srcWidget, destWidget) != null) {
                    return MergeResult.MERGE_INTO_FOLDER;
                }
            } else if (destWidget.getType() == 0) {
                if (createDefaultFolder(srcWidget, destWidget, position) != null)
                    return MergeResult.MERGE_NEW_FOLDER;
            }
        }
        return MergeResult.MERGE_FAIL;
    }

    @Override
    public WidgetInfo createFolder(List<WidgetInfo> srcWidgetList, int position, String title, String tipName, boolean isShowGuidance) {
        if (srcWidgetList == null || srcWidgetList.isEmpty()) {
            return null;
        }
        // Refuses when the root is already full, because the new folder needs a slot of its own
        // there.
        if (folderGroups.get(0L).getCount() >= IntelligenceNaviHelper.getMaxNaviCount()) {
            return null;
        }
        WidgetInfo folder = new WidgetInfo();
        folder.setWidgetId(System.currentTimeMillis() + folder.hashCode());
        folder.setTitle(title);
        folder.setSource(8);
        folder.setType(3);
        folder.setFolder(true);
        folder.setTipName(tipName);
        folder.setShowGuidance(isShowGuidance);
        moveWidgetToPosition(0, folder, position);
        long folderId = folder.getWidgetId();
        // The group is registered before the sources are added, because replaceWidgetById adds
        // nothing to an unknown group. Unlike createDefaultFolder, the sources are not passed
        // through addWidget first.
        folderGroups.put(folderId, new AddMorePageData(folderId, new ArrayList<>()));
        for (WidgetInfo item : srcWidgetList) {
            replaceWidgetById(folderId, item);
        }
        return folder;
    }

    @Override
    public WidgetInfo findWidgetByKey(String key) {
        // Returns the first match in HashMap iteration order. When several groups match, which one
        // is returned is unspecified. The other find methods below work the same way.
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            WidgetInfo info = entry.getValue().findByKey(key);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public WidgetInfo findWidgetByUrl(String url) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            WidgetInfo info = entry.getValue().findByUrl(url);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public WidgetInfo findWidgetByTag(String tag) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            WidgetInfo info = entry.getValue().findByTag(tag);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public WidgetInfo findWidgetByTitle(String title) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            WidgetInfo info = entry.getValue().findByTitle(title);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public WidgetInfo findFolderByName(String name) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            WidgetInfo info = entry.getValue().findFolderByName(name);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public WidgetInfo findWidgetById(String id) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            WidgetInfo info = entry.getValue().findById(id);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    @Override
    public WidgetInfo getFirstWidget() {
        // Scans the root from the end toward index 0, so among the type 0 widgets the one nearest
        // the end of the list is returned.
        List<WidgetInfo> children = getChildWidgets(0);
        if (!CollectionUtils.isEmpty(children)) {
            for (int i = children.size() - 1; i >= 0; i--) {
                WidgetInfo widget = children.get(i);
                if (widget != null && widget.getType() == 0)
                    return widget;
            }
        }
        return null;
    }

    @Override
    public boolean isLoaded() {
        // A single group (just the root) gives false. Otherwise the result is true only when every
        // non-null group reports itself full.
        if (getWidgetCount() == 1) {
            return false;
        }
        boolean isLoaded = true;
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (isLoaded && entry.getValue().isFull()) {
                isLoaded = true;
            } else {
                isLoaded = false;
            }
        }
        return isLoaded;
    }

    @Override
    public boolean removeWidgetById(long widgetId) {
        // Reports whether the group with this key is full. Nothing is removed, and ids that are
        // not group keys give false.
        if (folderGroups.containsKey(widgetId) && folderGroups.get(widgetId) != null) {
            return folderGroups.get(widgetId).isFull();
        }
        return false;
    }

    @Override
    public synchronized void setWidgets(List<WidgetInfo> widgetList) {
        if (widgetList == null) {
            return;
        }
        // The new list is saved before the groups are rebuilt from it, and the method is
        // synchronized with close so two saves do not interleave.
        saveData(CmsNavigationConverter.toUserNaviData(widgetList));
        rebuildGroups(widgetList);
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        // Sets the modified flag on every widget, including folders and hidden children, to the
        // edit-mode value.
        for (WidgetInfo widget : getAllWidgets()) {
            if (widget != null)
                widget.setModified(isEditMode);
        }
    }

    @Override
    public void setWidgetIcon(WidgetInfo widgetInfo, String newIconName, String newBackIconName) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().updateIcon(widgetInfo, newIconName, newBackIconName);
            }
        }
    }

    @Override
    public void setWidgetSelected(WidgetInfo widgetInfo, boolean isSelected) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().setSelected(widgetInfo, isSelected);
            }
        }
    }

    @Override
    public void recordUserState(WidgetInfo widgetInfo, WidgetUserState userState) {
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().recordUserState(widgetInfo, userState);
            }
        }
    }

    @Override
    public WidgetInfo createWidget(String title, String url, String iconName, String backIconName, int source, String bizId, boolean disableCloud, boolean isShow) {
        return createCustomWidget(title, url, iconName, backIconName, source, bizId, disableCloud, null, false, isShow);
    }

    @Override
    public WidgetInfo createCustomWidget(String title, String url, String iconName, String backIconName, int source, String bizId, boolean disableCloud, String tipName, boolean isShowGuidance, boolean isShow) {
        // An empty or null title or url gives null and no widget is created.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return null;
        }
        WidgetInfo widgetInfo = new WidgetInfo();
        widgetInfo.setBizId(bizId);
        // The id is the current time in milliseconds, so two widgets made in the same millisecond
        // get the same id.
        widgetInfo.setWidgetId(System.currentTimeMillis());
        widgetInfo.setTitle(title);
        widgetInfo.setUrl(url);
        widgetInfo.setIconName(iconName);
        widgetInfo.setBackIconName(backIconName);
        widgetInfo.setTipName(tipName);
        widgetInfo.setSource(source);
        widgetInfo.setShowGuidance(isShowGuidance);
        widgetInfo.setDisableCloud(disableCloud);
        widgetInfo.setAddTime(System.currentTimeMillis());
        // Placement follows updateWidgetVisibility, so null is also returned when neither the root
        // nor any folder has room.
        return updateWidgetVisibility(widgetInfo, isShow);
    }

    @Override
    public void persist() {
        // Resets the sync id to 0 and the fid to null on every widget before close writes them
        // out.
        for (WidgetInfo widgetInfo : getAllWidgets()) {
            widgetInfo.setSyncId(0);
            widgetInfo.setFid(null);
        }
        close();
    }

    @Override
    public void clearAll() {
        // Empties each group but keeps the group entries in the map, and saves nothing.
        for (Map.Entry<Long, AddMorePageData> entry : folderGroups.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().clear();
            }
        }
    }

    @Override
    public synchronized void close() {
        // Writes the current groups back through the same conversion and save path that setWidgets
        // uses.
        saveData(CmsNavigationConverter.toUserNaviData(getAllWidgets()));
    }

    @NonNull
    @Override
    public String toString() {
        // getAllWidgets is marked @NonNull and builds a new list on each call, so the list is
        // built twice here.
        return getAllWidgets() != null ? getAllWidgets().toString() : "null";
    }

    @Override
    public int fp() {
        StringBuilder sb = new StringBuilder();
        for (WidgetInfo widget : getAllWidgets()) {
            // Only type 0 and type 3 widgets contribute. Their fp strings are joined in
            // getAllWidgets order and hashed with String.hashCode, so the result depends on
            // HashMap iteration order.
            if (widget != null && (widget.getType() == 0 || widget.getType() == 3))
                sb.append(widget.fp());
        }
        return sb.toString().hashCode();
    }
}
