package m3u8contract;

import android.view.View;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import ep1.M3U8ConvertItem;

import java.util.List;

/** The presenter of the page that lists cached m3u8 videos and converts them to mp4. */
public interface M3U8Presenter extends mvp.Presenter {

    /** Reloads the list of videos. */
    void refreshList();

    /** Opens a converted video. */
    void openItem(M3U8ConvertItem item);

    /** Starts converting one video. */
    void convertItem(M3U8ConvertItem item);

    /** Starts converting the selected videos. */
    void convertItems(List<M3U8ConvertItem> items);

    /** Closes the page's window. */
    void exitWindow(boolean animated);

    /** The view to show behind {@code window} while it is swiped away. */
    View getViewBehind(AbsWindow window);
}
