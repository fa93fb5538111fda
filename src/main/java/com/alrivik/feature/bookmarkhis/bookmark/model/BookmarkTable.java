package com.alrivik.feature.bookmarkhis.bookmark.model;

import dbproperty.Property;

/**
 * The columns of the bookmark table as query properties (the generated table class of
 * {@link BookmarkItem2}). POSITION holds the row's order, ROOT_ORDER its stick time, IS_FOLDER its
 * folder flag and NAME its title. REVOKED is set ("1") while a soft delete can still be undone; it
 * has no field in the model.
 */
public final class BookmarkTable {
    public static final String TABLE_NAME = "bookmark";

    public static final Property<Long> ID = new Property<>(BookmarkItem2.class, "id");
    public static final Property<Long> PARENT_ID = new Property<>(BookmarkItem2.class, "parent_id");
    public static final Property<String> GUID = new Property<>(BookmarkItem2.class, "guid");
    public static final Property<String> NAME = new Property<>(BookmarkItem2.class, "title");
    public static final Property<String> URL = new Property<>(BookmarkItem2.class, "url");
    public static final Property<String> PATH = new Property<>(BookmarkItem2.class, "path");
    public static final Property<String> USER_ID = new Property<>(BookmarkItem2.class, "user_id");
    public static final Property<Integer> IS_FOLDER = new Property<>(BookmarkItem2.class, "is_folder");
    public static final Property<Integer> TYPE = new Property<>(BookmarkItem2.class, "type");
    public static final Property<Integer> POSITION = new Property<>(BookmarkItem2.class, "position");
    public static final Property<Long> CREATE_TIME = new Property<>(BookmarkItem2.class, "create_time");
    public static final Property<Long> ROOT_ORDER = new Property<>(BookmarkItem2.class, "root_order");
    public static final Property<Integer> SYNC_STATE = new Property<>(BookmarkItem2.class, "sync_state");
    public static final Property<Integer> SYNC_FLAG = new Property<>(BookmarkItem2.class, "sync_flag");
    public static final Property<String> REVOKED = new Property<>(BookmarkItem2.class, "revoked");

    private BookmarkTable() {
    }
}
