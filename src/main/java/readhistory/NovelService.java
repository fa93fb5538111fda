package readhistory;

import com.uc.application.novel.history.NovelReadHistoryInfo;

/**
 * A novel home page that follows the user's reading history: it is handed the latest read
 * history once loaded, and asked to show its "continue reading" bubble.
 */
public interface NovelService {
    void onHistoryLoaded(NovelReadHistoryInfo history);

    void showBubble();
}
