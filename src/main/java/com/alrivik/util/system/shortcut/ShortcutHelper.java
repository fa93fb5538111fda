/*
 * Pins deep-link shortcuts on the home screen and later disables pinned ones that no longer
 * resolve. Both methods rely on ID_PREFIX: createShortcut builds each id from the prefix and the
 * deep link's hash, and checkShortcuts inspects only shortcuts whose id carries that prefix.
 * Neither method keeps state of its own; the launcher's pinned set is the only record.
 */
package com.alrivik.util.system.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.ui.widget.roundedimageview.RoundedBitmapDrawable2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.util.AppContextProvider;

import java.util.ArrayList;
import java.util.List;

/** Puts deep-link shortcuts on the launcher's home screen and keeps them usable. */
public final class ShortcutHelper {

    /** What a shortcut opens and how it looks. */
    public static class ShortcutInfo {
        public String deeplink;
        public String labelName;
        /** Theme icon file name (e.g. "shortcut_scan.png"). */
        public String iconRes;
    }

    /**
     * Marks shortcuts made here, so checkShortcuts leaves other pinned shortcuts of this app
     * alone.
     */
    private static final String ID_PREFIX = "deeplink_";

    private ShortcutHelper() {
    }

    /** Asks the launcher to pin a shortcut; false when it cannot. */
    public static boolean createShortcut(ShortcutInfo info) {
        Context context = AppContextProvider.getContext();
        // A missing deep link fails early, because it forms both the intent and the shortcut id.
        if (context == null || info == null || TextUtils.isEmpty(info.deeplink)) {
            return false;
        }
        ShortcutManager sm = context.getSystemService(ShortcutManager.class);
        if (sm == null || !sm.isRequestPinShortcutSupported()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.deeplink));
        // Limiting the intent to this package means checkShortcuts' resolveActivity only matches
        // activities of this app.
        intent.setPackage(context.getPackageName());
        String label = TextUtils.isEmpty(info.labelName) ? info.deeplink : info.labelName;
        // The same deep link always yields the same id, e.g. a hash of 255 gives "deeplink_ff",
        // while a negative hash gives eight hex digits; the label falls back to the deep link
        // itself.
        android.content.pm.ShortcutInfo.Builder builder = new android.content.pm.ShortcutInfo.Builder(
                context, ID_PREFIX + Integer.toHexString(info.deeplink.hashCode()))
                .setShortLabel(label)
                .setIntent(intent);
        // With no theme icon, or one that yields no drawable or bitmap, the shortcut is built
        // without an icon.
        Drawable drawable = TextUtils.isEmpty(info.iconRes) ? null : ResourceUtil.getDrawable(info.iconRes);
        Bitmap bitmap = drawable == null ? null : RoundedBitmapDrawable2.drawableToBitmap(drawable);
        if (bitmap != null) {
            builder.setIcon(Icon.createWithBitmap(bitmap));
        }
        return sm.requestPinShortcut(builder.build(), null);
    }

    /** Disables pinned deep-link shortcuts that no longer lead anywhere in this app. */
    public static void checkShortcuts() {
        Context context = AppContextProvider.getContext();
        ShortcutManager sm = context == null ? null : context.getSystemService(ShortcutManager.class);
        if (sm == null) {
            return;
        }
        List<String> broken = new ArrayList<>();
        for (android.content.pm.ShortcutInfo s : sm.getPinnedShortcuts()) {
            // Foreign and already disabled shortcuts are skipped, so each broken one is disabled
            // once.
            if (!s.getId().startsWith(ID_PREFIX) || !s.isEnabled()) {
                continue;
            }
            Intent intent = s.getIntent();
            // A shortcut with no intent counts as broken, as does one whose intent no activity
            // handles.
            if (intent == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
                broken.add(s.getId());
            }
        }
        // Disabled in one call, and only when something was found.
        if (!broken.isEmpty()) {
            sm.disableShortcuts(broken);
        }
    }
}
