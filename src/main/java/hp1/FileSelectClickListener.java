package hp1;

import com.alrivik.feature.m3u8tomp4.ui.history.M3U8ConvertHistoryPage;
import com.alrivik.ui.widget.TitleBar;

/** The right side of the history title bar outside select mode (no action). */
public class FileSelectClickListener implements TitleBar.RightMenuItem {
    @Override
    public int getItemId() {
        return M3U8ConvertHistoryPage.getTitleMenuNormal();
    }
}
