/*
 * Presenter listener that keeps the M3U8 manager controller passed at construction in a public
 * final field.
 */
package m3u8.presenter;

import com.alrivik.feature.m3u8tomp4.M3U8ManagerController;
import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPresenter;

public final class M3U8ManagerListener implements M3U8ManagerPresenter.Listener {
    public M3U8ManagerListener(M3U8ManagerController controller) {
        this.controller = controller;
    }

    public final M3U8ManagerController controller;
}
