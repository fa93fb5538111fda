package hometips;

import android.os.Message;

import com.alrivik.feature.homepage.toolbartips.TipsDisplayListener;

import bottompop.BottomPopViewManager;
import tips.TipsLayer;
import tipsdata.TipsData;

/**
 * Shows the tips bubbles of the home toolbar, one at a time, over the home page's tips layer;
 * HomeToolBarController hands it the show/dismiss/query messages and every notification.
 */
public interface ToolbarTipsManager {

    /** Shows tips, or queues it while another one is on show; listener hears its events and errors. */
    void showTips(TipsData tips, TipsDisplayListener listener);

    /** Takes tips away, whether it is on show or still queued. */
    void dismissTips(TipsData tips);

    /** The tips on show, or null. */
    TipsData getShowingTips();

    /** Where the tips are shown (the home page's layer). */
    void setDisplayContainer(TipsLayer container);

    /** The bottom pop slot of the home page, which a tips shares with the other bottom pops. */
    void setBottomPopViewManager(BottomPopViewManager manager);

    void onNotification(int type, Message message);

    /** Takes away what is shown and queued and stops listening. */
    void destroy();
}
