/*
 * Deletes the row for one path from the novel_import_detail table when run. It opens the database
 * through the owner's helper and closes it in finally, whether or not the delete succeeds; any
 * exception is swallowed.
 */
package com.uc.application.novel.sdcard;

import android.database.sqlite.SQLiteDatabase;

import com.uc.util.base.thread.ThreadManager;
import util.CursorCloser;

class DeleteImportPathTask extends ThreadManager.RunnableEx {
    final NovelSdcardImportDatabase owner;
    final String path;

    DeleteImportPathTask(NovelSdcardImportDatabase owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        SQLiteDatabase database = null;
        try {
            database = NovelSdcardImportDatabase.getHelper(this.owner).openDatabase();
            database.delete("novel_import_detail", "path = ?", new String[]{this.path});
        } catch (Exception e) {
        } finally {
            CursorCloser.closeDatabase(database);
        }
    }
}
