/*
 * Declares the contract for a store of WidgetInfo entries. It covers creating plain widgets,
 * custom widgets and folders, and finding entries by id, key, tag, title, URL or folder name. It
 * also covers reordering, merging, renaming, hiding and removing entries, and listing all, visible
 * or child entries. The interface holds no state and fixes no call order.
 */
package com.alrivik.feature.navigation.model;

import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;
import java.util.List;

public interface IDataSource {

    /**
     * Outcome type of mergeWidgets, the only method here that returns it.
     */
    public enum MergeResult {
        MERGE_FAIL,
        MERGE_NEW_FOLDER,
        MERGE_INTO_FOLDER,
        MERGE_FULL
    }

    /**
     * Passed with a widget to recordUserState to say which kind of user action is recorded.
     */
    public enum WidgetUserState {
        WIDGET_USER_STATE_CLICK,
        WIDGET_USER_STATE_EDIT,
        WIDGET_USER_STATE_DELETE
    }

    void addWidget(WidgetInfo widget);

    void clearAll();

    void close();

    /**
     * Takes the same leading parameters as createWidget, plus tag and editable before save.
     */
    WidgetInfo createCustomWidget(String title, String url, String iconUrl, String iconName, int type, String extra, boolean removable, String tag, boolean editable, boolean save);

    WidgetInfo createFolder(List<WidgetInfo> children, int position, String title, String iconUrl, boolean save);

    WidgetInfo createWidget(String title, String url, String iconUrl, String iconName, int type, String extra, boolean removable, boolean save);

    WidgetInfo detachWidget(WidgetInfo widget);

    WidgetInfo findFolderByName(String name);

    WidgetInfo findWidgetById(String id);

    WidgetInfo findWidgetByKey(String key);

    WidgetInfo findWidgetByTag(String tag);

    WidgetInfo findWidgetByTitle(String title);

    WidgetInfo findWidgetByUrl(String url);

    ArrayList<WidgetInfo> getAllWidgets();

    /**
     * Folder and widget ids are longs here, as in removeWidgetById, moveWidgetToPosition,
     * replaceWidgetById and getWidgetPosition, while findWidgetById takes its id as a String.
     */
    ArrayList<WidgetInfo> getChildWidgets(long folderId);

    WidgetInfo getFirstWidget();

    int fp();

    ArrayList<WidgetInfo> getVisibleWidgets();

    boolean isLoaded();

    boolean isWidgetRemovable(WidgetInfo widget);

    WidgetInfo removeWidget(WidgetInfo widget);

    boolean removeWidgetById(long id);

    void renameWidget(WidgetInfo widget, String title, String extra);

    void setEditMode(boolean editMode);

    void setWidgets(List<WidgetInfo> widgets);

    void setWidgetSelected(WidgetInfo widget, boolean selected);

    MergeResult mergeWidgets(WidgetInfo source, WidgetInfo target, int position);

    WidgetInfo insertWidgetAt(WidgetInfo widget, int position);

    void moveWidgetToPosition(long id, WidgetInfo widget, int position);

    void persist();

    void recordUserState(WidgetInfo widget, WidgetUserState state);

    WidgetInfo replaceWidgetById(long id, WidgetInfo widget);

    void setWidgetIcon(WidgetInfo widget, String iconUrl, String iconName);

    void updateWidgetInfo(WidgetInfo widget, String title, String url);

    WidgetInfo updateWidgetVisibility(WidgetInfo widget, boolean visible);

    int getWidgetPosition(long id);

    int getWidgetCount();
}
