package recenttool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;

import appcontext.AppContextHolder;

/**
 * Icons of the recent tools kept as files on the device, so the recent page and the navigation
 * entry can show them at once: {@link #preloadIcon} downloads an icon in the background and saves
 * it, {@link #loadIcon} reads the saved one back. An icon is stored under its tool id and the
 * hash of its url, so a new url of the same tool is downloaded again.
 */
public class ToolIconLoader {

    private static final String TAG = "ToolIconLoader";

    private static final class Holder {
        private static final ToolIconLoader INSTANCE = new ToolIconLoader();
    }

    public static ToolIconLoader getInstance() {
        return Holder.INSTANCE;
    }

    private ToolIconLoader() {
    }

    /** The saved icon of the tool for this url, or null when it was not downloaded yet. */
    public Drawable loadIcon(String toolId, String iconUrl) {
        File file = getIconFile(toolId, iconUrl);
        if (file == null || !file.exists() || file.length() == 0) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                return null;
            }
            Context context = AppContextHolder.getContext();
            return context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);
        } catch (Throwable e) {
            ULog.e(TAG, "loadIcon error, toolId=" + toolId, e);
            return null;
        }
    }

    /** Downloads the icon in the background and saves it, unless it is saved already. */
    public void preloadIcon(final String toolId, final String iconUrl) {
        final File file = getIconFile(toolId, iconUrl);
        if (file == null || (file.exists() && file.length() > 0)) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_WORK, new Runnable() {
            @Override
            public void run() {
                download(iconUrl, file);
            }
        });
    }

    private static void download(String iconUrl, File file) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            Bitmap bitmap = Glide.with(context).asBitmap().load(iconUrl).submit().get();
            if (bitmap == null) {
                return;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Written under a temporary name first, so a reader never sees half a file.
            File tmp = new File(file.getAbsolutePath() + ".tmp");
            out = new FileOutputStream(tmp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (Throwable e) {
            ULog.e(TAG, "preloadIcon error, url=" + iconUrl, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    private static File getIconFile(String toolId, String iconUrl) {
        Context context = AppContextHolder.getContext();
        if (context == null || TextUtils.isEmpty(toolId) || TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "recent_tool_icons");
        String name = toolId.replaceAll("[^A-Za-z0-9_\\-]", "_") + "_" + Integer.toHexString(iconUrl.hashCode()) + ".png";
        return new File(dir, name);
    }
}
