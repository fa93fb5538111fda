/*
 * Background job that stores one recent tool item through the tool store's saveTool when it runs.
 */
package com.alrivik.feature.recent;

import recenttool.ToolStore;
import hx1.RecentToolItem;

public final class AddToolTask implements Runnable {
    public final RecentToolItem tool;

    public AddToolTask(RecentToolItem recentToolItem) {
        this.tool = recentToolItem;
    }

    @Override
    public final void run() {
        ToolStore.getInstance().saveTool(this.tool);
    }
}
