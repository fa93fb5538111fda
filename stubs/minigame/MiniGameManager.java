// Stand-in for the mini game engine's manager (minigame), which no public registry serves: it
// would run mini games. This stand-in keeps the listeners and the last navigation time; without
// the engine no game starts, so launchGame only reports that the game did not open.
package minigame;

import android.content.Context;

import com.uc.miniprogram.model.MiniProgramInfo;

import minigamesdk.AdEventCallback;
import minigamesdk.GameEventCallback;

public final class MiniGameManager {

    private static final MiniGameManager INSTANCE = new MiniGameManager();

    private GameEventCallback gameListener;
    private AdEventCallback adListener;
    private long navigationTime;

    private MiniGameManager() {
    }

    public static MiniGameManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setGameListener(GameEventCallback listener) {
        this.gameListener = listener;
    }

    public synchronized GameEventCallback getGameListener() {
        return gameListener;
    }

    public synchronized void setAdListener(AdEventCallback listener) {
        this.adListener = listener;
    }

    public synchronized AdEventCallback getAdListener() {
        return adListener;
    }

    /** When the user last navigated to a game (ms since the epoch). */
    public synchronized void recordNavigationTime(long timeMillis) {
        this.navigationTime = timeMillis;
    }

    public synchronized long getNavigationTime() {
        return navigationTime;
    }

    /** Opens the game; without the engine there is none to open, so this answers false. */
    public boolean launchGame(Context context, MiniProgramInfo info) {
        return false;
    }
}
