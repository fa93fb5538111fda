/*
 * Broadcasts MSG_HAD_CHANGED_WALLPAPER; setWallpaper posts it to the UI thread on every call.
 */
package wallpaper;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

/**
 * set wallpaper需要做的事项
 */
public final class WallpaperChangedNotifier implements Runnable {
    @Override
    public final void run() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_HAD_CHANGED_WALLPAPER);
    }
}
