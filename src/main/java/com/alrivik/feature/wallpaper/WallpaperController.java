/*
 * Handles wallpaper messages from the message bus in onMessage and reruns setup when settings sync
 * finishes. The stored flag KEY_ENABLED gates whether a wallpaper is shown at setup and whether
 * GET_WALLPAPER_BITMAP returns one. mWallpaper caches the bitmap: setWallpaper fills it after
 * writing the PNG file, and loadSaved reads that file only while the cache is empty. show and hide
 * both set the window manager's wallpaper and switch the theme, so the theme always matches
 * whether a wallpaper is shown.
 */
package com.alrivik.feature.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.feature.wallpaper.bean.WallpaperDarkColorBean;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import appconfig.AppConfig;
import messaging.MessageBus;
import messaging.NotificationCenter;

/**
 * Sets the home wallpaper: a picture picked by the user (ON_CHOICE_WALLPAPER_FINISH with its Uri)
 * or confirmed by the wallpaper page (ON_CONFIM_WALLPAPER_SELECT /
 * ON_CONFIM_COLLECTION_WALLPAPER_CHANGE with the Bitmap) is kept in the app's files and shown
 * behind the windows; the theme turns transparent while a wallpaper is on. The wallpaper can be
 * switched off and on again, is set up again at start (SETUP_WALLPAPER) and after a settings
 * sync, and its bitmap is handed to whoever asks (GET_WALLPAPER_BITMAP).
 */
public class WallpaperController extends BaseController {

    private static final String KEY_ENABLED = "setting_custom_wallpaper_enabled";
    private static final String KEY_ICON_DARK = "setting_wallpaper_icon_use_dark_color";
    private static final String WALLPAPER_FILE = "wallpaper/custom_wallpaper.png";

    /**
     * Filled by setWallpaper or on the first loadSaved; hide and DISABLE_WALLPAPER leave it set,
     * so enabling again reuses it without reading the file.
     */
    private Bitmap mWallpaper;

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(int what, Message msg) {
        // A null message still goes through the matching branch, with no payload.
        Object obj = msg == null ? null : msg.obj;
        if (what == MessageDef.ON_CHOICE_WALLPAPER_FINISH) {
            if (obj instanceof Uri) {
                Bitmap bitmap = decode((Uri) obj);
                if (bitmap != null) {
                    setWallpaper(bitmap);
                }
            }
        } else if (what == MessageDef.ON_CONFIM_WALLPAPER_SELECT
                || what == MessageDef.ON_CONFIM_COLLECTION_WALLPAPER_CHANGE) {
            if (obj instanceof Bitmap) {
                setWallpaper((Bitmap) obj);
            }
        } else if (what == MessageDef.SET_WALLPAPER_ICON_USE_DARK_COLOR) {
            if (obj instanceof WallpaperDarkColorBean) {
                AppConfig.getInstance().setBoolean(KEY_ICON_DARK, ((WallpaperDarkColorBean) obj).isDarkColor());
            }
        } else if (what == MessageDef.SETUP_WALLPAPER) {
            setup();
        } else if (what == MessageDef.ENABLE_WALLPAPER) {
            AppConfig.getInstance().setBoolean(KEY_ENABLED, true);
            // The flag is stored as on even when there is no saved wallpaper; the broadcast is
            // sent only when a bitmap was actually shown.
            if (show(loadSaved())) {
                NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_ENABLE_WALLPAPER);
            }
        } else if (what == MessageDef.DISABLE_WALLPAPER) {
            AppConfig.getInstance().setBoolean(KEY_ENABLED, false);
            hide();
            NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_DISABLE_WALLPAPER);
        } else if (what == MessageDef.GET_WALLPAPER_BITMAP) {
            // While the flag is off, the answer is null even if a saved file exists.
            Bitmap bitmap = AppConfig.getInstance().getBoolean(KEY_ENABLED, false) ? loadSaved() : null;
            // A ValueCallback payload is answered through the callback; otherwise the bitmap is
            // written back into msg.obj for the sender to read.
            if (obj instanceof ValueCallback) {
                ((ValueCallback<Bitmap>) obj).onReceiveValue(bitmap);
            } else if (msg != null) {
                msg.obj = bitmap;
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH) {
            setup();
        }
    }

    private void setup() {
        // Nothing happens while the flag is off or no bitmap can be loaded, for example on a first
        // start with no file.
        if (AppConfig.getInstance().getBoolean(KEY_ENABLED, false) && show(loadSaved())) {
            NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_SETUP_WALLPAPER);
        }
    }

    private void setWallpaper(Bitmap bitmap) {
        // The file is written before the cache is set, so the picture can be loaded again after a
        // restart.
        save(bitmap);
        mWallpaper = bitmap;
        AppConfig.getInstance().setBoolean(KEY_ENABLED, true);
        if (show(bitmap)) {
            NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_SETUP_WALLPAPER);
        }
    }

    /** Puts {@code bitmap} behind the windows and turns the theme transparent; false without one. */
    private boolean show(Bitmap bitmap) {
        WindowManager2 wm = getWindowManager();
        // Returns false with nothing changed when the bitmap, window manager or context is
        // missing, so callers skip their broadcast.
        if (bitmap == null || wm == null || getContext() == null) {
            return false;
        }
        wm.setWallpaper(new BitmapDrawable(getContext().getResources(), bitmap));
        // Sent synchronously, so the theme is already transparent when show returns and the
        // broadcast goes out.
        MessageBus.getInstance().sendEmptyMessageSync(MessageDef.SWITCH_TO_TRANSPARENT_THEME);
        return true;
    }

    private void hide() {
        WindowManager2 wm = getWindowManager();
        if (wm != null) {
            wm.setWallpaper(null);
        }
        MessageBus.getInstance().sendEmptyMessageSync(MessageDef.SWITCH_TO_DEFAULT_THEME);
    }

    private File wallpaperFile() {
        Context context = getContext();
        return context == null ? null : new File(context.getFilesDir(), WALLPAPER_FILE);
    }

    private Bitmap loadSaved() {
        // The file is decoded only once per cache miss; a file that fails to decode leaves the
        // cache null, so the next call tries again.
        if (mWallpaper == null) {
            File file = wallpaperFile();
            if (file != null && file.isFile()) {
                mWallpaper = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
        return mWallpaper;
    }

    private void save(Bitmap bitmap) {
        File file = wallpaperFile();
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        // When the wallpaper folder cannot be created, nothing is written.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A partly written file is removed, so loadSaved finds no file instead of a truncated
            // picture.
            file.delete();
        }
    }

    private Bitmap decode(Uri uri) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream may return null, and decodeStream returns null for data it cannot
            // read; either way no wallpaper is set.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
