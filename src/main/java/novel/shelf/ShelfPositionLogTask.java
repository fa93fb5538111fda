/*
 * Runnable that passes one message, built from the reason, title and shelf position given at
 * construction, to the task service's i method under the "ShelfPositionRecorder" tag.
 */
package novel.shelf;

import com.uc.application.novel.adapter.NovelSDKEngine;

public final class ShelfPositionLogTask implements Runnable {
    public ShelfPositionLogTask(String reason, String title, long shelfPosition) {
        this.reason = reason;
        this.title = title;
        this.shelfPosition = shelfPosition;
    }

    /**
     * 触发原因
     */
    public final String reason;
    /**
     * 书籍标题
     */
    public final String title;
    /**
     * 书籍shelfPosition
     */
    public final long shelfPosition;

    @Override
    public final void run() {
        NovelSDKEngine.getInstance().getTaskService().i("ShelfPositionRecorder", "reason: " + reason + ", title: " + title +
                ", shelfPosition: " + shelfPosition);
    }
}
