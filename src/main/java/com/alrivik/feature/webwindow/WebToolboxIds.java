package com.alrivik.feature.webwindow;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * The ids of the web long-press menu and toolbox items and the icons drawn for them. An item
 * has an icon key; the icon file is made from the key.
 */
public final class WebToolboxIds {

    public static final int SHOW_IMAGE = 20004;
    public static final int OPEN_PIC_VIEWER = 20005;
    public static final int SAVE_IMAGE = 20006;
    public static final int PASTE = 20019;
    public static final int USER_ADBLOCK = 20070;
    public static final int QRCODE_FROM_IMAGE = 20100;
    public static final int CLOUD_CACHE = 20102;
    public static final int SHARE_IMAGE = 20103;
    public static final int PICK_UP_PIC = 20105;
    public static final int READ_MODEL = 20106;
    public static final int PIC_ERASE = 20107;
    public static final int PICK_UP_PIC_TEXT = 20108;
    public static final int SAVE_AS_PDF = 20109;
    public static final int SAVE_AS_LONG_PIC = 20110;
    public static final int SCREEN_SHOT = 20113;
    public static final int TOOLBOX = 20114;

    private static final String ICON_PREFIX = "web_menu_";
    private static final String ICON_SUFFIX = ".svg";

    private static final SparseArray<String> ICON_KEYS = new SparseArray<>();

    static {
        ICON_KEYS.put(SHOW_IMAGE, "show_image");
        ICON_KEYS.put(OPEN_PIC_VIEWER, "pic_viewer");
        ICON_KEYS.put(SAVE_IMAGE, "save_image");
        ICON_KEYS.put(PASTE, "paste");
        ICON_KEYS.put(USER_ADBLOCK, "adblock");
        ICON_KEYS.put(QRCODE_FROM_IMAGE, "qrcode");
        ICON_KEYS.put(CLOUD_CACHE, "cloud_cache");
        ICON_KEYS.put(SHARE_IMAGE, "share_image");
        ICON_KEYS.put(PICK_UP_PIC, "pick_up_pic");
        ICON_KEYS.put(READ_MODEL, "read_model");
        ICON_KEYS.put(PIC_ERASE, "pic_erase");
        ICON_KEYS.put(PICK_UP_PIC_TEXT, "pick_up_text");
        ICON_KEYS.put(SAVE_AS_PDF, "save_pdf");
        ICON_KEYS.put(SAVE_AS_LONG_PIC, "long_pic");
        ICON_KEYS.put(SCREEN_SHOT, "screen_shot");
        ICON_KEYS.put(TOOLBOX, "toolbox");
    }

    private WebToolboxIds() {
    }

    /** The icon key of an item id, or null when the item has no icon. */
    public static String forId(int id) {
        return ICON_KEYS.get(id);
    }

    /** The icon file of an item id, or null. */
    public static String getIconName(int id) {
        return getIconPath(forId(id));
    }

    /** The icon file of an icon key; a key that is already a file name is kept. Null for none. */
    public static String getIconPath(String iconKey) {
        if (TextUtils.isEmpty(iconKey)) {
            return null;
        }
        if (iconKey.endsWith(".svg") || iconKey.endsWith(".png")) {
            return iconKey;
        }
        return ICON_PREFIX + iconKey + ICON_SUFFIX;
    }
}
