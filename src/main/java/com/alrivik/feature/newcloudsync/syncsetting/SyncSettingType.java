package com.alrivik.feature.newcloudsync.syncsetting;

/**
 * The kinds of user data whose cloud sync can be switched on or off one by one: home navigation,
 * wallpaper, bookmarks, the bookshelf, history, ad marks and saved form data (passwords).
 */
public enum SyncSettingType {
    NAVI,
    WALLPAPER,
    BOOKMARK,
    BOOKSHELF,
    HISTORY,
    MARKAD,
    FORMDATA
}
