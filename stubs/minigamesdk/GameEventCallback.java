// Stand-in for the mini game SDK's game event callback (minigamesdk), which no public registry
// serves: the events the SDK reports about a running mini game. Without the SDK no game runs, so
// nothing calls it.
package minigamesdk;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public interface GameEventCallback {

    void onAboutClick(String appId, String entry);

    void onGameResume(String appId, String entry, boolean exit);

    void onGameOpen(String appId, String entry, boolean isFg);

    void onCustomEvent(String appId, String entry, HashMap<String, String> params);

    void onGamePause(String appId, String entry, String timer, boolean isFg);

    void onGameActiveTime(String appId, String entry, int time, String timer, String currentTime, boolean isFg);

    void onAddToHomepageClick(String appId, String entry);

    void onGameExit(String appId, String entry);

    void onGameStart(String appId, String entry, long time, boolean firstStart, boolean isFg, Map<String, String> params);

    /** Whether the app takes the click itself; {@code proceed} continues the SDK's own handling. */
    boolean onInterceptClick(Context context, String appId, String entry, View.OnClickListener proceed);

    void onRequest(String appId, String entry, String method, String host, boolean json);

    void onRefreshClick(String appId, String entry);

    void onCancelClick(String appId, String entry);

    void onCloseClick(String appId, String entry);

    void onGameRefresh(String appId, String entry, long time, boolean firstStart, boolean isFg, Map<String, String> params);

    void onShareClick(String appId, String entry);
}
