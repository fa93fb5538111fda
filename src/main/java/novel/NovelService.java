package novel;

import com.uc.application.novel.history.NovelReadHistoryInfo;

/**
 * A book store page that follows the user's reading history: it is told when the read history
 * changed, and asked to hide its "continue reading" bubble.
 */
public interface NovelService {
    void onReadHistoryUpdated(NovelReadHistoryInfo history);

    void hideBubble();
}
