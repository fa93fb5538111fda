/*
 * Describes a toolbar by a name and an ordered map from issue key to toolbar item.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.tool.EditToolBar;

import java.util.LinkedHashMap;

public interface ToolbarConfig {
    String getName();
    LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.EditToolBarItem> getItems();
}
