package hp1;

import com.alrivik.feature.m3u8tomp4.ui.history.M3U8ConvertHistoryPage;
import com.alrivik.ui.widget.TitleBar;

/** The "cancel select" text on the left of the history title bar in select mode. */
public class FileDeleteClickListener implements TitleBar.LeftMenuItem {
    @Override
    public int getItemId() {
        return M3U8ConvertHistoryPage.getTitleMenuDelete();
    }
}
