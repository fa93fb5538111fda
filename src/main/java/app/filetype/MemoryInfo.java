package app.filetype;

import android.app.ActivityManager;
import android.content.Context;

import appcontext.AppContextHolder;
import util.MemoryUtils;

/** The device's memory, in bytes: all of it, what is free for apps now, and what is in use. */
public final class MemoryInfo {

    private MemoryInfo() {
    }

    public static long getTotalMemory() {
        return MemoryUtils.getTotalMemory();
    }

    /** The memory free for apps now; 0 when the system does not tell. */
    public static long getAvailableMemory() {
        Context context = AppContextHolder.getContext();
        ActivityManager manager = context != null
                ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE) : null;
        if (manager == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /** The same as {@link #getTotalMemory()}. */
    public static long getTotalSize() {
        return getTotalMemory();
    }

    /** The same as {@link #getAvailableMemory()}. */
    public static long getAvailableSize() {
        return getAvailableMemory();
    }

    /** The memory in use now: all of it less what is free; 0 when the system does not tell. */
    public static long getUsedSize() {
        long available = getAvailableMemory();
        return available > 0 ? Math.max(0L, getTotalMemory() - available) : 0L;
    }
}
