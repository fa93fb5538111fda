package hp1;

import com.alrivik.feature.m3u8tomp4.ui.history.M3U8ConvertHistoryPage;
import com.alrivik.ui.widget.TitleBar;

/** The select-all checkbox on the right of the history title bar in select mode. */
public class FileMenuClickListener implements TitleBar.RightMenuItem {
    @Override
    public int getItemId() {
        return M3U8ConvertHistoryPage.getTitleMenuSelectAll();
    }
}
