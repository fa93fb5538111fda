package wallpaperchange;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

/**
 * What follows a wallpaper change once it has settled (WallpaperWarmupTask runs it a second
 * later): the wallpaper settings page refreshes what it shows of the wallpaper.
 */
public final class WallpaperChangeHandler {

    private WallpaperChangeHandler() {
    }

    public static void onWallpaperChanged() {
        MessageBus.getInstance().sendMessage(MessageDef.UPDATE_WALLPAPER_SETTING_INFO);
    }
}
