/*
 * Background job that bumps one tool's usage. A stored tool gets its use count raised by one and
 * its last use time set to now, and is then saved. An unknown id is passed to fetchTool instead.
 */
package com.alrivik.feature.recent;

import recenttool.ToolStore;

import hx1.RecentToolItem;

public final class UpdateToolUsageTask implements Runnable {
    public final String toolId;

    public UpdateToolUsageTask(String toolId) {
        this.toolId = toolId;
    }

    @Override
    public final void run() {
        ToolStore.getInstance().getClass();
        ToolStore repository = ToolStore.getInstance();
        String str = this.toolId;
        RecentToolItem findTool = repository.findTool(str);
        if (findTool != null) {
            findTool.setUseCount(findTool.getUseCount() + 1);
            findTool.setLastUseTime(System.currentTimeMillis());
            ToolStore.getInstance().saveTool(findTool);
            findTool.toString();
            return;
        }
        ToolStore.getInstance().fetchTool(str);
    }
}
