/*
 * Logs changes of a book's shelf position. record wraps a book key, a reason and a position in a
 * ShelfPositionLogTask and posts it to the TrackerService returned by ServiceManager. UpdateReason
 * groups the reason strings callers are meant to pass. Its SOURCE retention means the annotation
 * is dropped during compilation, so at runtime any string is accepted.
 */
package com.uc.application.novel.model.manager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import novel.shelf.ShelfPositionLogTask;

import service.ServiceManager;

import app.service.api.TrackerService;

public class ShelfPositionRecorder {

    @Retention(RetentionPolicy.SOURCE)
    public @interface UpdateReason {
        public static final String ADD_BY_JS_WEB = "add_by_js_web";
        public static final String ADD_COMICS = "add_comics";
        public static final String CHANGE_SOURCE_READ_SQ_BOOK = "change_source_read_sq_book";
        public static final String CHANGE_SOURCE_READ_WEB_BOOK = "change_source_read_web_book";
        public static final String CHANGE_SOURCE_REMIND = "change_source_remind";
        public static final String CHECK_VALID_AUTO_CORRECT = "check_valid_auto_correct";
        public static final String DRAG_NEW_STYLE = "drag_new_style";
        public static final String DRAG_OLD_STYLE = "drag_old_style";
        public static final String PARSE_FROM_JSON = "parse_from_json";
        public static final String PARSE_FROM_NOVEL_BOOK = "parse_from_novel_book";
        public static final String RESOLVE_SHELF_POSITION = "resolve_shelf_position";
        public static final String RESTORE_AFTER_NOVEL_UPDATE = "restore_after_novel_update";
        public static final String UPDATE_COMICS = "update_comics";
        public static final String UPDATE_FROM_CLOUD_SYNC = "update_from_cloud_sync";
        public static final String UPDATE_MANUALLY = "update_manually";
    }

    /**
     * Does no checking of its own; the three arguments go into the task exactly as given, and the
     * task is handed straight to the tracker service's post method.
     */
    public static void record(String bookKey, String updateReason, long position) {
        ServiceManager.get(TrackerService.class).post(new ShelfPositionLogTask(bookKey, updateReason, position));
    }
}
